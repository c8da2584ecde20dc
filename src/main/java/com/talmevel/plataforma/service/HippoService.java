package com.talmevel.plataforma.service;

import com.talmevel.plataforma.config.property.AvantApiProperty;
import com.talmevel.plataforma.util.EmailUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Checks an e-mail address through the Hippo API (avant.url.hippo, key avant.token.hippo): an
 * address is valid when its syntax is and Hippo does not find its mailbox bad.
 */
@Service
public class HippoService {

    private final RestTemplate restTemplate;
    private final AvantApiProperty property;

    @Autowired
    public HippoService(RestTemplate restTemplate, AvantApiProperty property) {
        this.restTemplate = restTemplate;
        this.property = property;
    }

    public boolean isNotValidoEmail(final String email) {
        return !isValidoEmail(email);
    }

    /**
     * A malformed address is refused without asking Hippo. When Hippo cannot be reached the
     * address counts as valid, since its syntax is.
     */
    public boolean isValidoEmail(final String email) {
        // The syntax check runs first, so Hippo is only called for a well-formed address.
        if (EmailUtil.isNotValidoEmail(email)) {
            return false;
        }

        try {
            // The key and the trimmed address are passed as URI variables, so RestTemplate encodes
            // them.
            JsonNode resposta = restTemplate.getForObject(property.getUrl().getHippo() + "/v3/more/json/{key}/{email}",
                    JsonNode.class, property.getToken().getHippo(), email.trim());
            // A missing node along the path reads as "", so only an explicit "Bad" result refuses
            // the address.
            String resultado = resposta == null ? "" : resposta.path("emailVerification").path("mailboxVerification").path("result").asText();

            return !"Bad".equalsIgnoreCase(resultado);
        } catch (RestClientException e) {
            // Network and HTTP errors are logged as warnings, and the address is accepted.
            LogUtil.consoleWarn(e);
            return true;
        }
    }
}
