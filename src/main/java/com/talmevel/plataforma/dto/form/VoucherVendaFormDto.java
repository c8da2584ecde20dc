package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Form to create a sales voucher of a value for a client, asked by a representative.
 */
public record VoucherVendaFormDto(
        BigDecimal valor,
        int idCliente,
        int idRepresentante
) implements Serializable {

    /**
     * Built from the client id alone; the value stays on the form.
     */
    public ClienteFilter toClienteFilter() {
        return new ClienteFilter(idCliente);
    }

    /**
     * Unlike the logistics voucher, this form names a representative, not a user.
     */
    public RepresentanteFilter toRepresentanteFilter() {
        return new RepresentanteFilter(idRepresentante);
    }
}
