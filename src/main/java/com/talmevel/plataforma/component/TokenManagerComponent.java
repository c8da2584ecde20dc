package com.talmevel.plataforma.component;

import com.talmevel.plataforma.config.property.AvantApiProperty;
import com.talmevel.plataforma.constants.KeycloakConst;
import com.talmevel.plataforma.dto.external.AccessTokenResponseDto;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Gets tokens from the sign-in service (Keycloak, OpenID Connect token endpoint of the realm in
 * the settings, with this program's client id and secret): a user's token by password or by token
 * exchange, and the program's own token (client credentials) for the admin API, kept until shortly
 * before it expires.
 */
@Component
public class TokenManagerComponent {
	/**
	 * Seconds before the expiry at which the program's own token is fetched anew.
	 */
	private static final int MARGEM_EXPIRACAO = 30;

	private final RestTemplate restTemplate;
	private final AvantApiProperty property;

	private String accessToken;
	/**
	 * Instant.MIN makes the first call fetch a token.
	 */
	private Instant expiracao = Instant.MIN;

	@Autowired
	public TokenManagerComponent(RestTemplate restTemplate, AvantApiProperty property) {
		this.restTemplate = restTemplate;
		this.property = property;
	}

	/**
	 * The user's token by user name and password; null when the sign-in service refuses them.
	 */
	public AccessTokenResponseDto getAccessTokenResponse(final String user, final String password) {
		MultiValueMap<String, String> form = clientForm("password");
		form.add("username", user);
		form.add("password", password);

		return requestToken(form);
	}

	/**
	 * A token for the given user, exchanged for the program's own token; null when refused.
	 */
	public AccessTokenResponseDto getTokenExchange(final String user) {
		MultiValueMap<String, String> form = clientForm("urn:ietf:params:oauth:grant-type:token-exchange");
		// The program's own token is the subject being exchanged, and requested_subject names the
		// user the new token is for.
		form.add("subject_token", getAccessToken());
		form.add("requested_subject", user);

		return requestToken(form);
	}

	/**
	 * Ends every session of the user with this id through the admin API.
	 */
	public void logout(final String id) {
		// This call is authorized with the program's own token, not the user's.
		restTemplate.postForEntity(KeycloakConst.getUrlUsers() + "/" + id + "/logout", HttpUtil.jsonEntityAccessToken(getAccessToken()), Void.class);
	}

	/**
	 * The program's own token for the admin API (client credentials).
	 */
	public synchronized String getAccessToken() {
		// The token is fetched again once the margin before expiry has passed. Synchronized so
		// that callers at the same moment wait for one fetch instead of each posting to the token
		// endpoint.
		if (accessToken == null || Instant.now().isAfter(expiracao)) {
			AccessTokenResponseDto token = restTemplate.postForObject(getUrlToken(), formEntity(clientForm("client_credentials")), AccessTokenResponseDto.class);
			// Unlike the user grants, nothing here becomes null. A failed request propagates and
			// an empty token throws, since exchange and logout cannot go on without this token.
			if (token == null || StringUtils.isBlank(token.access_token())) {
				throw new IllegalStateException("Não foi possível obter o token do serviço de autenticação!");
			}

			accessToken = token.access_token();
			// Example: expires_in 300 keeps the token 270 seconds. With expires_in of 30 or less
			// the result is 0, so the next call fetches a new token.
			expiracao = Instant.now().plusSeconds(Math.max(0, token.expires_in() - MARGEM_EXPIRACAO));
		}

		return accessToken;
	}

	private AccessTokenResponseDto requestToken(final MultiValueMap<String, String> form) {
		try {
			// Only RestClientException becomes null, and it covers both refused credentials (error
			// status) and an unreachable service.
			return restTemplate.postForObject(getUrlToken(), formEntity(form), AccessTokenResponseDto.class);
		} catch (RestClientException e) {
			LogUtil.consoleWarn(e);
			return null;
		}
	}

	/**
	 * Every grant sends the client id and secret as form fields, not as a Basic header.
	 */
	private MultiValueMap<String, String> clientForm(final String grantType) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("grant_type", grantType);
		form.add("client_id", property.getKeycloak().getClientId());
		form.add("client_secret", property.getKeycloak().getClientSecret());
		return form;
	}

	private static HttpEntity<MultiValueMap<String, String>> formEntity(final MultiValueMap<String, String> form) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		return new HttpEntity<>(form, headers);
	}

	private String getUrlToken() {
		return property.getUrl().getKeycloak() + "/realms/" + property.getKeycloak().getRealm() + "/protocol/openid-connect/token";
	}
}
