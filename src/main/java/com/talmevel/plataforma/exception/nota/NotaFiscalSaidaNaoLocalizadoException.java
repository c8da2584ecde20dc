/*
 * Not-found error for a missing nota fiscal, extending Jakarta Persistence's unchecked
 * EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.nota;

import jakarta.persistence.EntityNotFoundException;

public final class NotaFiscalSaidaNaoLocalizadoException extends EntityNotFoundException {

    private static final long serialVersionUID = 7150257275400129706L;

    public NotaFiscalSaidaNaoLocalizadoException() {
        super("Nota Fiscal não localizado para executar a operação!");
    }
}
