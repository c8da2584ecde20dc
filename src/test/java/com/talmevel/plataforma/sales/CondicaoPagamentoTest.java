/*
 * Reads a client's payment condition through search, the by-client endpoint and is-registered, and
 * posts a condition as the ERP sends it to check that its block flag decides whether listar-itens
 * offers it.
 */
package com.talmevel.plataforma.sales;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Payment conditions: search, the condition of a client, registered check. */
class CondicaoPagamentoTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void condicaoDoClienteEPesquisa() throws Exception {
		// c[4] is the client's condition, which by-cliente is expected to return for client c[0].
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

	@Test
	void condicaoDoErpSegueSeuBloqueioNasListas() throws Exception {
		// Copied into a HashMap because the map from Map.of is immutable and the flag is changed
		// below.
		final Map<String, Object> erp = new HashMap<>(Map.of("R_E_C_N_O_", 91016, "E4_CODIGO", "149", "E4_TIPO", "1", "E4_COND", "30",
				"E4_DESCRI", "30 DEVEDOR", "E4_MSBLQL", "1"));
		final int id = json.readTree(post("/totvs/condicoes-pagamentos", erp).andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString()).get("id").asInt();
		get("/condicoes-pagamentos/listar-itens").andExpect(jsonPath("$[*].id", not(hasItem(id))));
		// Posted again with E4_MSBLQL "2" and the same R_E_C_N_O_, the condition must keep its id,
		// so the post updates rather than adds, and it must now appear in listar-itens and in
		// find-all-selected with titulosEmAberto.
		erp.put("E4_MSBLQL", "2");
		post("/totvs/condicoes-pagamentos", erp).andExpect(status().isCreated()).andExpect(jsonPath("$.id").value(id));
		get("/condicoes-pagamentos/listar-itens").andExpect(jsonPath("$[*].id", hasItem(id)));
		get("/condicoes-pagamentos/find-all-selected?titulosEmAberto=true").andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].id", hasItem(id)));
	}
}
