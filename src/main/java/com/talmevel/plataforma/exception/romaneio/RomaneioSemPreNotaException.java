/*
 * Signals, as an unchecked JPA EntityNotFoundException, that a romaneio has no items for the
 * requested operation, using one fixed message.
 */
package com.talmevel.plataforma.exception.romaneio;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class RomaneioSemPreNotaException extends EntityNotFoundException {

    @Serial
    private static final long serialVersionUID = -8294824913950854441L;

    public RomaneioSemPreNotaException() {
        super("Romaneio sem itens para executar a operação!");
    }
}
