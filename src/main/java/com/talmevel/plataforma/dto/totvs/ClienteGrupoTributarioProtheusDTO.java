/*
 * Record carrying a tax client group between the ClienteGrupoTributario entity and JSON keyed by
 * ZZG column names. It holds two identifiers on separate components: ID for the entity's own id
 * and R_E_C_N_O_ for the source row's record number. Unknown properties are ignored, and the
 * redeclared accessors keep the same keys on output.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteGrupoTributarioProtheusDTO(
        @JsonProperty("ID") Integer id,
        @JsonProperty("ZZG_COD") String codigo_ZZG010,
        @JsonProperty("ZZG_TPCLI") Character tipo,
        @JsonProperty("ZZG_DESC") String descricao,
        @JsonProperty("ZZG_OBS") String observacao,
        @JsonProperty("R_E_C_N_O_") Integer id_ZZG010
) implements Serializable {

    /**
     * Codes and ids are copied as they are, while description and observation pass through
     * ajustarStringBranco. A null tipo becomes a blank character, so the JSON carries a space
     * rather than null; otherwise the tipo's getValorProtheus value is used.
     */
    public ClienteGrupoTributarioProtheusDTO(@NotNull final ClienteGrupoTributario entity) {
        this(
                entity.getId(),
                entity.getCodigo_ZZG010(),
                (entity.getTipo() == null ? ' ' : entity.getTipo().getValorProtheus()),
                TotvsProtheusUtil.ajustarStringBranco(entity.getDescricao()),
                TotvsProtheusUtil.ajustarStringBranco(entity.getObservacao()),
                entity.getId_ZZG010()
        );
    }

    @Contract(" -> new")
    @NotNull
    public ClienteGrupoTributario toEntity() {
        return new ClienteGrupoTributario(this);
    }

    @JsonProperty("ID")
    public Integer id() {
        return id;
    }

    @JsonProperty("ZZG_COD")
    public String codigo_ZZG010() {
        return codigo_ZZG010;
    }

    @JsonProperty("ZZG_TPCLI")
    public Character tipo() {
        return tipo;
    }

    @JsonProperty("ZZG_DESC")
    public String descricao() {
        return descricao;
    }

    @JsonProperty("ZZG_OBS")
    public String observacao() {
        return observacao;
    }

    @JsonProperty("R_E_C_N_O_")
    public Integer id_ZZG010() {
        return id_ZZG010;
    }
}
