/*
 * Argument error raised when an orçamento's status does not allow the requested operation.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoFaseCadastroIncompativelException extends IllegalArgumentException {

    private static final long serialVersionUID = -8230897062955420012L;

    public OrcamentoFaseCadastroIncompativelException() {
        super("Orçamento com status incompatível para executar a operação!");
    }
}
