/*
 * Argument error raised when a lot cannot be added because the item's total balance is
 * insufficient.
 */
package com.talmevel.plataforma.exception.laudo;

public final class CanNotAdicionarLaudoSubItemException extends IllegalArgumentException {

    private static final long serialVersionUID = 578882462539014155L;

    public CanNotAdicionarLaudoSubItemException() {
        super("Não é possível adicionar o lote por escassez de saldo no total do item.");
    }
}
