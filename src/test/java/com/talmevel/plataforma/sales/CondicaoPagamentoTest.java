package com.talmevel.plataforma.sales;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Payment conditions: search, the condition of a client, registered check. */
class CondicaoPagamentoTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void condicaoDoClienteEPesquisa() throws Exception {
		final int[] c = new SalesData(jdbc).cliente();
		get("/condicoes-pagamentos?id={id}", c[4])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content[0].id").value(c[4]));
		get("/condicoes-pagamentos/by-cliente/{id}/lite", c[0])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(c[4]));
		get("/condicoes-pagamentos/is-registered?id={id}", c[4])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$").value(true));
	}
}
