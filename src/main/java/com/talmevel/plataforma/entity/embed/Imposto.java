/*
 * Holds one set of tax rates (the aliquota fields) and the amounts derived from them (the valor
 * fields), embedded as two-decimal columns in an owning entity, plus a transient baseIcms that is
 * neither persisted nor written to JSON. Every constructor first zeroes the persisted fields with
 * zerarValores, then fills them from one of several DTO shapes or by merging other instances.
 * Amounts come either from the rates applied to a base value through the calcular methods, or from
 * other instances through somar and merge; they can then be scaled with multiplicarPelaQuantidade
 * and rounded with arredondarValores. valorTotalSuframa and valorTotalImposto are derived fields
 * that the rate-based calculations and the scaling step leave untouched, so those paths need
 * somarSuframaTotais and then calcularTotalImposto, while somar runs both itself. All arithmetic
 * goes through CalculadoraBD.
 */
package com.talmevel.plataforma.entity.embed;

import com.talmevel.plataforma.constants.entity.embed.ImpostoConst;
import com.talmevel.plataforma.dto.embed.ImpostoDto;
import com.talmevel.plataforma.dto.embed.ImpostoProtheusDto;
import com.talmevel.plataforma.dto.sum.ImpostoSumDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * Embeddable value with no identity of its own: its columns are stored in the owning entity's
 * table, and two instances are equal when every persisted rate and amount is equal.
 */
@Embeddable
public class Imposto implements Serializable {

	/**
	 * Fixed serial id so instances serialized by one build of this class can still be read after
	 * fields or methods are edited, as long as the shape stays compatible.
	 */
	private static final long serialVersionUID = -6775432997949878007L;

	/**
	 * Each rate column has precision 18 and scale 2, so a stored rate keeps two decimal places;
	 * the calcular methods pass these fields as the second argument of
	 * CalculadoraBD.valorPorcentagem.
	 */
	@Column(name = "ALIQUOTA_ST", scale = 2, precision = 18)
	private BigDecimal aliquotaST;

	@Column(name = "ALIQUOTA_IPI", scale = 2, precision = 18)
	private BigDecimal aliquotaIPI;

	@Column(name = "ALIQUOTA_ICC", scale = 2, precision = 18)
	private BigDecimal aliquotaICC;

	@Column(name = "ALIQUOTA_DIF", scale = 2, precision = 18)
	private BigDecimal aliquotaDifal;

	@Column(name = "ALIQUOTA_ICMS", scale = 2, precision = 18)
	private BigDecimal aliquotaICMS;

	@Column(name = "ALIQUOTA_PIS", scale = 2, precision = 18)
	private BigDecimal aliquotaPIS;

	@Column(name = "ALIQUOTA_COFINS", scale = 2, precision = 18)
	private BigDecimal aliquotaCOFINS;

	@Column(name = "ALIQUOTA_ZFC", scale = 2, precision = 18)
	private BigDecimal aliquotaZFC;

	@Column(name = "ALIQUOTA_ZFP", scale = 2, precision = 18)
	private BigDecimal aliquotaZFP;

	@Column(name = "ALIQUOTA_COMPLEMENTAR_FECP", scale = 2, precision = 18)
	private BigDecimal aliquotaComplementarFECP;

	@Column(name = "ALIQUOTA_FECP_DO_ST", scale = 2, precision = 18)
	private BigDecimal aliquotaFECPdoST;

	@Column(name = "ALIQUOTA_PROPRIO_FECP", scale = 2, precision = 18)
	private BigDecimal aliquotaProprioFECP;

	/**
	 * Amount columns share the same precision and scale as the rates; they are filled by the
	 * constructors, by the calcular methods from the matching rate, or by somar and merge.
	 */
	@Column(name = "VALOR_ST", scale = 2, precision = 18)
	private BigDecimal valorST;

	@Column(name = "VALOR_IPI", scale = 2, precision = 18)
	private BigDecimal valorIPI;

	@Column(name = "VALOR_ICC", scale = 2, precision = 18)
	private BigDecimal valorICC;

	@Column(name = "VALOR_DIF", scale = 2, precision = 18)
	private BigDecimal valorDifal;

	/**
	 * Transient and ignored by Jackson, so it is neither persisted nor serialized; zerarValores,
	 * equals, hashCode and toString all leave it out, and it changes only through its setter or
	 * merge.
	 */
	@Transient
	@JsonIgnore
	private BigDecimal baseIcms;

	@Column(name = "VALOR_ICMS", scale = 2, precision = 18)
	private BigDecimal valorICMS;

	@Column(name = "VALOR_PIS", scale = 2, precision = 18)
	private BigDecimal valorPIS;

	@Column(name = "VALOR_COFINS", scale = 2, precision = 18)
	private BigDecimal valorCOFINS;

	@Column(name = "VALOR_ZFC", scale = 2, precision = 18)
	private BigDecimal valorZFC;

	@Column(name = "VALOR_ZFP", scale = 2, precision = 18)
	private BigDecimal valorZFP;

	@Column(name = "VALOR_COMPLEMENTAR_FECP", scale = 2, precision = 18)
	private BigDecimal valorComplementarFECP;

	@Column(name = "VALOR_FECP_DO_ST", scale = 2, precision = 18)
	private BigDecimal valorFECPdoST;

	@Column(name = "VALOR_PROPRIO_FECP", scale = 2, precision = 18)
	private BigDecimal valorProprioFECP;

	/**
	 * Derived by somarSuframaTotais from valorZFC and valorZFP; anything that changes those two
	 * must call that method for this field to follow.
	 */
	@Column(name = "VALOR_TOTAL_SUFRAMA", scale = 2, precision = 18)
	private BigDecimal valorTotalSuframa;

	/**
	 * Derived by calcularTotalImposto from valorIPI and valorTotalSuframa only; the ICMS, PIS,
	 * COFINS, ST, DIFAL and FECP amounts do not enter it.
	 */
	@Column(name = "VALOR_TOTAL_IMPOSTO", scale = 2, precision = 18)
	private BigDecimal valorTotalImposto;

	/**
	 * Builds an instance that combines all given instances through merge, so amounts, totals,
	 * rates and baseIcms from each argument are all folded in.
	 */
	public Imposto(final Imposto... impostos) {
		// Zeroing first gives merge ZERO rather than null on the left side for every persisted
		// field; baseIcms is not reset here and reaches somarBruto as null on the first merge.
		zerarValores();
		// A null or empty array leaves the freshly zeroed instance as the result.
		if (EmptyUtil.isEmpty(impostos)) {
			return;
		}
		// Arguments are merged left to right; a null element is passed to merge, whose guard skips
		// it.
		for (Imposto i : impostos) {
			merge(i);
		}
	}

	/**
	 * Maps each rate and amount of the DTO through CalculadoraBD.setValor; valorTotalImposto is
	 * not read from the DTO and stays ZERO, and a null DTO yields an all-zero instance.
	 */
	public Imposto(final ImpostoProtheusDto dto) {
		zerarValores();
		if (dto == null) {
			return;
		}
		this.aliquotaST = CalculadoraBD.setValor(dto.aliquotaST());
		this.aliquotaIPI = CalculadoraBD.setValor(dto.aliquotaIPI());
		this.aliquotaICC = CalculadoraBD.setValor(dto.aliquotaIPI());
		this.aliquotaDifal = CalculadoraBD.setValor(dto.aliquotaDifal());
		this.aliquotaICMS = CalculadoraBD.setValor(dto.aliquotaICMS());
		this.aliquotaPIS = CalculadoraBD.setValor(dto.aliquotaPIS());
		this.aliquotaCOFINS = CalculadoraBD.setValor(dto.aliquotaCOFINS());
		this.aliquotaZFC = CalculadoraBD.setValor(dto.aliquotaZFC());
		this.aliquotaZFP = CalculadoraBD.setValor(dto.aliquotaZFP());
		this.aliquotaComplementarFECP = CalculadoraBD.setValor(dto.aliquotaComplementarFECP());
		this.aliquotaFECPdoST = CalculadoraBD.setValor(dto.aliquotaFECPdoST());
		this.aliquotaProprioFECP = CalculadoraBD.setValor(dto.aliquotaProprioFECP());
		this.valorST = CalculadoraBD.setValor(dto.valorST());
		this.valorIPI = CalculadoraBD.setValor(dto.valorIPI());
		this.valorICC = CalculadoraBD.setValor(dto.valorICC());
		this.valorDifal = CalculadoraBD.setValor(dto.valorDifal());
		this.valorICMS = CalculadoraBD.setValor(dto.valorICMS());
		this.valorPIS = CalculadoraBD.setValor(dto.valorPIS());
		this.valorCOFINS = CalculadoraBD.setValor(dto.valorCOFINS());
		this.valorZFC = CalculadoraBD.setValor(dto.valorZFC());
		this.valorZFP = CalculadoraBD.setValor(dto.valorZFP());
		this.valorComplementarFECP = CalculadoraBD.setValor(dto.valorComplementarFECP());
		this.valorFECPdoST = CalculadoraBD.setValor(dto.valorFECPdoST());
		this.valorProprioFECP = CalculadoraBD.setValor(dto.valorProprioFECP());
		this.valorTotalSuframa = CalculadoraBD.setValor(dto.valorTotalSuframa());
	}

	/**
	 * Fills only aliquotaIPI, from getValipi through CalculadoraBD.validar; every other field
	 * keeps the ZERO from zerarValores, and a null argument also yields ZERO for the IPI rate.
	 */
	public Imposto(final ImpostosAvant ia) {
		zerarValores();
		this.aliquotaIPI = ia == null? BigDecimal.ZERO : CalculadoraBD.validar(ia.getValipi());
	}

	/**
	 * Copies every rate and amount except valorTotalImposto through CalculadoraBD.validar; the
	 * total stays ZERO until calcularTotalImposto or somar runs, and a null DTO leaves everything
	 * at zero.
	 */
	public Imposto(final ImpostoDto dto) {
		zerarValores();
		if (dto == null) {
			return;
		}
		this.aliquotaST = CalculadoraBD.validar(dto.aliquotaST());
		this.aliquotaIPI = CalculadoraBD.validar(dto.aliquotaIPI());
		this.aliquotaICC = CalculadoraBD.validar(dto.aliquotaICC());
		this.aliquotaDifal = CalculadoraBD.validar(dto.aliquotaDifal());
		this.aliquotaICMS = CalculadoraBD.validar(dto.aliquotaICMS());
		this.aliquotaPIS = CalculadoraBD.validar(dto.aliquotaPIS());
		this.aliquotaCOFINS = CalculadoraBD.validar(dto.aliquotaCOFINS());
		this.aliquotaZFC = CalculadoraBD.validar(dto.aliquotaZFC());
		this.aliquotaZFP = CalculadoraBD.validar(dto.aliquotaZFP());
		this.aliquotaComplementarFECP = CalculadoraBD.validar(dto.aliquotaComplementarFECP());
		this.aliquotaFECPdoST = CalculadoraBD.validar(dto.aliquotaFECPdoST());
		this.aliquotaProprioFECP = CalculadoraBD.validar(dto.aliquotaProprioFECP());
		this.valorST = CalculadoraBD.validar(dto.valorST());
		this.valorIPI = CalculadoraBD.validar(dto.valorIPI());
		this.valorICC = CalculadoraBD.validar(dto.valorICC());
		this.valorDifal = CalculadoraBD.validar(dto.valorDifal());
		this.valorICMS = CalculadoraBD.validar(dto.valorICMS());
		this.valorPIS = CalculadoraBD.validar(dto.valorPIS());
		this.valorCOFINS = CalculadoraBD.validar(dto.valorCOFINS());
		this.valorZFC = CalculadoraBD.validar(dto.valorZFC());
		this.valorZFP = CalculadoraBD.validar(dto.valorZFP());
		this.valorComplementarFECP = CalculadoraBD.validar(dto.valorComplementarFECP());
		this.valorFECPdoST = CalculadoraBD.validar(dto.valorFECPdoST());
		this.valorProprioFECP = CalculadoraBD.validar(dto.valorProprioFECP());
		this.valorTotalSuframa = CalculadoraBD.validar(dto.valorTotalSuframa());
	}

	/**
	 * Copies amounts and both totals as returned, with no CalculadoraBD step, so a null value from
	 * the DTO replaces the zero; rates and valorProprioFECP are not read and stay ZERO.
	 */
	public Imposto(final PedidoItemHeadSumDto dto) {
		zerarValores();
		if (dto == null) {
			return;
		}
		this.valorST = dto.impostoValorST();
		this.valorIPI = dto.impostoValorIPI();
		this.valorICC = dto.impostoValorICC();
		this.valorDifal = dto.impostoValorDifal();
		this.valorICMS = dto.impostoValorICMS();
		this.valorPIS = dto.impostoValorPIS();
		this.valorCOFINS = dto.impostoValorCOFINS();
		this.valorZFC = dto.impostoValorZFC();
		this.valorZFP = dto.impostoValorZFP();
		this.valorComplementarFECP = dto.impostoValorComplementarFECP();
		this.valorFECPdoST = dto.impostoValorFECPdoST();
		this.valorTotalSuframa = dto.impostoValorTotalSuframa();
		this.valorTotalImposto = dto.impostoValorTotalImposto();
	}
	/**
	 * Same mapping as the constructor above for any ImpostoSumDto; the type parameter only
	 * constrains the argument and erases to ImpostoSumDto, so rates and valorProprioFECP stay ZERO
	 * here too.
	 */
	public<T extends ImpostoSumDto> Imposto(final T dto) {
		zerarValores();
		if (dto == null) {
			return;
		}
		this.valorST = dto.impostoValorST();
		this.valorIPI = dto.impostoValorIPI();
		this.valorICC = dto.impostoValorICC();
		this.valorDifal = dto.impostoValorDifal();
		this.valorICMS = dto.impostoValorICMS();
		this.valorPIS = dto.impostoValorPIS();
		this.valorCOFINS = dto.impostoValorCOFINS();
		this.valorZFC = dto.impostoValorZFC();
		this.valorZFP = dto.impostoValorZFP();
		this.valorComplementarFECP = dto.impostoValorComplementarFECP();
		this.valorFECPdoST = dto.impostoValorFECPdoST();
		this.valorTotalSuframa = dto.impostoValorTotalSuframa();
		this.valorTotalImposto = dto.impostoValorTotalImposto();
	}

	/**
	 * JPA needs a no-argument constructor to instantiate the embeddable; a plain new Imposto()
	 * also resolves here rather than to the varargs constructor, because Java tries non-varargs
	 * overloads first.
	 */
	public Imposto() {
		zerarValores();
	}

	public BigDecimal getAliquotaST() {
		return this.aliquotaST;
	}

	/**
	 * Setters store the value as given, null included, and recompute nothing; after changing a
	 * rate, the matching calcular method must run again for its amount to follow.
	 */
	public void setAliquotaST(BigDecimal aliquotaST) {
		this.aliquotaST = aliquotaST;
	}

	public BigDecimal getAliquotaIPI() {
		return this.aliquotaIPI;
	}

	public void setAliquotaIPI(BigDecimal aliquotaIPI) {
		this.aliquotaIPI = aliquotaIPI;
	}

	public BigDecimal getAliquotaICC() {
		return this.aliquotaICC;
	}

	public void setAliquotaICC(BigDecimal aliquotaICC) {
		this.aliquotaICC = aliquotaICC;
	}

	public BigDecimal getAliquotaDifal() {
		return this.aliquotaDifal;
	}

	public void setAliquotaDifal(BigDecimal aliquotaDifal) {
		this.aliquotaDifal = aliquotaDifal;
	}

	public BigDecimal getAliquotaICMS() {
		return this.aliquotaICMS;
	}

	public void setAliquotaICMS(BigDecimal aliquotaICMS) {
		this.aliquotaICMS = aliquotaICMS;
	}

	public BigDecimal getAliquotaPIS() {
		return this.aliquotaPIS;
	}

	public void setAliquotaPIS(BigDecimal aliquotaPIS) {
		this.aliquotaPIS = aliquotaPIS;
	}

	public BigDecimal getAliquotaCOFINS() {
		return this.aliquotaCOFINS;
	}

	public void setAliquotaCOFINS(BigDecimal aliquotaCOFINS) {
		this.aliquotaCOFINS = aliquotaCOFINS;
	}

	public BigDecimal getAliquotaZFC() {
		return this.aliquotaZFC;
	}

	public void setAliquotaZFC(BigDecimal aliquotaZFC) {
		this.aliquotaZFC = aliquotaZFC;
	}

	public BigDecimal getAliquotaZFP() {
		return this.aliquotaZFP;
	}

	public void setAliquotaZFP(BigDecimal aliquotaZFP) {
		this.aliquotaZFP = aliquotaZFP;
	}

	public BigDecimal getAliquotaComplementarFECP() {
		return this.aliquotaComplementarFECP;
	}

	public void setAliquotaComplementarFECP(BigDecimal aliquotaComplementarFECP) {
		this.aliquotaComplementarFECP = aliquotaComplementarFECP;
	}

	public BigDecimal getAliquotaFECPdoST() {
		return this.aliquotaFECPdoST;
	}

	public void setAliquotaFECPdoST(BigDecimal aliquotaFECPdoST) {
		this.aliquotaFECPdoST = aliquotaFECPdoST;
	}

	public BigDecimal getAliquotaProprioFECP() {
		return this.aliquotaProprioFECP;
	}

	public void setAliquotaProprioFECP(BigDecimal aliquotaProprioFECP) {
		this.aliquotaProprioFECP = aliquotaProprioFECP;
	}

	public BigDecimal getValorST() {
		return this.valorST;
	}

	public void setValorST(BigDecimal valorST) {
		this.valorST = valorST;
	}

	public BigDecimal getValorIPI() {
		return this.valorIPI;
	}

	public void setValorIPI(BigDecimal valorIPI) {
		this.valorIPI = valorIPI;
	}

	public BigDecimal getValorICC() {
		return this.valorICC;
	}

	public void setValorICC(BigDecimal valorICC) {
		this.valorICC = valorICC;
	}

	public BigDecimal getValorDifal() {
		return this.valorDifal;
	}

	public void setValorDifal(BigDecimal valorDifal) {
		this.valorDifal = valorDifal;
	}

	/**
	 * The annotations are repeated on the accessors so that property-based mapping and Jackson's
	 * getter and setter discovery also skip baseIcms.
	 */
	@Transient
	@JsonIgnore
	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	@Transient
	@JsonIgnore
	public void setBaseIcms(BigDecimal baseIcms) {
		this.baseIcms = baseIcms;
	}

	public BigDecimal getValorICMS() {
		return this.valorICMS;
	}

	public void setValorICMS(BigDecimal valorICMS) {
		this.valorICMS = valorICMS;
	}

	public BigDecimal getValorPIS() {
		return this.valorPIS;
	}

	public void setValorPIS(BigDecimal valorPIS) {
		this.valorPIS = valorPIS;
	}

	public BigDecimal getValorCOFINS() {
		return this.valorCOFINS;
	}

	public void setValorCOFINS(BigDecimal valorCOFINS) {
		this.valorCOFINS = valorCOFINS;
	}

	public BigDecimal getValorZFC() {
		return this.valorZFC;
	}

	public void setValorZFC(BigDecimal valorZFC) {
		this.valorZFC = valorZFC;
	}

	public BigDecimal getValorZFP() {
		return this.valorZFP;
	}

	public void setValorZFP(BigDecimal valorZFP) {
		this.valorZFP = valorZFP;
	}

	public BigDecimal getValorComplementarFECP() {
		return this.valorComplementarFECP;
	}

	public void setValorComplementarFECP(BigDecimal valorComplementarFECP) {
		this.valorComplementarFECP = valorComplementarFECP;
	}

	public BigDecimal getValorFECPdoST() {
		return this.valorFECPdoST;
	}

	public void setValorFECPdoST(BigDecimal valorFECPdoST) {
		this.valorFECPdoST = valorFECPdoST;
	}

	public BigDecimal getValorProprioFECP() {
		return this.valorProprioFECP;
	}

	public void setValorProprioFECP(BigDecimal valorProprioFECP) {
		this.valorProprioFECP = valorProprioFECP;
	}

	public BigDecimal getValorTotalSuframa() {
		return this.valorTotalSuframa;
	}

	public void setValorTotalSuframa(BigDecimal valorTotalSuframa) {
		this.valorTotalSuframa = valorTotalSuframa;
	}

	public BigDecimal getValorTotalImposto() {
		return this.valorTotalImposto;
	}

	public void setValorTotalImposto(BigDecimal valorTotalImposto) {
		this.valorTotalImposto = valorTotalImposto;
	}

//	########## SOMA IMPOSTO ##########

	public void somar(final Imposto imposto) {
		// Adds the other instance's per-tax amounts into this one and then re-derives both totals
		// from the result; rates and baseIcms are not touched, and a null argument changes
		// nothing.
		if (imposto == null) {
			return;
		}

		this.valorCOFINS = CalculadoraBD.somar(this.valorCOFINS, imposto.getValorCOFINS());
		this.valorComplementarFECP = CalculadoraBD.somar(this.valorComplementarFECP, imposto.getValorComplementarFECP());
		this.valorDifal = CalculadoraBD.somar(this.valorDifal, imposto.getValorDifal());
		this.valorFECPdoST = CalculadoraBD.somar(this.valorFECPdoST, imposto.getValorFECPdoST());
		this.valorICC = CalculadoraBD.somar(this.valorICC, imposto.getValorICC());
		this.valorICMS = CalculadoraBD.somar(this.valorICMS, imposto.getValorICMS());
		this.valorIPI = CalculadoraBD.somar(this.valorIPI, imposto.getValorIPI());
		this.valorPIS = CalculadoraBD.somar(this.valorPIS, imposto.getValorPIS());
		this.valorProprioFECP = CalculadoraBD.somar(this.valorProprioFECP, imposto.getValorProprioFECP());
		this.valorST = CalculadoraBD.somar(this.valorST, imposto.getValorST());
		this.valorZFC = CalculadoraBD.somar(this.valorZFC, imposto.getValorZFC());
		this.valorZFP = CalculadoraBD.somar(this.valorZFP, imposto.getValorZFP());
		// The Suframa total must be refreshed before calcularTotalImposto, which reads
		// valorTotalSuframa; reversing the two calls would compute the total from the previous
		// Suframa value.
		somarSuframaTotais();
		calcularTotalImposto();
	}

	public void calcularTotalImposto() {
		// valorTotalImposto comes from CalculadoraBD.subtrair applied to valorIPI and
		// valorTotalSuframa, in that order, so it holds only if the Suframa total is already
		// current.
		this.valorTotalImposto = CalculadoraBD.subtrair(this.valorIPI, this.valorTotalSuframa);
	}

//	########## CALCULAR IMPOSTO ##########
	public void calcularValoresPelaAliquota(final BigDecimal valor, final int qnt) {
		// The quantity becomes a string for CalculadoraBD.multiplicar, so qnt 3 is passed as "3";
		// the resulting product is the single base on which every rate is then applied.
		calcularValoresPelaAliquota(
				CalculadoraBD.multiplicar(valor, String.valueOf(qnt)));
	}

	/**
	 * Sets every per-tax amount from its stored rate against the same base value; rates stay as
	 * they are, and valorTotalSuframa and valorTotalImposto are not recomputed here.
	 */
	public void calcularValoresPelaAliquota(final BigDecimal valor) {
		this.valorCOFINS = CalculadoraBD.valorPorcentagem(valor, this.aliquotaCOFINS);
		this.valorDifal = CalculadoraBD.valorPorcentagem(valor, this.aliquotaDifal);
		this.valorICC = CalculadoraBD.valorPorcentagem(valor, this.aliquotaICC);

		// ICMS and IPI go through their own methods, so this path and the single-tax
		// recalculations share one formula for those two amounts.
		calcularIcms(valor);
		calcularIpi(valor);

		this.valorPIS = CalculadoraBD.valorPorcentagem(valor, this.aliquotaPIS);
		this.valorST = CalculadoraBD.valorPorcentagem(valor, this.aliquotaST);
		this.valorZFC = CalculadoraBD.valorPorcentagem(valor, this.aliquotaZFC);
		this.valorZFP = CalculadoraBD.valorPorcentagem(valor, this.aliquotaZFP);
		this.valorComplementarFECP = CalculadoraBD.valorPorcentagem(valor, this.aliquotaComplementarFECP);
		this.valorFECPdoST = CalculadoraBD.valorPorcentagem(valor, this.aliquotaFECPdoST);
		this.valorProprioFECP = CalculadoraBD.valorPorcentagem(valor, this.aliquotaProprioFECP);
	}

	/**
	 * The rate is stored before calcularIcms runs because that method reads aliquotaICMS from the
	 * field, not from a parameter.
	 */
	public void calcularIcmsAliquota(final BigDecimal valor, final BigDecimal aliquota) {
		this.aliquotaICMS = aliquota;
		calcularIcms(valor);
	}

	/**
	 * Only valorICMS changes; baseIcms is not set from the given value.
	 */
	public void calcularIcms(final BigDecimal valor) {
		this.valorICMS = CalculadoraBD.valorPorcentagem(valor, this.aliquotaICMS);
	}

	/**
	 * Same pattern as calcularIcmsAliquota: store the rate, then compute valorIPI from it.
	 */
	public void calcularIpiAliquota(final BigDecimal valor, final BigDecimal aliquota) {
		this.aliquotaIPI = aliquota;
		calcularIpi(valor);
	}

	/**
	 * valorIPI feeds valorTotalImposto, so calcularTotalImposto needs to run afterwards for the
	 * total to reflect the change.
	 */
	public void calcularIpi(final BigDecimal valor) {
		this.valorIPI = CalculadoraBD.valorPorcentagem(valor, this.aliquotaIPI);
	}

	/**
	 * Overwrites aliquotaPIS with ImpostoConst.ALIQUOTA_PIS before computing, so any PIS rate
	 * loaded from a DTO is replaced by the constant.
	 */
	public void calcularPis(final BigDecimal base) {
		this.aliquotaPIS = ImpostoConst.ALIQUOTA_PIS;
		this.valorPIS = CalculadoraBD.valorPorcentagem(base, aliquotaPIS);
	}

	/**
	 * Same as calcularPis for COFINS: the constant ImpostoConst.ALIQUOTA_COFINS replaces the
	 * stored rate, and the amount is computed from it.
	 */
	public void calcularCofins(final BigDecimal base) {
		this.aliquotaCOFINS = ImpostoConst.ALIQUOTA_COFINS;
		this.valorCOFINS = CalculadoraBD.valorPorcentagem(base, aliquotaCOFINS);
	}

	/**
	 * Uses the same constant as calcularPis, so for a shared base the ZFP and PIS computations
	 * receive identical arguments; valorTotalSuframa is not refreshed here.
	 */
	public void calcularSuframaPis(final BigDecimal base) {
		this.aliquotaZFP = ImpostoConst.ALIQUOTA_PIS;
		this.valorZFP = CalculadoraBD.valorPorcentagem(base, aliquotaZFP);
	}

	/**
	 * Uses the same constant as calcularCofins for the ZFC rate; call somarSuframaTotais
	 * afterwards so the Suframa total includes the new valorZFC.
	 */
	public void calcularSuframaCofins(final BigDecimal base) {
		this.aliquotaZFC = ImpostoConst.ALIQUOTA_COFINS;
		this.valorZFC = CalculadoraBD.valorPorcentagem(base, aliquotaZFC);
	}

	/**
	 * The DIFAL rate is derived by passing the given internal rate and
	 * ImpostoConst.ALIQUOTA_INTERESTADUAL to CalculadoraBD.subtrair; that derived rate is stored
	 * and then applied to the value.
	 */
	public void calcularDifal(final BigDecimal valor, final BigDecimal aliquotaInterna) {
		this.aliquotaDifal = CalculadoraBD.subtrair(aliquotaInterna, ImpostoConst.ALIQUOTA_INTERESTADUAL);
		this.valorDifal = CalculadoraBD.valorPorcentagem(valor, this.aliquotaDifal);
	}

	/**
	 * The given internal rate is stored unchanged as aliquotaProprioFECP and applied to the value;
	 * the other two FECP fields are not touched.
	 */
	public void calcularFecp(final BigDecimal valor, final BigDecimal aliquotaInterna) {
		this.aliquotaProprioFECP = aliquotaInterna;
		this.valorProprioFECP = CalculadoraBD.valorPorcentagem(valor, this.aliquotaProprioFECP);
	}

	/**
	 * Reads the current valorZFC and valorZFP, so it has to run after any step that changes them
	 * and before calcularTotalImposto.
	 */
	public void somarSuframaTotais() {
		this.valorTotalSuframa = CalculadoraBD.somar(this.valorZFC, this.valorZFP);
	}

	/**
	 * The quantity is converted to a string once and reused for all twelve per-tax amounts; rates,
	 * baseIcms and both totals are left as they are, and calling this twice multiplies twice.
	 */
	public void multiplicarPelaQuantidade(final int qnt) {
		final String quantidade = String.valueOf(qnt);

		this.valorCOFINS = CalculadoraBD.multiplicar(this.valorCOFINS, quantidade);
		this.valorDifal = CalculadoraBD.multiplicar(this.valorDifal, quantidade);
		this.valorICC = CalculadoraBD.multiplicar(this.valorICC, quantidade);
		this.valorICMS = CalculadoraBD.multiplicar(this.valorICMS, quantidade);
		this.valorIPI = CalculadoraBD.multiplicar(this.valorIPI, quantidade);
		this.valorPIS = CalculadoraBD.multiplicar(this.valorPIS, quantidade);
		this.valorST = CalculadoraBD.multiplicar(this.valorST, quantidade);
		this.valorZFC = CalculadoraBD.multiplicar(this.valorZFC, quantidade);
		this.valorZFP = CalculadoraBD.multiplicar(this.valorZFP, quantidade);
		this.valorComplementarFECP = CalculadoraBD.multiplicar(this.valorComplementarFECP, quantidade);
		this.valorFECPdoST = CalculadoraBD.multiplicar(this.valorFECPdoST, quantidade);
		this.valorProprioFECP = CalculadoraBD.multiplicar(this.valorProprioFECP, quantidade);
	}

	/**
	 * Rounds every persisted amount, both totals included, each on its own value; rates and
	 * baseIcms are not rounded, and the totals are not re-derived from the rounded parts.
	 */
	public void arredondarValores() {
		this.valorCOFINS = CalculadoraBD.arredondar(this.valorCOFINS);
		this.valorComplementarFECP = CalculadoraBD.arredondar(this.valorComplementarFECP);
		this.valorDifal = CalculadoraBD.arredondar(this.valorDifal);
		this.valorFECPdoST = CalculadoraBD.arredondar(this.valorFECPdoST);
		this.valorICC = CalculadoraBD.arredondar(this.valorICC);
		this.valorICMS = CalculadoraBD.arredondar(this.valorICMS);
		this.valorIPI = CalculadoraBD.arredondar(this.valorIPI);
		this.valorPIS = CalculadoraBD.arredondar(this.valorPIS);
		this.valorProprioFECP = CalculadoraBD.arredondar(this.valorProprioFECP);
		this.valorST = CalculadoraBD.arredondar(this.valorST);
		this.valorZFC = CalculadoraBD.arredondar(this.valorZFC);
		this.valorZFP = CalculadoraBD.arredondar(this.valorZFP);
		this.valorTotalSuframa = CalculadoraBD.arredondar(this.valorTotalSuframa);
		this.valorTotalImposto = CalculadoraBD.arredondar(this.valorTotalImposto);
	}

	/**
	 * Unlike somar, this uses CalculadoraBD.somarBruto, also adds baseIcms and the rates, and adds
	 * the other instance's stored totals instead of re-deriving them; a null argument changes
	 * nothing.
	 */
	public void merge(final Imposto imposto) {
		if (imposto == null) {
			return;
		}
		this.baseIcms = CalculadoraBD.somarBruto(this.baseIcms, imposto.getBaseIcms());
		this.valorCOFINS = CalculadoraBD.somarBruto(this.valorCOFINS, imposto.getValorCOFINS());
		this.valorComplementarFECP = CalculadoraBD.somarBruto(this.valorComplementarFECP, imposto.getValorComplementarFECP());
		this.valorDifal = CalculadoraBD.somarBruto(this.valorDifal, imposto.getValorDifal());
		this.valorFECPdoST = CalculadoraBD.somarBruto(this.valorFECPdoST, imposto.getValorFECPdoST());
		this.valorICC = CalculadoraBD.somarBruto(this.valorICC, imposto.getValorICC());
		this.valorICMS = CalculadoraBD.somarBruto(this.valorICMS, imposto.getValorICMS());
		this.valorIPI = CalculadoraBD.somarBruto(this.valorIPI, imposto.getValorIPI());
		this.valorPIS = CalculadoraBD.somarBruto(this.valorPIS, imposto.getValorPIS());
		this.valorProprioFECP = CalculadoraBD.somarBruto(this.valorProprioFECP, imposto.getValorProprioFECP());
		this.valorST = CalculadoraBD.somarBruto(this.valorST, imposto.getValorST());
		this.valorZFC = CalculadoraBD.somarBruto(this.valorZFC, imposto.getValorZFC());
		this.valorZFP = CalculadoraBD.somarBruto(this.valorZFP, imposto.getValorZFP());
		this.valorTotalSuframa = CalculadoraBD.somarBruto(this.valorTotalSuframa, imposto.getValorTotalSuframa());
		// The totals are summed as stored, so they are only as consistent as the totals already
		// held by both instances.
		this.valorTotalImposto = CalculadoraBD.somarBruto(this.valorTotalImposto, imposto.getValorTotalImposto());

		// Rates pass through somarBruto exactly like amounts, so the varargs constructor combines
		// the rates of all its arguments as well as their amounts.
		this.aliquotaCOFINS = CalculadoraBD.somarBruto(this.aliquotaCOFINS, imposto.getAliquotaCOFINS());
		this.aliquotaComplementarFECP = CalculadoraBD.somarBruto(this.aliquotaComplementarFECP, imposto.getAliquotaComplementarFECP());
		this.aliquotaDifal = CalculadoraBD.somarBruto(this.aliquotaDifal, imposto.getAliquotaDifal());
		this.aliquotaFECPdoST = CalculadoraBD.somarBruto(this.aliquotaFECPdoST, imposto.getAliquotaFECPdoST());
		this.aliquotaICC = CalculadoraBD.somarBruto(this.aliquotaICC, imposto.getAliquotaICC());
		this.aliquotaICMS = CalculadoraBD.somarBruto(this.aliquotaICMS, imposto.getAliquotaICMS());
		this.aliquotaIPI = CalculadoraBD.somarBruto(this.aliquotaIPI, imposto.getAliquotaIPI());
		this.aliquotaPIS = CalculadoraBD.somarBruto(this.aliquotaPIS, imposto.getAliquotaPIS());
		this.aliquotaProprioFECP = CalculadoraBD.somarBruto(this.aliquotaProprioFECP, imposto.getAliquotaProprioFECP());
		this.aliquotaST = CalculadoraBD.somarBruto(this.aliquotaST, imposto.getAliquotaST());
		this.aliquotaZFC = CalculadoraBD.somarBruto(this.aliquotaZFC, imposto.getAliquotaZFC());
		this.aliquotaZFP = CalculadoraBD.somarBruto(this.aliquotaZFP, imposto.getAliquotaZFP());
	}

//	########## FIM SOMA IMPOSTO ##########


//	########## OVERRIDE ##########
	@Override
	public boolean equals(Object o) {
		// instanceof lets subclasses compare equal; Objects.equals falls back to
		// BigDecimal.equals, which also compares scale, so 2.0 and 2.00 make two instances
		// unequal; baseIcms is not compared.
		if (this == o) return true;
		if (!(o instanceof Imposto)) return false;

		Imposto imposto = (Imposto) o;

		if (!Objects.equals(aliquotaST, imposto.aliquotaST)) return false;
		if (!Objects.equals(aliquotaIPI, imposto.aliquotaIPI)) return false;
		if (!Objects.equals(aliquotaICC, imposto.aliquotaICC)) return false;
		if (!Objects.equals(aliquotaDifal, imposto.aliquotaDifal)) return false;
		if (!Objects.equals(aliquotaICMS, imposto.aliquotaICMS)) return false;
		if (!Objects.equals(aliquotaPIS, imposto.aliquotaPIS)) return false;
		if (!Objects.equals(aliquotaCOFINS, imposto.aliquotaCOFINS)) return false;
		if (!Objects.equals(aliquotaZFC, imposto.aliquotaZFC)) return false;
		if (!Objects.equals(aliquotaZFP, imposto.aliquotaZFP)) return false;
		if (!Objects.equals(aliquotaComplementarFECP, imposto.aliquotaComplementarFECP))
			return false;
		if (!Objects.equals(aliquotaFECPdoST, imposto.aliquotaFECPdoST)) return false;
		if (!Objects.equals(aliquotaProprioFECP, imposto.aliquotaProprioFECP))
			return false;
		if (!Objects.equals(valorST, imposto.valorST)) return false;
		if (!Objects.equals(valorIPI, imposto.valorIPI)) return false;
		if (!Objects.equals(valorICC, imposto.valorICC)) return false;
		if (!Objects.equals(valorDifal, imposto.valorDifal)) return false;
		if (!Objects.equals(valorICMS, imposto.valorICMS)) return false;
		if (!Objects.equals(valorPIS, imposto.valorPIS)) return false;
		if (!Objects.equals(valorCOFINS, imposto.valorCOFINS)) return false;
		if (!Objects.equals(valorZFC, imposto.valorZFC)) return false;
		if (!Objects.equals(valorZFP, imposto.valorZFP)) return false;
		if (!Objects.equals(valorComplementarFECP, imposto.valorComplementarFECP))
			return false;
		if (!Objects.equals(valorFECPdoST, imposto.valorFECPdoST)) return false;
		if (!Objects.equals(valorProprioFECP, imposto.valorProprioFECP)) return false;
		if (!Objects.equals(valorTotalSuframa, imposto.valorTotalSuframa))
			return false;
		return Objects.equals(valorTotalImposto, imposto.valorTotalImposto);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals with the usual multiply-by-31 chain and 0 for null;
		// BigDecimal.hashCode also depends on scale, which keeps it consistent with equals.
		int result = aliquotaST != null ? aliquotaST.hashCode() : 0;
		result = 31 * result + (aliquotaIPI != null ? aliquotaIPI.hashCode() : 0);
		result = 31 * result + (aliquotaICC != null ? aliquotaICC.hashCode() : 0);
		result = 31 * result + (aliquotaDifal != null ? aliquotaDifal.hashCode() : 0);
		result = 31 * result + (aliquotaICMS != null ? aliquotaICMS.hashCode() : 0);
		result = 31 * result + (aliquotaPIS != null ? aliquotaPIS.hashCode() : 0);
		result = 31 * result + (aliquotaCOFINS != null ? aliquotaCOFINS.hashCode() : 0);
		result = 31 * result + (aliquotaZFC != null ? aliquotaZFC.hashCode() : 0);
		result = 31 * result + (aliquotaZFP != null ? aliquotaZFP.hashCode() : 0);
		result = 31 * result + (aliquotaComplementarFECP != null ? aliquotaComplementarFECP.hashCode() : 0);
		result = 31 * result + (aliquotaFECPdoST != null ? aliquotaFECPdoST.hashCode() : 0);
		result = 31 * result + (aliquotaProprioFECP != null ? aliquotaProprioFECP.hashCode() : 0);
		result = 31 * result + (valorST != null ? valorST.hashCode() : 0);
		result = 31 * result + (valorIPI != null ? valorIPI.hashCode() : 0);
		result = 31 * result + (valorICC != null ? valorICC.hashCode() : 0);
		result = 31 * result + (valorDifal != null ? valorDifal.hashCode() : 0);
		result = 31 * result + (valorICMS != null ? valorICMS.hashCode() : 0);
		result = 31 * result + (valorPIS != null ? valorPIS.hashCode() : 0);
		result = 31 * result + (valorCOFINS != null ? valorCOFINS.hashCode() : 0);
		result = 31 * result + (valorZFC != null ? valorZFC.hashCode() : 0);
		result = 31 * result + (valorZFP != null ? valorZFP.hashCode() : 0);
		result = 31 * result + (valorComplementarFECP != null ? valorComplementarFECP.hashCode() : 0);
		result = 31 * result + (valorFECPdoST != null ? valorFECPdoST.hashCode() : 0);
		result = 31 * result + (valorProprioFECP != null ? valorProprioFECP.hashCode() : 0);
		result = 31 * result + (valorTotalSuframa != null ? valorTotalSuframa.hashCode() : 0);
		result = 31 * result + (valorTotalImposto != null ? valorTotalImposto.hashCode() : 0);
		return result;
	}

	/**
	 * Lists every persisted rate and amount in declaration order; baseIcms is not printed.
	 */
	@Override
	public String toString() {
		return "Imposto{" +
			"aliquotaST=" + aliquotaST +
			", aliquotaIPI=" + aliquotaIPI +
			", aliquotaICC=" + aliquotaICC +
			", aliquotaDifal=" + aliquotaDifal +
			", aliquotaICMS=" + aliquotaICMS +
			", aliquotaPIS=" + aliquotaPIS +
			", aliquotaCOFINS=" + aliquotaCOFINS +
			", aliquotaZFC=" + aliquotaZFC +
			", aliquotaZFP=" + aliquotaZFP +
			", aliquotaComplementarFECP=" + aliquotaComplementarFECP +
			", aliquotaFECPdoST=" + aliquotaFECPdoST +
			", aliquotaProprioFECP=" + aliquotaProprioFECP +
			", valorST=" + valorST +
			", valorIPI=" + valorIPI +
			", valorICC=" + valorICC +
			", valorDifal=" + valorDifal +
			", valorICMS=" + valorICMS +
			", valorPIS=" + valorPIS +
			", valorCOFINS=" + valorCOFINS +
			", valorZFC=" + valorZFC +
			", valorZFP=" + valorZFP +
			", valorComplementarFECP=" + valorComplementarFECP +
			", valorFECPdoST=" + valorFECPdoST +
			", valorProprioFECP=" + valorProprioFECP +
			", valorTotalSuframa=" + valorTotalSuframa +
			", valorTotalImposto=" + valorTotalImposto +
			"}";
	}
//	########## FIM OVERRIDE ##########

	public ImpostoDto toModelDTO() {
		// Hands this instance to the ImpostoDto constructor; the Imposto(ImpostoDto) constructor
		// above reads such a DTO back into an instance.
		return new ImpostoDto(this);
	}

	/**
	 * Resets every persisted rate and amount to BigDecimal.ZERO, which each constructor relies on
	 * so that fields not supplied by the source read as zero; baseIcms is left as it was.
	 */
	public void zerarValores() {
		this.aliquotaST = BigDecimal.ZERO;
		this.aliquotaIPI = BigDecimal.ZERO;
		this.aliquotaICC = BigDecimal.ZERO;
		this.aliquotaDifal = BigDecimal.ZERO;
		this.aliquotaICMS = BigDecimal.ZERO;
		this.aliquotaPIS = BigDecimal.ZERO;
		this.aliquotaCOFINS = BigDecimal.ZERO;
		this.aliquotaZFC = BigDecimal.ZERO;
		this.aliquotaZFP = BigDecimal.ZERO;
		this.aliquotaComplementarFECP = BigDecimal.ZERO;
		this.aliquotaFECPdoST = BigDecimal.ZERO;
		this.aliquotaProprioFECP = BigDecimal.ZERO;
		this.valorST = BigDecimal.ZERO;
		this.valorIPI = BigDecimal.ZERO;
		this.valorICC = BigDecimal.ZERO;
		this.valorDifal = BigDecimal.ZERO;
		this.valorICMS = BigDecimal.ZERO;
		this.valorPIS = BigDecimal.ZERO;
		this.valorCOFINS = BigDecimal.ZERO;
		this.valorZFC = BigDecimal.ZERO;
		this.valorZFP = BigDecimal.ZERO;
		this.valorComplementarFECP = BigDecimal.ZERO;
		this.valorFECPdoST = BigDecimal.ZERO;
		this.valorProprioFECP = BigDecimal.ZERO;
		this.valorTotalSuframa = BigDecimal.ZERO;
		this.valorTotalImposto = BigDecimal.ZERO;
	}

}
