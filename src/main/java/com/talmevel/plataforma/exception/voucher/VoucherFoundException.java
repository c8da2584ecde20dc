/*
 * Reports that a voucher was found and its presence blocks the operation, passing a fixed message
 * to the string constructor of EntityFoundException.
 */
package com.talmevel.plataforma.exception.voucher;

import com.talmevel.plataforma.exception.EntityFoundException;
import java.io.Serial;

public final class VoucherFoundException extends EntityFoundException {

	@Serial
	private static final long serialVersionUID = -5144149731434437739L;

	public VoucherFoundException() {
		super("Voucher localizado impedindo de realizar a operação!");
	}
}
