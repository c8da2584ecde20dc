package com.talmevel.plataforma.dto.keycloak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Group in the Keycloak admin REST API form (GroupRepresentation); other properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record KeycloakGroupDto(
        String id,
        String name,
        String path
) implements Serializable {
}
