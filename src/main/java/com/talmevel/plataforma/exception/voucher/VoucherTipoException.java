/*
 * Unchecked EntityNotFoundException with a fixed message that the voucher's tipo is incompatible
 * with the requested operation.
 */
package com.talmevel.plataforma.exception.voucher;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class VoucherTipoException extends EntityNotFoundException {

	@Serial
	private static final long serialVersionUID = -7735131730864102420L;

	public VoucherTipoException() {
		super("Voucher com tipo incompatível para executar a operação!");
	}
}
