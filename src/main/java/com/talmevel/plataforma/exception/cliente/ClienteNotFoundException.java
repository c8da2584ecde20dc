/*
 * Unchecked EntityNotFoundException carrying the same fixed message as
 * ClienteNaoLocalizadoException, saying the client was not located for the operation.
 */
package com.talmevel.plataforma.exception.cliente;

import jakarta.persistence.EntityNotFoundException;

public final class ClienteNotFoundException extends EntityNotFoundException {
    private static final long serialVersionUID = -2626070916157968583L;

    public ClienteNotFoundException() {
        super("Cliente não localizado para executar a operação!");
    }

}
