/*
 * Immutable record with a lead's id, name, CNPJ, CPF, notes and representative name; unknown JSON
 * properties are ignored.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LeadListDto(
        int id,
        String nome,
        String cnpj,
        String cpf,
        String anotacoes,
        String representanteNome
) implements Serializable {
}
