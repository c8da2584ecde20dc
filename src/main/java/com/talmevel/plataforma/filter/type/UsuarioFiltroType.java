/*
 * Lists the three modes a user filter can take: CADASTRO, AUTO_COMPLETE and NORMAL.
 */
package com.talmevel.plataforma.filter.type;

public enum UsuarioFiltroType {

    CADASTRO,
    AUTO_COMPLETE,
    NORMAL,
}
