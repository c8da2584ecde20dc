package com.talmevel.plataforma.orders;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ReservaTest extends OrdersTest {

	private Map<String, Object> reserva(int cli, int rep, int prd, int quantidade) {
		return Map.of("filial", "MATRIZ", "quantidadeOriginal", quantidade, "quantidadeSaldo", quantidade,
				"cliente", id("id", cli), "representante", id("idUsuario", rep), "produto", id("id", prd));
	}

	@Test
	void criarListarEExcluirReservaDentroDoEstoque() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int prd = produto(20);

		post("/reservas", reserva(cli, rep, prd, 30)).andExpect(status().is4xxClientError());
		var res = post("/reservas", reserva(cli, rep, prd, 8)).andExpect(status().isCreated())
				.andExpect(jsonPath("$.status").value("EDICAO")).andExpect(jsonPath("$.statusAprovacao").value("NOVO"))
				.andReturn();
		int id = json.readTree(res.getResponse().getContentAsString()).get("id").asInt();

		get("/reservas?cliente.id={c}", cli).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].quantidadeOriginal").value(8));
		get("/reservas/carregar/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.quantidadeSaldo").value(8));

		delete("/reservas/{id}/{rep}", id, rep).andExpect(status().isOk());
		get("/reservas/is-registered?id={id}", id).andExpect(status().isOk());
		get("/reservas?cliente.id={c}", cli).andExpect(jsonPath("$.content", hasSize(0)));
	}
}
