/*
 * Argument error raised when a partial orçamento item is asked to change, which it may not.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoItemParcialException  extends IllegalArgumentException {

    private static final long serialVersionUID = -7704891782024784559L;

    public OrcamentoItemParcialException() {
        super("Item do orçamento é parcial e não pode ser alterado!");
    }

}
