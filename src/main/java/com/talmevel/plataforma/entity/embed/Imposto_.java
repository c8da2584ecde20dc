/*
 * JPA static metamodel for the Imposto embeddable, whose properties are all BigDecimal. There are
 * twelve aliquota rate attributes, twelve matching valor amount attributes, and two totals. Each
 * attribute has a String constant holding its exact property name. All of these must stay aligned
 * with the field names on Imposto for criteria queries built from them to resolve. Since Imposto
 * is embedded, paths reach these attributes through the owning entity's attribute.
 */
package com.talmevel.plataforma.entity.embed;

import jakarta.persistence.metamodel.EmbeddableType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;

/**
 * Static metamodel for Imposto, filled by the provider at startup; the fields stay null until
 * the persistence unit is up.
 */
@StaticMetamodel(Imposto.class)
public abstract class Imposto_ {

	/**
	 * Rate attributes. Each has a valor counterpart below with the same suffix, such as aliquotaST
	 * and valorST.
	 */
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaST;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaIPI;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaICC;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaDifal;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaICMS;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaPIS;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaCOFINS;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaZFC;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaZFP;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaComplementarFECP;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaFECPdoST;
	public static volatile SingularAttribute<Imposto, BigDecimal> aliquotaProprioFECP;
	/**
	 * Amount attributes, in the same order as the rates above.
	 */
	public static volatile SingularAttribute<Imposto, BigDecimal> valorST;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorIPI;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorICC;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorDifal;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorICMS;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorPIS;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorCOFINS;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorZFC;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorZFP;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorComplementarFECP;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorFECPdoST;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorProprioFECP;
	/**
	 * The two totals have no matching rate attribute.
	 */
	public static volatile SingularAttribute<Imposto, BigDecimal> valorTotalSuframa;
	public static volatile SingularAttribute<Imposto, BigDecimal> valorTotalImposto;
	/**
	 * Metamodel type of the Imposto embeddable itself.
	 */
	public static volatile EmbeddableType<Imposto> class_;

	/**
	 * Property-name constants for string-based APIs. Each value equals the attribute name above.
	 */
	public static final String ALIQUOTA_ST = "aliquotaST";
	public static final String ALIQUOTA_IPI = "aliquotaIPI";
	public static final String ALIQUOTA_ICC = "aliquotaICC";
	public static final String ALIQUOTA_DIFAL = "aliquotaDifal";
	public static final String ALIQUOTA_ICMS = "aliquotaICMS";
	public static final String ALIQUOTA_PIS = "aliquotaPIS";
	public static final String ALIQUOTA_COFINS = "aliquotaCOFINS";
	public static final String ALIQUOTA_ZFC = "aliquotaZFC";
	public static final String ALIQUOTA_ZFP = "aliquotaZFP";
	public static final String ALIQUOTA_COMPLEMENTAR_FECP = "aliquotaComplementarFECP";
	/**
	 * The constant name splits aliquotaFECPdoST as FEC_PDO_ST, but the value is the exact property
	 * name, and the value is what queries use.
	 */
	public static final String ALIQUOTA_FEC_PDO_ST = "aliquotaFECPdoST";
	public static final String ALIQUOTA_PROPRIO_FECP = "aliquotaProprioFECP";
	public static final String VALOR_ST = "valorST";
	public static final String VALOR_IPI = "valorIPI";
	public static final String VALOR_ICC = "valorICC";
	public static final String VALOR_DIFAL = "valorDifal";
	public static final String VALOR_ICMS = "valorICMS";
	public static final String VALOR_PIS = "valorPIS";
	public static final String VALOR_COFINS = "valorCOFINS";
	public static final String VALOR_ZFC = "valorZFC";
	public static final String VALOR_ZFP = "valorZFP";
	public static final String VALOR_COMPLEMENTAR_FECP = "valorComplementarFECP";
	/**
	 * Same pattern as ALIQUOTA_FEC_PDO_ST: the value matches valorFECPdoST exactly.
	 */
	public static final String VALOR_FEC_PDO_ST = "valorFECPdoST";
	public static final String VALOR_PROPRIO_FECP = "valorProprioFECP";
	public static final String VALOR_TOTAL_SUFRAMA = "valorTotalSuframa";
	/**
	 * The totals' constants come last, matching the order of the attributes.
	 */
	public static final String VALOR_TOTAL_IMPOSTO = "valorTotalImposto";
}
