/*
 * Exercises the token flow through MockMvc: a login with the user name in the path and the
 * password as plain-text body returns JSON whose access_token, sent as a Bearer header, opens a
 * protected listing. The other tests check which calls are refused without a token, that a wrong
 * password gets a client error, and that a token lacking a role gets 403.
 */
package com.talmevel.plataforma;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.talmevel.plataforma.support.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The sign-in round trip against the sign-in stand-in: /tokens/login gives a token that the
 * program accepts; a request without one, or without the role an endpoint asks for, is refused.
 */
class SecurityTest extends ApiTest {

	@Test
	void tokenFromLoginIsAcceptedAndNoTokenIsRefused() throws Exception {
		// The JSON reply is parsed with the json mapper inherited from ApiTest.
		final String body = mvc.perform(MockMvcRequestBuilders.post("/tokens/login/{user}", "admin").contentType(MediaType.TEXT_PLAIN).content("admin"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		final JsonNode token = json.readTree(body);

		// The same GET is made with and then without the header, so the pair shows that the token
		// alone decides between 200 and 401.
		mvc.perform(MockMvcRequestBuilders.get("/bancos").header("Authorization", "Bearer " + token.get("access_token").asText()))
				.andExpect(status().isOk());
		mvc.perform(MockMvcRequestBuilders.get("/bancos")).andExpect(status().isUnauthorized());
	}

	@Test
	void onlyThePasswordLoginAndTheHomePageGoWithoutToken() throws Exception {
		// A login naming no user in the path gets 401, as does logout, while the home page answers
		// 200 with no token.
		mvc.perform(MockMvcRequestBuilders.post("/tokens/login").contentType(MediaType.TEXT_PLAIN).content("admin")).andExpect(status().isUnauthorized());
		mvc.perform(MockMvcRequestBuilders.post("/tokens/logout/{id}", "x")).andExpect(status().isUnauthorized());
		mvc.perform(MockMvcRequestBuilders.get("/")).andExpect(status().isOk());
	}

	@Test
	void wrongPasswordGivesNoToken() throws Exception {
		mvc.perform(MockMvcRequestBuilders.post("/tokens/login/{user}", "admin").contentType(MediaType.TEXT_PLAIN).content("errada"))
				.andExpect(status().is4xxClientError());
	}

	@Test
	void roleMissingIsRefused() throws Exception {
		// token("write") is the ApiTest helper; the caller is authenticated but lacks the role
		// this listing asks for, so the answer is 403, not 401.
		mvc.perform(MockMvcRequestBuilders.get("/comissoes-representantes/listar-mes/{id}", 1).with(token("write"))).andExpect(status().isForbidden());
	}
}
