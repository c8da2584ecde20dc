/*
 * Describes the persistent attributes of TabelaPrecoItemB2b for type-safe JPA Criteria queries,
 * adding them to those inherited from Auditoria_. Each attribute appears twice: as a String
 * constant holding its property name, and as a static attribute field that the persistence
 * provider fills in when the persistence unit starts, so these fields are null before then. Both
 * sets must match the entity's mapped fields, because a renamed property changes both the constant
 * value and the field name used in queries.
 */
package com.talmevel.plataforma.entity;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Abstract and never instantiated; only its static members are read, and the annotation tells the
 * provider which entity to bind them to.
 */
@StaticMetamodel(TabelaPrecoItemB2b.class)
public abstract class TabelaPrecoItemB2b_ extends com.talmevel.plataforma.entity.Auditoria_ {

	/**
	 * Property names as plain strings, for APIs that take a name instead of an attribute object,
	 * such as Root.get(String); a value that no longer matches an entity field makes that lookup
	 * fail at run time rather than at compile time.
	 */
	public static final String MARGEM_ULTRAPASSADA_PORCENTAGEM_APROVADO = "margemUltrapassadaPorcentagemAprovado";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String PRECO_VENDA_MINIMO_PORCENTAGEM = "precoVendaMinimoPorcentagem";
	public static final String MARGEM_ULTRAPASSADA_PORCENTAGEM = "margemUltrapassadaPorcentagem";
	public static final String NUMERO = "numero";
	public static final String DESCONTO = "desconto";
	public static final String PRECO_VENDA_APROVADO = "precoVendaAprovado";
	public static final String MARGEM_ULTRAPASSADA = "margemUltrapassada";
	public static final String MARGEM_PORCENTAGEM = "margemPorcentagem";
	public static final String DESCONTO_MAXIMO = "descontoMaximo";
	public static final String MARGEM_PORCENTAGEM_APROVADO = "margemPorcentagemAprovado";
	public static final String PRECO_VENDA_PRODUTO = "precoVendaProduto";
	public static final String ID = "id";
	public static final String PRECO_VENDA_MINIMO_PORCENTAGEM_APROVADO = "precoVendaMinimoPorcentagemAprovado";
	public static final String PRECO_VENDA_MINIMO_APROVADO = "precoVendaMinimoAprovado";
	public static final String MARGEM_APROVADO = "margemAprovado";
	public static final String PRECO_VENDA_PORCENTAGEM_APROVADO = "precoVendaPorcentagemAprovado";
	public static final String PRECO_VENDA_MINIMO = "precoVendaMinimo";
	public static final String TABELA_PRECO_B2B = "tabelaPrecoB2b";
	public static final String PRECO_VENDA_PORCENTAGEM = "precoVendaPorcentagem";
	public static final String ORCAMENTO_ITEMS = "orcamentoItems";
	public static final String MARGEM_ULTRAPASSADA_APROVADO = "margemUltrapassadaAprovado";
	public static final String DELETED = "deleted";
	public static final String DESCONTO_APROVADO = "descontoAprovado";
	public static final String PRODUTO = "produto";
	public static final String PRECO_VENDA_PRODUTO_APROVADO = "precoVendaProdutoAprovado";
	public static final String DESCONTO_MAXIMO_APROVADO = "descontoMaximoAprovado";
	public static final String MARGEM = "margem";
	public static final String CHANGED = "changed";

	
	/**
	 * Most price, margin and discount properties are BigDecimal, and each has an Aprovado
	 * counterpart declared as a separate attribute of the same type, so a query can compare a
	 * working value with its approved value in the same row.
	 */
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemUltrapassadaPorcentagemAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVenda;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaMinimoPorcentagem;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemUltrapassadaPorcentagem;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, Integer> numero;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> desconto;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemUltrapassada;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemPorcentagem;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> descontoMaximo;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemPorcentagemAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaProduto;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, Integer> id;
	/**
	 * Handle to the entity type itself; like every field here it is volatile, so the values
	 * written once at provider startup are visible to all threads that later build queries.
	 */
	public static volatile EntityType<TabelaPrecoItemB2b> class_;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaMinimoPorcentagemAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaMinimoAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaPorcentagemAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaMinimo;
	/**
	 * tabelaPrecoB2b and produto are single-valued references, so a query reaches the price table
	 * or the product through join() or a get() path on them.
	 */
	public static volatile SingularAttribute<TabelaPrecoItemB2b, TabelaPrecoB2b> tabelaPrecoB2b;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaPorcentagem;
	/**
	 * The only collection attribute in this class: a set of OrcamentoItem, which a Criteria query
	 * reaches with a join because a collection cannot be compared as a single value.
	 */
	public static volatile SetAttribute<TabelaPrecoItemB2b, OrcamentoItem> orcamentoItems;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margemUltrapassadaAprovado;
	/**
	 * deleted and changed are Boolean attributes, usable in predicates through isTrue, isFalse or
	 * equal.
	 */
	public static volatile SingularAttribute<TabelaPrecoItemB2b, Boolean> deleted;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> descontoAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, Produto> produto;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> precoVendaProdutoAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> descontoMaximoAprovado;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, BigDecimal> margem;
	public static volatile SingularAttribute<TabelaPrecoItemB2b, Boolean> changed;

}
