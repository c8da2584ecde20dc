package com.talmevel.plataforma.fiscal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** A report on a pre-note: made with one item per pre-note item, listed and loaded. */
class LaudoTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	@Test
	void laudoCriaItensDaPreNota() throws Exception {
		final int preNota = new FiscalData(jdbc).preNota();
		final String body = post("/laudos", Map.of("status", "EDICAO", "preNota", Map.of("id", preNota))).andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();

		get("/laudos/itens/row-expansion?laudo.id={id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.page.totalElements").value(1));
		get("/laudos/list?id={id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.content[0].id").value(id));
		get("/laudos/carregar/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.status").value("EDICAO"));
		get("/pre-notas/by-laudo/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(preNota));
	}
}
