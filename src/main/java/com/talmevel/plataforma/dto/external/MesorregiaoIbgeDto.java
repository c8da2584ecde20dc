/*
 * Binds a mesoregion, with its state read from the key "UF", and converts it into a Mesorregiao
 * entity.
 */
package com.talmevel.plataforma.dto.external;

import com.talmevel.plataforma.entity.Mesorregiao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record MesorregiaoIbgeDto(Integer id, String nome, @JsonProperty("UF") UfIbgeDto UF) implements Serializable {

  /**
   * Passes true as the flag. A missing UF throws NullPointerException.
   */
  public Mesorregiao toMesorregiao() {
    return new Mesorregiao(id, nome, true, UF.toUf());
  }
}
