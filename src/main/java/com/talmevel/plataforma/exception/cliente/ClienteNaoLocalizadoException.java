/*
 * Unchecked EntityNotFoundException with a fixed message saying the client was not located for the
 * operation.
 */
package com.talmevel.plataforma.exception.cliente;

import jakarta.persistence.EntityNotFoundException;

public final class ClienteNaoLocalizadoException extends EntityNotFoundException {
    private static final long serialVersionUID = 5654765722725440402L;

    public ClienteNaoLocalizadoException() {
        super("Cliente não localizado para executar a operação!");
    }
}
