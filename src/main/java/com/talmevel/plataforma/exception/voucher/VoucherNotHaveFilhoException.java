/*
 * IllegalArgumentException whose fixed two-line message says the voucher has no links and asks to
 * link at least one voucher.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherNotHaveFilhoException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = 3041821843125811188L;

	public VoucherNotHaveFilhoException() {
		super("Voucher sem vínculos para executar a operação!\nVincule ao menos 1 voucher!\n");
	}
}
