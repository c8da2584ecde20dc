/*
 * Converts platform users to and from JSON with external column keys, where the external record
 * number and the platform id travel as separate fields. When built from a Usuario, every text
 * field passes through TotvsProtheusUtil.ajustarStringBranco and the bloqueado flag is written
 * into msblql via toBooleanString. toEntity goes back through the Usuario constructor that takes
 * this record.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UsuarioProtheusDTO(
        @JsonProperty(value = "R_E_C_N_O_") Integer id_SZR010,
        @JsonProperty(value = "ZR_XPLATFO") Integer id,
        @JsonProperty(value = "ZR_COD") String codigo,
        @JsonProperty(value = "ZR_NOME") String nome,
        @JsonProperty(value = "ZR_EMAIL") String email,
        @JsonProperty(value = "ZR_OBS") String observacao,
        @JsonProperty(value = "ZR_MSBLQL") String msblql
) implements Serializable {

    /**
     * The two ids are copied as they are, without normalization, so a null id on the entity stays
     * null in the record.
     */
    public UsuarioProtheusDTO(final @NotNull Usuario usuario) {
        this(
                usuario.getId_SZR010(),
                usuario.getId(),
                TotvsProtheusUtil.ajustarStringBranco(usuario.getCodigo_SZR010()),
                TotvsProtheusUtil.ajustarStringBranco(usuario.getNome()),
                TotvsProtheusUtil.ajustarStringBranco(usuario.getEmail()),
                TotvsProtheusUtil.ajustarStringBranco(usuario.getObservacao()),
                TotvsProtheusUtil.toBooleanString(usuario.getBloqueado())
        );
    }

    @Contract(value = " -> new")
    public @NotNull Usuario toEntity() {
        return new Usuario(this);
    }
}
