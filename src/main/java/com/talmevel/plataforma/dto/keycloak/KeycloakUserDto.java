package com.talmevel.plataforma.dto.keycloak;

import com.talmevel.plataforma.entity.Usuario;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * User in the Keycloak admin REST API form (UserRepresentation); other properties are ignored
 * when reading and null ones are left out when writing. The username is the platform user id, and
 * the name is split into first name and the rest as last name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public record KeycloakUserDto(
        String id,
        String username,
        String email,
        String firstName,
        String lastName,
        Boolean enabled,
        List<String> groups,
        List<KeycloakCredentialDto> credentials
) implements Serializable {

    /**
     * Characters Keycloak refuses in first and last names.
     */
    private static final Pattern CARACTER_INVALIDO = Pattern.compile("[<>&\"$%!#?§;*~/\\\\|^=\\[\\]{}()]");

    /**
     * The user to update: no groups and no credentials.
     */
    public KeycloakUserDto(final Usuario usuario) {
        // Username is the platform id as text, or null for an unsaved user. A blank e-mail becomes
        // null and is left out of the JSON. enabled is false only when bloqueado is exactly TRUE;
        // a null flag counts as not blocked.
        this(
                usuario.getIdKeycloak(),
                usuario.getId() == null ? null : usuario.getId().toString(),
                StringUtils.trimToNull(usuario.getEmail()),
                primeiroNome(usuario.getNome()),
                sobrenome(usuario.getNome()),
                !Boolean.TRUE.equals(usuario.getBloqueado()),
                null,
                null
        );
    }

    /**
     * The user to create, in the given groups and with the stored password when there is one.
     */
    public KeycloakUserDto(final Usuario usuario, final List<String> groups) {
        // Credentials are sent only when a non-blank password is stored. Otherwise the list is
        // null and is omitted.
        this(
                usuario.getIdKeycloak(),
                usuario.getId() == null ? null : usuario.getId().toString(),
                StringUtils.trimToNull(usuario.getEmail()),
                primeiroNome(usuario.getNome()),
                sobrenome(usuario.getNome()),
                !Boolean.TRUE.equals(usuario.getBloqueado()),
                groups,
                StringUtils.isBlank(usuario.getPassword()) ? null : List.of(new KeycloakCredentialDto(usuario.getPassword()))
        );
    }

    /**
     * Copy with the characters Keycloak refuses removed from first and last name.
     */
    public KeycloakUserDto(final KeycloakUserDto dto) {
        this(
                dto.id(),
                dto.username(),
                dto.email(),
                removerCaracterInvalido(dto.firstName()),
                removerCaracterInvalido(dto.lastName()),
                dto.enabled(),
                dto.groups(),
                dto.credentials()
        );
    }

    /**
     * True when a refused character is in the first or last name. E-mail and username are not
     * checked.
     */
    @JsonIgnore
    public boolean hasCaracterInvalido() {
        return isCaracterInvalido(firstName) || isCaracterInvalido(lastName);
    }

    private static boolean isCaracterInvalido(final String str) {
        return str != null && CARACTER_INVALIDO.matcher(str).find();
    }

    /**
     * Removal can leave double or edge spaces, so the result is normalized: "Souza ( ) Lima"
     * becomes "Souza Lima". A name made only of refused characters becomes "", not null.
     */
    private static String removerCaracterInvalido(final String str) {
        return str == null ? null : StringUtils.normalizeSpace(CARACTER_INVALIDO.matcher(str).replaceAll(""));
    }

    /**
     * Whitespace is normalized first, so "  Ana   Paula Souza " gives "Ana". A blank name gives
     * null.
     */
    private static String primeiroNome(final String nome) {
        if (StringUtils.isBlank(nome)) return null;
        return StringUtils.substringBefore(StringUtils.normalizeSpace(nome), " ");
    }

    /**
     * Everything after the first word: for "Ana Paula Souza" that is "Paula Souza". A one-word
     * name gives null, not "".
     */
    private static String sobrenome(final String nome) {
        if (StringUtils.isBlank(nome)) return null;
        return StringUtils.trimToNull(StringUtils.substringAfter(StringUtils.normalizeSpace(nome), " "));
    }
}
