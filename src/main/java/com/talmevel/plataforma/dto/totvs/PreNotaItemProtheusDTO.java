/*
 * Converts pre-note items into the SD1010 JSON shape and back. Both constructors turn numbers into
 * Protheus text once, so every later step works on strings. The comparison with an item from the
 * client's XML and the one-cent IPI adjustments parse those strings back through CalculadoraBD,
 * compute, and format the result again with ajustarDecimal. mergeItemXML overwrites the tax groups
 * with the XML values, and toFilter passes the DTO to PreNotaItemFilter. Identity combines the
 * Protheus row id and the platform id. When reading, Jackson fills the fields directly from JSON
 * through the no-argument constructor and the setters.
 */
package com.talmevel.plataforma.dto.totvs;

import static com.talmevel.plataforma.util.Constante.VALOR_MARGEM_ITEM_NOTA;

import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * Pre-note item in the Protheus table SD1010, sent inside PreNotaProtheusDTO under F1_ITENS.
 * R_E_C_N_O_ carries the Protheus row id and ID the platform id. Quantities and amounts travel as
 * the strings written by TotvsProtheusUtil.ajustarDecimal; the item number is padded to four
 * digits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PreNotaItemProtheusDTO implements Serializable {

    /**
     * Fixed serial version; Java serialization rejects a stream written with a different value.
     */
    private static final long serialVersionUID = -1637286309425186313L;

    /** One cent, the step used when the IPI difference is spread over the items. */
    private static final BigDecimal CENTAVO = new BigDecimal("0.01");

    /**
     * Both ids feed equals and hashCode, so changing either through its setter after the DTO is
     * placed in a hash set or used as a map key leaves it in the wrong bucket.
     */
    @JsonProperty("R_E_C_N_O_")
    private Integer id;
    @JsonProperty("ID")
    private Integer idPlataforma;
    @JsonProperty("D1_ITEM")
    private String item;
    /**
     * Integer text, "0" when the source quantity is null; isItemXmlIgual parses it back and
     * compares only its integer part.
     */
    @JsonProperty("D1_QUANT")
    private String quantidade;
    @JsonProperty("D1_VALICM")
    private String icmsValor;
    @JsonProperty("D1_PICM")
    private String icmsAliquota;
    @JsonProperty("D1_BASEICM")
    private String icmsBase;
    @JsonProperty("D1_DIFAL")
    private String difalValor;
    @JsonProperty("D1_VALIMP5")
    private String cofinsValor;
    @JsonProperty("D1_ALQCOF")
    private String cofinsAliquota;
    @JsonProperty("D1_BASIMP5")
    private String cofinsBase;
    @JsonProperty("D1_VALIMP6")
    private String pisValor;
    @JsonProperty("D1_ALQPIS")
    private String pisAliquota;
    @JsonProperty("D1_BASIMP6")
    private String pisBase;
    @JsonProperty("D1_SEGURO")
    private String seguroValor;
    @JsonProperty("D1_VALDESC")
    private String descontoValor;
    /**
     * Set to the formatted zero by zerarOutrasDespesas; mergeItemXML leaves it alone.
     */
    @JsonProperty("D1_DESPESA")
    private String outrasDespesasValor;
    @JsonProperty("D1_ICMSRET")
    private String stValor;
    @JsonProperty("D1_BRICMS")
    private String stBase;
    @JsonProperty("D1_DESCZFR")
    private String suframaValor;
    /**
     * Besides the setter and mergeItemXML, addIpiValor and subIpiValor also change this after
     * construction, one cent per call.
     */
    @JsonProperty("D1_VALIPI")
    private String ipiValor;
    @JsonProperty("D1_BASEIPI")
    private String ipiBase;
    @JsonProperty("D1_IPI")
    private String ipiAliquota;
    /**
     * Must equal the XML unit price exactly, with no margin, for isItemXmlIgual to match.
     */
    @JsonProperty("D1_VUNIT")
    private String precoVenda;
    /**
     * Compared with the XML total within VALOR_MARGEM_ITEM_NOTA either way.
     */
    @JsonProperty("D1_TOTAL")
    private String precoTotal;
    @JsonProperty("D1_UM")
    private String unidadeMedida;
    /**
     * The entity constructor reads this from the linked product; the query constructor receives it
     * as a column value.
     */
    @JsonProperty("D1_COD")
    private String codigoProduto;
    @JsonProperty("D1_ITEMORI")
    private String itemOriginal;
    @JsonProperty("D1_NFORI")
    private String numeroNfOriginal;
    @JsonProperty("D1_SERIORI")
    private String serieNfOriginal;

    /**
     * Jackson uses this constructor when reading items. The JSON values are stored as they come,
     * with none of the padding or formatting the other constructors apply.
     */
    public PreNotaItemProtheusDTO() {
    }

    /**
     * Built by PreNotaItemRepositoryImpl.filtrarSimplesProtheusComOrdenacao; the argument order is
     * the order of that query. Product and original invoice values are null when the joins find
     * nothing.
     */
    public PreNotaItemProtheusDTO(
            final Integer idPlataforma,
            final Integer id,
            final Integer item,
            final Integer quantidade,
            final BigDecimal icmsValor,
            final BigDecimal icmsAliquota,
            final BigDecimal icmsBase,
            final BigDecimal difalValor,
            final BigDecimal cofinsValor,
            final BigDecimal cofinsAliquota,
            final BigDecimal cofinsBase,
            final BigDecimal pisValor,
            final BigDecimal pisAliquota,
            final BigDecimal pisBase,
            final BigDecimal seguroValor,
            final BigDecimal descontoValor,
            final BigDecimal outrasDespesasValor,
            final BigDecimal stValor,
            final BigDecimal stBase,
            final BigDecimal suframaValor,
            final BigDecimal ipiValor,
            final BigDecimal ipiBase,
            final BigDecimal ipiAliquota,
            final BigDecimal precoVenda,
            final BigDecimal precoTotal,
            final String unidadeMedida,
            final String codigoProduto,
            final Integer itemOriginal,
            final String numeroNfOriginal,
            final String serieNfOriginal
    ) {
        // The platform id comes first in the argument list and the Protheus row id second, the
        // opposite order to the fields they are stored in.
        this.idPlataforma = idPlataforma;
        this.id = id;
        // A null item becomes an empty string rather than a padded number, so an absent item is
        // not confused with item zero.
        this.item = item == null ? "" : ModelUtil.ajustarValorComZerosEsquerda(item, 4);
        // Quantity gets the literal "0" for null, while each decimal below gets whatever
        // ajustarDecimal produces for null.
        this.quantidade = quantidade == null ? "0" : quantidade.toString();
        // All amounts, rates and bases go through the same formatter. This gives them the one
        // textual form that the cent adjustments and isItemXmlIgual read back with setValorBruto.
        this.icmsValor = TotvsProtheusUtil.ajustarDecimal(icmsValor);
        this.icmsAliquota = TotvsProtheusUtil.ajustarDecimal(icmsAliquota);
        this.icmsBase = TotvsProtheusUtil.ajustarDecimal(icmsBase);
        this.difalValor = TotvsProtheusUtil.ajustarDecimal(difalValor);
        this.cofinsValor = TotvsProtheusUtil.ajustarDecimal(cofinsValor);
        this.cofinsAliquota = TotvsProtheusUtil.ajustarDecimal(cofinsAliquota);
        this.cofinsBase = TotvsProtheusUtil.ajustarDecimal(cofinsBase);
        this.pisValor = TotvsProtheusUtil.ajustarDecimal(pisValor);
        this.pisAliquota = TotvsProtheusUtil.ajustarDecimal(pisAliquota);
        this.pisBase = TotvsProtheusUtil.ajustarDecimal(pisBase);
        this.seguroValor = TotvsProtheusUtil.ajustarDecimal(seguroValor);
        this.descontoValor = TotvsProtheusUtil.ajustarDecimal(descontoValor);
        this.outrasDespesasValor = TotvsProtheusUtil.ajustarDecimal(outrasDespesasValor);
        this.stValor = TotvsProtheusUtil.ajustarDecimal(stValor);
        this.stBase = TotvsProtheusUtil.ajustarDecimal(stBase);
        this.suframaValor = TotvsProtheusUtil.ajustarDecimal(suframaValor);
        this.ipiValor = TotvsProtheusUtil.ajustarDecimal(ipiValor);
        this.ipiBase = TotvsProtheusUtil.ajustarDecimal(ipiBase);
        this.ipiAliquota = TotvsProtheusUtil.ajustarDecimal(ipiAliquota);
        this.precoVenda = TotvsProtheusUtil.ajustarDecimal(precoVenda);
        this.precoTotal = TotvsProtheusUtil.ajustarDecimal(precoTotal);
        // Unit and product code are plain text passed through ajustarStringBranco, with no
        // padding.
        this.unidadeMedida = TotvsProtheusUtil.ajustarStringBranco(unidadeMedida);
        this.codigoProduto = TotvsProtheusUtil.ajustarStringBranco(codigoProduto);
        // Same rule as the item number: null gives an empty string, and any other value is padded.
        this.itemOriginal = itemOriginal == null ? "" : ModelUtil.ajustarValorComZerosEsquerda(itemOriginal, 4);
        this.numeroNfOriginal = TotvsProtheusUtil.ajustarStringBranco(numeroNfOriginal);
        this.serieNfOriginal = TotvsProtheusUtil.ajustarStringBranco(serieNfOriginal);
    }

    /**
     * Same mapping as the query constructor, read from a loaded item. A null item leaves every
     * field null.
     */
    public PreNotaItemProtheusDTO(final PreNotaItem entity) {
        // Returns before any assignment, so a null entity gives the all-null state of the
        // no-argument constructor, not the empty strings and "0" that the non-null path writes.
        if (entity == null) {
            return;
        }
        this.idPlataforma = entity.getId();
        // The entity's SD1010 id becomes the Protheus row id, and the entity's own id becomes the
        // platform id.
        this.id = entity.getIdSD1010();
        this.item = entity.getItem() == null ? "" : ModelUtil.ajustarValorComZerosEsquerda(entity.getItem(), 4);
        // Same null default as the query constructor, and the values below are formatted the same
        // way, so both constructors produce the same strings from the same data.
        this.quantidade = entity.getQuantidade() == null ? "0" : entity.getQuantidade().toString();
        this.icmsValor = TotvsProtheusUtil.ajustarDecimal(entity.getIcmsValor());
        this.icmsAliquota = TotvsProtheusUtil.ajustarDecimal(entity.getIcmsAliquota());
        this.icmsBase = TotvsProtheusUtil.ajustarDecimal(entity.getIcmsBase());
        this.difalValor = TotvsProtheusUtil.ajustarDecimal(entity.getDifalValor());
        this.cofinsValor = TotvsProtheusUtil.ajustarDecimal(entity.getCofinsValor());
        this.cofinsAliquota = TotvsProtheusUtil.ajustarDecimal(entity.getCofinsAliquota());
        this.cofinsBase = TotvsProtheusUtil.ajustarDecimal(entity.getCofinsBase());
        this.pisValor = TotvsProtheusUtil.ajustarDecimal(entity.getPisValor());
        this.pisAliquota = TotvsProtheusUtil.ajustarDecimal(entity.getPisAliquota());
        this.pisBase = TotvsProtheusUtil.ajustarDecimal(entity.getPisBase());
        this.seguroValor = TotvsProtheusUtil.ajustarDecimal(entity.getSeguroValor());
        this.descontoValor = TotvsProtheusUtil.ajustarDecimal(entity.getDescontoValor());
        this.outrasDespesasValor = TotvsProtheusUtil.ajustarDecimal(entity.getOutrasDespesasValor());
        this.stValor = TotvsProtheusUtil.ajustarDecimal(entity.getStValor());
        this.stBase = TotvsProtheusUtil.ajustarDecimal(entity.getStBase());
        this.suframaValor = TotvsProtheusUtil.ajustarDecimal(entity.getSuframaValor());
        this.ipiValor = TotvsProtheusUtil.ajustarDecimal(entity.getIpiValor());
        this.ipiBase = TotvsProtheusUtil.ajustarDecimal(entity.getIpiBase());
        this.ipiAliquota = TotvsProtheusUtil.ajustarDecimal(entity.getIpiAliquota());
        this.precoVenda = TotvsProtheusUtil.ajustarDecimal(entity.getPrecoVenda());
        this.precoTotal = TotvsProtheusUtil.ajustarDecimal(entity.getPrecoTotal());
        this.unidadeMedida = TotvsProtheusUtil.ajustarStringBranco(entity.getUnidadeMedida());
        // A missing product gives an empty code instead of calling ajustarStringBranco with null.
        final Produto produto = entity.getProduto();
        this.codigoProduto = produto == null ? "" : TotvsProtheusUtil.ajustarStringBranco(produto.getCodigo_SB1010());
        // With no linked original item, the item, number and series columns are all empty; with an
        // item that has no invoice, only number and series are.
        final NotaFiscalSaidaItem original = entity.getItemOriginal();
        this.itemOriginal = original == null ? "" : ModelUtil.ajustarValorComZerosEsquerda(original.getItem(), 4);
        final NotaFiscalSaida notaOriginal = original == null ? null : original.getNota();
        this.numeroNfOriginal = notaOriginal == null ? "" : TotvsProtheusUtil.ajustarStringBranco(notaOriginal.getNumero());
        this.serieNfOriginal = notaOriginal == null ? "" : TotvsProtheusUtil.ajustarStringBranco(notaOriginal.getSerie());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdPlataforma() {
        return idPlataforma;
    }

    public void setIdPlataforma(Integer idPlataforma) {
        this.idPlataforma = idPlataforma;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getIcmsValor() {
        return icmsValor;
    }

    public void setIcmsValor(String icmsValor) {
        this.icmsValor = icmsValor;
    }

    public String getIcmsAliquota() {
        return icmsAliquota;
    }

    public void setIcmsAliquota(String icmsAliquota) {
        this.icmsAliquota = icmsAliquota;
    }

    public String getIcmsBase() {
        return icmsBase;
    }

    public void setIcmsBase(String icmsBase) {
        this.icmsBase = icmsBase;
    }

    public String getDifalValor() {
        return difalValor;
    }

    public void setDifalValor(String difalValor) {
        this.difalValor = difalValor;
    }

    public String getCofinsValor() {
        return cofinsValor;
    }

    public void setCofinsValor(String cofinsValor) {
        this.cofinsValor = cofinsValor;
    }

    public String getCofinsAliquota() {
        return cofinsAliquota;
    }

    public void setCofinsAliquota(String cofinsAliquota) {
        this.cofinsAliquota = cofinsAliquota;
    }

    public String getCofinsBase() {
        return cofinsBase;
    }

    public void setCofinsBase(String cofinsBase) {
        this.cofinsBase = cofinsBase;
    }

    public String getPisValor() {
        return pisValor;
    }

    public void setPisValor(String pisValor) {
        this.pisValor = pisValor;
    }

    public String getPisAliquota() {
        return pisAliquota;
    }

    public void setPisAliquota(String pisAliquota) {
        this.pisAliquota = pisAliquota;
    }

    public String getPisBase() {
        return pisBase;
    }

    public void setPisBase(String pisBase) {
        this.pisBase = pisBase;
    }

    public String getSeguroValor() {
        return seguroValor;
    }

    public void setSeguroValor(String seguroValor) {
        this.seguroValor = seguroValor;
    }

    public String getDescontoValor() {
        return descontoValor;
    }

    public void setDescontoValor(String descontoValor) {
        this.descontoValor = descontoValor;
    }

    public String getOutrasDespesasValor() {
        return outrasDespesasValor;
    }

    public void setOutrasDespesasValor(String outrasDespesasValor) {
        this.outrasDespesasValor = outrasDespesasValor;
    }

    public String getStValor() {
        return stValor;
    }

    public void setStValor(String stValor) {
        this.stValor = stValor;
    }

    public String getStBase() {
        return stBase;
    }

    public void setStBase(String stBase) {
        this.stBase = stBase;
    }

    public String getSuframaValor() {
        return suframaValor;
    }

    public void setSuframaValor(String suframaValor) {
        this.suframaValor = suframaValor;
    }

    public String getIpiValor() {
        return ipiValor;
    }

    public void setIpiValor(String ipiValor) {
        this.ipiValor = ipiValor;
    }

    public String getIpiBase() {
        return ipiBase;
    }

    public void setIpiBase(String ipiBase) {
        this.ipiBase = ipiBase;
    }

    public String getIpiAliquota() {
        return ipiAliquota;
    }

    public void setIpiAliquota(String ipiAliquota) {
        this.ipiAliquota = ipiAliquota;
    }

    public String getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(String precoVenda) {
        this.precoVenda = precoVenda;
    }

    public String getPrecoTotal() {
        return precoTotal;
    }

    public void setPrecoTotal(String precoTotal) {
        this.precoTotal = precoTotal;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getItemOriginal() {
        return itemOriginal;
    }

    public void setItemOriginal(String itemOriginal) {
        this.itemOriginal = itemOriginal;
    }

    public String getNumeroNfOriginal() {
        return numeroNfOriginal;
    }

    public void setNumeroNfOriginal(String numeroNfOriginal) {
        this.numeroNfOriginal = numeroNfOriginal;
    }

    public String getSerieNfOriginal() {
        return serieNfOriginal;
    }

    public void setSerieNfOriginal(String serieNfOriginal) {
        this.serieNfOriginal = serieNfOriginal;
    }

    /**
     * Matches an item read from the client's NF-e XML: same quantity and unit price, and a total
     * within ± VALOR_MARGEM_ITEM_NOTA.
     */
    public boolean isItemXmlIgual(final PreNotaItem xi) {
        // A null XML item never matches.
        if (xi == null) {
            return false;
        }
        // The DTO total is parsed back from its own formatted string with setValorBruto, while the
        // XML total is taken from the entity value with setValor.
        final BigDecimal total = CalculadoraBD.setValorBruto(this.precoTotal);
        final BigDecimal totalExterno = CalculadoraBD.setValor(xi.getPrecoTotal());
        // Requires total + margin ≥ XML total and total − margin ≤ XML total, so the XML total
        // must lie in a closed range around the DTO total. If the margin were 0.05, a DTO total of
        // 100.00 would accept 99.95 through 100.05 and reject 100.06. This range test runs first,
        // so quantity and price are compared only when the totals agree.
        if (!CalculadoraBD.isBaseMaiorOuIgualValor(CalculadoraBD.somar(total, VALOR_MARGEM_ITEM_NOTA), totalExterno)
                || !CalculadoraBD.isBaseMenorOuIgualValor(CalculadoraBD.subtrair(total, VALOR_MARGEM_ITEM_NOTA), totalExterno)) {
            return false;
        }
        // intValue truncates the parsed quantity, so text such as "3.7" is compared as 3; the unit
        // price must be equal, with no margin.
        return Objects.equals(CalculadoraBD.setValorBruto(this.quantidade).intValue(), xi.getQuantidade())
                && CalculadoraBD.isBaseIgualValor(CalculadoraBD.setValorBruto(this.precoVenda), xi.getPrecoVenda());
    }

    /**
     * Takes the tax values of the client's NF-e XML item, so Protheus receives the amounts of the
     * note the client issued.
     */
    public void mergeItemXML(final PreNotaItem xi) {
        // A null XML item leaves the DTO untouched.
        if (xi == null) {
            return;
        }
        // Only the ICMS, ST, IPI, PIS and COFINS values, rates and bases are replaced. Quantity,
        // prices, DIFAL, insurance, discount, other expenses, SUFRAMA and both ids keep the
        // platform values. Each copied value is formatted the same way as in the constructors.
        this.icmsValor = TotvsProtheusUtil.ajustarDecimal(xi.getIcmsValor());
        this.icmsAliquota = TotvsProtheusUtil.ajustarDecimal(xi.getIcmsAliquota());
        this.icmsBase = TotvsProtheusUtil.ajustarDecimal(xi.getIcmsBase());
        this.stValor = TotvsProtheusUtil.ajustarDecimal(xi.getStValor());
        this.stBase = TotvsProtheusUtil.ajustarDecimal(xi.getStBase());
        this.ipiValor = TotvsProtheusUtil.ajustarDecimal(xi.getIpiValor());
        this.ipiAliquota = TotvsProtheusUtil.ajustarDecimal(xi.getIpiAliquota());
        this.ipiBase = TotvsProtheusUtil.ajustarDecimal(xi.getIpiBase());
        this.pisValor = TotvsProtheusUtil.ajustarDecimal(xi.getPisValor());
        this.pisAliquota = TotvsProtheusUtil.ajustarDecimal(xi.getPisAliquota());
        this.pisBase = TotvsProtheusUtil.ajustarDecimal(xi.getPisBase());
        this.cofinsValor = TotvsProtheusUtil.ajustarDecimal(xi.getCofinsValor());
        this.cofinsAliquota = TotvsProtheusUtil.ajustarDecimal(xi.getCofinsAliquota());
        this.cofinsBase = TotvsProtheusUtil.ajustarDecimal(xi.getCofinsBase());
    }

    /** Adds one cent to the IPI value. */
    public void addIpiValor() {
        // Parses the current text, adds 0.01 and formats the sum again, so 12.34 becomes 12.35. It
        // is called once per cent, so spreading a three-cent difference takes three calls.
        this.ipiValor = TotvsProtheusUtil.ajustarDecimal(CalculadoraBD.somar(CalculadoraBD.setValorBruto(this.ipiValor), CENTAVO));
    }

    /** Takes one cent from the IPI value. */
    public void subIpiValor() {
        // Same round trip with subtraction, so 12.34 becomes 12.33. No check against zero is made
        // here, so 0.00 yields −0.01.
        this.ipiValor = TotvsProtheusUtil.ajustarDecimal(CalculadoraBD.subtrair(CalculadoraBD.setValorBruto(this.ipiValor), CENTAVO));
    }

    /**
     * Writes zero through the same formatter as every other amount, so the column reads back like
     * any formatted value rather than as null or empty.
     */
    public void zerarOutrasDespesas() {
        this.outrasDespesasValor = TotvsProtheusUtil.ajustarDecimal(BigDecimal.ZERO);
    }

    /**
     * No field is read here. PreNotaItemFilter receives the DTO as it stands, so any XML merge or
     * IPI adjustment already made is carried into the filter.
     */
    public PreNotaItemFilter toFilter() {
        return new PreNotaItemFilter(this);
    }

    /**
     * Combines both ids, matching equals; two DTOs with both ids null are equal and share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, idPlataforma);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class is final, so this check gives the same result that instanceof would.
        if (getClass() != obj.getClass())
            return false;
        PreNotaItemProtheusDTO other = (PreNotaItemProtheusDTO) obj;
        return Objects.equals(id, other.id) && Objects.equals(idPlataforma, other.idPlataforma);
    }
}
