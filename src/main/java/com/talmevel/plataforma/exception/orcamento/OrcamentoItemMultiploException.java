/*
 * Argument error signalling an orçamento item that is outside the required multiple, with a fixed
 * message.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoItemMultiploException extends IllegalArgumentException {

    private static final long serialVersionUID = -5418334974161297091L;

    public OrcamentoItemMultiploException() {
        super("Item do orçamento fora do múltiplo para executar a operação!");
    }
}
