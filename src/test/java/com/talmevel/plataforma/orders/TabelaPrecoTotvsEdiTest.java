package com.talmevel.plataforma.orders;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TabelaPrecoTotvsEdiTest extends OrdersTest {

	@Test
	void itemDaTabelaEAprovacaoComEmailAoRepresentante() throws Exception {
		int rep = representante();
		String email = jdbc.queryForObject("SELECT EMAIL FROM USUARIO WHERE ID = ?", String.class, rep);
		// The tables come from the ERP.
		int tabela = insert("TABELA_PRECO_TOTVS_EDI", "DESCRICAO", "Tabela EDI", "STATUS", "EDICAO",
				"TIPO_HORA", "UNICO", "ATIVO", true, "ID_REPRESENTANTE", rep);
		int prd = produto(1);

		post("/tabela-preco-itens", Map.of("precoVenda", 55, "tabelaPreco", id("id", tabela), "produto", id("id", prd)))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.precoVenda").value(55));
		get("/tabela-preco-itens/itens-cabecalho?tabelaPreco.id={t}", tabela).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1)));

		patch("/tabelas-preco/{id}/atualizar-status", "APROVADO", tabela).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("APROVADO"));
		get("/tabelas-preco/{id}", tabela).andExpect(jsonPath("$.status").value("APROVADO"));

		var inbox = HttpRequest.newBuilder(URI.create("http://localhost:8025/api/user/" + email + "/messages/INBOX")).build();
		String mails = "";
		for (int i = 0; i < 20 && !mails.contains("Tabela EDI"); i++, Thread.sleep(250)) {
			mails = HttpClient.newHttpClient().send(inbox, HttpResponse.BodyHandlers.ofString()).body();
		}
		assertTrue(mails.contains("Tabela EDI"), mails);
	}
}
