package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Form to create a logistics voucher of a value for a client, asked by a user.
 */
public record VoucherLogisticaFormDto(
        BigDecimal valor,
        int idCliente,
        int idUsuario
) implements Serializable {

    /**
     * Built from the client id alone; the value stays on the form.
     */
    public ClienteFilter toClienteFilter() {
        return new ClienteFilter(idCliente);
    }

    /**
     * Built from the user id alone.
     */
    public UsuarioFilter toUsuarioFilter() {
        return new UsuarioFilter(idUsuario);
    }
}
