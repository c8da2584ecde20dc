/*
 * Carries an outbound invoice between the platform's NotaFiscalSaida entity and the JSON exchanged
 * with Protheus, with each component bound to a Protheus column key by its @JsonProperty name.
 * Jackson fills the record from incoming JSON, and toEntity turns the record into an entity. In
 * the other direction, the entity constructor flattens the entity and its related objects into the
 * string and character values the record holds, using TotvsProtheusUtil helpers.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Keys in incoming JSON that match no component are skipped instead of failing the read, so extra
 * columns in a Protheus response do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record NotaFiscalSaidaProtheusDto(
        @JsonProperty("R_E_C_N_O_") Integer id,
        @JsonProperty("F2_ID") Integer idPlataforma,
        @JsonProperty("F2_DOC") String numero,
        @JsonProperty("F2_SERIE") String serie,
        @JsonProperty("F2_CHVNFE") String chave,
        @JsonProperty("F2_VALMERC") String valorSemImposto,
        @JsonProperty("F2_VALFAT") String valorComImposto,
        @JsonProperty("F2_EMISSAO") String dataEmissao,
        @JsonProperty("F2_DAUTNFE") String dataTransmissao,
        @JsonProperty("F2_DTENTR") String dataEntrega,
        @JsonProperty("DTPENTREG") String dataPrevisaoEntrega,
        @JsonProperty("F2_XDTDESP") String dataDespacho,
        @JsonProperty("GWN_DTSAI") String dataSaida,
        @JsonProperty("C5_NUM") String pedidoCodigo,
        @JsonProperty("F2_REGIAO") String regionalSigla,
        @JsonProperty("F2_EST") String ufSigla,
        @JsonProperty("F2_VEND1") String representanteCodigo,
        @JsonProperty("F2_CLIENTE") String clienteCodigo,
        @JsonProperty("F2_LOJA") String clienteLoja,
        @JsonProperty("GWU_CDTRP1") String transpCnpj,
        @JsonProperty("GWU_CDTRP2") String transpRedesCnpj,
        @JsonProperty("F2_XOPER") String naturezaOperacao,
        @JsonProperty("GW1_SIT") Character situacaoCarga,
        @JsonProperty("DANFE") ArquivoProtheusDto danfe,
        @JsonProperty("XML") ArquivoProtheusDto xml
) implements Serializable {
    /**
     * The ids swap places: the entity's getId_SF2010 becomes id (R_E_C_N_O_), and the entity's own
     * getId becomes idPlataforma (F2_ID). Each related object is checked for null first. A missing
     * pedido, regional, uf, representante, cliente, transportadora or naturezaOperacao yields an
     * empty string. A missing situacaoCarga yields a single space character. A missing danfe or
     * xml leaves that component null.
     */
    public NotaFiscalSaidaProtheusDto(@NotNull final NotaFiscalSaida entity) {
        // Arguments are positional and must follow the component order declared above. If a
        // component is added or moved, this list must change at the same position, or values land
        // under the wrong Protheus key.
        this(
                entity.getId_SF2010(),
                entity.getId(),
                TotvsProtheusUtil.ajustarStringBranco(entity.getNumero()),
                TotvsProtheusUtil.ajustarStringBranco(entity.getSerie()),
                TotvsProtheusUtil.ajustarStringBranco(entity.getChave()),
                TotvsProtheusUtil.ajustarDecimal(entity.getValorSemImposto()),
                TotvsProtheusUtil.ajustarDecimal(entity.getValorComImposto()),
                TotvsProtheusUtil.ajustarData(entity.getDataEmissao()),
                TotvsProtheusUtil.ajustarData(entity.getDataTransmissao()),
                TotvsProtheusUtil.ajustarData(entity.getDataEntrega()),
                TotvsProtheusUtil.ajustarData(entity.getDataPrevisaoEntrega()),
                TotvsProtheusUtil.ajustarData(entity.getDataDespacho()),
                TotvsProtheusUtil.ajustarData(entity.getDataSaida()),
                entity.getPedido() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getPedido().getNumero_SC5010()),
                entity.getRegional() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getRegional().getSigla()),
                entity.getUf() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getUf().getSigla()),
                entity.getRepresentante() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getRepresentante().getCodigo_SA3010()),
                entity.getCliente() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getCliente().getCodigo_SA1010()),
                entity.getCliente() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getCliente().getLoja()),
                entity.getTransportadora() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getTransportadora().getCnpj()),
                entity.getTransportadoraRedespacho() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getTransportadoraRedespacho().getCnpj()),
                entity.getNaturezaOperacao() == null ? "" : TotvsProtheusUtil.ajustarStringBranco(entity.getNaturezaOperacao()),
                entity.getSituacaoCarga() == null ? ' ' : entity.getSituacaoCarga().getValorProtheus(),
                entity.getDanfe() == null ? null : entity.getDanfe().toProtheusDTO(),
                entity.getXml() == null ? null : entity.getXml().toProtheusDTO()
        );
    }

    /**
     * Each call builds a fresh entity by passing this record to the NotaFiscalSaida constructor,
     * so the mapping back to entity fields is defined there, not here.
     */
    @Contract(" -> new")
    public @NotNull NotaFiscalSaida toEntity() {
        return new NotaFiscalSaida(this);
    }
}
