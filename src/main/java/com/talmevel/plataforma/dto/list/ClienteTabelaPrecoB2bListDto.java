/*
 * Serializable client row record with the tabelaPrecoB2bAprovada flag, names, CNPJ and CPF.
 * Jackson ignores unknown JSON properties.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteTabelaPrecoB2bListDto(
  int id,
  boolean tabelaPrecoB2bAprovada,
  String nomeFantasia,
  String razaoSocial,
  String cnpj,
  String cpf
) implements Serializable {}
