/*
 * Binds a state with its nested region and converts both into entities.
 */
package com.talmevel.plataforma.dto.external;

import com.talmevel.plataforma.entity.Uf;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UfIbgeDto(Integer id, String sigla, String nome, RegiaoIbgeDto regiao) implements Serializable {

  /**
   * Passes true as the flag. A null regiao throws NullPointerException.
   */
  public Uf toUf() {
    return new Uf(id, sigla, nome, true, regiao.toRegiao());
  }
}
