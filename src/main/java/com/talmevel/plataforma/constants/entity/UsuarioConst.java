/*
 * 36 characters is the length of a UUID in its hyphenated text form.
 */
package com.talmevel.plataforma.constants.entity;

public final class UsuarioConst {

    private UsuarioConst() {
    }

    public static final int ID_KEYCLOAK_LENGTH = 36;
}
