/*
 * Binds a region's id, code and name and converts it into a Regiao entity, passing true as the
 * flag.
 */
package com.talmevel.plataforma.dto.external;

import com.talmevel.plataforma.entity.Regiao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record RegiaoIbgeDto(Integer id, String sigla, String nome) implements Serializable {

  public Regiao toRegiao() {
    return new Regiao(id, sigla, nome, true);
  }
}
