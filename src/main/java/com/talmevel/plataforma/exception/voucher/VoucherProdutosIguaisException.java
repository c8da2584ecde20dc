/*
 * IllegalArgumentException whose fixed two-line message rejects an orçamento holding more than one
 * voucher for the same product.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherProdutosIguaisException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = 2912154237401703701L;

	public VoucherProdutosIguaisException() {
		super("Voucher incompatível para executar a operação!\nO orçamento pode apenas conter 1 voucher do mesmo produto!\n");
	}
}
