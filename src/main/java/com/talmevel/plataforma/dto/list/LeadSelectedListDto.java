/*
 * Immutable record with a fuller view of one lead: type, name, CNPJ and CPF, flattened address
 * fields down to the UF sigla, and contact phone, mobile and email; unknown JSON properties are
 * ignored.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.LeadType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LeadSelectedListDto(
        int id,
        LeadType tipo,
        String nome,
        String cnpj,
        String cpf,
        String enderecoLogradouro,
        String enderecoNumero,
        String enderecoCidade,
        String enderecoUFSigla,
        String contatoTelefone,
        String contatoCelular,
        String contatoEmail
) implements Serializable {
}
