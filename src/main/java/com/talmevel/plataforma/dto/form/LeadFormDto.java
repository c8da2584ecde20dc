package com.talmevel.plataforma.dto.form;

import java.io.Serializable;

/**
 * Form to create a prospect lead with only a name, owned by a representative.
 */
public record LeadFormDto(
        int representanteId,
        String nome
) implements Serializable {
}
