/*
 * IllegalArgumentException with a fixed message that the voucher's status does not allow the
 * operation.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherStatusException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = 6457976812549187465L;

	public VoucherStatusException() {
		super("Voucher com status incompatível para executar a operação!");
	}
}
