/*
 * Not-found error for a missing laudo, built on Jakarta Persistence's unchecked
 * EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.laudo;

import jakarta.persistence.EntityNotFoundException;

public final class LaudoNaoLocalizadoException extends EntityNotFoundException {

    private static final long serialVersionUID = -2514208510735903573L;

    public LaudoNaoLocalizadoException() {
        super("Laudo não localizado para executar a operação!");
    }
}
