/*
 * Serializable segment row record with id, name and channel name. Unknown JSON properties are
 * ignored.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteSegmentoListDto(int id, String nome, String canalNome) implements Serializable {

}
