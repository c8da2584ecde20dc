/*
 * Holds an access token and its expires_in value, with snake_case names that bind to JSON keys
 * directly.
 */
package com.talmevel.plataforma.dto.external;

public record AccessTokenResponseDto(String access_token, int expires_in) {
}
