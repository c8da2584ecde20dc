/*
 * Argument error raised when an orçamento's status prevents sending it for análise.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException extends IllegalArgumentException {

    private static final long serialVersionUID = 7911112876564855136L;

    public OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException() {
        super("Orçamento com status incompatível para análise");
    }

    /**
     * The given status text is placed into the message as is; a null status prints as null.
     */
    public OrcamentoFaseCadastroIncompativelParaIntegrarParaAnaliseException(final String status) {
        super(String.format("Orçamento com status %s é incompatível para análise", status));
    }
}
