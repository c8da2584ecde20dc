/*
 * Argument error raised when use of an NF-e is not authorized; the key constructor names the NF-e
 * key in the message.
 */
package com.talmevel.plataforma.exception.nfe;

public final class NFeNaoAutorizadaException extends IllegalArgumentException {

    private static final long serialVersionUID = 6006528294405471835L;

    public NFeNaoAutorizadaException() {
        super("Não Autorizado o uso da NF-e");
    }

    public NFeNaoAutorizadaException(final String chave) {
        super(String.format("Não Autorizado o uso da NF-e com chave: %s", chave));
    }
}
