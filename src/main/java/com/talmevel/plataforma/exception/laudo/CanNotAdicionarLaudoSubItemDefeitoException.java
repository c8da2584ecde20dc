/*
 * Argument error raised when a defect cannot be added to a lot because the lot's balance is too
 * low.
 */
package com.talmevel.plataforma.exception.laudo;

public final class CanNotAdicionarLaudoSubItemDefeitoException extends IllegalArgumentException {

    private static final long serialVersionUID = -6605135778161279389L;

    public CanNotAdicionarLaudoSubItemDefeitoException() {
        super("Não é possível adicionar o defeito no lote por escassez de saldo no lote.");
    }
}
