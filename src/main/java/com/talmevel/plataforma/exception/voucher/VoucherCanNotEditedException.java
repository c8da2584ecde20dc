/*
 * IllegalArgumentException with a fixed message that the voucher cannot be edited; its only
 * constructor takes no arguments.
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherCanNotEditedException extends IllegalArgumentException {

    @Serial
    private static final long serialVersionUID = 2556702253927799856L;

    public VoucherCanNotEditedException() {
        super("Voucher não pode ser editado!");
    }
}
