/*
 * Builds a queue of pre-notes straight in the database and drives GET
 * /totvs/pre-notas/proximo-integracao and PUT /totvs/pre-notas against it. The client's XML comes
 * from SerproService.getNfe(CHAVE) and is stored as an ARQUIVO row that the pre-note references
 * through its 16-byte id. Queue order follows DATA_ULTIMA_ALTERACAO, which the tests set to fixed
 * old timestamps (1999, 2000, 2001) to place their pre-notes relative to each other. Rows.next()
 * supplies a number n that keeps each test's client and product codes distinct.
 */
package com.talmevel.plataforma.totvs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.service.SerproService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Rows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The ERP's queue of pre-notes: the oldest one in SINCRONISMO goes out with its items merged with the client's NF-e XML
 * (then PROCESSANDO), and the ERP's answer marks it and its items integrated.
 */
class PreNotaProtheusTest extends ApiTest {

	/** NF-e ACME -> Loja do Sono in stubs/data/nfe: item 1 is 2 x COLCHAO at 1500. */
	static final String CHAVE = "35261111222333000181550010000123451123456788";

	/**
	 * Inserts the queue rows and reads back statuses after each call.
	 */
	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Supplies the NF-e XML text for the key CHAVE.
	 */
	@Autowired
	SerproService serpro;

	/**
	 * One pre-note goes out, then the ERP answers with its record numbers and the pre-note, its
	 * item and the original sale item are checked.
	 */
	@Test
	void proximaPreNotaSaiEVoltaIntegrada() throws Exception {
		// n makes codes such as "PN" + n and "PN-" + n unique across tests.
		final int n = Rows.next();
		final byte[] xml = serpro.getNfe(CHAVE).getBytes(StandardCharsets.UTF_8);
		// A 16-byte id: n in the first 8 bytes and System.nanoTime() in the last 8, so repeated
		// runs do not reuse an id.
		final byte[] arquivo = java.nio.ByteBuffer.allocate(16).putLong(n).putLong(System.nanoTime()).array();
		DadosProtheus.insert(jdbc, "ARQUIVO", "ID", arquivo, "NOME", CHAVE, "FORMATO", "text/xml", "DATA", xml);
		final int cliente = DadosProtheus.insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente PN " + n, "CODIGO_SA1010", "PN" + n, "LOJA", "01");
		final int produto = DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "PN-" + n, "DESCRICAO", "COLCHAO " + n, "CODIGO_NCM", "94042100");
		// NUMERO is n zero-padded to nine digits, e.g. n = 42 gives "000000042"; the UF needs a
		// REGIAO row, so the inner insert runs first.
		final int nota = DadosProtheus.insert(jdbc, "NOTA_FISCAL_SAIDA", "NUMERO", String.format("%09d", n), "SERIE", "1", "ID_CLIENTE", cliente,
				"ID_REGIONAL", Rows.regional(jdbc), "ID_REPRESENTANTE", Rows.representante(jdbc, Rows.usuario(jdbc)),
				"ID_UF", DadosProtheus.insert(jdbc, "UF", "ID_REGIAO", DadosProtheus.insert(jdbc, "REGIAO")), "DATA_EMISSAO", LocalDate.now(), "DELETED", false);
		// The sale item being returned, with 2 units reserved in QUANTIDADE_EMPENHADA, so the test
		// can see them released later.
		final int original = DadosProtheus.insert(jdbc, "NOTA_FISCAL_SAIDA_ITEM", "ID_NOTA_FISCAL_SAIDA", nota, "ID_PRODUTO", produto, "ITEM", 1,
				"QUANTIDADE", 2, "QUANTIDADE_DEVOLUCAO", 0, "QUANTIDADE_EMPENHADA", 2, "PRECO_VENDA", 1500, "CFOP", "5101", "DATA_EMISSAO", LocalDate.now());
		// the oldest change of all, so it is the first of the queue
		final int id = DadosProtheus.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO", "STATUS", "SINCRONISMO", "DELETADO", false,
				"ID_XML_CLIENTE", arquivo, "NUMERO_NF_FORNECEDOR", "000012345", "DATA_ULTIMA_ALTERACAO", LocalDateTime.of(2000, 1, 1, 0, 0));
		// The pre-note item points at that sale item and holds its stock reserved
		// (ESTOQUE_EMPENHADO true).
		final int item = DadosProtheus.insert(jdbc, "PRE_NOTA_ITEM", "ID_PRE_NOTA", id, "ID_PRODUTO", produto, "ID_NOTA_FISCAL_SAIDA_ITEM", original,
				"ITEM", 1, "CFOP", "1202", "QUANTIDADE", 2, "PRECO_VENDA", 1500, "PRECO_TOTAL", 3000, "ESTOQUE_EMPENHADO", true, "DELETADO", false);

		get("/totvs/pre-notas/proximo-integracao").andExpect(status().isOk()).andExpect(jsonPath("$.ID").value(id))
				.andExpect(jsonPath("$.F1_FORNECE").value("PN" + n)).andExpect(jsonPath("$.F1_ITENS.length()").value(1))
				.andExpect(jsonPath("$.F1_ITENS[0].ID").value(item));
		// Fetching the pre-note moves it from SINCRONISMO to PROCESSANDO.
		assertThat(jdbc.queryForObject("SELECT STATUS FROM PRE_NOTA WHERE ID = ?", String.class, id)).isEqualTo("PROCESSANDO");

		// ITENS travels as a JSON string, not a nested array, mapping the pre-note item to ERP
		// record 95002.
		final String itens = json.writeValueAsString(List.of(Map.of("ID", item, "R_E_C_N_O_", 95002)));
		// STATUS "S" with record 95001 is the ERP's answer; the endpoint echoes ID and R_E_C_N_O_.
		put("/totvs/pre-notas", Map.of("ID", id, "R_E_C_N_O_", 95001, "STATUS", "S", "ITENS", itens)).andExpect(status().isOk())
				.andExpect(jsonPath("$.ID").value(id)).andExpect(jsonPath("$.R_E_C_N_O_").value(95001));
		// The pre-note is now INTEGRADO_PROTHEUS with ID_SF1010 95001 and an entry date.
		assertThat(jdbc.queryForMap("SELECT STATUS, ID_SF1010, DATA_ENTRADA FROM PRE_NOTA WHERE ID = ?", id))
				.containsEntry("STATUS", "INTEGRADO_PROTHEUS").containsEntry("ID_SF1010", 95001).containsKey("DATA_ENTRADA");
		// The item takes record 95002 and drops its reservation.
		assertThat(jdbc.queryForMap("SELECT ID_SD1010, ESTOQUE_EMPENHADO FROM PRE_NOTA_ITEM WHERE ID = ?", item))
				.containsEntry("ID_SD1010", 95002).containsEntry("ESTOQUE_EMPENHADO", false);
		// The original sale item's reservation falls from 2 to 0.
		assertThat(jdbc.queryForObject("SELECT QUANTIDADE_EMPENHADA FROM NOTA_FISCAL_SAIDA_ITEM WHERE ID = ?", Integer.class, original)).isZero();
	}

	/**
	 * The XML declares 10.00 of other expenses while no pre-note item carries IPI.
	 */
	@Test
	void outrasDespesasSemItemComIpiNaoPrendemAFila() throws Exception {
		final int n = Rows.next();
		// The vOutro element is set to 10.00, assuming the text "<vOutro>0.00</vOutro>" appears in
		// the XML.
		final byte[] xml = serpro.getNfe(CHAVE).replace("<vOutro>0.00</vOutro>", "<vOutro>10.00</vOutro>").getBytes(StandardCharsets.UTF_8);
		final byte[] arquivo = java.nio.ByteBuffer.allocate(16).putLong(n).putLong(System.nanoTime()).array();
		DadosProtheus.insert(jdbc, "ARQUIVO", "ID", arquivo, "NOME", CHAVE, "FORMATO", "text/xml", "DATA", xml);
		final int cliente = DadosProtheus.insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente PN " + n, "CODIGO_SA1010", "PN" + n, "LOJA", "01");
		final int produto = DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "PN-" + n, "DESCRICAO", "COLCHAO " + n, "CODIGO_NCM", "94042100");
		final int id = DadosProtheus.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO", "STATUS", "SINCRONISMO", "DELETADO", false,
				"ID_XML_CLIENTE", arquivo, "NUMERO_NF_FORNECEDOR", "000012345", "DATA_ULTIMA_ALTERACAO", LocalDateTime.of(2000, 1, 1, 0, 0));
		// The item has no IPI and no link to a sale item; the request below runs under a 30-second
		// preemptive timeout, so the test fails instead of blocking if the request never returns.
		DadosProtheus.insert(jdbc, "PRE_NOTA_ITEM", "ID_PRE_NOTA", id, "ID_PRODUTO", produto, "ITEM", 1, "CFOP", "1202", "QUANTIDADE", 2,
				"PRECO_VENDA", 1500, "PRECO_TOTAL", 3000, "DELETADO", false);

		// no item carries IPI, so the other expenses cannot be spread over them
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> get("/totvs/pre-notas/proximo-integracao")
				.andExpect(status().isOk()).andExpect(jsonPath("$.ID").value(id)));
	}

	/**
	 * A pre-note whose XML yields no items is set aside without releasing the next one in the same
	 * call.
	 */
	@Test
	void preNotaSemItensNoXmlNaoTiraAProximaDaFila() throws Exception {
		final int n = Rows.next();
		final byte[] arquivo = java.nio.ByteBuffer.allocate(16).putLong(n).putLong(System.nanoTime()).array();
		// The stored data is plain text rather than an NF-e, so no items can be read from it.
		DadosProtheus.insert(jdbc, "ARQUIVO", "ID", arquivo, "NOME", "nota.xml", "FORMATO", "text/xml", "DATA", "sem NF-e".getBytes(StandardCharsets.UTF_8));
		final int cliente = DadosProtheus.insert(jdbc, "CLIENTE", "RAZAO_SOCIAL", "Cliente PX " + n, "CODIGO_SA1010", "PX" + n, "LOJA", "01");
		// first of the queue, its XML yields no items; the next one waits after the pre-note of the test above
		final int semItens = DadosProtheus.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO", "STATUS", "SINCRONISMO", "DELETADO", false,
				"ID_XML_CLIENTE", arquivo, "DATA_ULTIMA_ALTERACAO", LocalDateTime.of(1999, 1, 1, 0, 0));
		// An item with only a number and quantity, and no product.
		DadosProtheus.insert(jdbc, "PRE_NOTA_ITEM", "ID_PRE_NOTA", semItens, "ITEM", 1, "QUANTIDADE", 1, "DELETADO", false);
		// A later pre-note without XML, dated 2001.
		final int seguinte = DadosProtheus.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO", "STATUS", "SINCRONISMO", "DELETADO", false,
				"DATA_ULTIMA_ALTERACAO", LocalDateTime.of(2001, 1, 1, 0, 0));

		get("/totvs/pre-notas/proximo-integracao").andExpect(status().isNoContent());
		// The unreadable one is marked ERRO_XML, and the GET above answered 204 with no body.
		assertThat(jdbc.queryForObject("SELECT STATUS FROM PRE_NOTA WHERE ID = ?", String.class, semItens)).isEqualTo("ERRO_XML");
		// The 2001 pre-note is left in SINCRONISMO.
		assertThat(jdbc.queryForObject("SELECT STATUS FROM PRE_NOTA WHERE ID = ?", String.class, seguinte)).isEqualTo("SINCRONISMO");
	}
}
