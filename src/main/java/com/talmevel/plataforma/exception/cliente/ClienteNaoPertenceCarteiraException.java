/*
 * Unchecked IllegalArgumentException for a client outside the caller's carteira; the default
 * message is fixed, and the other constructor uses the given text verbatim.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteNaoPertenceCarteiraException extends IllegalArgumentException {
    private static final long serialVersionUID = 5435897517211577870L;

    public ClienteNaoPertenceCarteiraException() {
        super("Cliente não pertence a sua carteira!");
    }

    public ClienteNaoPertenceCarteiraException(final String mensagem) {
        super(mensagem);
    }
}
