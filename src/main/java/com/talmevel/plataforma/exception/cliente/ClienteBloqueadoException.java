/*
 * Unchecked IllegalArgumentException with a fixed message saying the client is blocked from
 * running the operation.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteBloqueadoException extends IllegalArgumentException {
    private static final long serialVersionUID = -2154025218846900649L;

    public ClienteBloqueadoException() {
        super("Cliente bloqueado para executar a operação!");
    }

}
