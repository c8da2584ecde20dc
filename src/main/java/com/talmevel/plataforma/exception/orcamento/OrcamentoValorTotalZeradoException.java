/*
 * Argument error raised when an orçamento's total value is zero; the fixed message breaks lines
 * through newline characters.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoValorTotalZeradoException  extends IllegalArgumentException {

    private static final long serialVersionUID = 8002305156770994883L;

    public OrcamentoValorTotalZeradoException() {
        super("Orçamento com valor incompatível para executar a operação!\nValor total do orçamento está zerado!\n");
    }
}
