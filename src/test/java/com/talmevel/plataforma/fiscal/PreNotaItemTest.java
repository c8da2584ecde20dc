/*
 * Each test calls devolucao, which writes by SQL a client, a product, an outgoing note with one
 * item and an empty DEVOLUCAO pre-note. The test then drives the pre-note item endpoints against
 * those rows. dev[0] to dev[3] rely on the order of the returned array: pre-note, note item,
 * product, client.
 */
package com.talmevel.plataforma.fiscal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Items of a return pre-note: one made from an item of the client's outgoing NF-e, its quantity and CFOP changed, listed,
 * exported and deleted; an item checked against the client's original note.
 */
class PreNotaItemTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	/** A client's outgoing NF-e item of 4 units of a new product at 120 and a DEVOLUCAO pre-note of the client: {note, NF-e item, product, client}. */
	int[] devolucao() {
		final FiscalData d = new FiscalData(jdbc);
		final int n = FiscalData.next();
		final int cliente = d.insert("CLIENTE", "CNPJ", String.format("%014d", n), "RAZAO_SOCIAL", "CLIENTE ITEM " + n, "NOME_FANTASIA", "ITEM " + n);
		final int produto = d.insert("PRODUTO", "CODIGO_SB1010", "ITEM-" + n, "DESCRICAO", "COLCHAO " + n, "CODIGO_NCM", "94042100");
		// Regional, representative with its user, and state with its region are written inline
		// only to fill the note's references.
		final int nota = d.insert("NOTA_FISCAL_SAIDA", "NUMERO", String.format("%09d", n), "SERIE", "1", "ID_CLIENTE", cliente,
				"ID_REGIONAL", d.insert("REGIONAL"), "ID_REPRESENTANTE", d.insert("REPRESENTANTE", "ID_USUARIO", d.insert("USUARIO", "EMAIL", n + "@acme.example")),
				"ID_UF", d.insert("UF", "ID_REGIAO", d.insert("REGIAO")), "DATA_EMISSAO", LocalDate.now(), "DELETED", false);
		// CFOP_DEVOLUCAO 1202 is the value the created item must carry as its CFOP.
		final int itemNota = d.insert("NOTA_FISCAL_SAIDA_ITEM", "ID_NOTA_FISCAL_SAIDA", nota, "ID_PRODUTO", produto, "ITEM", 1, "QUANTIDADE", 4,
				"QUANTIDADE_DEVOLUCAO", 0, "QUANTIDADE_EMPENHADA", 0, "PRECO_VENDA", 120, "CFOP", "5101", "CFOP_DEVOLUCAO", "1202", "DATA_EMISSAO", LocalDate.now());
		final int preNota = d.insert("PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO", "STATUS", "NOVO", "DELETADO", false);
		return new int[] {preNota, itemNota, produto, cliente};
	}

	@Test
	void itemCriadoAlteradoListadoEDeletado() throws Exception {
		final int[] dev = devolucao();
		// The item is made from the note item. Its quantity comes out as 2, the value passed in
		// quantidadeSaldoMaiorOuIgual, and its price 120 and CFOP 1202 come from the source row.
		final String body = get("/pre-nota-itens/criar-item?preNota.id={p}&itemOriginal.id={i}&itemOriginal.quantidadeSaldoMaiorOuIgual=2", dev[0], dev[1])
				.andExpect(status().isOk()).andExpect(jsonPath("$.quantidade").value(2)).andExpect(jsonPath("$.precoVenda").value(120.0))
				.andExpect(jsonPath("$.cfop").value("1202")).andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();

		patch("/pre-nota-itens/alterar-quantidade/{id}", 3, id).andExpect(status().isOk()).andExpect(jsonPath("$.quantidade").value(3));
		// 3 fits within the source's 4 units, while 5 exceeds them and is refused with a 4xx.
		patch("/pre-nota-itens/alterar-quantidade/{id}", 5, id).andExpect(status().is4xxClientError());
		// Sending 411 stores 1411: the leading 1 stays in front of the digits sent.
		patch("/pre-nota-itens/alterar-cfop/{id}", "411", id).andExpect(status().isOk()).andExpect(jsonPath("$.cfop").value("1411"));

		get("/pre-nota-itens/filtrar-cabecalho-trocas?idUsuario=1&preNota.id={p}", dev[0]).andExpect(status().isOk())
				.andExpect(jsonPath("$.page.totalElements").value(1)).andExpect(jsonPath("$.content[0].quantidade").value(3));
		get("/pre-nota-itens/filtrar-cabecalho-aprovador?preNota.id={p}", dev[0]).andExpect(status().isOk())
				.andExpect(jsonPath("$.page.totalElements").value(1));
		get("/pre-nota-itens/exportar-trocas?preNota.id={p}", dev[0]).andExpect(status().isOk()).andExpect(jsonPath("$.length()").value(1));

		// Delete answers 204 but only flags the row as DELETADO, so the trade list that follows
		// counts 0.
		delete("/pre-nota-itens/{id}", id).andExpect(status().isNoContent());
		assertThat(jdbc.queryForObject("SELECT DELETADO FROM PRE_NOTA_ITEM WHERE ID = ?", Boolean.class, id)).isTrue();
		get("/pre-nota-itens/filtrar-cabecalho-trocas?idUsuario=1&preNota.id={p}", dev[0]).andExpect(jsonPath("$.page.totalElements").value(0));
	}

	@Test
	void aprovadorListaAliquotaDoIcms() throws Exception {
		final int[] dev = devolucao();
		// An item written by SQL with ICMS 18 and IPI 5, which the approver list reports as
		// icmAliquota and ipiAliquota.
		new FiscalData(jdbc).insert("PRE_NOTA_ITEM", "ID_PRE_NOTA", dev[0], "ID_PRODUTO", dev[2], "ITEM", 1, "QUANTIDADE", 4,
				"ICMS_ALIQUOTA", 18, "IPI_ALIQUOTA", 5, "DELETADO", false);
		get("/pre-nota-itens/filtrar-cabecalho-aprovador?preNota.id={p}", dev[0]).andExpect(status().isOk())
				.andExpect(jsonPath("$.content[0].icmAliquota").value(18.0)).andExpect(jsonPath("$.content[0].ipiAliquota").value(5.0));
	}

	@Test
	void itemValidadoContraNotaDeOrigem() throws Exception {
		final int[] dev = devolucao();
		final FiscalData d = new FiscalData(jdbc);
		// The client's product code is written without ID_PRODUTO, and the item refers to it
		// instead of to a product.
		final int produtoCliente = d.insert("PRODUTO_CLIENTE", "ID_CLIENTE", dev[3], "CODIGO", "CLI-" + dev[2], "DESCRICAO", "COLCHAO DO CLIENTE");
		final int id = d.insert("PRE_NOTA_ITEM", "ID_PRE_NOTA", dev[0], "ID_PRODUTO_CLIENTE", produtoCliente, "ITEM", 1, "QUANTIDADE", 4, "DELETADO", false);

		get("/pre-nota-itens/validar-item-nota-origem?id={id}&itemOriginal.nota.cliente.id={c}&itemOriginal.produto.id={p}"
				+ "&itemOriginal.quantidadeSaldoMaiorOuIgual=4", id, dev[3], dev[2]).andExpect(status().isOk())
				.andExpect(jsonPath("$.precoVenda").value(120.0));
		// Validation links the item to the matching note item and fills the client product's
		// ID_PRODUTO, as the two queries show.
		assertThat(jdbc.queryForObject("SELECT ID_NOTA_FISCAL_SAIDA_ITEM FROM PRE_NOTA_ITEM WHERE ID = ?", Integer.class, id)).isEqualTo(dev[1]);
		// The repeated validation asks for a balance of 5 while the note item holds only 4, and
		// gets a 4xx.
		assertThat(jdbc.queryForObject("SELECT ID_PRODUTO FROM PRODUTO_CLIENTE WHERE ID = ?", Integer.class, produtoCliente)).isEqualTo(dev[2]);
		get("/pre-nota-itens/validar-item-nota-origem?id={id}&itemOriginal.nota.cliente.id={c}&itemOriginal.produto.id={p}"
				+ "&itemOriginal.quantidadeSaldoMaiorOuIgual=5", id, dev[3], dev[2]).andExpect(status().is4xxClientError());
	}
}
