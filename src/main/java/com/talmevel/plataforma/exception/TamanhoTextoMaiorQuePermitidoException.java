/*
 * Unchecked IllegalArgumentException for text longer than allowed. It can show the limit alone, or
 * both the actual size and the limit.
 */
package com.talmevel.plataforma.exception;

public final class TamanhoTextoMaiorQuePermitidoException extends IllegalArgumentException {

	private static final long serialVersionUID = 305327937902627114L;

	public TamanhoTextoMaiorQuePermitidoException() {
		super("O tamanho do texto é maior que o permitido!");
	}

	public TamanhoTextoMaiorQuePermitidoException(final int size) {
		super(String.format("O tamanho do texto é maior que o permitido de %d !", size));
	}

	/**
	 * The first argument is placed as the text's actual size and the second as the allowed size.
	 * For example, (120, 100) gives "O tamanho do texto é de 120, sendo maior que o tamanho
	 * permitido é de 100 !".
	 */
	public TamanhoTextoMaiorQuePermitidoException(final int size, final int length) {
		super(String.format("O tamanho do texto é de %d, sendo maior que o tamanho permitido é de %d !", size, length));
	}

}
