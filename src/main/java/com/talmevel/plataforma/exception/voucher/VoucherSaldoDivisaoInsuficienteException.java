/*
 * IllegalArgumentException whose fixed two-line message says the voucher is incompatible because
 * its balance for division is insufficient.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherSaldoDivisaoInsuficienteException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = -7879054738488486710L;

	public VoucherSaldoDivisaoInsuficienteException() {
		super("Voucher incompatível para executar a operação!\nSaldo para divisão insuficiente!\n");
	}
}
