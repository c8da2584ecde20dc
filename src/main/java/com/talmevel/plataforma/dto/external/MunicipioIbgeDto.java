/*
 * Binds a municipality with its nested microregion and converts it into a Municipio entity.
 */
package com.talmevel.plataforma.dto.external;

import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record MunicipioIbgeDto(Integer id, String nome, MicrorregiaoIbgeDto microrregiao) implements Serializable {

  /**
   * Stores nome twice, once as received and once as adjusted by
   * ReceitaFederalUtil.ajustarNomeParaSistema.
   */
  public Municipio toMunicipio() {
    return new Municipio(id, nome, ReceitaFederalUtil.ajustarNomeParaSistema(nome), true, microrregiao.toMicrorregiao());
  }
}
