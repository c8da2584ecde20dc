package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;

import java.io.Serializable;

/**
 * Form to create or update an approver. The user is given by id and the regional, when not taken
 * from the user's representative, by its code (sigla).
 */
public record AprovadorFormDto(
        Integer id,
        Short nivel,
        AprovadorSolicitacaoType tipo,
        Integer usuarioId,
        String regionalSigla
) implements Serializable {
}
