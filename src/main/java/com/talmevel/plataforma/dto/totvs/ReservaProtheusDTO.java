/*
 * Moves stock reservations between JSON with external column keys and the Reserva entity, in both
 * directions. Jackson and the entity constructor both end in the explicit canonical constructor,
 * which normalizes each text field with TotvsProtheusUtil.ajustarString and replaces filial with a
 * FilialType value. The entity constructor flattens related objects (pre-reservation, product,
 * representative, client, regional) into their ids or codes. toEntity goes back through the
 * Reserva constructor that takes this record.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaProtheusDTO(
        @JsonProperty(value = "R_E_C_N_O_") Integer id,
        @JsonProperty(value = "ID") Integer idPlataforma,
        @JsonProperty(value = "ID_PRE_RESERVA") Integer idPreReserva,
        @JsonProperty(value = "C0_NUM") String codigo,
        @JsonProperty(value = "C0_FILIAL") String filial,
        @JsonProperty(value = "C0_QTDORIG") Integer quantidadeOriginal,
        @JsonProperty(value = "C0_QUANT") Integer quantidadeSaldo,
        @JsonProperty(value = "C0_QTDELIM") Integer quantidadeEliminada,
        @JsonProperty(value = "C0_VALIDA") String dataValidade,
        @JsonProperty(value = "C0_OBS") String observacao,
        @JsonProperty(value = "C0_PRODUTO") String codigoProduto,
        @JsonProperty(value = "C0_XCODREP") String codigoRepresentante,
        @JsonProperty(value = "C0_XCLIENT") String codigoCliente,
        @JsonProperty(value = "C0_XLOJA") String lojaCliente,
        @JsonProperty(value = "C0_REGIAO") String siglaRegional
) implements Serializable {

    /**
     * Flattens an entity for sending: each related object is replaced by its id or code, and a
     * missing relation becomes null instead of failing. The values then pass through the canonical
     * constructor below, so they are normalized a second time; for instance a reservation with no
     * filial arrives there as null and leaves with the SANTA_CATARINA value.
     */
    public ReservaProtheusDTO(final @NotNull Reserva entity) {
        // The validity date is turned into text by TotvsProtheusUtil.ajustarData before storage,
        // and the client code and store both come from the same Cliente, so they are either both
        // set or both null.
        this(
                entity.getId_SC0010(),
                entity.getId(),
                entity.getPreReserva() == null ? null : entity.getPreReserva().getId(),
                entity.getCodigo_SC0010(),
                entity.getFilial() == null ? null : entity.getFilial().getValorProtheus(),
                entity.getQuantidadeOriginal(),
                entity.getQuantidadeSaldo(),
                entity.getQuantidadeEliminada(),
                entity.getDataValidade() == null ? null : TotvsProtheusUtil.ajustarData(entity.getDataValidade()),
                entity.getObservacao(),
                entity.getProduto() == null ? null : entity.getProduto().getCodigo_SB1010(),
                entity.getRepresentante() == null ? null : entity.getRepresentante().getCodigo_SA3010(),
                entity.getCliente() == null ? null : entity.getCliente().getCodigo_SA1010(),
                entity.getCliente() == null ? null : entity.getCliente().getLoja(),
                entity.getRegional() == null ? null : entity.getRegional().getSigla()
        );
    }

    /**
     * Declared explicitly with the same JsonProperty keys as the components, so Jackson
     * deserialization also runs through the normalization here; the numeric ids and quantities are
     * copied unchanged, including null.
     */
    public ReservaProtheusDTO(
            @JsonProperty(value = "R_E_C_N_O_") final Integer id,
            @JsonProperty(value = "ID") final Integer idPlataforma,
            @JsonProperty(value = "ID_PRE_RESERVA") final Integer idPreReserva,
            @JsonProperty(value = "C0_NUM") final String codigo,
            @JsonProperty(value = "C0_FILIAL") final String filial,
            @JsonProperty(value = "C0_QTDORIG") final Integer quantidadeOriginal,
            @JsonProperty(value = "C0_QUANT") final Integer quantidadeSaldo,
            @JsonProperty(value = "C0_QTDELIM") final Integer quantidadeEliminada,
            @JsonProperty(value = "C0_VALIDA") final String dataValidade,
            @JsonProperty(value = "C0_OBS") final String observacao,
            @JsonProperty(value = "C0_PRODUTO") final String codigoProduto,
            @JsonProperty(value = "C0_XCODREP") final String codigoRepresentante,
            @JsonProperty(value = "C0_XCLIENT") final String codigoCliente,
            @JsonProperty(value = "C0_XLOJA") final String lojaCliente,
            @JsonProperty(value = "C0_REGIAO") final String siglaRegional
    ) {
        this.id = id;
        this.idPlataforma = idPlataforma;
        this.idPreReserva = idPreReserva;
        this.codigo = TotvsProtheusUtil.ajustarString(codigo);
        // A blank or null filial defaults to the SANTA_CATARINA value; any other text is looked up
        // with FilialType.findByValorProtheus and replaced by that type's own value, so a
        // constructed record holds a FilialType value rather than the raw input.
        this.filial = StringUtils.isBlank(filial) ? FilialType.SANTA_CATARINA.getValorProtheus() : FilialType.findByValorProtheus(filial).getValorProtheus();
        this.quantidadeOriginal = quantidadeOriginal;
        this.quantidadeSaldo = quantidadeSaldo;
        this.quantidadeEliminada = quantidadeEliminada;
        // dataValidade is handled as plain text here, with no date parsing or validation in this
        // record.
        this.dataValidade = TotvsProtheusUtil.ajustarString(dataValidade);
        this.observacao = TotvsProtheusUtil.ajustarString(observacao);
        this.codigoProduto = TotvsProtheusUtil.ajustarString(codigoProduto);
        this.codigoRepresentante = TotvsProtheusUtil.ajustarString(codigoRepresentante);
        this.codigoCliente = TotvsProtheusUtil.ajustarString(codigoCliente);
        this.lojaCliente = TotvsProtheusUtil.ajustarString(lojaCliente);
        this.siglaRegional = TotvsProtheusUtil.ajustarString(siglaRegional);
    }

    @Contract(value = " -> new")
    public @NotNull Reserva toEntity() {
        return new Reserva(this);
    }
}
