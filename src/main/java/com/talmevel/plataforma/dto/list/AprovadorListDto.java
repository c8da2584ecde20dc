/*
 * Serializable approver row record holding nivel, request type, user id and name, and
 * siglaRegional.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;

import java.io.Serializable;

public record AprovadorListDto(
  int id,
  int nivel,
  AprovadorSolicitacaoType tipo,
  int idUsuario,
  String nomeUsuario,
  String siglaRegional
) implements Serializable {

}
