/*
 * Holds one item's quantities and money figures in three parallel groups, total, approved
 * (Aprovada) and rejected (Reprovada), stored as nullable columns of an embedding entity. The
 * constructor seeds the total group from a PreNotaItem, and calcularSobreItem can rebuild the
 * totals from another LaudoValores. The calcularProporcional methods derive the approved or
 * rejected group from the totals: they copy the totals when the quantities match exactly and
 * otherwise scale them by quantity through CalculadoraBD. Each computing path ends in the same
 * chain: tax values from bases and rates, then the suframa step, then the gross value. The rates
 * and precoVenda sit in single fields shared by all three groups, so they must be in place before
 * any group is computed.
 */
package com.talmevel.plataforma.entity.embed;

import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.util.CalculadoraBD;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Classe para cálculos dos valores do laudo a partir dos itens da pré-nota de entrada.
 */
@Embeddable
// @formatter:off
public class LaudoValores implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2237200305167550351L;

    /**
     * Reference quantity for the whole item. The scaling branches pass it as the first quantity to
     * CalculadoraBD.regraDeTres. An exact equals match between it and the approved or rejected
     * quantity selects the copy branch instead of scaling. It is seeded from
     * PreNotaItem.getQuantidade and is nullable like every column here.
     */
    @Column(name = "QUANTIDADE_TOTAL", nullable = true)
    private Integer quantidadeTotal;

    /**
     * Set directly, through calcularProporcionalDoTotalPelaQuantidadeNaAprovada(int), or lowered
     * by subtrairQuantidadeAprovada, which floors it at zero. When the approved group is
     * recalculated, a null value or a value below 1 zeroes the whole group.
     */
    @Column(name = "QUANTIDADE_APROVADA", nullable = true)
    private Integer quantidadeAprovada;

    /**
     * Rejected counterpart of quantidadeAprovada, under the same rules: floored at zero by
     * subtrairQuantidadeReprovada, and zeroing its group when null or below 1 on recalculation.
     */
    @Column(name = "QUANTIDADE_REPROVADA", nullable = true)
    private Integer quantidadeReprovada;

    /**
     * Valor unitário do produto.
     */
    @Column(name = "PRECO_VENDA", nullable = true, scale = 2, precision = 18)
    private BigDecimal precoVenda;

    /**
     * Item total price. The full-match copies reuse it unchanged for the approved and rejected
     * groups. The scaling branches instead multiply precoVenda by the quantity, so this figure
     * reaches those groups only on an exact quantity match. It also forms the suframa base after
     * the ICMS value is subtracted.
     */
    @Column(name = "PRECO_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal precoTotal;

    /**
     * Either precoTotal on a full match or precoVenda times quantidadeAprovada otherwise. It feeds
     * the approved suframa base and is the first term of the approved gross sum.
     */
    @Column(name = "PRECO_TOTAL_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal precoTotalAprovada;

    /**
     * Same origin as the approved price, but driven by quantidadeReprovada; it feeds the rejected
     * suframa base and the rejected gross sum.
     */
    @Column(name = "PRECO_TOTAL_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal precoTotalReprovada;

    /**
     * The constructor copies it from the pre-note as given, but calcularSobreItem recomputes it
     * from icmsBaseTotal and icmsAliquota. It is subtracted from a base to form the PIS/COFINS
     * base, and from precoTotal when the suframa amount is recalculated.
     */
    @Column(name = "ICMS_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsValorTotal;

    /**
     * Never copied or scaled: it is always computed from icmsBaseAprovada and the shared
     * icmsAliquota by calcularValoresComBaseAliquotaAprovada.
     */
    @Column(name = "ICMS_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsValorAprovada;

    /**
     * Computed like the approved ICMS value, from icmsBaseReprovada and the shared icmsAliquota.
     */
    @Column(name = "ICMS_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "ICMS_ALIQUOTA", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsAliquota;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "ICMS_BASE_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsBaseTotal;

    /**
     * Copied or scaled from icmsBaseTotal, then combined with icmsAliquota to give
     * icmsValorAprovada. When the approved IPI base is zero, it is also the starting point of the
     * approved PIS/COFINS base.
     */
    @Column(name = "ICMS_BASE_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsBaseAprovada;

    /**
     * Rejected ICMS base, filled and used exactly as the approved one but from
     * quantidadeReprovada.
     */
    @Column(name = "ICMS_BASE_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal icmsBaseReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "DIFAL_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal difalValorTotal;

    /**
     * DIFAL amounts are only carried along: they are scaled or copied by quantity but enter
     * neither the tax chain nor the gross value in this class.
     */
    @Column(name = "DIFAL_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal difalValorAprovada;

    /**
     * Rejected DIFAL share; carried only, never part of any tax or gross computation here.
     */
    @Column(name = "DIFAL_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal difalValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "PIS_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisValorTotal;

    /**
     * Computed from the approved PIS base and the shared pisAliquota, then forced to zero when the
     * approved suframa amount is above zero.
     */
    @Column(name = "PIS_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisValorAprovada;

    @Column(name = "PIS_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "PIS_ALIQUOTA", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisAliquota;

    /**
     * Derived, never scaled or copied. calcularValoresComBaseAliquotaTotal builds it from the IPI
     * base (or the ICMS base when the IPI base is zero) minus the ICMS value, and copies the same
     * value into cofinsBaseTotal.
     */
    @Column(name = "PIS_BASE_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisBaseTotal;

    /**
     * Derived by calcularValoresComBaseAliquotaAprovada from the approved IPI or ICMS base less
     * the approved ICMS value; shared with cofinsBaseAprovada.
     */
    @Column(name = "PIS_BASE_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisBaseAprovada;

    /**
     * Rejected PIS base, derived the same way from the rejected bases and shared with
     * cofinsBaseReprovada.
     */
    @Column(name = "PIS_BASE_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal pisBaseReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "COFINS_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsValorTotal;

    /**
     * Computed from cofinsBaseAprovada and the shared cofinsAliquota, and zeroed together with PIS
     * when the approved suframa amount is above zero.
     */
    @Column(name = "COFINS_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsValorAprovada;

    @Column(name = "COFINS_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "COFINS_ALIQUOTA", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsAliquota;

    /**
     * Holds the same value as pisBaseTotal after every tax computation; COFINS has no base of its
     * own.
     */
    @Column(name = "COFINS_BASE_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsBaseTotal;

    @Column(name = "COFINS_BASE_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsBaseAprovada;

    @Column(name = "COFINS_BASE_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal cofinsBaseReprovada;

    /**
     * Computed from ipiBaseTotal and ipiAliquota. It is the only tax value added into the gross
     * value, together with price, freight and other expenses.
     */
    @Column(name = "IPI_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiValorTotal;

    /**
     * Approved IPI value from ipiBaseAprovada and the shared ipiAliquota; it is added into
     * valorBrutoAprovada.
     */
    @Column(name = "IPI_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiValorAprovada;

    /**
     * Rejected IPI value from ipiBaseReprovada and ipiAliquota; it is added into
     * valorBrutoReprovada.
     */
    @Column(name = "IPI_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "IPI_ALIQUOTA", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiAliquota;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "IPI_BASE_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiBaseTotal;

    /**
     * Besides giving the approved IPI value, its zero test decides whether the approved PIS/COFINS
     * base starts from this base or from the approved ICMS base.
     */
    @Column(name = "IPI_BASE_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiBaseAprovada;

    /**
     * Zero test picks the rejected PIS/COFINS starting base, as for the approved group.
     */
    @Column(name = "IPI_BASE_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal ipiBaseReprovada;

    /**
     * ST totals come from the pre-note. A full-match copy into the approved or rejected group
     * keeps them, but calcularSobreItem and every scaling branch set the ST fields to zero. No ST
     * value enters any gross value computed here.
     */
    @Column(name = "ST_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal stValorTotal;

    @Column(name = "ST_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal stValorAprovada;

    @Column(name = "ST_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal stValorReprovada;

    @Column(name = "ST_BASE_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal stBaseTotal;

    @Column(name = "ST_BASE_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal stBaseAprovada;

    @Column(name = "ST_BASE_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal stBaseReprovada;

    /**
     * Acts as a trigger as well as an amount. When CalculadoraBD.isMaiorQueZero accepts it,
     * calcularSuframaTotal replaces it with the combined PIS and COFINS rate applied to precoTotal
     * less icmsValorTotal, and zeroes both tax values. The gross step then deducts it together
     * with the discount.
     */
    @Column(name = "SUFRAMA_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal suframaValorTotal;

    /**
     * Copied or scaled from the total. When it is above zero, calcularSuframaAprovada recalculates
     * it from the approved figures before the approved gross is formed.
     */
    @Column(name = "SUFRAMA_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal suframaValorAprovada;

    @Column(name = "SUFRAMA_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal suframaValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "SEGURO_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal seguroValorTotal;

    /**
     * Seguro amounts are scaled or copied by quantity like the other charges, but no method here
     * adds them into a gross value.
     */
    @Column(name = "SEGURO_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal seguroValorAprovada;

    @Column(name = "SEGURO_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal seguroValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "DESCONTO_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoValorTotal;

    /**
     * Copied from descontoValorTotal on a full match, or scaled from it by quantity otherwise; it
     * is deducted from the approved gross sum together with the approved suframa amount.
     */
    @Column(name = "DESCONTO_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoValorAprovada;

    @Column(name = "DESCONTO_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "OUTRAS_DESPESAS_VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal outrasDespesasValorTotal;

    /**
     * Scaled or copied by quantity; it is one of the four terms summed into the approved gross
     * value.
     */
    @Column(name = "OUTRAS_DESPESAS_VALOR_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal outrasDespesasValorAprovada;

    @Column(name = "OUTRAS_DESPESAS_VALOR_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal outrasDespesasValorReprovada;

    /**
     * Copiado da pré-nota de entrada.
     */
    @Column(name = "VALOR_FRETE_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorFreteTotal;

    /**
     * Scaled or copied by quantity; it is summed into the approved gross value.
     */
    @Column(name = "VALOR_FRETE_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorFreteAprovada;

    @Column(name = "VALOR_FRETE_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorFreteReprovada;

    /**
     * Gross value: price, freight, other expenses and IPI value are summed, then discount plus
     * suframa is subtracted. Seguro, DIFAL and ST are not part of it.
     */
    @Column(name = "VALOR_BRUTO_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorBrutoTotal;

    /**
     * Approved gross value, formed by calcularValorBrutoAprovada with the same formula applied to
     * the approved fields.
     */
    @Column(name = "VALOR_BRUTO_APROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorBrutoAprovada;

    /**
     * Rejected gross value, formed by calcularValorBrutoReprovada from the rejected fields.
     */
    @Column(name = "VALOR_BRUTO_REPROVADA", nullable = true, scale = 2, precision = 18)
    private BigDecimal valorBrutoReprovada;

    /**
     * No-argument constructor required by JPA for embeddables; every field starts null.
     */
    public LaudoValores() {
    }

    /**
     * Inicializar a entidade e copiar os valores principais da pré-nota de entrada.
     */
    public LaudoValores(final PreNotaItem entity) {
        // A null item leaves every field null, exactly like the no-argument constructor.
        if (entity == null) {
            return;
        }
        // Only the total group, precoVenda and the rates are seeded; the approved and rejected
        // fields stay null until a calcular method fills them. The tax values are taken as the
        // item provides them rather than recomputed.
        this.quantidadeTotal = entity.getQuantidade();
        this.precoVenda = entity.getPrecoVenda();
        this.precoTotal = entity.getPrecoTotal();
        this.icmsValorTotal = entity.getIcmsValor();
        this.icmsAliquota = entity.getIcmsAliquota();
        this.icmsBaseTotal = entity.getIcmsBase();
        this.difalValorTotal = entity.getDifalValor();
        this.pisValorTotal = entity.getPisValor();
        this.pisAliquota = entity.getPisAliquota();
        this.pisBaseTotal = entity.getPisBase();
        this.cofinsValorTotal = entity.getCofinsValor();
        this.cofinsAliquota = entity.getCofinsAliquota();
        this.cofinsBaseTotal = entity.getCofinsBase();
        this.ipiValorTotal = entity.getIpiValor();
        this.ipiAliquota = entity.getIpiAliquota();
        this.ipiBaseTotal = entity.getIpiBase();
        this.stValorTotal = entity.getStValor();
        this.stBaseTotal = entity.getStBase();
        this.suframaValorTotal = entity.getSuframaValor();
        this.seguroValorTotal = entity.getSeguroValor();
        this.descontoValorTotal = entity.getDescontoValor();
        this.outrasDespesasValorTotal = entity.getOutrasDespesasValor();
        this.valorFreteTotal = entity.getValorFrete();
        this.valorBrutoTotal = entity.getValorBruto();
    }

    public Integer getQuantidadeTotal() {
        return quantidadeTotal;
    }

    /**
     * Plain setter; nothing is recomputed, so derived totals keep their old values until
     * calcularSobreItem runs.
     */
    public void setQuantidadeTotal(final Integer quantidadeTotal) {
        this.quantidadeTotal = quantidadeTotal;
    }

    public Integer getQuantidadeAprovada() {
        return quantidadeAprovada;
    }

    /**
     * Plain setter; approved amounts stay as they were until
     * calcularProporcionalDoTotalPelaQuantidadeNaAprovada() is called.
     */
    public void setQuantidadeAprovada(final Integer quantidadeAprovada) {
        this.quantidadeAprovada = quantidadeAprovada;
    }

    public Integer getQuantidadeReprovada() {
        return quantidadeReprovada;
    }

    /**
     * Plain setter; rejected amounts are refreshed only by
     * calcularProporcionalDoTotalPelaQuantidadeNaReprovada().
     */
    public void setQuantidadeReprovada(final Integer quantidadeReprovada) {
        this.quantidadeReprovada = quantidadeReprovada;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    /**
     * The unit price is read only by the scaling branches, which multiply it by the quantity. The
     * full-match copies use precoTotal instead.
     */
    public void setPrecoVenda(BigDecimal precoVenda) {
        this.precoVenda = precoVenda;
    }

    public BigDecimal getPrecoTotal() {
        return precoTotal;
    }

    public void setPrecoTotal(BigDecimal precoTotal) {
        this.precoTotal = precoTotal;
    }

    public BigDecimal getPrecoTotalAprovada() {
        return precoTotalAprovada;
    }

    public void setPrecoTotalAprovada(BigDecimal precoTotalAprovada) {
        this.precoTotalAprovada = precoTotalAprovada;
    }

    public BigDecimal getPrecoTotalReprovada() {
        return precoTotalReprovada;
    }

    public void setPrecoTotalReprovada(BigDecimal precoTotalReprovada) {
        this.precoTotalReprovada = precoTotalReprovada;
    }

    public BigDecimal getIcmsValorTotal() {
        return icmsValorTotal;
    }

    public void setIcmsValorTotal(BigDecimal icmsValorTotal) {
        this.icmsValorTotal = icmsValorTotal;
    }

    public BigDecimal getIcmsValorAprovada() {
        return icmsValorAprovada;
    }

    public void setIcmsValorAprovada(BigDecimal icmsValorAprovada) {
        this.icmsValorAprovada = icmsValorAprovada;
    }

    public BigDecimal getIcmsValorReprovada() {
        return icmsValorReprovada;
    }

    public void setIcmsValorReprovada(BigDecimal icmsValorReprovada) {
        this.icmsValorReprovada = icmsValorReprovada;
    }

    public BigDecimal getIcmsAliquota() {
        return icmsAliquota;
    }

    /**
     * Rates are shared by the total, approved and rejected groups, so a change here alters all
     * three ICMS values on their next recomputation.
     */
    public void setIcmsAliquota(BigDecimal icmsAliquota) {
        this.icmsAliquota = icmsAliquota;
    }

    public BigDecimal getIcmsBaseTotal() {
        return icmsBaseTotal;
    }

    public void setIcmsBaseTotal(BigDecimal icmsBaseTotal) {
        this.icmsBaseTotal = icmsBaseTotal;
    }

    public BigDecimal getIcmsBaseAprovada() {
        return icmsBaseAprovada;
    }

    public void setIcmsBaseAprovada(BigDecimal icmsBaseAprovada) {
        this.icmsBaseAprovada = icmsBaseAprovada;
    }

    public BigDecimal getIcmsBaseReprovada() {
        return icmsBaseReprovada;
    }

    public void setIcmsBaseReprovada(BigDecimal icmsBaseReprovada) {
        this.icmsBaseReprovada = icmsBaseReprovada;
    }

    public BigDecimal getDifalValorTotal() {
        return difalValorTotal;
    }

    public void setDifalValorTotal(BigDecimal difalValorTotal) {
        this.difalValorTotal = difalValorTotal;
    }

    public BigDecimal getDifalValorAprovada() {
        return difalValorAprovada;
    }

    public void setDifalValorAprovada(BigDecimal difalValorAprovada) {
        this.difalValorAprovada = difalValorAprovada;
    }

    public BigDecimal getDifalValorReprovada() {
        return difalValorReprovada;
    }

    public void setDifalValorReprovada(BigDecimal difalValorReprovada) {
        this.difalValorReprovada = difalValorReprovada;
    }

    public BigDecimal getPisValorTotal() {
        return pisValorTotal;
    }

    public void setPisValorTotal(BigDecimal pisValorDestaque) {
        this.pisValorTotal = pisValorDestaque;
    }

    public BigDecimal getPisValorAprovada() {
        return pisValorAprovada;
    }

    public void setPisValorAprovada(BigDecimal pisValorAprovada) {
        this.pisValorAprovada = pisValorAprovada;
    }

    public BigDecimal getPisValorReprovada() {
        return pisValorReprovada;
    }

    public void setPisValorReprovada(BigDecimal pisValorReprovada) {
        this.pisValorReprovada = pisValorReprovada;
    }

    public BigDecimal getPisAliquota() {
        return pisAliquota;
    }

    public void setPisAliquota(BigDecimal pisAliquota) {
        this.pisAliquota = pisAliquota;
    }

    public BigDecimal getPisBaseTotal() {
        return pisBaseTotal;
    }

    public void setPisBaseTotal(BigDecimal pisBaseCalculo) {
        this.pisBaseTotal = pisBaseCalculo;
    }

    public BigDecimal getPisBaseAprovada() {
        return pisBaseAprovada;
    }

    public void setPisBaseAprovada(BigDecimal pisBaseAprovada) {
        this.pisBaseAprovada = pisBaseAprovada;
    }

    public BigDecimal getPisBaseReprovada() {
        return pisBaseReprovada;
    }

    public void setPisBaseReprovada(BigDecimal pisBaseReprovada) {
        this.pisBaseReprovada = pisBaseReprovada;
    }

    public BigDecimal getCofinsValorTotal() {
        return cofinsValorTotal;
    }

    public void setCofinsValorTotal(BigDecimal cofinsValorDestaque) {
        this.cofinsValorTotal = cofinsValorDestaque;
    }

    public BigDecimal getCofinsValorAprovada() {
        return cofinsValorAprovada;
    }

    public void setCofinsValorAprovada(BigDecimal cofinsValorAprovada) {
        this.cofinsValorAprovada = cofinsValorAprovada;
    }

    public BigDecimal getCofinsValorReprovada() {
        return cofinsValorReprovada;
    }

    public void setCofinsValorReprovada(BigDecimal cofinsValorReprovada) {
        this.cofinsValorReprovada = cofinsValorReprovada;
    }

    public BigDecimal getCofinsAliquota() {
        return cofinsAliquota;
    }

    public void setCofinsAliquota(BigDecimal cofinsAliquota) {
        this.cofinsAliquota = cofinsAliquota;
    }

    public BigDecimal getCofinsBaseTotal() {
        return cofinsBaseTotal;
    }

    public void setCofinsBaseTotal(BigDecimal cofinsBaseCalculo) {
        this.cofinsBaseTotal = cofinsBaseCalculo;
    }

    public BigDecimal getCofinsBaseAprovada() {
        return cofinsBaseAprovada;
    }

    public void setCofinsBaseAprovada(BigDecimal cofinsBaseAprovada) {
        this.cofinsBaseAprovada = cofinsBaseAprovada;
    }

    public BigDecimal getCofinsBaseReprovada() {
        return cofinsBaseReprovada;
    }

    public void setCofinsBaseReprovada(BigDecimal cofinsBaseReprovada) {
        this.cofinsBaseReprovada = cofinsBaseReprovada;
    }

    public BigDecimal getIpiValorTotal() {
        return ipiValorTotal;
    }

    public void setIpiValorTotal(BigDecimal ipiValorDestaque) {
        this.ipiValorTotal = ipiValorDestaque;
    }

    public BigDecimal getIpiValorAprovada() {
        return ipiValorAprovada;
    }

    public void setIpiValorAprovada(BigDecimal ipiValorAprovada) {
        this.ipiValorAprovada = ipiValorAprovada;
    }

    public BigDecimal getIpiValorReprovada() {
        return ipiValorReprovada;
    }

    public void setIpiValorReprovada(BigDecimal ipiValorReprovada) {
        this.ipiValorReprovada = ipiValorReprovada;
    }

    public BigDecimal getIpiAliquota() {
        return ipiAliquota;
    }

    public void setIpiAliquota(BigDecimal ipiAliquota) {
        this.ipiAliquota = ipiAliquota;
    }

    public BigDecimal getIpiBaseTotal() {
        return ipiBaseTotal;
    }

    public void setIpiBaseTotal(BigDecimal ipiBaseCalculo) {
        this.ipiBaseTotal = ipiBaseCalculo;
    }

    public BigDecimal getIpiBaseAprovada() {
        return ipiBaseAprovada;
    }

    public void setIpiBaseAprovada(BigDecimal ipiBaseAprovada) {
        this.ipiBaseAprovada = ipiBaseAprovada;
    }

    public BigDecimal getIpiBaseReprovada() {
        return ipiBaseReprovada;
    }

    public void setIpiBaseReprovada(BigDecimal ipiBaseReprovada) {
        this.ipiBaseReprovada = ipiBaseReprovada;
    }

    public BigDecimal getStValorTotal() {
        return stValorTotal;
    }

    public void setStValorTotal(BigDecimal stValor) {
        this.stValorTotal = stValor;
    }

    public BigDecimal getStValorAprovada() {
        return stValorAprovada;
    }

    public void setStValorAprovada(BigDecimal stValorAprovada) {
        this.stValorAprovada = stValorAprovada;
    }

    public BigDecimal getStValorReprovada() {
        return stValorReprovada;
    }

    public void setStValorReprovada(BigDecimal stValorReprovada) {
        this.stValorReprovada = stValorReprovada;
    }

    public BigDecimal getStBaseTotal() {
        return stBaseTotal;
    }

    public void setStBaseTotal(BigDecimal stBaseCalculo) {
        this.stBaseTotal = stBaseCalculo;
    }

    public BigDecimal getStBaseAprovada() {
        return stBaseAprovada;
    }

    public void setStBaseAprovada(BigDecimal stBaseAprovada) {
        this.stBaseAprovada = stBaseAprovada;
    }

    public BigDecimal getStBaseReprovada() {
        return stBaseReprovada;
    }

    public void setStBaseReprovada(BigDecimal stBaseReprovada) {
        this.stBaseReprovada = stBaseReprovada;
    }

    public BigDecimal getSuframaValorTotal() {
        return suframaValorTotal;
    }

    public void setSuframaValorTotal(BigDecimal suframaValor) {
        this.suframaValorTotal = suframaValor;
    }

    public BigDecimal getSuframaValorAprovada() {
        return suframaValorAprovada;
    }

    public void setSuframaValorAprovada(BigDecimal suframaValorAprovada) {
        this.suframaValorAprovada = suframaValorAprovada;
    }

    public BigDecimal getSuframaValorReprovada() {
        return suframaValorReprovada;
    }

    public void setSuframaValorReprovada(BigDecimal suframaValorReprovada) {
        this.suframaValorReprovada = suframaValorReprovada;
    }

    public BigDecimal getSeguroValorTotal() {
        return seguroValorTotal;
    }

    public void setSeguroValorTotal(final BigDecimal seguroValor) {
        this.seguroValorTotal = seguroValor;
    }

    public BigDecimal getSeguroValorAprovada() {
        return seguroValorAprovada;
    }

    public void setSeguroValorAprovada(BigDecimal seguroValorAprovada) {
        this.seguroValorAprovada = seguroValorAprovada;
    }

    public BigDecimal getSeguroValorReprovada() {
        return seguroValorReprovada;
    }

    public void setSeguroValorReprovada(BigDecimal seguroValorReprovada) {
        this.seguroValorReprovada = seguroValorReprovada;
    }

    public BigDecimal getDescontoValorTotal() {
        return descontoValorTotal;
    }

    public void setDescontoValorTotal(final BigDecimal descontoValor) {
        this.descontoValorTotal = descontoValor;
    }

    public BigDecimal getDescontoValorAprovada() {
        return descontoValorAprovada;
    }

    public void setDescontoValorAprovada(BigDecimal descontoValorAprovada) {
        this.descontoValorAprovada = descontoValorAprovada;
    }

    public BigDecimal getDescontoValorReprovada() {
        return descontoValorReprovada;
    }

    public void setDescontoValorReprovada(BigDecimal descontoValorReprovada) {
        this.descontoValorReprovada = descontoValorReprovada;
    }

    public BigDecimal getOutrasDespesasValorTotal() {
        return outrasDespesasValorTotal;
    }

    public void setOutrasDespesasValorTotal(BigDecimal outrasDespesasValor) {
        this.outrasDespesasValorTotal = outrasDespesasValor;
    }

    public BigDecimal getOutrasDespesasValorAprovada() {
        return outrasDespesasValorAprovada;
    }

    public void setOutrasDespesasValorAprovada(BigDecimal outrasDespesasValorAprovada) {
        this.outrasDespesasValorAprovada = outrasDespesasValorAprovada;
    }

    public BigDecimal getOutrasDespesasValorReprovada() {
        return outrasDespesasValorReprovada;
    }

    public void setOutrasDespesasValorReprovada(BigDecimal outrasDespesasValorReprovada) {
        this.outrasDespesasValorReprovada = outrasDespesasValorReprovada;
    }

    public BigDecimal getValorFreteTotal() {
        return valorFreteTotal;
    }

    public void setValorFreteTotal(BigDecimal valorFrete) {
        this.valorFreteTotal = valorFrete;
    }

    public BigDecimal getValorFreteAprovada() {
        return valorFreteAprovada;
    }

    public void setValorFreteAprovada(BigDecimal valorFreteAprovada) {
        this.valorFreteAprovada = valorFreteAprovada;
    }

    public BigDecimal getValorFreteReprovada() {
        return valorFreteReprovada;
    }

    public void setValorFreteReprovada(BigDecimal valorFreteReprovada) {
        this.valorFreteReprovada = valorFreteReprovada;
    }

    public BigDecimal getValorBrutoTotal() {
        return valorBrutoTotal;
    }

    public void setValorBrutoTotal(BigDecimal valorBruto) {
        this.valorBrutoTotal = valorBruto;
    }

    public BigDecimal getValorBrutoAprovada() {
        return valorBrutoAprovada;
    }

    public void setValorBrutoAprovada(BigDecimal valorBrutoAprovada) {
        this.valorBrutoAprovada = valorBrutoAprovada;
    }

    public BigDecimal getValorBrutoReprovada() {
        return valorBrutoReprovada;
    }

    public void setValorBrutoReprovada(BigDecimal valorBrutoReprovada) {
        this.valorBrutoReprovada = valorBrutoReprovada;
    }

    /**
     * Lowers the approved quantity by qntSub, floored at zero. A null quantity is first turned
     * into 0, even when qntSub is below 1 and nothing else changes. Example: 5 minus 7 gives -2,
     * stored as 0; 5 minus 0 leaves 5. Only the quantity moves; the approved amounts stay as they
     * were until a calcularProporcional method runs.
     */
    public void subtrairQuantidadeAprovada(final int qntSub) {
        if (this.quantidadeAprovada == null) {
            this.quantidadeAprovada = 0;
        }
        if (qntSub < 1) {
            return;
        }
        // Math.subtractExact throws ArithmeticException on int overflow rather than wrapping to a
        // large value that the floor check below would not catch.
        this.quantidadeAprovada = Math.subtractExact(this.quantidadeAprovada, qntSub);
        if (this.quantidadeAprovada < 0) {
            this.quantidadeAprovada = 0;
        }
    }

    /**
     * Rejected counterpart: null becomes 0, a qntSub below 1 is ignored, results below zero are
     * clamped to 0, and the rejected amounts are not recomputed.
     */
    public void subtrairQuantidadeReprovada(final int qntSub) {
        if (this.quantidadeReprovada == null) {
            this.quantidadeReprovada = 0;
        }
        if (qntSub < 1) {
            return;
        }
        this.quantidadeReprovada = Math.subtractExact(this.quantidadeReprovada, qntSub);
        if (this.quantidadeReprovada < 0) {
            this.quantidadeReprovada = 0;
        }
    }

    private void mergeTotalParaAprovado(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotalAprovada = valores.getPrecoTotal();
        this.difalValorAprovada = valores.getDifalValorTotal();
        this.suframaValorAprovada = valores.getSuframaValorTotal();
        this.seguroValorAprovada = valores.getSeguroValorTotal();
        this.outrasDespesasValorAprovada = valores.getOutrasDespesasValorTotal();
        this.icmsBaseAprovada = valores.getIcmsBaseTotal();
        this.ipiBaseAprovada = valores.getIpiBaseTotal();
        this.valorFreteAprovada = valores.getValorFreteTotal();
        this.stValorAprovada = valores.getStValorTotal();
        this.stBaseAprovada = valores.getStBaseTotal();
        if (this.quantidadeAprovada.equals(valores.getQuantidadeTotal())) {
            atribuirValoresTotalNaAprovada();
        } else {
            calcularValoresComBaseAliquotaTotalNaAprovada();
        }
    }

    /**
     * Calcular valores proporcionais de acordo com a quantidade aprovada.
     */
    public void calcularProporcionalDoTotalPelaQuantidadeNaAprovada(final int qnt) {
        // Stores qnt before recomputing. A qnt of 0 or less therefore ends with quantidadeAprovada
        // 0 and every approved amount zeroed; a qnt of 4 out of a total of 10 takes the scaling
        // branch.
        this.quantidadeAprovada = qnt;
        calcularProporcionalDoTotalPelaQuantidadeNaAprovada();
    }

    /**
     * Calcular valores proporcionais de acordo com a quantidade aprovada.
     */
    public void calcularProporcionalDoTotalPelaQuantidadeNaAprovada() {
        // Null or below 1 means nothing approved: the quantity and approved amounts are set to
        // zero and the tax chain is skipped. The shared rates are left as they are.
        if (quantidadeAprovada == null || quantidadeAprovada < 1) {
            zerarValoresAprovada();
            return;
        }
        // An exact match copies the totals, so a fully approved item reproduces the item's figures
        // without rounding drift, discount included.
        if (quantidadeAprovada.equals(quantidadeTotal)) {
            atribuirValoresTotalNaAprovada();
        } else {
            // Any other quantity is scaled from the totals, including one larger than
            // quantidadeTotal. For example, 4 approved out of 10 prices 4 units at precoVenda and
            // passes 10, each total and 4 to regraDeTres.
            calcularValoresComBaseAliquotaTotalNaAprovada();
        }
    }

    /**
     * Calcular valores proporcionais de acordo com a quantidade reprovada.
     */
    public void calcularProporcionalDoTotalPelaQuantidadeNaReprovada(final int qnt) {
        // Stores qnt before recomputing the rejected group, so a value of 0 or less zeroes that
        // group.
        this.quantidadeReprovada = qnt;
        calcularProporcionalDoTotalPelaQuantidadeNaReprovada();
    }

    /**
     * Calcular valores proporcionais de acordo com a quantidade reprovada.
     */
    public void calcularProporcionalDoTotalPelaQuantidadeNaReprovada() {
        // Same guard as the approved path: a null or sub-1 rejected quantity zeroes the rejected
        // group and skips the tax chain.
        if (quantidadeReprovada == null || quantidadeReprovada < 1) {
            zerarValoresReprovada();
            return;
        }
        // An exact match with quantidadeTotal copies the totals into the rejected group; any other
        // positive count is scaled from them.
        if (quantidadeReprovada.equals(quantidadeTotal)) {
            atribuirValoresTotalNaReprovada();
        } else {
            calcularValoresComBaseAliquotaTotalNaReprovada();
        }
    }

    /**
     * Full-match copy into the approved group. It takes the eleven non-tax totals, ST included,
     * then recomputes the ICMS, IPI, PIS and COFINS values and the gross value from the copied
     * bases and the shared rates, instead of copying the stored total tax values.
     */
    private void atribuirValoresTotalNaAprovada() {
        this.precoTotalAprovada = this.precoTotal;
        this.descontoValorAprovada = this.descontoValorTotal;
        this.difalValorAprovada = this.difalValorTotal;
        this.suframaValorAprovada = this.suframaValorTotal;
        this.seguroValorAprovada = this.seguroValorTotal;
        this.outrasDespesasValorAprovada = this.outrasDespesasValorTotal;
        this.icmsBaseAprovada = this.icmsBaseTotal;
        this.ipiBaseAprovada = this.ipiBaseTotal;
        this.valorFreteAprovada = this.valorFreteTotal;
        this.stValorAprovada = this.stValorTotal;
        this.stBaseAprovada = this.stBaseTotal;
        // Must follow the copies, because it reads the approved bases, price and suframa amount
        // just written.
        calcularValoresComBaseAliquotaAprovada();
    }

    /**
     * Mirror of the approved full-match copy, writing only rejected fields and then running the
     * rejected tax chain.
     */
    private void atribuirValoresTotalNaReprovada() {
        this.precoTotalReprovada = this.precoTotal;
        this.descontoValorReprovada = this.descontoValorTotal;
        this.difalValorReprovada = this.difalValorTotal;
        this.suframaValorReprovada = this.suframaValorTotal;
        this.seguroValorReprovada = this.seguroValorTotal;
        this.outrasDespesasValorReprovada = this.outrasDespesasValorTotal;
        this.icmsBaseReprovada = this.icmsBaseTotal;
        this.ipiBaseReprovada = this.ipiBaseTotal;
        this.valorFreteReprovada = this.valorFreteTotal;
        this.stValorReprovada = this.stValorTotal;
        this.stBaseReprovada = this.stBaseTotal;
        calcularValoresComBaseAliquotaReprovada();
    }

    /**
     * Partial-quantity approved path. The price is recomputed as unit price times quantity. Every
     * other amount goes to regraDeTres with quantidadeTotal, the total amount and
     * quantidadeAprovada. ST is zeroed rather than scaled, and only then are the taxes derived.
     */
    private void calcularValoresComBaseAliquotaTotalNaAprovada() {
        this.precoTotalAprovada = CalculadoraBD.multiplicarBruto(quantidadeAprovada, precoVenda);
        this.difalValorAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, difalValorTotal, quantidadeAprovada);
        this.suframaValorAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, suframaValorTotal, quantidadeAprovada);
        this.seguroValorAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, seguroValorTotal, quantidadeAprovada);
        this.descontoValorAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, descontoValorTotal, quantidadeAprovada);
        this.outrasDespesasValorAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, outrasDespesasValorTotal, quantidadeAprovada);
        this.icmsBaseAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, icmsBaseTotal, quantidadeAprovada);
        this.ipiBaseAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, ipiBaseTotal, quantidadeAprovada);
        this.valorFreteAprovada = CalculadoraBD.regraDeTres(quantidadeTotal, valorFreteTotal, quantidadeAprovada);
        // ST is zeroed here, whereas the full-match copy keeps it, so an ST figure reaches the
        // approved group only on an exact quantity match.
        this.stValorAprovada = BigDecimal.ZERO;
        this.stBaseAprovada = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaAprovada();
    }

    /**
     * Rejected mirror of the partial path: price from precoVenda times quantidadeReprovada, other
     * amounts through regraDeTres, and ST zeroed.
     */
    private void calcularValoresComBaseAliquotaTotalNaReprovada() {
        this.precoTotalReprovada = CalculadoraBD.multiplicarBruto(quantidadeReprovada, precoVenda);
        this.difalValorReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, difalValorTotal, quantidadeReprovada);
        this.suframaValorReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, suframaValorTotal, quantidadeReprovada);
        this.seguroValorReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, seguroValorTotal, quantidadeReprovada);
        this.descontoValorReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, descontoValorTotal, quantidadeReprovada);
        this.outrasDespesasValorReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, outrasDespesasValorTotal, quantidadeReprovada);
        this.icmsBaseReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, icmsBaseTotal, quantidadeReprovada);
        this.ipiBaseReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, ipiBaseTotal, quantidadeReprovada);
        this.valorFreteReprovada = CalculadoraBD.regraDeTres(quantidadeTotal, valorFreteTotal, quantidadeReprovada);
        this.stValorReprovada = BigDecimal.ZERO;
        this.stBaseReprovada = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaReprovada();
    }

    /**
     * Calcular valores de acordo com a quantidade total.
     */
    public void calcularSobreItem(final LaudoValores valores) {
        // A null source leaves this object unchanged, including its rates and unit price.
        if (valores == null) {
            return;
        }
        // Rates and unit price are taken from the source first, because both branches below
        // compute the price and the taxes from these shared fields.
        this.pisAliquota = valores.getPisAliquota();
        this.cofinsAliquota = valores.getCofinsAliquota();
        this.icmsAliquota = valores.getIcmsAliquota();
        this.ipiAliquota = valores.getIpiAliquota();
        this.precoVenda = valores.getPrecoVenda();
        // A null or sub-1 quantity zeroes the totals and sets quantidadeTotal to 0, but does not
        // return. The comparison below then runs with 0, so one of the two branches rewrites the
        // totals from the source.
        if (quantidadeTotal == null || quantidadeTotal < 1) {
            zerarValoresTotal();
        }
        // Equal quantities copy the source's amounts. For example, 10 against 10 copies, while 4
        // against a source total of 10 passes 10, each source amount and 4 to regraDeTres.
        if (quantidadeTotal.equals(valores.getQuantidadeTotal())) {
            atribuirValoresTotal(valores);
        } else {
            calcularValoresQuantidadeTotal(valores);
        }
    }

    /**
     * Copies the source's non-tax totals, including the discount. Unlike the approved and rejected
     * full-match copies, it zeroes ST, then recomputes every total tax value and the gross value
     * from the copied bases.
     */
    private void atribuirValoresTotal(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotal = valores.getPrecoTotal();
        this.descontoValorTotal = valores.getDescontoValorTotal();
        this.difalValorTotal = valores.getDifalValorTotal();
        this.suframaValorTotal = valores.getSuframaValorTotal();
        this.seguroValorTotal = valores.getSeguroValorTotal();
        this.outrasDespesasValorTotal = valores.getOutrasDespesasValorTotal();
        this.icmsBaseTotal = valores.getIcmsBaseTotal();
        this.ipiBaseTotal = valores.getIpiBaseTotal();
        this.valorFreteTotal = valores.getValorFreteTotal();
        this.stValorTotal = BigDecimal.ZERO;
        this.stBaseTotal = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaTotal();
    }

    private void atribuirValoresAprovada(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotalAprovada = valores.getPrecoTotalAprovada();
        this.difalValorAprovada = valores.getDifalValorAprovada();
        this.suframaValorAprovada = valores.getSuframaValorAprovada();
        this.seguroValorAprovada = valores.getSeguroValorAprovada();
        this.outrasDespesasValorAprovada = valores.getOutrasDespesasValorAprovada();
        this.icmsBaseAprovada = valores.getIcmsBaseAprovada();
        this.ipiBaseAprovada = valores.getIpiBaseAprovada();
        this.valorFreteAprovada = valores.getValorFreteAprovada();
        this.stValorAprovada = BigDecimal.ZERO;
        this.stBaseAprovada = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaAprovada();
    }

    private void atribuirValoresReprovada(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotalReprovada = valores.getPrecoTotalReprovada();
        this.difalValorReprovada = valores.getDifalValorReprovada();
        this.suframaValorReprovada = valores.getSuframaValorReprovada();
        this.seguroValorReprovada = valores.getSeguroValorReprovada();
        this.outrasDespesasValorReprovada = valores.getOutrasDespesasValorReprovada();
        this.icmsBaseReprovada = valores.getIcmsBaseReprovada();
        this.ipiBaseReprovada = valores.getIpiBaseReprovada();
        this.valorFreteReprovada = valores.getValorFreteReprovada();
        this.stValorReprovada = BigDecimal.ZERO;
        this.stBaseReprovada = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaReprovada();
    }

    /**
     * Scaling path of calcularSobreItem. The price is this quantity times the unit price just
     * copied. The other amounts go to regraDeTres with the source's quantity, the source's amount
     * and this quantity. ST is zeroed before the tax chain runs.
     */
    private void calcularValoresQuantidadeTotal(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotal = CalculadoraBD.multiplicarBruto(quantidadeTotal, precoVenda);
        this.difalValorTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getDifalValorTotal(), quantidadeTotal);
        this.suframaValorTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getSuframaValorTotal(), quantidadeTotal);
        this.seguroValorTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getSeguroValorTotal(), quantidadeTotal);
        this.descontoValorTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getDescontoValorTotal(), quantidadeTotal);
        this.outrasDespesasValorTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getOutrasDespesasValorTotal(), quantidadeTotal);
        this.icmsBaseTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getIcmsBaseTotal(), quantidadeTotal);
        this.ipiBaseTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getIpiBaseTotal(), quantidadeTotal);
        this.valorFreteTotal = CalculadoraBD.regraDeTres(valores.getQuantidadeTotal(), valores.getValorFreteTotal(), quantidadeTotal);
        this.stValorTotal = BigDecimal.ZERO;
        this.stBaseTotal = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaTotal();
    }

    private void calcularValoresQuantidadeAprovada(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotalAprovada = CalculadoraBD.multiplicarBruto(quantidadeAprovada, precoVenda);
        this.difalValorAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getDifalValorAprovada(), quantidadeAprovada);
        this.suframaValorAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getSuframaValorAprovada(), quantidadeAprovada);
        this.seguroValorAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getSeguroValorAprovada(), quantidadeAprovada);
        this.descontoValorAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getDescontoValorAprovada(), quantidadeAprovada);
        this.outrasDespesasValorAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getOutrasDespesasValorAprovada(), quantidadeAprovada);
        this.icmsBaseAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getIcmsBaseAprovada(), quantidadeAprovada);
        this.ipiBaseAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getIpiBaseAprovada(), quantidadeAprovada);
        this.valorFreteAprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeAprovada(), valores.getValorFreteAprovada(), quantidadeAprovada);
        this.stValorAprovada = BigDecimal.ZERO;
        this.stBaseAprovada = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaAprovada();
    }

    private void calcularValoresQuantidadeReprovada(final LaudoValores valores) {
        if (valores == null) {
            return;
        }
        this.precoTotalReprovada = CalculadoraBD.multiplicarBruto(quantidadeReprovada, precoVenda);
        this.difalValorReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getDifalValorReprovada(), quantidadeReprovada);
        this.suframaValorReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getSuframaValorReprovada(), quantidadeReprovada);
        this.seguroValorReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getSeguroValorReprovada(), quantidadeReprovada);
        this.descontoValorReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getDescontoValorReprovada(), quantidadeReprovada);
        this.outrasDespesasValorReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getOutrasDespesasValorReprovada(), quantidadeReprovada);
        this.icmsBaseReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getIcmsBaseReprovada(), quantidadeReprovada);
        this.ipiBaseReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getIpiBaseReprovada(), quantidadeReprovada);
        this.valorFreteReprovada = CalculadoraBD.regraDeTres(valores.getQuantidadeReprovada(), valores.getValorFreteReprovada(), quantidadeReprovada);
        this.stValorReprovada = BigDecimal.ZERO;
        this.stBaseReprovada = BigDecimal.ZERO;
        calcularValoresComBaseAliquotaReprovada();
    }

    /**
     * Tax chain for the totals, in a required order. IPI and ICMS values come first; the PIS base
     * then reads icmsValorTotal and COFINS reuses it. The gross step runs last because it needs
     * ipiValorTotal and may zero the PIS and COFINS values just computed.
     */
    private void calcularValoresComBaseAliquotaTotal() {
        this.ipiValorTotal = CalculadoraBD.valorPorcentagem(ipiBaseTotal, ipiAliquota);
        this.icmsValorTotal = CalculadoraBD.valorPorcentagem(icmsBaseTotal, icmsAliquota);
        // The IPI base is preferred as the PIS/COFINS starting point; only when isIgualAZero
        // accepts it does the ICMS base take its place. Either way the ICMS value is subtracted.
        // Example: IPI base 0, ICMS base 1000 and ICMS value 180 lead to subtrair(1000, 180).
        this.pisBaseTotal = CalculadoraBD.isIgualAZero(ipiBaseTotal) ? CalculadoraBD.subtrair(icmsBaseTotal, icmsValorTotal)
                : CalculadoraBD.subtrair(ipiBaseTotal, icmsValorTotal);
        // COFINS shares the PIS base; only the rates differ between the two values.
        this.cofinsBaseTotal = pisBaseTotal;
        this.pisValorTotal = CalculadoraBD.valorPorcentagem(pisBaseTotal, pisAliquota);
        this.cofinsValorTotal = CalculadoraBD.valorPorcentagem(cofinsBaseTotal, cofinsAliquota);
        calcularValorBrutoTotal();
    }

    /**
     * Same ordered chain over the approved fields, using the rates shared with the totals; it
     * finishes by forming valorBrutoAprovada.
     */
    private void calcularValoresComBaseAliquotaAprovada() {
        this.ipiValorAprovada = CalculadoraBD.valorPorcentagem(ipiBaseAprovada, ipiAliquota);
        this.icmsValorAprovada = CalculadoraBD.valorPorcentagem(icmsBaseAprovada, icmsAliquota);
        this.pisBaseAprovada = CalculadoraBD.isIgualAZero(ipiBaseAprovada) ? CalculadoraBD.subtrair(icmsBaseAprovada, icmsValorAprovada)
                : CalculadoraBD.subtrair(ipiBaseAprovada, icmsValorAprovada);
        this.cofinsBaseAprovada = pisBaseAprovada;
        this.pisValorAprovada = CalculadoraBD.valorPorcentagem(pisBaseAprovada, pisAliquota);
        this.cofinsValorAprovada = CalculadoraBD.valorPorcentagem(cofinsBaseAprovada, cofinsAliquota);
        calcularValorBrutoAprovada();
    }

    /**
     * Same ordered chain over the rejected fields, finishing with valorBrutoReprovada.
     */
    private void calcularValoresComBaseAliquotaReprovada() {
        this.ipiValorReprovada = CalculadoraBD.valorPorcentagem(ipiBaseReprovada, ipiAliquota);
        this.icmsValorReprovada = CalculadoraBD.valorPorcentagem(icmsBaseReprovada, icmsAliquota);
        this.pisBaseReprovada = CalculadoraBD.isIgualAZero(ipiBaseReprovada) ? CalculadoraBD.subtrair(icmsBaseReprovada, icmsValorReprovada)
                : CalculadoraBD.subtrair(ipiBaseReprovada, icmsValorReprovada);
        this.cofinsBaseReprovada = pisBaseReprovada;
        this.pisValorReprovada = CalculadoraBD.valorPorcentagem(pisBaseReprovada, pisAliquota);
        this.cofinsValorReprovada = CalculadoraBD.valorPorcentagem(cofinsBaseReprovada, cofinsAliquota);
        calcularValorBrutoReprovada();
    }

    /**
     * Suframa is settled first because it may replace suframaValorTotal, which is then deducted
     * together with the discount. The gross value is price, freight, other expenses and IPI value
     * summed, less that deduction.
     */
    private void calcularValorBrutoTotal() {
        calcularSuframaTotal();
        final BigDecimal somaTotal = CalculadoraBD.somarValoresBruto(new BigDecimal[]{precoTotal, valorFreteTotal, outrasDespesasValorTotal,
                ipiValorTotal});
        // Discount and suframa form one deduction; seguro, DIFAL and ST take no part in the gross
        // value.
        final BigDecimal descontoTotal = CalculadoraBD.somarBruto(descontoValorTotal, suframaValorTotal);
        this.valorBrutoTotal = CalculadoraBD.subtrair(somaTotal, descontoTotal);
    }

    /**
     * Approved gross value: the suframa step runs first, then the four approved terms are summed
     * and the approved discount plus suframa is subtracted.
     */
    private void calcularValorBrutoAprovada() {
        calcularSuframaAprovada();
        final BigDecimal somaAprovada = CalculadoraBD.somarValoresBruto(new BigDecimal[]{precoTotalAprovada, valorFreteAprovada,
                outrasDespesasValorAprovada, ipiValorAprovada});
        final BigDecimal descontoAprovada = CalculadoraBD.somarBruto(descontoValorAprovada, suframaValorAprovada);
        this.valorBrutoAprovada = CalculadoraBD.subtrair(somaAprovada, descontoAprovada);
    }

    /**
     * Rejected gross value, formed in the same order from the rejected fields.
     */
    private void calcularValorBrutoReprovada() {
        calcularSuframaReprovada();
        final BigDecimal somaReprovada = CalculadoraBD.somarValoresBruto(new BigDecimal[]{precoTotalReprovada, valorFreteReprovada,
                outrasDespesasValorReprovada, ipiValorReprovada});
        final BigDecimal descontoReprovada = CalculadoraBD.somarBruto(descontoValorReprovada, suframaValorReprovada);
        this.valorBrutoReprovada = CalculadoraBD.subtrair(somaReprovada, descontoReprovada);
    }

    /**
     * Caso haja desconto de suframa, é descontado dos campos de valores de PIS e COFINS e adicionado no campo de
     * desconto de suframa. Senão, não faz nada. Apenas para os valores totais, após cálculo da alíquota.
     */
    private void calcularSuframaTotal() {
        // Unless isMaiorQueZero accepts the current suframa amount, nothing changes and PIS,
        // COFINS and suframa keep the values already computed.
        if (CalculadoraBD.isMaiorQueZero(suframaValorTotal)) {
            // The incoming suframa figure only triggers this step; its new value is the combined
            // PIS and COFINS rate applied to price less ICMS value. Example: rates 1.65 and 7.6
            // give somar(1.65, 7.6), applied to subtrair(precoTotal, icmsValorTotal).
            BigDecimal pisCofinsAliq = CalculadoraBD.somar(pisAliquota, cofinsAliquota);
            BigDecimal totalSemICMS = CalculadoraBD.subtrair(precoTotal, icmsValorTotal);
            suframaValorTotal = CalculadoraBD.valorPorcentagem(totalSemICMS, pisCofinsAliq);
            // Zeroing after the PIS and COFINS values were computed is why this runs from the
            // gross step. If it ran earlier, those values would be computed again over the zeros,
            // and icmsValorTotal would not yet be set.
            pisValorTotal = BigDecimal.ZERO;
            cofinsValorTotal = BigDecimal.ZERO;
        }
    }

    /**
     * Caso haja desconto de suframa, é descontado dos campos de valores de PIS e COFINS e adicionado no campo de
     * desconto de suframa. Senão, não faz nada. Apenas para os valores aprovados, após cálculo da alíquota.
     */
    private void calcularSuframaAprovada() {
        // Approved suframa step: when the approved amount is above zero, it is rebuilt from
        // precoTotalAprovada less icmsValorAprovada at the combined rate.
        if (CalculadoraBD.isMaiorQueZero(suframaValorAprovada)) {
            BigDecimal pisCofinsAliq = CalculadoraBD.somar(pisAliquota, cofinsAliquota);
            BigDecimal totalSemICMS = CalculadoraBD.subtrair(precoTotalAprovada, icmsValorAprovada);
            suframaValorAprovada = CalculadoraBD.valorPorcentagem(totalSemICMS, pisCofinsAliq);
            // Approved PIS and COFINS values are zeroed once suframa absorbs them; their bases
            // keep the values already computed.
            pisValorAprovada = BigDecimal.ZERO;
            cofinsValorAprovada = BigDecimal.ZERO;
        }
    }

    /**
     * Caso haja desconto de suframa, é descontado dos campos de valores de PIS e COFINS e adicionado no campo de
     * desconto de suframa. Senão, não faz nada. Apenas para os valores reprovados, após cálculo da alíquota.
     */
    private void calcularSuframaReprovada() {
        // Rejected suframa step with the same trigger and formula, using the rejected price and
        // ICMS value.
        if (CalculadoraBD.isMaiorQueZero(suframaValorReprovada)) {
            BigDecimal pisCofinsAliq = CalculadoraBD.somar(pisAliquota, cofinsAliquota);
            BigDecimal totalSemICMS = CalculadoraBD.subtrair(precoTotalReprovada, icmsValorReprovada);
            suframaValorReprovada = CalculadoraBD.valorPorcentagem(totalSemICMS, pisCofinsAliq);
            pisValorReprovada = BigDecimal.ZERO;
            cofinsValorReprovada = BigDecimal.ZERO;
        }
    }

    /**
     * Sets the total quantity to 0 and the listed totals to zero, bases and tax values included.
     * precoVenda, the rates and descontoValorTotal are not touched.
     */
    private void zerarValoresTotal() {
        quantidadeTotal = 0;
        precoTotal = BigDecimal.ZERO;
        difalValorTotal = BigDecimal.ZERO;
        suframaValorTotal = BigDecimal.ZERO;
        seguroValorTotal = BigDecimal.ZERO;
        outrasDespesasValorTotal = BigDecimal.ZERO;
        icmsBaseTotal = BigDecimal.ZERO;
        ipiBaseTotal = BigDecimal.ZERO;
        valorFreteTotal = BigDecimal.ZERO;
        stValorTotal = BigDecimal.ZERO;
        stBaseTotal = BigDecimal.ZERO;
        ipiValorTotal = BigDecimal.ZERO;
        icmsValorTotal = BigDecimal.ZERO;
        pisBaseTotal = BigDecimal.ZERO;
        cofinsBaseTotal = BigDecimal.ZERO;
        pisValorTotal = BigDecimal.ZERO;
        cofinsValorTotal = BigDecimal.ZERO;
        valorBrutoTotal = BigDecimal.ZERO;
    }

    /**
     * Sets the approved quantity to 0 and the listed approved amounts to zero; the shared rates,
     * precoVenda and descontoValorAprovada are not touched.
     */
    private void zerarValoresAprovada() {
        quantidadeAprovada = 0;
        precoTotalAprovada = BigDecimal.ZERO;
        difalValorAprovada = BigDecimal.ZERO;
        suframaValorAprovada = BigDecimal.ZERO;
        seguroValorAprovada = BigDecimal.ZERO;
        outrasDespesasValorAprovada = BigDecimal.ZERO;
        icmsBaseAprovada = BigDecimal.ZERO;
        ipiBaseAprovada = BigDecimal.ZERO;
        valorFreteAprovada = BigDecimal.ZERO;
        stValorAprovada = BigDecimal.ZERO;
        stBaseAprovada = BigDecimal.ZERO;
        ipiValorAprovada = BigDecimal.ZERO;
        icmsValorAprovada = BigDecimal.ZERO;
        pisBaseAprovada = BigDecimal.ZERO;
        cofinsBaseAprovada = BigDecimal.ZERO;
        pisValorAprovada = BigDecimal.ZERO;
        cofinsValorAprovada = BigDecimal.ZERO;
        valorBrutoAprovada = BigDecimal.ZERO;
    }

    /**
     * Sets the rejected quantity to 0 and the listed rejected amounts to zero, with the shared
     * rates, precoVenda and descontoValorReprovada left as they were.
     */
    private void zerarValoresReprovada() {
        quantidadeReprovada = 0;
        precoTotalReprovada = BigDecimal.ZERO;
        difalValorReprovada = BigDecimal.ZERO;
        suframaValorReprovada = BigDecimal.ZERO;
        seguroValorReprovada = BigDecimal.ZERO;
        outrasDespesasValorReprovada = BigDecimal.ZERO;
        icmsBaseReprovada = BigDecimal.ZERO;
        ipiBaseReprovada = BigDecimal.ZERO;
        valorFreteReprovada = BigDecimal.ZERO;
        stValorReprovada = BigDecimal.ZERO;
        stBaseReprovada = BigDecimal.ZERO;
        ipiValorReprovada = BigDecimal.ZERO;
        icmsValorReprovada = BigDecimal.ZERO;
        pisBaseReprovada = BigDecimal.ZERO;
        cofinsBaseReprovada = BigDecimal.ZERO;
        pisValorReprovada = BigDecimal.ZERO;
        cofinsValorReprovada = BigDecimal.ZERO;
        valorBrutoReprovada = BigDecimal.ZERO;
    }

}
