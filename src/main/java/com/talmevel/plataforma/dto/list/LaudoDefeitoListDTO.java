/*
 * Immutable record for one defect entry: id, registration timestamp, name, status, description and
 * the reprovarQuantidade flag; unknown JSON properties are ignored when deserializing.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.LaudoDefeitoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoDefeitoListDTO(
        int id,
        LocalDateTime dataCadastro,
        String nome,
        LaudoDefeitoStatusType status,
        String descricao,
        Boolean reprovarQuantidade
) implements Serializable {
}
