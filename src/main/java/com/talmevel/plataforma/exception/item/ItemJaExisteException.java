/*
 * Unchecked argument error raised when an item already exists; the name constructor inserts the
 * given name into the message.
 */
package com.talmevel.plataforma.exception.item;

public final class ItemJaExisteException extends IllegalArgumentException {

    private static final long serialVersionUID = 5490864403015711503L;

    public ItemJaExisteException() {
        super("Item já existe para executar a operação.");
    }

    public ItemJaExisteException(final String nome) {
        super(String.format("Item de nome %s já existe para executar a operação.", nome));
    }
}
