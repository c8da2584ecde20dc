/*
 * Argument error signalling that an item's product differs from the product of its reservation,
 * with a fixed message.
 */
package com.talmevel.plataforma.exception.item;

public final class ItemProdutoDiferenteReservaException extends IllegalArgumentException {

    private static final long serialVersionUID = 6429616426313294536L;

    public ItemProdutoDiferenteReservaException() {
        super("O item possui um produto diferente da reserva.");
    }
}
