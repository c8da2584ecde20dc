/*
 * Carries a price-table header between JSON with external column keys and the TabelaPrecoTotvsEdi
 * entity, with the owning representative nested as a RepresentanteProtheusDTO. The entity
 * constructor splits each of the entity's start and end values into separate date and time strings
 * and converts the enums and the active flag to their external values. toEntity goes back through
 * the entity's own constructor.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoProtheusDTO(
        @JsonProperty(value = "R_E_C_N_O_") Integer id,
        @JsonProperty(value = "DA0_CODTAB") String codigo,
        @JsonProperty(value = "DA0_DESCRI") String descricao,
        @JsonProperty(value = "DA0_DATDE") String dataDe,
        @JsonProperty(value = "DA0_HORADE") String horaDe,
        @JsonProperty(value = "DA0_DATATE") String dataAte,
        @JsonProperty(value = "DA0_HORATE") String horaAte,
        @JsonProperty(value = "DA0_TPHORA") char tipoHora,
        @JsonProperty(value = "DA0_X_STS") char status,
        @JsonProperty(value = "DA0_ATIVO") String ativo,
        @JsonProperty(value = "DA0_XVEND") String codigoRepresentante,
        @JsonProperty(value = "SA3010") RepresentanteProtheusDTO representante
) implements Serializable {

    /**
     * Each of dataDe and dataAte is read twice, once through ajustarData and once through
     * ajustarHora, to fill the date and time components from one entity value. tipoHora and status
     * are dereferenced without a null check, so the entity must have both set. With no
     * representative, codigoRepresentante becomes an empty string while representante becomes
     * null.
     */
    public TabelaPrecoProtheusDTO(@NotNull TabelaPrecoTotvsEdi entity) {
        this(
                entity.getId_DA0010(),
                entity.getCodigo_DA0010(),
                entity.getDescricao(),
                TotvsProtheusUtil.ajustarData(entity.getDataDe()),
                TotvsProtheusUtil.ajustarHora(entity.getDataDe()),
                TotvsProtheusUtil.ajustarData(entity.getDataAte()),
                TotvsProtheusUtil.ajustarHora(entity.getDataAte()),
                entity.getTipoHora().getValorProtheus(),
                entity.getStatus().getValorProtheus(),
                TotvsProtheusUtil.toBooleanString(entity.getAtivo()),
                entity.getRepresentante() == null ? "" : entity.getRepresentante().getCodigo_SA3010(),
                entity.getRepresentante() == null ? null : entity.getRepresentante().toProtheusDTO()
        );
    }

    @Contract(value = " -> new")
    public @NotNull TabelaPrecoTotvsEdi toEntity() {
        return new TabelaPrecoTotvsEdi(this);
    }
}
