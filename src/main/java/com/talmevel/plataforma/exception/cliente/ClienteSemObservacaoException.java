/*
 * Unchecked IllegalArgumentException with a fixed message saying the client lacks an observação
 * for the operation.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteSemObservacaoException extends IllegalArgumentException {
    private static final long serialVersionUID = -5338135284919655243L;

    public ClienteSemObservacaoException() {
        super("Cliente sem observação para executar a operação!");
    }

}
