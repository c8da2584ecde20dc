/*
 * Carries only a user's layout and theme preferences; its int and boolean components mean fields
 * missing from the JSON become 0 or false, not null.
 */
package com.talmevel.plataforma.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record UsuarioThemeDto(
        int id,
        String layout,
        String layoutMode,
        String theme,
        boolean layoutDark,
        boolean layoutRTL
) implements Serializable {
}
