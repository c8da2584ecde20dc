/*
 * Unchecked EntityNotFoundException with a fixed message that the voucher was not found; the class
 * is final and takes no arguments.
 */
package com.talmevel.plataforma.exception.voucher;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public final class VoucherNotFoundException extends EntityNotFoundException {

    @Serial
    private static final long serialVersionUID = 6457976812549187465L;

    public VoucherNotFoundException() {
        super("Voucher não localizado para realizar a operação!");
    }
}
