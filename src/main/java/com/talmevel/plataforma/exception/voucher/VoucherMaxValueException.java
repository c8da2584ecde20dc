/*
 * IllegalArgumentException for a voucher over the maximum allowed value; the no-argument
 * constructor uses fixed text, the other inserts the caller's string verbatim through %s, so a
 * null argument prints "null".
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherMaxValueException extends IllegalArgumentException {

    @Serial
    private static final long serialVersionUID = 4733468509487610120L;

    public VoucherMaxValueException() {
        super("Voucher ultrapassa valor máximo permitido!");
    }

    public VoucherMaxValueException(final String moneyVoucherLivre) {
        super(String.format("Voucher ultrapassa valor máximo permitido de %s", moneyVoucherLivre));
    }
}
