/*
 * Creates a client's B2B price table through the API, edits and lists it, fills it from products,
 * and then clears the table from the client to check the column left in CLIENTE.
 */
package com.talmevel.plataforma.orders;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TabelaPrecoB2bTest extends OrdersTest {

	@Test
	void criarTabelaDoClienteComItensEEditar() throws Exception {
		int rep = representante();
		int cli = cliente(rep);

		var res = post("/tabela-preco-b2b", Map.of("representanteIdUsuario", rep, "clienteId", cli))
				.andExpect(status().isOk()).andReturn();
		// The create call answers with the bare id, not a JSON object, hence parseInt on the whole
		// body.
		int id = Integer.parseInt(res.getResponse().getContentAsString());
		// A client has one table only.
		post("/tabela-preco-b2b", Map.of("representanteIdUsuario", rep, "clienteId", cli)).andExpect(status().is4xxClientError());

		patch("/tabela-preco-b2b/{id}/descricao", "Tabela do cliente", id).andExpect(status().is2xxSuccessful());
		get("/tabela-preco-b2b/{id}", id).andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.descricao").value("Tabela do cliente"));
		get("/tabela-preco-b2b?id={id}", id).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1)));
		// Listed by the margin profile it took from the client (VIP).
		get("/tabela-preco-b2b?id={id}&ajustesMargem=VIP", id).andExpect(jsonPath("$.content", hasSize(1)));
		get("/tabela-preco-b2b?id={id}&ajustesMargem=FOC", id).andExpect(jsonPath("$.content", hasSize(0)));

		// Through parametro the value is stored only if no row with that name exists yet.
		parametro("VOUCHER_MAXIMO_ITEM", "10");
		// The family and group rows are inserted with no columns but their generated ids; once the
		// product points at them, save-from-produtos must add exactly one item for it.
		int prd = produto(5);
		// Only products on sale, of a family and a group, go into the table.
		jdbc.update("UPDATE PRODUTO SET ID_FAMILIA = ?, ID_GRUPO = ? WHERE ID = ?", insert("PRODUTO_FAMILIA"), insert("PRODUTO_GRUPO"), prd);
		post("/tabela-preco-b2b/itens/save-from-produtos", id).andExpect(status().is2xxSuccessful());
		get("/tabela-preco-b2b/itens/edit-list?tabelaPrecoB2b.id={id}&produto.id={p}", id, prd).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1)));
	}

	@Test
	void tabelaRetiradaDoCliente() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		post("/tabela-preco-b2b", Map.of("representanteIdUsuario", rep, "clienteId", cli)).andExpect(status().isOk());

		patch("/clientes/clear-tabela-preco-b2b", cli).andExpect(status().isNoContent());
		// queryForObject yields null for an SQL NULL, so the assertion holds only if the clear
		// call emptied the client's table column.
		assertThat(jdbc.queryForObject("SELECT ID_TABELA_PRECO_B2B FROM CLIENTE WHERE ID = ?", Integer.class, cli)).isNull();
	}
}
