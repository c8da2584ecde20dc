package com.talmevel.plataforma.dto.form;

import java.io.Serializable;

/**
 * Form to create a reservation for a client, or to move one to another client, on behalf of a
 * user.
 */
public record ReservaCriarClienteFormDto(
        int clienteId,
        int usuarioId
) implements Serializable {
}
