/*
 * Unchecked IllegalArgumentException for a client already registered by another representative,
 * with the option to name its CNPJ.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteCadastradoPorOutroRepresentanteException extends IllegalArgumentException {
    private static final long serialVersionUID = -3412675657057558535L;

    public ClienteCadastradoPorOutroRepresentanteException() {
        super("O Cliente já esta cadastrado por outro representante.");
    }

    public ClienteCadastradoPorOutroRepresentanteException(final String cnpj) {
        // A null CNPJ is formatted as the text null.
        super(String.format("O Cliente de CNPJ: %s, já esta cadastrado por outro representante.", cnpj));

    }

}
