/*
 * IllegalArgumentException for a voucher over the maximum allowed ITEM value; one constructor uses
 * fixed text, the other inserts the given string verbatim with %s, where a null argument prints
 * "null".
 */
package com.talmevel.plataforma.exception.voucher;

import java.io.Serial;

public final class VoucherMaxValueItemException extends IllegalArgumentException {

    @Serial
    private static final long serialVersionUID = 5769109398112056061L;

    public VoucherMaxValueItemException() {
        super("Voucher ultrapassa valor máximo permitido do ITEM!");
    }

    public VoucherMaxValueItemException(final String moneyVoucherItem) {
        super(String.format("Voucher ultrapassa valor máximo permitido de ITEM %s", moneyVoucherItem));
    }
}
