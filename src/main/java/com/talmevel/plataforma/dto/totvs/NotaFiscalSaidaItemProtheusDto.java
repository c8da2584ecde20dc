/*
 * Carries one outgoing invoice item between the NotaFiscalSaidaItem entity and a JSON payload
 * keyed by the column names in the annotations. Apart from the two ids, the two nested records and
 * notaId, every value travels as a String. The entity constructor formats values through the
 * TotvsProtheusUtil helpers, and toEntity passes the record back to a NotaFiscalSaidaItem
 * constructor to rebuild the entity. The nested nota and produto records are left out of JSON. The
 * entity constructor passes null for both, so the invoice number, series and id and the product
 * code travel only in their flat fields.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.type.FilialType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarData;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarDecimal;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.ajustarStringBranco;
import static com.talmevel.plataforma.util.TotvsProtheusUtil.toBooleanCustonString;

/**
 * Unknown keys are ignored. Quantities, amounts, rates and bases are kept as text, so any numeric
 * parsing happens outside this record. Each tax group (ICMS, IPI, PIS, COFINS, ST) keeps its
 * value, rate and base as separate components.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record NotaFiscalSaidaItemProtheusDto(
        @JsonProperty("SD2R_E_C_N_O_") Integer id, // ID TOTVS
        @JsonProperty("D2_ID") Integer idPlataforma, // ID PLATAFORMA
        @JsonProperty("D2_FILIAL") String filial,
        @JsonProperty("F2_EMISSAO") String dataEmissao,
        @JsonProperty("D2_ITEM") String item,
        @JsonProperty("D2_QUANT") String quantidade,
        @JsonProperty("D2_QTDEDEV") String quantidadeDevolucao,
        @JsonProperty("D2_PESO") String pesoLiquido,
        @JsonProperty("D2_PRCVEN") String precoVenda,
        @JsonProperty("D2_TOTAL") String precoTotal,
        @JsonProperty("D2_VALICM") String icmsValor,
        @JsonProperty("D2_PICM") String icmsAliquota,
        @JsonProperty("D2_BASEICM") String icmsBase,
        @JsonProperty("D2_VALIPI") String ipiValor,
        @JsonProperty("D2_IPI") String ipiAliquota,
        @JsonProperty("D2_BASEIPI") String ipiBase,
        @JsonProperty("D2_DIFAL") String difalValor,
        @JsonProperty("D2_VALIMP6") String pisValor,
        @JsonProperty("D2_ALQPIS") String pisAliquota,
        @JsonProperty("D2_BASIMP6") String pisBase,
        @JsonProperty("D2_VALIMP5") String cofinsValor,
        @JsonProperty("D2_ALQCOF") String cofinsAliquota,
        @JsonProperty("D2_BASIMP5") String cofinsBase,
        @JsonProperty("D2_DESCZFR") String suframaValor,
        @JsonProperty("D2_SEGURO") String seguroValor,
        @JsonProperty("D2_DESC") String descontoValor,
        @JsonProperty("D2_DESPESA") String outrasDespesasValor,
        @JsonProperty("D2_ICMSRET") String stValor,
        @JsonProperty("D2_BRICMS") String stBase,
        @JsonProperty("D2_CF") String cfop,
        @JsonProperty("CF_TROCA") String cfopTroca,
        @JsonProperty("CF_DEV") String cfopDevolucao,
        @JsonProperty("D2_CLASFIS") String cst,
        @JsonProperty("D2_VALFRE") String valorFrete,
        @JsonProperty("D2_VALBRUT") String valorBruto,
        @JsonIgnore NotaFiscalSaidaProtheusDto nota,
        @JsonProperty("D2_DOC") String notaNumero,
        @JsonProperty("D2_SERIE") String notaSerie,
        @JsonProperty("D2_XDUPLIC") String geraDuplicata,
        @JsonProperty("SF2R_E_C_N_O_") Integer notaId,
        @JsonIgnore ProdutoProtheusDTO produto,
        @JsonProperty("D2_COD") String produtoCodigo
) implements Serializable {

        // The entity must not be null. When it has no filial, the filial defaults to the Protheus
        // value of FilialType.SANTA_CATARINA. When it has no nota, notaNumero and notaSerie become
        // empty strings and notaId stays null. When it has no produto, produtoCodigo becomes an
        // empty string.
        public NotaFiscalSaidaItemProtheusDto(@NotNull NotaFiscalSaidaItem entity) {
                // Arguments are positional and must follow the record header exactly. Swapping two
                // adjacent String values would compile and still put data in the wrong column.
                // Item and both quantities use Objects.toString with an empty default, so a null
                // quantity becomes "" and a quantity of 3 becomes "3". Monetary values, rates and
                // weights go through ajustarDecimal, codes through ajustarStringBranco, the
                // emission date through ajustarData and the duplicate flag through
                // toBooleanCustonString. The nested nota and produto are passed as null, and only
                // their identifying fields are copied flat.
                this(
                        entity.getId_SD2010(),
                        entity.getId(),
                        entity.getFilial() == null ? FilialType.SANTA_CATARINA.getValorProtheus() : entity.getFilial().getValorProtheus(),
                        ajustarData(entity.getDataEmissao()),
                        Objects.toString(entity.getItem(), ""),
                        Objects.toString(entity.getQuantidade(), ""),
                        Objects.toString(entity.getQuantidadeDevolucao(), ""),
                        ajustarDecimal(entity.getPesoLiquido()),
                        ajustarDecimal(entity.getPrecoVenda()),
                        ajustarDecimal(entity.getPrecoTotal()),
                        ajustarDecimal(entity.getIcmsValor()),
                        ajustarDecimal(entity.getIcmsAliquota()),
                        ajustarDecimal(entity.getIcmsBase()),
                        ajustarDecimal(entity.getIpiValor()),
                        ajustarDecimal(entity.getIpiAliquota()),
                        ajustarDecimal(entity.getIpiBase()),
                        ajustarDecimal(entity.getDifalValor()),
                        ajustarDecimal(entity.getPisValor()),
                        ajustarDecimal(entity.getPisAliquota()),
                        ajustarDecimal(entity.getPisBase()),
                        ajustarDecimal(entity.getCofinsValor()),
                        ajustarDecimal(entity.getCofinsAliquota()),
                        ajustarDecimal(entity.getCofinsBase()),
                        ajustarDecimal(entity.getSuframaValor()),
                        ajustarDecimal(entity.getSeguroValor()),
                        ajustarDecimal(entity.getDescontoValor()),
                        ajustarDecimal(entity.getOutrasDespesasValor()),
                        ajustarDecimal(entity.getStValor()),
                        ajustarDecimal(entity.getStBase()),
                        ajustarStringBranco(entity.getCfop()),
                        ajustarStringBranco(entity.getCfopTroca()),
                        ajustarStringBranco(entity.getCfopDevolucao()),
                        ajustarStringBranco(entity.getCst()),
                        ajustarDecimal(entity.getValorFrete()),
                        ajustarDecimal(entity.getValorBruto()),
                        null,
                        entity.getNota() == null ? "" : ajustarStringBranco(entity.getNota().getNumero()),
                        entity.getNota() == null ? "" : ajustarStringBranco(entity.getNota().getSerie()),
                        toBooleanCustonString(entity.isGeraDuplicata()),
                        entity.getNota() == null ? null : entity.getNota().getId_SF2010(),
                        null,
                        entity.getProduto() == null ? "" : ajustarStringBranco(entity.getProduto().getCodigo_SB1010())
                );
        }

        // The contract marks that each call returns a newly created entity rather than a shared
        // one.
        @Contract(" -> new")
        public @NotNull NotaFiscalSaidaItem toEntity() {
                // All mapping back to the entity happens in the NotaFiscalSaidaItem constructor
                // that takes this record. After JSON deserialization or the entity constructor,
                // nota and produto are null. In those cases the invoice and product links are
                // present only in notaNumero, notaSerie, notaId and produtoCodigo.
                return new NotaFiscalSaidaItem(this);
        }

}
