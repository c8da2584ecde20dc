/*
 * Adds an item to a price table inserted in SQL, renames the table with PUT, approves it with
 * PATCH and expects an email to the representative's address that mentions the new description.
 */
package com.talmevel.plataforma.orders;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.Inbox;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TabelaPrecoTotvsEdiTest extends OrdersTest {

	@Test
	void itemDaTabelaEAprovacaoComEmailAoRepresentante() throws Exception {
		int rep = representante();
		// rep is the representative's user id, so the address is read from that USUARIO row for
		// the inbox check at the end.
		String email = jdbc.queryForObject("SELECT EMAIL FROM USUARIO WHERE ID = ?", String.class, rep);
		// The tables come from the ERP.
		int tabela = insert("TABELA_PRECO_TOTVS_EDI", "DESCRICAO", "Tabela EDI", "STATUS", "EDICAO",
				"TIPO_HORA", "UNICO", "ATIVO", true, "ID_REPRESENTANTE", rep);
		int prd = produto(1);

		// The item is created at price 55 for a product with stock 1 and is then listed as the
		// table's only item.
		post("/tabela-preco-itens", Map.of("precoVenda", 55, "tabelaPreco", id("id", tabela), "produto", id("id", prd)))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.precoVenda").value(55));
		get("/tabela-preco-itens/itens-cabecalho?tabelaPreco.id={t}", tabela).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1)));

		// The rename must come before the approval, because the mail is looked up by the
		// description "Tabela EDI Sul" set here.
		put("/tabelas-preco/{id}", Map.of("descricao", "Tabela EDI Sul", "tipoHora", "UNICO", "status", "EDICAO", "ativo", true,
				"representante", id("idUsuario", rep)), tabela).andExpect(jsonPath("$.descricao").value("Tabela EDI Sul"));
		patch("/tabelas-preco/{id}/atualizar-status", "APROVADO", tabela).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("APROVADO"));
		get("/tabelas-preco/{id}", tabela).andExpect(jsonPath("$.status").value("APROVADO"));

		assertThat(Inbox.of(email, "Tabela EDI Sul")).isNotEmpty();
	}
}
