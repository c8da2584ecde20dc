/*
 * Holds an immutable, serializable user summary: codigo_SZR010, name, notes, e-mail and layout and
 * theme preferences, plus the travado, layoutDark, layoutRTL and bloqueado flags. These Booleans
 * are boxed, so JSON that omits them yields null, while a missing id yields 0.
 */
package com.talmevel.plataforma.dto.lite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UsuarioLiteDto(int id,
                             String codigo_SZR010,
                             String nome,
                             String observacao,
                             String email,
                             String layout,
                             String layoutMode,
                             String theme,
                             Boolean travado,
                             Boolean layoutDark,
                             Boolean layoutRTL,
                             Boolean bloqueado) implements Serializable { }
