/*
 * Writes by SQL a full outgoing note chain: user, representative, regional, state with its region,
 * client, product, note and one item. It then queries that chain through the note, item and
 * pre-note endpoints. Every value derives from one sequence number n, so filters by client or
 * number match only this test's rows.
 */
package com.talmevel.plataforma.fiscal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Outgoing NF-e of a client: the notes found by client and number, their products, and whether a number is known. */
class NotaFiscalSaidaTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	@Test
	void notasEProdutosDoCliente() throws Exception {
		final FiscalData d = new FiscalData(jdbc);
		final int n = FiscalData.next();
		// The note refers to a representative, and the representative to a user row, so both are
		// written first.
		final int usuario = d.insert("USUARIO", "NOME", "REPRESENTANTE " + n, "EMAIL", n + "@acme.example");
		final int representante = d.insert("REPRESENTANTE", "ID_USUARIO", usuario);
		final int regional = d.insert("REGIONAL");
		final int uf = d.insert("UF", "ID_REGIAO", d.insert("REGIAO"));
		final int cliente = d.insert("CLIENTE", "CNPJ", String.format("%014d", n), "RAZAO_SOCIAL", "CLIENTE NF " + n, "NOME_FANTASIA", "NF " + n);
		final int produto = d.insert("PRODUTO", "CODIGO_SB1010", "NF-" + n, "DESCRICAO", "TRAVESSEIRO " + n, "CODIGO_NCM", "94049000");
		// The note number is n padded to nine digits, so 42 gives 000000042. The second list
		// passes the bare n and still finds the note, while X followed by n is not registered.
		final String numero = String.format("%09d", n);
		final int nota = d.insert("NOTA_FISCAL_SAIDA", "NUMERO", numero, "SERIE", "1", "ID_CLIENTE", cliente, "ID_REGIONAL", regional,
				"ID_REPRESENTANTE", representante, "ID_UF", uf, "DATA_EMISSAO", LocalDate.now(), "DELETED", false);
		// The item is 4 units at 120, with nothing returned or reserved. The lowest price asserted
		// for this client and product is this 120.
		d.insert("NOTA_FISCAL_SAIDA_ITEM", "ID_NOTA_FISCAL_SAIDA", nota, "ID_PRODUTO", produto, "ITEM", 1, "QUANTIDADE", 4,
				"QUANTIDADE_DEVOLUCAO", 0, "QUANTIDADE_EMPENHADA", 0, "PRECO_VENDA", 120, "CFOP", "5101", "DATA_EMISSAO", LocalDate.now());

		get("/notas-fiscais?cliente.id={c}", cliente).andExpect(status().isOk()).andExpect(jsonPath("$.page.totalElements").value(1))
				.andExpect(jsonPath("$.content[0].numero").value(numero));
		get("/notas-fiscais/listar-usuario-cliente?cliente.id={c}&numero={n}", cliente, n).andExpect(status().isOk())
				.andExpect(jsonPath("$.page.totalElements").value(1));
		get("/notas-fiscais/is-registered?numero={n}", numero).andExpect(status().isOk()).andExpect(jsonPath("$").value(true));
		get("/notas-fiscais/is-registered?numero={n}", "X" + n).andExpect(jsonPath("$").value(false));
		get("/nota-fiscal-itens/filtrar-produtos-cliente?nota.cliente.id={c}", cliente).andExpect(status().isOk())
				.andExpect(jsonPath("$.page.totalElements").value(1));
		get("/pre-notas/menor-preco/{c}/{p}", cliente, produto).andExpect(status().isOk()).andExpect(jsonPath("$").value(120.0));
	}
}
