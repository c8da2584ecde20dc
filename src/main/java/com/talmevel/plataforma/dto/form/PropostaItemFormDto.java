package com.talmevel.plataforma.dto.form;

import java.io.Serializable;

/**
 * Form to add a product as a new item of a proposal.
 */
public record PropostaItemFormDto(
        int propostaId,
        int produtoId
) implements Serializable {
}
