/*
 * Argument error for zero-quantity items, whose message lists any sequence identifiers passed in.
 */
package com.talmevel.plataforma.exception.item;

public final class ItemQuantidadeZeroException extends IllegalArgumentException {

    private static final long serialVersionUID = -6436856324382702847L;

    public ItemQuantidadeZeroException() {
        super(getMessage(null));
    }

    public ItemQuantidadeZeroException(final Object... objects) {
        super(getMessage(objects));
    }

    /**
     * Static so it can run inside super(...) before the instance exists; a null or empty array
     * yields the generic message.
     */
    private static String getMessage(final Object[] objects) {
        if (objects == null || objects.length == 0)
            return "Item com quantidade 0 (zero) para prosseguir.";

        if (objects.length == 1)
            return String.format("Item sequencial, %s com quantidade 0 (zero) para prosseguir.", objects[0].toString());

        // With two or more values, each element's toString is appended followed by a comma, so
        // every element must be non-null.
        final StringBuilder sb = new StringBuilder();
        sb.append("Itens com sequenciais: ");
        for (final Object o : objects)
            sb.append(o.toString()).append(", ");
        sb.append(" com quantidade 0 (zero) para prosseguir.");

        return sb.toString();
    }
}
