/*
 * Creates reservations through the API against a product stocked in direct SQL, checking that a
 * quantity over stock is refused, then lists, loads and deletes one; a second test links
 * reservations to a joining reservation and lists its children.
 */
package com.talmevel.plataforma.orders;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ReservaTest extends OrdersTest {

	/**
	 * Request body with the same number as original and remaining quantity; client and product go
	 * by id, the representative by its user id.
	 */
	private Map<String, Object> reserva(int cli, int rep, int prd, int quantidade) {
		return Map.of("filial", "MATRIZ", "quantidadeOriginal", quantidade, "quantidadeSaldo", quantidade,
				"cliente", id("id", cli), "representante", id("idUsuario", rep), "produto", id("id", prd));
	}

	@Test
	void criarListarEExcluirReservaDentroDoEstoque() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int prd = produto(20);

		// Stock is 20, so 30 is refused with a 4xx and 8 is created in status EDICAO with approval
		// status NOVO.
		post("/reservas", reserva(cli, rep, prd, 30)).andExpect(status().is4xxClientError());
		var res = post("/reservas", reserva(cli, rep, prd, 8)).andExpect(status().isCreated())
				.andExpect(jsonPath("$.status").value("EDICAO")).andExpect(jsonPath("$.statusAprovacao").value("NOVO"))
				.andReturn();
		int id = json.readTree(res.getResponse().getContentAsString()).get("id").asInt();

		get("/reservas?cliente.id={c}", cli).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].quantidadeOriginal").value(8));
		get("/reservas/carregar/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.quantidadeSaldo").value(8));

		// Deleting takes the representative's id in the path; afterwards is-registered is only
		// required to answer 200, and the client's list must be empty.
		delete("/reservas/{id}/{rep}", id, rep).andExpect(status().isOk());
		get("/reservas/is-registered?id={id}", id).andExpect(status().isOk());
		get("/reservas?cliente.id={c}", cli).andExpect(jsonPath("$.content", hasSize(0)));
	}

	@Test
	void juncaoListaAsReservasQueJunta() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int prd = produto(20);
		int pai = json.readTree(post("/reservas/juncao", cli).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asInt();
		patch("/reservas/{id}/add-produto-juncao", prd, pai).andExpect(status().isNoContent());
		for (int i = 0; i < 2; i++) {
			// Two children are written straight to RESERVA as PRONTO_PARA_USO with quantity 5 and
			// linked to the joining one, so its child list expects 2.
			int filho = insert("RESERVA", "ID_CLIENTE", cli, "ID_PRODUTO", prd, "STATUS", "PRONTO_PARA_USO", "QUANTIDADE_ORIGINAL", 5, "DELETED", false);
			patch("/reservas/{id}/add-juncao", filho, pai).andExpect(status().isNoContent());
		}
		get("/reservas/juncao-filho-list?paiJuncao.id={p}", pai).andExpect(jsonPath("$.content", hasSize(2)));
	}
}
