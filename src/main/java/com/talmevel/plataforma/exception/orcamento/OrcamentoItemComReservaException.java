/*
 * Argument error raised when an orçamento item already has a reservation; the fixed message spans
 * lines through newline characters.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoItemComReservaException  extends IllegalArgumentException {

    private static final long serialVersionUID = -4605595809939197474L;

    public OrcamentoItemComReservaException() {
        super("Item do orçamento com reserva é incompatível para executar a operação!\nO item já possui uma reserva!\n");
    }
}
