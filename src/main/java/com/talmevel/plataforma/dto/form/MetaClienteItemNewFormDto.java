package com.talmevel.plataforma.dto.form;

import java.io.Serializable;

/**
 * Form to add a client to a client goal.
 */
public record MetaClienteItemNewFormDto(
        int metaClienteId,
        int clienteId
) implements Serializable {
}
