/*
 * Immutable record holding one payment condition under column keys. Jackson builds it from JSON,
 * or the second constructor builds it from a CondicaoPagamento entity, and toEntity turns it back
 * into an entity. As a record, its equals and hashCode cover all fourteen components.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Unknown keys in incoming JSON are ignored rather than causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record CondicaoPagamentoProtheusDto(
        @JsonProperty("R_E_C_N_O_") Integer id,
        @JsonProperty("E4_CODIGO") String codigo,
        @JsonProperty("E4_TIPO") Character tipo,
        @JsonProperty("E4_COND") String condicao,
        @JsonProperty("E4_DESCRI") String descricao,
        @JsonProperty("E4_IPI") Character ipi,
        @JsonProperty("E4_DDD") Character diasDaCondicao,
        @JsonProperty("E4_ACRES") Character acrescimo,
        @JsonProperty("E4_SOLID") Character solidario,
        @JsonProperty("E4_XPMEDIO") Integer prazoMedio,
        @JsonProperty("E4_XDESCPL") BigDecimal desconto,
        @JsonProperty("E4_CTRADT") String adiantamento,
        @JsonProperty("E4_BLQWEB") String bloqueadoWeb,
        @JsonProperty("E4_MSBLQL") String msblql
) implements Serializable {
    /**
     * The entity must be non-null, and so must its ipi, diasDaCondicao, acrescimo and solidario
     * values, since each is dereferenced for getValorProtheus and a null there throws
     * NullPointerException. The entity's deleted flag feeds the msblql component, converted by
     * TotvsProtheusUtil.toBooleanString like the two flags before it.
     */
    public CondicaoPagamentoProtheusDto(@NotNull final CondicaoPagamento entity) {
        this(
                entity.getId(),
                entity.getCodigo_SE4010(),
                entity.getTipo(),
                entity.getCondicao(),
                entity.getDescricao(),
                Character.valueOf(entity.getIpi().getValorProtheus()),
                Character.valueOf(entity.getDiasDaCondicao().getValorProtheus()),
                Character.valueOf(entity.getAcrescimo().getValorProtheus()),
                Character.valueOf(entity.getSolidario().getValorProtheus()),
                entity.getPrazoMedio(),
                entity.getDesconto(),
                TotvsProtheusUtil.toBooleanString(entity.getAdiantamento()),
                TotvsProtheusUtil.toBooleanString(entity.getBloqueadoWeb()),
                TotvsProtheusUtil.toBooleanString(entity.getDeleted())
        );
    }

    /**
     * The contract marks that each call returns a new object; the mapping back is done by the
     * CondicaoPagamento constructor that takes this record.
     */
    @Contract(" -> new")
    public @NotNull CondicaoPagamento toEntity() {
        return new CondicaoPagamento(this);
    }
}
