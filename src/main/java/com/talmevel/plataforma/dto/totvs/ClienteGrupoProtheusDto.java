/*
 * Record carrying a client group between the ClienteGrupo entity and JSON keyed R_E_C_N_O_,
 * ACY_GRPVEN and ACY_DESCRI. The accessors repeat the JsonProperty names so serialization writes
 * the same keys it reads.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * With no arguments, the annotation lists no names and leaves ignoreUnknown false, so unknown
 * input properties fall to the mapper's own setting.
 */
@JsonIgnoreProperties
public record ClienteGrupoProtheusDto(
        @JsonProperty("R_E_C_N_O_") Integer id,
        @JsonProperty("ACY_GRPVEN") String codigo,
        @JsonProperty("ACY_DESCRI") String descricao
) implements Serializable {

    /**
     * The id is copied unchanged, while code and description pass through ajustarStringBranco. The
     * grupo argument must not be null.
     */
    public ClienteGrupoProtheusDto(@NotNull final ClienteGrupo grupo) {
        this(
                grupo.getId(),
                TotvsProtheusUtil.ajustarStringBranco(grupo.getCodigo_ACY010()),
                TotvsProtheusUtil.ajustarStringBranco(grupo.getDescricao())
        );
    }

    @Contract(" -> new")
    @NotNull
    public ClienteGrupo toEntity() {
        return new ClienteGrupo(this);
    }

    @JsonProperty("R_E_C_N_O_")
    public Integer id() {
        return id;
    }

    @JsonProperty("ACY_GRPVEN")
    public String codigo() {
        return codigo;
    }

    @JsonProperty("ACY_DESCRI")
    public String descricao() {
        return descricao;
    }
}
