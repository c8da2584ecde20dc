/*
 * Holds an immutable, serializable contact: type, origin, phone split into ddi, ddd, telefone and
 * celular, e-mail, name and description, plus block, e-mail sync and deletion flags.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.ContatoOrigemType;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * bloqueado, syncEmail and deleted are primitives, so JSON that lacks them yields false rather
 * than null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ContatoLiteDto(int id,
                             ContatoType tipo,
                             ContatoOrigemType origem,
                             String ddi,
                             String ddd,
                             String telefone,
                             String celular,
                             String email,
                             String nome,
                             String descricao,
                             boolean bloqueado,
                             boolean syncEmail,
                             boolean deleted) implements Serializable { }
