/*
 * Reports that the usuário lacks permission for the operation, passing a fixed message up to the
 * single-string constructor of ForbiddenException.
 */
package com.talmevel.plataforma.exception.usuario;

import com.talmevel.plataforma.exception.ForbiddenException;
import java.io.Serial;

public final class UsuarioSemPermissaoException extends ForbiddenException {

    @Serial
    private static final long serialVersionUID = 219823093475820692L;

    public UsuarioSemPermissaoException() {
        super("Usuário sem permissão para executar a operação!");
    }
}
