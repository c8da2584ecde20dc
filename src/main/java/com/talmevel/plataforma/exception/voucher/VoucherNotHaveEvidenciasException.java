/*
 * IllegalArgumentException with a fixed message that the voucher has no evidências needed to run
 * the operation.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherNotHaveEvidenciasException extends IllegalArgumentException {

    @Serial
    private static final long serialVersionUID = 2089931120528283274L;

    public VoucherNotHaveEvidenciasException() {
        super("Voucher não possuí evidencias para executar a operação!");
    }
}
