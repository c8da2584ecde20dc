/*
 * Argument error for a cancelled NF-e; the one-argument constructor appends the given key to the
 * message.
 */
package com.talmevel.plataforma.exception.nfe;

public final class NFeCanceladaException extends IllegalArgumentException {

	private static final long serialVersionUID = 6433231776950428069L;

	public NFeCanceladaException() {
		super("NF-e cancelada");
    }

    public NFeCanceladaException(final String chave) {
        super(String.format("NF-e cancelada com chave: %s", chave));
    }
}
