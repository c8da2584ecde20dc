/*
 * Binds a microregion with its nested mesoregion and converts the whole chain into entities.
 */
package com.talmevel.plataforma.dto.external;

import com.talmevel.plataforma.entity.Microrregiao;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record MicrorregiaoIbgeDto(Integer id, String nome, MesorregiaoIbgeDto mesorregiao) implements Serializable {

  /**
   * Passes true as the flag. A null mesorregiao throws NullPointerException.
   */
  public Microrregiao toMicrorregiao() {
    return new Microrregiao(id, nome, true, mesorregiao.toMesorregiao());
  }
}
