/*
 * Address block of the registration response, with every part kept as a string except municipality
 * and country, which reuse the code and description pair; unknown properties are ignored.
 */
package com.talmevel.plataforma.dto.serpro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record EnderecoSerproDto(
        String tipoLogradouro,
        String logradouro,
        String numero,
        String complemento,
        String cep,
        String bairro,
        String uf,
        CodigoDescricaoSerproDto municipio,
        CodigoDescricaoSerproDto pais
) implements Serializable {
}
