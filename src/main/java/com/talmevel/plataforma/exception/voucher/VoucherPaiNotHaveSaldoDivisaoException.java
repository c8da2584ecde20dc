/*
 * IllegalArgumentException with a fixed message that the Voucher Pai has no saldo de divisão left
 * for the operation.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherPaiNotHaveSaldoDivisaoException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = -1788063165005587261L;

	public VoucherPaiNotHaveSaldoDivisaoException() {
		super("Voucher Pai não tem saldo de divisão para executar essa operação!");
	}
}
