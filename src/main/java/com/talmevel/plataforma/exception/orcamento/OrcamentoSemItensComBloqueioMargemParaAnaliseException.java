/*
 * Argument error raised when an orçamento has no items with a margin block to send for commercial
 * análise.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoSemItensComBloqueioMargemParaAnaliseException extends IllegalArgumentException {

    private static final long serialVersionUID = 574510528831393088L;

    public OrcamentoSemItensComBloqueioMargemParaAnaliseException() {
        super("Orçamento não possui itens com bloqueio de margem para análise comercial!");
    }
}
