package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.entity.type.ContaType;

import java.io.Serializable;

/**
 * Form to create an account, owned by a user when usuarioId is given, otherwise by the regional.
 * keycloakId identifies who asks for it.
 */
public record ContaFormDto(
        String keycloakId,
        ContaType tipo,
        Integer usuarioId,
        Integer regionalId
) implements Serializable {

    /**
     * False means regionalId decides the owner, even when regionalId is also null.
     */
    public boolean haveUsuario() {
        return usuarioId != null;
    }

    /**
     * The account kind, VERBA_TRADE when the form has none.
     */
    public ContaType getContaType() {
        return tipo == null ? ContaType.getDefault() : tipo;
    }
}
