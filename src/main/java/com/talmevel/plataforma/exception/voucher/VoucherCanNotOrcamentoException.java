/*
 * IllegalArgumentException with a fixed message that the voucher cannot be used in this orçamento.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherCanNotOrcamentoException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = 6610714313512159235L;

	public VoucherCanNotOrcamentoException() {
		super("Voucher não pode ser utilizado nesse orçamento!");
	}
}
