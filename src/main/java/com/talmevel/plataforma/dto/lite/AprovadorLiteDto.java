/*
 * Carries an approver's id, level and AprovadorSolicitacaoType as an immutable, serializable
 * record, and Jackson skips any unknown JSON properties when reading it.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record AprovadorLiteDto(int id,
                               int nivel,
                               AprovadorSolicitacaoType tipo) implements Serializable { }
