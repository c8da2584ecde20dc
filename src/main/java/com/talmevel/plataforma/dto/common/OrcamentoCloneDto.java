package com.talmevel.plataforma.dto.common;

import java.io.Serializable;

/**
 * Request to clone a quote for another client and representative.
 */
public record OrcamentoCloneDto(
        Integer idOrcamento,
        Integer idCliente,
        Integer idRepresentante
) implements Serializable {
}
