/*
 * Unchecked IllegalArgumentException with a fixed message saying the client's registration phase
 * is incompatible with the operation.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteFaseCadastroIncompativelException extends IllegalArgumentException {
    private static final long serialVersionUID = 536231603144133037L;

    public ClienteFaseCadastroIncompativelException() {
        super("Cliente com fase de cadastro incompatível para executar a operação!");
    }

}
