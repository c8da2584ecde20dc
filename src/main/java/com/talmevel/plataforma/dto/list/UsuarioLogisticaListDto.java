/*
 * Immutable serializable record listing a logistics user's id, name and email.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;

public record UsuarioLogisticaListDto(
        int id,
        String nome,
        String email
) implements Serializable {}
