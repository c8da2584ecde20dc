/*
 * Not-found error for a missing nota fiscal item, built on Jakarta Persistence's unchecked
 * EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.nota;

import jakarta.persistence.EntityNotFoundException;

public final class NotaFiscalSaidaItemNaoLocalizadoException extends EntityNotFoundException {

    private static final long serialVersionUID = 4550981650154970434L;

    public NotaFiscalSaidaItemNaoLocalizadoException() {
        super("Item de Nota Fiscal não localizado.");
    }
}
