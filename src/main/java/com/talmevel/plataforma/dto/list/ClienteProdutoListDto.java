/*
 * Serializable client row record with names, CNPJ, CPF and the blocked flag. Jackson ignores
 * unknown JSON properties when reading it.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteProdutoListDto(
  int id,
  String nomeFantasia,
  String razaoSocial,
  String cnpj,
  String cpf,
  boolean bloqueado
) implements Serializable {}
