/*
 * Serializable record for one child reserva row in a division, with status, code, original
 * quantity and note.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.Size;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaDivisaoFilhoListDto(
        int id,
        ReservaStatusType status,
        @Size(max = 6) String codigo_SC0010,
        int quantidadeOriginal,
        @Size(max = 80) String observacao
) implements Serializable {

}
