/*
 * Serializable client row record whose explicit canonical constructor normalizes input as it is
 * stored. Text components are trimmed, with null turned into an empty string, and the two Boolean
 * flags turn null into false. The remaining components are kept as given.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteFaseCadastroType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteRepresentanteListDTO(
  int id,
  String cnpj,
  String cpf,
  String nomeFantasia,
  String razaoSocial,
  String emailPrincipal,
  Boolean bloqueado,
  ClienteFaseCadastroType faseCadastro,
  AjusteMargemType tipoAjusteMargemNome,
  String logradouroEndPrin,
  String estadoEndPrin,
  String municipioEndPrin,
  Boolean edicaoSolicitada,
  Integer tabelaPrecoB2BId
) implements Serializable {

  /**
   * Because this is the canonical constructor, every creation path runs it, Java deserialization
   * of this Serializable record included. For example, a null cnpj and a nomeFantasia of "  X "
   * are stored as "" and "X".
   */
  public ClienteRepresentanteListDTO(int id, String cnpj, String cpf, String nomeFantasia, String razaoSocial, String emailPrincipal, Boolean bloqueado, ClienteFaseCadastroType faseCadastro, AjusteMargemType tipoAjusteMargemNome, String logradouroEndPrin, String estadoEndPrin, String municipioEndPrin, Boolean edicaoSolicitada, Integer tabelaPrecoB2BId) {
    this.id = id;
    this.cnpj = StringUtils.trimToEmpty(cnpj);
    this.cpf = StringUtils.trimToEmpty(cpf);
    this.nomeFantasia = StringUtils.trimToEmpty(nomeFantasia);
    this.razaoSocial = StringUtils.trimToEmpty(razaoSocial);
    this.emailPrincipal = StringUtils.trimToEmpty(emailPrincipal);
    // Boolean.TRUE.equals returns true only for TRUE, so null and FALSE both give false. This
    // leaves bloqueado and edicaoSolicitada never null despite their Boolean type.
    this.bloqueado = Boolean.TRUE.equals(bloqueado);
    // faseCadastro, tipoAjusteMargemNome and tabelaPrecoB2BId pass through unchanged and may
    // remain null.
    this.faseCadastro = faseCadastro;
    this.tipoAjusteMargemNome = tipoAjusteMargemNome;
    this.logradouroEndPrin = StringUtils.trimToEmpty(logradouroEndPrin);
    this.estadoEndPrin = StringUtils.trimToEmpty(estadoEndPrin);
    this.municipioEndPrin = StringUtils.trimToEmpty(municipioEndPrin);
    this.edicaoSolicitada = Boolean.TRUE.equals(edicaoSolicitada);
    this.tabelaPrecoB2BId = tabelaPrecoB2BId;
  }
}
