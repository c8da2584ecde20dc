/*
 * Argument error raised when an orçamento has no transportadora assigned for the operation.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoSemTransportadoraException extends IllegalArgumentException {

    private static final long serialVersionUID = 9091976282311430526L;

    public OrcamentoSemTransportadoraException() {
        super("Orçamento sem transportadora para executar a operação!");
    }
}
