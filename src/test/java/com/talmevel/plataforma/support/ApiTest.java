/*
 * Sends every endpoint test's requests through one path: each verb helper builds a MockMvc request
 * and hands it to call, which attaches a JWT with the roles read, write and totvs and performs it
 * on the autowired MockMvc. Bodies are serialised with the context's own ObjectMapper, so they
 * come out the way the application writes JSON. The token's subject is read from the mutable
 * sujeito field each time a token is built, so a subclass sets it before a call to act as another
 * user.
 */
package com.talmevel.plataforma.support;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.jwt;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Base of the tests that call the program's endpoints: the whole context on H2, requests through
 * MockMvc with a sign-in token that carries the roles read, write and totvs. The outside services
 * are the stand-ins in stubs/, started by .ci/run.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected ObjectMapper json;

	/** The sign-in id (subject) the calls act as; the mock's own "user" while null. */
	protected String sujeito;

	/**
	 * Puts the roles in two places: as the claim resource_access.plataforma-api.roles, for code
	 * that reads the raw token, and as authorities prefixed ROLE_ for role checks. For example,
	 * read and write give ROLE_read and ROLE_write. preferred_username is fixed at 1, and an empty
	 * roles array gives an empty claim list and no authorities.
	 */
	protected RequestPostProcessor token(final String... roles) {
		return jwt()
				.jwt(j -> j.subject(sujeito == null ? "user" : sujeito).claim("preferred_username", "1")
						.claim("resource_access", Map.of("plataforma-api", Map.of("roles", List.of(roles)))))
				.authorities(Arrays.stream(roles).map(r -> (GrantedAuthority) new SimpleGrantedAuthority("ROLE_" + r)).toList());
	}

	/**
	 * Every verb helper below goes through here, so none of them can send a request with fewer
	 * roles than read, write and totvs.
	 */
	protected ResultActions call(final MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.with(token("read", "write", "totvs")));
	}

	protected ResultActions get(final String url, final Object... vars) throws Exception {
		return call(MockMvcRequestBuilders.get(url, vars));
	}

	/**
	 * The body comes before the URL variables because those are varargs. Unlike patch, a String
	 * body here is still serialised, so it arrives as a quoted JSON string.
	 */
	protected ResultActions post(final String url, final Object body, final Object... vars) throws Exception {
		return call(MockMvcRequestBuilders.post(url, vars).contentType(MediaType.APPLICATION_JSON)
				.content(json.writeValueAsString(body)));
	}

	protected ResultActions put(final String url, final Object body, final Object... vars) throws Exception {
		return call(MockMvcRequestBuilders.put(url, vars).contentType(MediaType.APPLICATION_JSON)
				.content(json.writeValueAsString(body)));
	}

	/**
	 * Unlike post and put, a String body is sent as is, which lets a test send raw or partial JSON
	 * text.
	 */
	protected ResultActions patch(final String url, final Object body, final Object... vars) throws Exception {
		return call(MockMvcRequestBuilders.patch(url, vars).contentType(MediaType.APPLICATION_JSON)
				.content(body instanceof String s ? s : json.writeValueAsString(body)));
	}

	protected ResultActions delete(final String url, final Object... vars) throws Exception {
		return call(MockMvcRequestBuilders.delete(url, vars));
	}
}
