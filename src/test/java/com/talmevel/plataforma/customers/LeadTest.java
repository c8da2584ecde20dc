/*
 * Takes one lead from creation by POST, through PATCH calls on the lead, its contact and its
 * address, to three list endpoints filtered by the representative's user id. The create response
 * body is the raw lead id, and every later path reuses it.
 */
package com.talmevel.plataforma.customers;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.usuario.Representante;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Leads: a representative opens a prospect by name, fills it field by field (its contact and address are
 * made on the way, the address from the CEP stand-in), and finds it in the lists by representative.
 */
class LeadTest extends CustomersTest {

	@Test
	void leadCriadoPreenchidoEListado() throws Exception {
		final Representante rep = representante("Rep CA Lead");
		// The lead points to the representative by its user id, and the list filters below use
		// that same key.
		final int u = rep.getIdUsuario();
		final String lead = post("/leads", Map.of("representanteId", u, "nome", "Prospect CA"))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
		// An unknown representative id is refused with some 4xx status.
		post("/leads", Map.of("representanteId", 999_999, "nome", "Sem rep")).andExpect(status().is4xxClientError());

		patch("/leads/{id}/nome", "Prospect CA Colchoes", lead).andExpect(status().isOk());
		patch("/leads/{id}/pessoa", "JURIDICA", lead).andExpect(status().isOk());
		// A fresh CNPJ keeps the cnpj assertions below from matching another test's lead.
		final String cnpj = cnpj();
		patch("/leads/{id}/cnpj", cnpj, lead).andExpect(status().isOk());
		patch("/leads/{id}/email", "prospect@acme.example", lead).andExpect(status().isOk());
		patch("/leads/{id}/email", "sem-arroba", lead).andExpect(status().is4xxClientError());
		// The phone is sent as ten digits, but contatoTelefone later lists only the last eight,
		// 33334444.
		patch("/contatos/lead/{id}/telefone", "1133334444", lead).andExpect(status().isNoContent());
		// Only the CEP and the number are sent, yet the list below shows the city as São Paulo,
		// filled from the CEP look-up.
		patch("/enderecos/lead/{id}/cep", "01310100", lead).andExpect(status().isOk());
		patch("/enderecos/lead/{id}/numero", "1578", lead).andExpect(status().isOk());

		get("/leads?representante.idUsuario={u}&nome=colchoes", u).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.content[0].nome").value("Prospect CA Colchoes"))
				.andExpect(jsonPath("$.content[0].cnpj").value(cnpj));
		get("/leads/auto-complete?representante.idUsuario={u}&autoCompleteQuery=prospect@acme", u)
				.andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].id").value(Integer.parseInt(lead)))
				.andExpect(jsonPath("$[0].cnpj").value(cnpj));
		get("/leads/find-all-selected?representante.idUsuario={u}", u).andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.content[0].enderecoCidade").value("São Paulo"))
				.andExpect(jsonPath("$.content[0].enderecoNumero").value("1578"))
				.andExpect(jsonPath("$.content[0].contatoTelefone").value("33334444"));
	}
}
