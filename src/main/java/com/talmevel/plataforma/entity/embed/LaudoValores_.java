/*
 * Describes the persistable properties of the embeddable LaudoValores for the Jakarta Persistence
 * criteria and metamodel APIs. Each property appears twice: once as a String constant holding its
 * exact property name, and once as a static attribute reference that the persistence provider
 * fills in when the persistence unit starts. Query code can pass the constants to string-based
 * Path.get calls, or use the typed attributes to get paths whose value type is checked at compile
 * time. The class holds no row data, and every member is static.
 */
package com.talmevel.plataforma.entity.embed;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * The annotation names the managed type these attributes describe. At bootstrap the provider
 * assigns each volatile field below whose name matches a persistent property of LaudoValores, and
 * a field with no matching property is left null.
 */
@StaticMetamodel(LaudoValores.class)
public abstract class LaudoValores_ {

	/**
	 * Each constant's value is the Java property name, not a column name, so it works with
	 * Path.get(String). It must change together with the property and the matching attribute
	 * field: for example PRECO_VENDA holds "precoVenda", the same name as the precoVenda attribute
	 * further down.
	 */
	public static final String PIS_ALIQUOTA = "pisAliquota";
	public static final String PRECO_VENDA = "precoVenda";
	/**
	 * Most values come in groups of three, named with the suffixes Aprovada, Reprovada and Total,
	 * such as suframaValorAprovada, suframaValorReprovada and suframaValorTotal. This class only
	 * names the three and does not relate their values to one another.
	 */
	public static final String SUFRAMA_VALOR_APROVADA = "suframaValorAprovada";
	public static final String ST_BASE_TOTAL = "stBaseTotal";
	public static final String ICMS_VALOR_TOTAL = "icmsValorTotal";
	/**
	 * PRECO_TOTAL names the plain precoTotal property. Its Aprovada and Reprovada counterparts are
	 * PRECO_TOTAL_APROVADA and PRECO_TOTAL_REPROVADA, so there is no precoTotalTotal name to look
	 * for.
	 */
	public static final String PRECO_TOTAL = "precoTotal";
	public static final String VALOR_BRUTO_REPROVADA = "valorBrutoReprovada";
	public static final String ICMS_BASE_REPROVADA = "icmsBaseReprovada";
	public static final String ST_VALOR_TOTAL = "stValorTotal";
	public static final String DIFAL_VALOR_TOTAL = "difalValorTotal";
	public static final String VALOR_BRUTO_APROVADA = "valorBrutoAprovada";
	public static final String VALOR_BRUTO_TOTAL = "valorBrutoTotal";
	public static final String ICMS_VALOR_APROVADA = "icmsValorAprovada";
	public static final String DIFAL_VALOR_REPROVADA = "difalValorReprovada";
	public static final String ST_VALOR_REPROVADA = "stValorReprovada";
	public static final String PIS_BASE_REPROVADA = "pisBaseReprovada";
	public static final String DESCONTO_VALOR_TOTAL = "descontoValorTotal";
	public static final String VALOR_FRETE_APROVADA = "valorFreteAprovada";
	public static final String SEGURO_VALOR_APROVADA = "seguroValorAprovada";
	public static final String PIS_VALOR_APROVADA = "pisValorAprovada";
	public static final String IPI_VALOR_REPROVADA = "ipiValorReprovada";
	public static final String IPI_VALOR_TOTAL = "ipiValorTotal";
	public static final String PIS_VALOR_TOTAL = "pisValorTotal";
	public static final String DIFAL_VALOR_APROVADA = "difalValorAprovada";
	/**
	 * The four Aliquota names (pis, cofins, ipi and icms) and PRECO_VENDA stand alone, with no
	 * Aprovada, Reprovada or Total variants.
	 */
	public static final String COFINS_ALIQUOTA = "cofinsAliquota";
	public static final String ST_BASE_APROVADA = "stBaseAprovada";
	public static final String SUFRAMA_VALOR_REPROVADA = "suframaValorReprovada";
	public static final String IPI_ALIQUOTA = "ipiAliquota";
	public static final String COFINS_VALOR_TOTAL = "cofinsValorTotal";
	/**
	 * QUANTIDADE_APROVADA, QUANTIDADE_REPROVADA and QUANTIDADE_TOTAL are the only names whose
	 * attributes are typed Integer. Every other attribute field except class_ is typed BigDecimal.
	 */
	public static final String QUANTIDADE_APROVADA = "quantidadeAprovada";
	public static final String PIS_BASE_APROVADA = "pisBaseAprovada";
	public static final String COFINS_VALOR_REPROVADA = "cofinsValorReprovada";
	public static final String IPI_BASE_APROVADA = "ipiBaseAprovada";
	public static final String ICMS_ALIQUOTA = "icmsAliquota";
	public static final String IPI_BASE_REPROVADA = "ipiBaseReprovada";
	public static final String VALOR_FRETE_TOTAL = "valorFreteTotal";
	public static final String VALOR_FRETE_REPROVADA = "valorFreteReprovada";
	public static final String ICMS_BASE_APROVADA = "icmsBaseAprovada";
	public static final String PRECO_TOTAL_APROVADA = "precoTotalAprovada";
	public static final String ICMS_BASE_TOTAL = "icmsBaseTotal";
	public static final String OUTRAS_DESPESAS_VALOR_TOTAL = "outrasDespesasValorTotal";
	public static final String COFINS_BASE_APROVADA = "cofinsBaseAprovada";
	public static final String OUTRAS_DESPESAS_VALOR_APROVADA = "outrasDespesasValorAprovada";
	public static final String OUTRAS_DESPESAS_VALOR_REPROVADA = "outrasDespesasValorReprovada";
	public static final String DESCONTO_VALOR_APROVADA = "descontoValorAprovada";
	public static final String COFINS_VALOR_APROVADA = "cofinsValorAprovada";
	public static final String IPI_VALOR_APROVADA = "ipiValorAprovada";
	public static final String PIS_VALOR_REPROVADA = "pisValorReprovada";
	public static final String DESCONTO_VALOR_REPROVADA = "descontoValorReprovada";
	public static final String SEGURO_VALOR_REPROVADA = "seguroValorReprovada";
	public static final String ST_VALOR_APROVADA = "stValorAprovada";
	public static final String ST_BASE_REPROVADA = "stBaseReprovada";
	public static final String SUFRAMA_VALOR_TOTAL = "suframaValorTotal";
	public static final String COFINS_BASE_REPROVADA = "cofinsBaseReprovada";
	public static final String IPI_BASE_TOTAL = "ipiBaseTotal";
	public static final String QUANTIDADE_REPROVADA = "quantidadeReprovada";
	public static final String PIS_BASE_TOTAL = "pisBaseTotal";
	public static final String PRECO_TOTAL_REPROVADA = "precoTotalReprovada";
	public static final String COFINS_BASE_TOTAL = "cofinsBaseTotal";
	public static final String QUANTIDADE_TOTAL = "quantidadeTotal";
	public static final String SEGURO_VALOR_TOTAL = "seguroValorTotal";
	public static final String ICMS_VALOR_REPROVADA = "icmsValorReprovada";

	/**
	 * Each attribute is volatile, so the assignment the provider makes during startup is visible
	 * to threads that build queries later. If it is read before the persistence unit is
	 * initialized, it is still null and cannot serve as a path.
	 */
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisAliquota;
	/**
	 * The type arguments tie each attribute to its owner and its Java type. A path built from
	 * precoVenda is a Path<BigDecimal>, so cb.sum over it yields Expression<BigDecimal>, while the
	 * same call over quantidadeTotal yields Expression<Integer>. Because LaudoValores is
	 * embeddable, such a path is reached through the owning entity's embedded attribute, not from
	 * a query root of LaudoValores itself.
	 */
	public static volatile SingularAttribute<LaudoValores, BigDecimal> precoVenda;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> suframaValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> stBaseTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> precoTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> valorBrutoReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsBaseReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> stValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> difalValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> valorBrutoAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> valorBrutoTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> difalValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> stValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisBaseReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> descontoValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> valorFreteAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> seguroValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> difalValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsAliquota;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> stBaseAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> suframaValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiAliquota;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsValorTotal;
	/**
	 * Values read through this attribute are Integer, so sums and comparisons over the three
	 * quantidade attributes stay in integer arithmetic rather than BigDecimal.
	 */
	public static volatile SingularAttribute<LaudoValores, Integer> quantidadeAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisBaseAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiBaseAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsAliquota;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiBaseReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> valorFreteTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> valorFreteReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsBaseAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> precoTotalAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsBaseTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> outrasDespesasValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsBaseAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> outrasDespesasValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> outrasDespesasValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> descontoValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> descontoValorReprovada;
	/**
	 * class_ is the provider's EmbeddableType for LaudoValores, set at the same time as the
	 * attributes. It supports runtime lookup of the same attributes by name, for example
	 * class_.getSingularAttribute("icmsAliquota", BigDecimal.class), and that is where the String
	 * constants and these typed fields meet.
	 */
	public static volatile EmbeddableType<LaudoValores> class_;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> seguroValorReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> stValorAprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> stBaseReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> suframaValorTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsBaseReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> ipiBaseTotal;
	public static volatile SingularAttribute<LaudoValores, Integer> quantidadeReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> pisBaseTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> precoTotalReprovada;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> cofinsBaseTotal;
	public static volatile SingularAttribute<LaudoValores, Integer> quantidadeTotal;
	public static volatile SingularAttribute<LaudoValores, BigDecimal> seguroValorTotal;
	/**
	 * The class has 62 String constants and 62 attribute fields, one pair per property. Nothing in
	 * the code checks that the two lists agree, so a property added to LaudoValores needs an entry
	 * in both.
	 */
	public static volatile SingularAttribute<LaudoValores, BigDecimal> icmsValorReprovada;

}
