/*
 * Immutable record with a lead's id, type, name, CNPJ and CPF; unknown JSON properties are ignored
 * when deserializing.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.LeadType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LeadACListDto(
        int id,
        LeadType tipo,
        String nome,
        String cnpj,
        String cpf
) implements Serializable {
}
