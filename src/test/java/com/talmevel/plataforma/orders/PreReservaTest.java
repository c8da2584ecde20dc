/*
 * Checks that a pre-reservation can be concluded only when the product's stock falls short of its
 * quantity, then that listing by client and deleting see both pre-reservations.
 */
package com.talmevel.plataforma.orders;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PreReservaTest extends OrdersTest {

	/**
	 * Posts an open pre-reservation for the client, the representative (by user id) and the
	 * product, and returns the id read from the created body.
	 */
	private int criar(int cli, int rep, int prd, int quantidade) throws Exception {
		var res = post("/pre-reservas", Map.of("filial", "MATRIZ", "status", "ABERTO", "observacao", "Aguardando compra", "quantidadeOriginal", quantidade, "cliente", id("id", cli),
				"representante", id("idUsuario", rep), "produto", id("id", prd))).andExpect(status().isCreated()).andReturn();
		return json.readTree(res.getResponse().getContentAsString()).get("id").asInt();
	}

	@Test
	void concluirSoSemEstoqueBastanteParaReservar() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int prd = produto(5);

		// With stock 5, a quantity of 3 fits, so concluding is refused with a 4xx, while 10
		// exceeds it and concluding succeeds with approval status ANALISE.
		int comEstoque = criar(cli, rep, prd, 3);
		put("/pre-reservas/concluir/{id}", null, comEstoque).andExpect(status().is4xxClientError());

		int semEstoque = criar(cli, rep, prd, 10);
		put("/pre-reservas/concluir/{id}", null, semEstoque).andExpect(status().isOk())
				.andExpect(jsonPath("$.statusAprovacao").value("ANALISE"));

		get("/pre-reservas?cliente.id={c}", cli).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(2)));
		delete("/pre-reservas/{id}", comEstoque).andExpect(status().is2xxSuccessful());
		get("/pre-reservas?cliente.id={c}", cli).andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.content[0].id").value(semEstoque));
	}
}
