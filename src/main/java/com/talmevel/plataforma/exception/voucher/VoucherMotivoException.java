/*
 * Unchecked EntityNotFoundException with a fixed message that the voucher's motivo is incompatible
 * with the requested operation.
 */
package com.talmevel.plataforma.exception.voucher;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class VoucherMotivoException extends EntityNotFoundException {

	@Serial
	private static final long serialVersionUID = -7386209902020226931L;

	public VoucherMotivoException() {
		super("Voucher com motivo incompatível para executar a operação!");
	}
}
