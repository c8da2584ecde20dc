/*
 * Issues and revokes access tokens over HTTP by delegating to TokenManagerComponent. Both login
 * endpoints apply the same test: they return 200 with the token only when a response exists and
 * its access_token is non-null and non-blank, and otherwise return 400 with no body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.component.TokenManagerComponent;
import com.talmevel.plataforma.dto.external.AccessTokenResponseDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tokens")
public class TokenController {

    private final TokenManagerComponent manager;

    @Autowired
    public TokenController(TokenManagerComponent manager) {
        this.manager = manager;
    }

    /**
     * The password is the raw request body, read verbatim, so it must be sent as plain text; a
     * JSON-quoted "abc" would include the quotes.
     */
    @PostMapping(value = "/login/{user}")
    public ResponseEntity<AccessTokenResponseDto> getAccessToken(@PathVariable String user, @RequestBody String password) {
        var accessToken = this.manager.getAccessTokenResponse(user, password);
        return accessToken != null
                && accessToken.access_token() != null
                && !accessToken.access_token().isBlank()
                    ? ResponseEntity.ok(accessToken)
                    : ResponseEntity.badRequest().build();
    }

    /**
     * This is an overload of getAccessToken in name only; it answers 204 with no body unless
     * logout throws.
     */
    @PostMapping(value = "/logout/{id}")
    public ResponseEntity<AccessTokenResponseDto> getAccessToken(@PathVariable String id) {
        this.manager.logout(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * The user arrives as the raw body and is exchanged for a token without any password.
     */
    @PostMapping(value = "/login")
    public ResponseEntity<AccessTokenResponseDto> getTokenExchange(@RequestBody String user) {
        var accessToken = this.manager.getTokenExchange(user);
        return accessToken != null
                && accessToken.access_token() != null
                && !accessToken.access_token().isBlank()
                    ? ResponseEntity.ok(accessToken)
                    : ResponseEntity.badRequest().build();
    }
}
