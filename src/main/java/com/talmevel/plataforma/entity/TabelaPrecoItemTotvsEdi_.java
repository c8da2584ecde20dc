/*
 * Describes the persistent attributes of TabelaPrecoItemTotvsEdi for type-safe JPA Criteria
 * queries, on top of those inherited from Auditoria_. Each mapped field has a String constant with
 * its property name and a static attribute field that the persistence provider fills in at
 * startup, leaving it null until then.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.TabelaPrecoOperacoesType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Abstract and never instantiated; only its static members are used.
 */
@StaticMetamodel(TabelaPrecoItemTotvsEdi.class)
public abstract class TabelaPrecoItemTotvsEdi_ extends com.talmevel.plataforma.entity.Auditoria_ {

	public static final String ATIVO = "ativo";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String NUMERO = "numero";
	public static final String VALOR_DESCONTO = "valorDesconto";
	public static final String PORCENTAGEM_DESCONTO = "porcentagemDesconto";
	public static final String SYNC_TOTVS = "syncTotvs";
	public static final String PRECO_MAXIMO = "precoMaximo";
	public static final String DATA_VIGENCIA = "dataVigencia";
	public static final String DELETED = "deleted";
	/**
	 * The constant's name doubles the underscore of id_DA1010, but its value keeps the field's
	 * exact spelling, which is what string-based lookups need.
	 */
	public static final String ID__DA1010 = "id_DA1010";
	public static final String PRODUTO = "produto";
	public static final String ID = "id";
	public static final String OPERACOES = "operacoes";
	/**
	 * Follows the field name, not the getTabelaPreco and setTabelaPreco accessors, so Criteria
	 * paths use tabelaPrecoTotvsEdi while the entity's copy ignore list uses tabelaPreco.
	 */
	public static final String TABELA_PRECO_TOTVS_EDI = "tabelaPrecoTotvsEdi";

	
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Boolean> ativo;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, BigDecimal> precoVenda;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Integer> numero;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, BigDecimal> valorDesconto;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, BigDecimal> porcentagemDesconto;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Boolean> syncTotvs;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, BigDecimal> precoMaximo;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, LocalDate> dataVigencia;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Boolean> deleted;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Integer> id_DA1010;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Produto> produto;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, Integer> id;
	/**
	 * Handle to the entity type, set by the provider along with the attribute fields.
	 */
	public static volatile EntityType<TabelaPrecoItemTotvsEdi> class_;
	/**
	 * Typed with the enum, so predicates compare TabelaPrecoOperacoesType constants, which the
	 * column stores by name.
	 */
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, TabelaPrecoOperacoesType> operacoes;
	public static volatile SingularAttribute<TabelaPrecoItemTotvsEdi, TabelaPrecoTotvsEdi> tabelaPrecoTotvsEdi;

}
