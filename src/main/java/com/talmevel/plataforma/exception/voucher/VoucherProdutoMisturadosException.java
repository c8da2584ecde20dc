/*
 * IllegalArgumentException whose fixed three-line message rejects an orçamento mixing vouchers
 * with products and vouchers without products; every voucher in one orçamento must be of one kind.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherProdutoMisturadosException extends IllegalArgumentException {

	@Serial
	private static final long serialVersionUID = 1849017996010786780L;

	public VoucherProdutoMisturadosException() {
		super("Voucher incompatível para executar a operação!\nTodos os vouchers no orçamento devem ser apenas de produtos ou apenas sem produtos!\nVouchers com produtos e sem produtos no mesmo orçamento não é permitido!\n");
	}
}
