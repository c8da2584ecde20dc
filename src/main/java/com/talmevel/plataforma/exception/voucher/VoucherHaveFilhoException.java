/*
 * IllegalArgumentException whose fixed two-line message says the voucher has linked vouchers and
 * asks that all of them be deleted first.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherHaveFilhoException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = -6229289936572464659L;

	public VoucherHaveFilhoException() {
		super("Voucher com vínculos para executar a operação!\nExclua todos os vouchers vinculados!\n");
	}
}
