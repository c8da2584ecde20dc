/*
 * Argument error raised when no selected orçamento item is free of an attached pedido, so no
 * pedido can be generated.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoSemItensParaGerarPedidoException extends IllegalArgumentException {

    private static final long serialVersionUID = -7606937050489257845L;

    public OrcamentoSemItensParaGerarPedidoException() {
        super("Orçamento não possui itens selecionados sem pedidos atrelados, portanto não é permitido gerar um pedido!");
    }
}
