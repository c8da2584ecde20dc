/*
 * Drives the measure dictionary and parameter endpoints through the inherited post, patch, get,
 * put and delete helpers. Each test keys its rows by a fresh Dados.codigo() number, so a search by
 * name finds only that test's own rows. Ids are read from the create response with the shared json
 * mapper and reused by the later calls.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.entity.type.ParametroType;
import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Measure dictionary (create with its rules, rename, change the factor, delete) and parameters (create, search,
 * update).
 */
class CadastrosControllerTest extends ApiTest {

	@Test
	void dicionarioDeMedidas() throws Exception {
		// The name is sent in lower case; the server is expected to store it upper-cased, for
		// example "cx123456" becomes "CX123456".
		final String nome = "cx" + Dados.codigo();
		final String body = post("/dicionario-medidas", Map.of("nome", nome, "fatorConversao", 12)).andExpect(status().isCreated())
				.andExpect(jsonPath("$.nome").value(nome.toUpperCase())).andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();
		// Posting the same name again must be refused with some 4xx status.
		post("/dicionario-medidas", Map.of("nome", nome, "fatorConversao", 6)).andExpect(status().is4xxClientError());
		// A conversion factor of 0 is refused with 409 even under a name not yet used.
		post("/dicionario-medidas", Map.of("nome", nome + "b", "fatorConversao", 0)).andExpect(status().isConflict());

		// The new name is sent as the plain body, so the searches below look for the upper-cased
		// name plus "X".
		patch("/dicionario-medidas/alterar-nome/{id}", nome + "x", id).andExpect(status().isNoContent());
		patch("/dicionario-medidas/alterar-fator-conversao/{id}", "24", id).andExpect(status().isNoContent());
		get("/dicionario-medidas/filtrar-usuario?nome={n}", nome.toUpperCase() + "X").andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].fatorConversao").value(24));

		// After the delete, the same search by the renamed name must come back empty.
		delete("/dicionario-medidas/{id}", id).andExpect(status().isNoContent());
		get("/dicionario-medidas/filtrar-usuario?nome={n}", nome.toUpperCase() + "X").andExpect(jsonPath("$.content", hasSize(0)));
	}

	@Test
	void parametros() throws Exception {
		final String nome = "PARAM_" + Dados.codigo();
		final Parametro parametro = new Parametro();
		parametro.setNome(nome);
		parametro.setValor("10");
		parametro.setDescricao("teste");
		// The INTEGER type goes with the numeric values "10" and then "20".
		parametro.setTipo(ParametroType.INTEGER);
		final String body = post("/parametros", parametro).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();

		parametro.setValor("20");
		// PUT answers 200 with the same id, and the search below finds one row holding "20", so
		// the update changed that row and added none.
		put("/parametros/{id}", parametro, id).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(id));
		get("/parametros?nome={n}", nome).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].valor").value("20"));
	}
}
