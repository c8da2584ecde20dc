/*
 * Gives typed handles to NotaFiscalSaidaItem's persistent attributes for JPA Criteria queries,
 * plus string constants naming the same attributes. Code that reads the volatile static fields
 * must run after the provider has written them. The string constants are compile-time values
 * usable anywhere, including annotation arguments and sort specifications. Both sets must change
 * together with the entity's field names, because a name that no longer matches fails only when a
 * query uses it.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.FilialType;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SetAttribute;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Static metamodel for NotaFiscalSaidaItem, filled by the provider at startup; the fields stay null until
 * the persistence unit is up. It extends Auditoria_ for the inherited audit attributes.
 */
@StaticMetamodel(NotaFiscalSaidaItem.class)
public abstract class NotaFiscalSaidaItem_ extends Auditoria_ {

	/**
	 * Each SingularAttribute pairs the owning entity with the attribute's Java type. For example,
	 * root.get(id) yields a Path<Integer>, so comparisons are type-checked at compile time.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Integer> id;
	/**
	 * This is an enum-typed path, so queries compare it with a FilialType constant rather than
	 * with text.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, FilialType> filial;
	/**
	 * A LocalDate path works with between, greaterThan and the other comparisons on comparable
	 * types.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, LocalDate> dataEmissao;
	/**
	 * The item sequence is an Integer path, usable for ordering the items of one invoice.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Integer> item;
	/**
	 * The quantity paths are Integer, so CriteriaBuilder.sum over them yields an Integer
	 * expression.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Integer> quantidade;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Integer> quantidadeDevolucao;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Integer> quantidadeEmpenhada;
	/**
	 * The weight, price, tax and charge values from here on are BigDecimal paths. Comparisons need
	 * BigDecimal arguments, and sums come back as BigDecimal expressions.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> pesoLiquido;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> precoVenda;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> precoTotal;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> icmsValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> icmsAliquota;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> icmsBase;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> ipiValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> ipiAliquota;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> ipiBase;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> difalValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> pisValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> pisAliquota;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> pisBase;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> cofinsValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> cofinsAliquota;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> cofinsBase;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> suframaValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> seguroValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> descontoValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> outrasDespesasValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> stValor;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> stBase;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> valorFrete;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, BigDecimal> valorBruto;
	/**
	 * These codes are String paths, so matching uses equal or like on text, and ordering is
	 * textual.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, String> cfop;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, String> cfopTroca;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, String> cfopDevolucao;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, String> cst;
	/**
	 * A Boolean path can be filtered with CriteriaBuilder.isTrue or isFalse. Neither matches rows
	 * where the column is null.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Boolean> geraDuplicata;
	/**
	 * The attribute name keeps its underscore and mixed case exactly as in the entity, and queries
	 * must use it verbatim.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Integer> id_SD2010;
	/**
	 * Filtering with isFalse here leaves out rows whose flag is null. Excluding only deleted rows
	 * therefore needs an or with isNull when nulls can occur.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Boolean> deleted;
	/**
	 * These two are entity-valued singular attributes. get navigates to the related entity, and
	 * join makes an explicit join that can be filtered.
	 */
	public static volatile SingularAttribute<NotaFiscalSaidaItem, NotaFiscalSaida> nota;
	public static volatile SingularAttribute<NotaFiscalSaidaItem, Produto> produto;
	/**
	 * A SetAttribute is joined with root.join(preNotaItens) into a SetJoin. One item can match
	 * several linked rows, so queries joining it may return duplicates unless distinct is applied.
	 */
	public static volatile SetAttribute<NotaFiscalSaidaItem, PreNotaItem> preNotaItens;
	/**
	 * class_ holds the EntityType, the run-time metamodel of the whole entity.
	 */
	public static volatile EntityType<NotaFiscalSaidaItem> class_;

	/**
	 * These string twins carry the Java attribute names, not column names. As plain constants,
	 * they work even before the provider has filled the volatile fields.
	 */
	public static final String ID = "id";
	public static final String FILIAL = "filial";
	public static final String DATA_EMISSAO = "dataEmissao";
	public static final String ITEM = "item";
	public static final String QUANTIDADE = "quantidade";
	public static final String QUANTIDADE_DEVOLUCAO = "quantidadeDevolucao";
	public static final String QUANTIDADE_EMPENHADA = "quantidadeEmpenhada";
	public static final String PESO_LIQUIDO = "pesoLiquido";
	public static final String PRECO_VENDA = "precoVenda";
	public static final String PRECO_TOTAL = "precoTotal";
	public static final String ICMS_VALOR = "icmsValor";
	public static final String ICMS_ALIQUOTA = "icmsAliquota";
	public static final String ICMS_BASE = "icmsBase";
	public static final String IPI_VALOR = "ipiValor";
	public static final String IPI_ALIQUOTA = "ipiAliquota";
	public static final String IPI_BASE = "ipiBase";
	public static final String DIFAL_VALOR = "difalValor";
	public static final String PIS_VALOR = "pisValor";
	public static final String PIS_ALIQUOTA = "pisAliquota";
	public static final String PIS_BASE = "pisBase";
	public static final String COFINS_VALOR = "cofinsValor";
	public static final String COFINS_ALIQUOTA = "cofinsAliquota";
	public static final String COFINS_BASE = "cofinsBase";
	public static final String SUFRAMA_VALOR = "suframaValor";
	public static final String SEGURO_VALOR = "seguroValor";
	public static final String DESCONTO_VALOR = "descontoValor";
	public static final String OUTRAS_DESPESAS_VALOR = "outrasDespesasValor";
	public static final String ST_VALOR = "stValor";
	public static final String ST_BASE = "stBase";
	public static final String VALOR_FRETE = "valorFrete";
	public static final String VALOR_BRUTO = "valorBruto";
	public static final String CFOP = "cfop";
	public static final String CFOP_TROCA = "cfopTroca";
	public static final String CFOP_DEVOLUCAO = "cfopDevolucao";
	public static final String CST = "cst";
	public static final String GERA_DUPLICATA = "geraDuplicata";
	/**
	 * The underscore and mixed case match the attribute name above character for character.
	 */
	public static final String ID_SD2010 = "id_SD2010";
	public static final String DELETED = "deleted";
	public static final String NOTA = "nota";
	public static final String PRODUTO = "produto";
	/**
	 * The collection name is used with a string-based join, for example root.join(PRE_NOTA_ITENS),
	 * which returns one row per linked item.
	 */
	public static final String PRE_NOTA_ITENS = "preNotaItens";
}
