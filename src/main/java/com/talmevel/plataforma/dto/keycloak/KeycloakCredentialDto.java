package com.talmevel.plataforma.dto.keycloak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Credential in the Keycloak admin REST API form (CredentialRepresentation).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record KeycloakCredentialDto(
        String type,
        String value,
        Boolean temporary
) implements Serializable {

    /**
     * A permanent password credential.
     */
    public KeycloakCredentialDto(final String password) {
        // With temporary false, Keycloak does not force a password change at the next login.
        this("password", password, false);
    }
}
