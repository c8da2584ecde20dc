package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.filter.VoucherFilter;

import java.io.Serializable;

/**
 * Form to add an evidence with a description to a voucher.
 */
public record EvidenciasFormDto(
        int voucherId,
        String descricao
) implements Serializable {

    public VoucherFilter toVoucherFilter() {
        // Built from the voucher id alone; the description stays on the form.
        return new VoucherFilter(voucherId);
    }
}
