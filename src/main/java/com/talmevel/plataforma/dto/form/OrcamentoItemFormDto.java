package com.talmevel.plataforma.dto.form;

import java.io.Serializable;

/**
 * Request to add a product as a new item of a quote.
 */
public record OrcamentoItemFormDto(
        Integer orcamentoId,
        Integer produtoId
) implements Serializable {
}
