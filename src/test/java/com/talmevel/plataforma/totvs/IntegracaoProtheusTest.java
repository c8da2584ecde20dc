/*
 * Drives the queues the ERP works off, and the program's own push jobs, against rows seeded
 * through DadosProtheus. A queue test asks for the next record to integrate, reports back success,
 * error or a new status, and after each step reads the row's status column with SQL. Push tests
 * call the sync services directly, then check the local rows and, for a price table, what the ERP
 * endpoint at avant.url.protheus returns. Record numbers in the 93000 range and per-test codes
 * keep the seeded rows apart.
 */
package com.talmevel.plataforma.totvs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.service.health.ProtheusHealthService;
import com.talmevel.plataforma.service.totvs.CondicaoPagamentoProtheusService;
import com.talmevel.plataforma.service.totvs.TabelaPrecoItemProtheusService;
import com.talmevel.plataforma.service.totvs.TabelaPrecoProtheusService;
import com.talmevel.plataforma.support.ApiTest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.client.RestTemplate;

/**
 * The queues the ERP works off (it takes the next record to integrate and reports back the outcome), the program's own
 * push of a price table to the ERP, and the ERP health check.
 */
class IntegracaoProtheusTest extends ApiTest {

	@Autowired JdbcTemplate jdbc;

	/**
	 * Reads the STATUS column of one row. queryForObject throws when no row has that id, so a row
	 * that has vanished fails the test instead of giving null.
	 */
	private String situacao(final String table, final int id) {
		return jdbc.queryForObject("SELECT STATUS FROM " + table + " WHERE ID = ?", String.class, id);
	}

	@Test
	void laudoAPagarSaiDaFilaEVoltaIntegradoOuComErro() throws Exception {
		// A customer tied to a new representative whose code is TRL1 and whose record number is
		// 93001.
		final int cliente = DadosProtheus.cliente(jdbc, DadosProtheus.representante(jdbc, "TRL1", 93001), "TCL1", "TL1");
		final int preNota = DadosProtheus.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente);
		// The report is queued in SINCRONISMO with an old last-change time. The response below
		// gives its due date as eight digits (year, month, day) with no separators.
		final int laudo = DadosProtheus.insert(jdbc, "LAUDO", "ID_PRE_NOTA", preNota, "STATUS", "SINCRONISMO", "VALOR_PAGO", 321.45,
				"DATA_VENCIMENTO", LocalDate.of(2027, 1, 15), "DATA_ULTIMA_ALTERACAO", LocalDateTime.of(2000, 1, 1, 0, 0));

		get("/totvs/laudos/proximo-integracao").andExpect(status().isOk())
				.andExpect(jsonPath("$.E2_XLAUDO").value(laudo)).andExpect(jsonPath("$.E2_XPEDPLT").value(preNota))
				.andExpect(jsonPath("$.E2_VALOR").value(321.45)).andExpect(jsonPath("$.E2_VENCTO").value("20270115"));
		// Fetching the next record also claims it: the status has moved from SINCRONISMO to
		// PROCESSANDO.
		assertThat(situacao("LAUDO", laudo)).isEqualTo("PROCESSANDO");

		// The error message goes as plain text, not JSON, so this request is built by hand instead
		// of through put.
		call(MockMvcRequestBuilders.put("/totvs/laudos/erro/{id}", laudo).contentType(MediaType.TEXT_PLAIN).content("Fornecedor sem banco")).andExpect(status().is2xxSuccessful());
		assertThat(situacao("LAUDO", laudo)).isEqualTo("ERRO_INTEGRACAO");
		// Reporting success after an earlier error still moves the row to FINALIZADO.
		call(MockMvcRequestBuilders.put("/totvs/laudos/integrado/{id}", laudo)).andExpect(status().is2xxSuccessful());
		assertThat(situacao("LAUDO", laudo)).isEqualTo("FINALIZADO");
		// An id with no row gives a 4xx answer, not a 2xx.
		call(MockMvcRequestBuilders.put("/totvs/laudos/integrado/{id}", 999_999_999)).andExpect(status().is4xxClientError());
	}

	@Test
	void pedidoSaiDaFilaEOErpDevolveNumeroEStatus() throws Exception {
		final int representante = DadosProtheus.representante(jdbc, "TRP2", 93011);
		final int cliente = DadosProtheus.cliente(jdbc, representante, "TCP2", "TP2");
		final int pedido = DadosProtheus.insert(jdbc, "PEDIDO", "ID_CLIENTE", cliente, "ID_REPRESENTANTE", representante, "FASE_CADASTRO", "SINCRONISMO",
				"DATA_ULTIMA_ALTERACAO", LocalDateTime.of(2000, 1, 1, 0, 0));
		final int produto = DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPP2", "DESCRICAO", "Produto P", "ID_SB1010", 93013);
		// ALICOTA_DESPESA 2 and VALOR_DESPESA 7.5 are expected back as C6_XALDES 2.00 and
		// C6_XVLDES 7.50. C5_ITENS arrives as JSON text inside the response, so it is matched as a
		// substring.
		final int item = DadosProtheus.insert(jdbc, "PEDIDO_ITEM", "ID_PEDIDO", pedido, "ID_PRODUTO", produto, "QUANTIDADE_VENDIDA", 2,
				"ALICOTA_DESPESA", 2, "VALOR_DESPESA", 7.5);

		get("/totvs/pedidos/proximo-integracao").andExpect(status().isOk())
				.andExpect(jsonPath("$.C5_XPEDPLT").value(pedido)).andExpect(jsonPath("$.C5_CLIENTE").value("TCP2"))
				.andExpect(jsonPath("$.C5_ITENS", containsString("\"C6_XALDES\":2.00,\"C6_XVLDES\":7.50")));
		// As with reports, handing out the order moves its phase to PROCESSANDO.
		assertThat(jdbc.queryForObject("SELECT FASE_CADASTRO FROM PEDIDO WHERE ID = ?", String.class, pedido)).isEqualTo("PROCESSANDO");

		// The ERP's answer carries its order record number 93012 and order number T93012, plus,
		// for each item, its record number keyed by the platform item id in C6_XITMPLT. The status
		// IMPORTADO is stored as the phase IMPORTADO_PROTHEUS.
		put("/totvs/pedidos/integrar/{id}", Map.of("R_E_C_N_O_", 93012, "C5_NUM", "T93012", "STATUS", "IMPORTADO",
				"C5_ITENS", java.util.List.of(Map.of("R_E_C_N_O_", 93014, "C6_XITMPLT", item, "C6_ITEM", "01"))), pedido).andExpect(status().is2xxSuccessful());
		assertThat(jdbc.queryForMap("SELECT FASE_CADASTRO, ID_SC5010, NUMERO_SC5010 FROM PEDIDO WHERE ID = ?", pedido))
				.containsValues("IMPORTADO_PROTHEUS", 93012, "T93012");
		// The item gets the ERP item record number 93014, matched through C6_XITMPLT.
		assertThat(jdbc.queryForObject("SELECT ID_SC6010 FROM PEDIDO_ITEM WHERE ID = ?", Integer.class, item)).isEqualTo(93014);
		// The status endpoint answers true and sets the phase to exactly the status sent, FISCAL.
		put("/totvs/pedidos/status/{id}", Map.of("C5_XPEDPLT", pedido, "R_E_C_N_O_", 93012, "C5_NUM", "T93012", "STATUS", "FISCAL"), pedido)
				.andExpect(status().isOk()).andExpect(jsonPath("$").value(true));
		assertThat(jdbc.queryForObject("SELECT FASE_CADASTRO FROM PEDIDO WHERE ID = ?", String.class, pedido)).isEqualTo("FISCAL");
		call(MockMvcRequestBuilders.put("/totvs/pedidos/ajuste-fiscal/{id}", pedido)).andExpect(status().is2xxSuccessful());
		assertThat(jdbc.queryForObject("SELECT FASE_CADASTRO FROM PEDIDO WHERE ID = ?", String.class, pedido)).isEqualTo("AJUSTE_FISCAL");
		// The rollback is checked only by the phase no longer being AJUSTE_FISCAL; the phase it
		// lands on is not asserted.
		call(MockMvcRequestBuilders.put("/totvs/pedidos/integrar-roolback/{id}", pedido)).andExpect(status().is2xxSuccessful());
		assertThat(jdbc.queryForObject("SELECT FASE_CADASTRO FROM PEDIDO WHERE ID = ?", String.class, pedido)).isNotEqualTo("AJUSTE_FISCAL");
	}

	@Test
	void pedidoFeitoNoErpEntraEAtualizaMasNaoSai() throws Exception {
		// The ERP's order names its customer, representative and product by the codes TCP3, TRP3
		// and TPP3, so those rows are seeded first.
		final int representante = DadosProtheus.representante(jdbc, "TRP3", 93031);
		DadosProtheus.cliente(jdbc, representante, "TCP3", "TP3");
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPP3", "DESCRICAO", "Produto P3", "ID_SB1010", 93032);
		// Quantity, price and operation arrive as text, the way the ERP sends them.
		final Map<String, Object> item = Map.of("R_E_C_N_O_", 93034, "C6_ITEM", "01", "C6_PRODUTO", "TPP3", "C6_QTDVEN", "4", "C6_PRCVEN", "25", "C6_OPER", "51");
		final Map<String, Object> item2 = Map.of("R_E_C_N_O_", 93035, "C6_ITEM", "02", "C6_PRODUTO", "TPP3", "C6_QTDVEN", "1", "C6_PRCVEN", "25", "C6_OPER", "51");
		// A mutable copy, so the note can be added before the update.
		final Map<String, Object> pedido = new java.util.HashMap<>(Map.of("R_E_C_N_O_", 93033, "C5_NUM", "T93033", "C5_CLIENTE", "TCP3", "C5_LOJACLI", "01",
				"C5_VEND1", "TRP3", "C5_REGIAO", "TP3", "C5_EMISSAO", "20261201", "C5_ITENS", java.util.List.of(item, item2)));
		post("/totvs/pedidos", pedido).andExpect(status().isCreated());
		assertThat(jdbc.queryForMap("SELECT P.NUMERO_SC5010, C.CODIGO_SA1010 FROM PEDIDO P JOIN CLIENTE C ON C.ID = P.ID_CLIENTE WHERE P.ID_SC5010 = 93033"))
				.containsValues("T93033", "TCP3");
		// The order keeps the ERP's items, and its model comes from the first one's operation (51: sale).
		assertThat(jdbc.queryForMap("SELECT P.MODELO, COUNT(*) N FROM PEDIDO P JOIN PEDIDO_ITEM I ON I.ID_PEDIDO = P.ID WHERE P.ID_SC5010 = 93033 GROUP BY P.MODELO"))
				.containsValues("VENDA", 2L);
		// C5_MENNOTA is stored in MENSAGEM_NOTA.
		pedido.put("C5_MENNOTA", "ENTREGAR NA DOCA 2");
		// The update finds the order by its ERP record number 93033 in the path.
		put("/totvs/pedidos/{id}", pedido, 93033).andExpect(status().isOk());
		assertThat(jdbc.queryForObject("SELECT MENSAGEM_NOTA FROM PEDIDO WHERE ID_SC5010 = 93033", String.class)).isEqualTo("ENTREGAR NA DOCA 2");
		// An order the ERP already holds (id_SC5010 > 0) is not removed by the program.
		delete("/totvs/pedidos/{id}", 93033).andExpect(status().isConflict());
	}

	/**
	 * The services below are called directly by the push tests, and protheus is the ERP base URL,
	 * which a test reads back with a plain RestTemplate.
	 */
	@Autowired TabelaPrecoProtheusService tabelaPrecoProtheus;
	@Autowired TabelaPrecoItemProtheusService tabelaPrecoItemProtheus;
	@Autowired ProtheusHealthService saudeProtheus;
	@Value("${avant.url.protheus}") String protheus;

	@Test
	void tabelaDePrecoDaPlataformaVaiAoErpEGuardaCodigoERecnoDevolvidos() throws Exception {
		final int representante = DadosProtheus.representante(jdbc, "TRS1", 93021);
		// A blank code, a record number below one and SYNC_TOTVS false make a table the ERP has
		// not received yet.
		final int tabela = DadosProtheus.insert(jdbc, "TABELA_PRECO_TOTVS_EDI", "CODIGO_DA0010", " ", "DESCRICAO", "Tabela S1", "ID_DA0010", -93022,
				"SYNC_TOTVS", false, "DELETED", false, "ID_REPRESENTANTE", representante);
		// The push is called directly, so its effect can be checked right after it returns.
		tabelaPrecoProtheus.syncProtheus();

		final Map<String, Object> salva = jdbc.queryForMap("SELECT ID_DA0010, CODIGO_DA0010, SYNC_TOTVS FROM TABELA_PRECO_TOTVS_EDI WHERE ID = ?", tabela);
		// The record number the ERP returned has replaced the seeded -93022.
		final int recno = ((Number) salva.get("ID_DA0010")).intValue();
		assertThat(recno).isPositive();
		assertThat(salva.get("SYNC_TOTVS")).isEqualTo(true);
		// The table is fetched from the ERP by that record number. The stored code is trimmed
		// before comparing, since the column may hold padding.
		assertThat(new RestTemplate().getForObject(protheus + "/tabelaspreco/{id}", Map.class, recno))
				.containsEntry("DA0_DESCRI", "Tabela S1").containsEntry("DA0_XVEND", "TRS1")
				.containsEntry("DA0_CODTAB", ((String) salva.get("CODIGO_DA0010")).trim());
	}

	@Autowired CondicaoPagamentoProtheusService condicaoPagamentoProtheus;

	@Test
	void condicaoDePagamentoDaPlataformaVaiAoErpEGuardaCodigoERecnoDevolvidos() {
		// The payment term already has the code K51; after the push the code is unchanged and
		// SYNC_TOTVS is true.
		final int condicao = DadosProtheus.insert(jdbc, "CONDICAO_PAGAMENTO", "CODIGO_SE4010", "K51", "DESCRICAO", "30 DIAS K", "IPI", "NORMAL",
				"DIAS_DA_CONDICAO", "DATA_DO_DIA", "ACRESCIMO", "NORMAL", "SOLIDARIO", "NORMAL", "SYNC_TOTVS", false, "DELETED", false);
		condicaoPagamentoProtheus.syncProtheus();
		assertThat(jdbc.queryForMap("SELECT CODIGO_SE4010, SYNC_TOTVS FROM CONDICAO_PAGAMENTO WHERE ID = ?", condicao)).containsValues("K51", true);
	}

	@Test
	void duasTabelasDaPlataformaAindaForaDoErpVaoAoErp() {
		final int representante = DadosProtheus.representante(jdbc, "TRS4", 93027);
		for (final String descricao : new String[] {"Tabela S5", "Tabela S6"}) {
			// Both tables start with record number 0 and an empty code.
			DadosProtheus.insert(jdbc, "TABELA_PRECO_TOTVS_EDI", "CODIGO_DA0010", "", "DESCRICAO", descricao, "ID_DA0010", 0,
					"SYNC_TOTVS", false, "DELETED", false, "ID_REPRESENTANTE", representante);
		}
		tabelaPrecoProtheus.syncProtheus();
		// A distinct count of 2 shows the two tables got different positive record numbers, not
		// one number shared between them.
		assertThat(jdbc.queryForObject("SELECT COUNT(DISTINCT ID_DA0010) FROM TABELA_PRECO_TOTVS_EDI WHERE ID_REPRESENTANTE = ? AND ID_DA0010 > 0",
				Integer.class, representante)).isEqualTo(2);
	}

	@Test
	void tabelaDePrecoDoErpFicaComORepresentanteDoCodigoExato() throws Exception {
		final int representante = DadosProtheus.representante(jdbc, "TRS2", 93051);
		// TRS21 starts with TRS2, so the check below can tell an exact code match from a prefix
		// match.
		DadosProtheus.representante(jdbc, "TRS21", 93052);
		post("/totvs/tabelas-preco", Map.of("R_E_C_N_O_", 93053, "DA0_CODTAB", "S53", "DA0_DESCRI", "Tabela S2", "DA0_TPHORA", "1",
				"DA0_X_STS", "E", "DA0_ATIVO", "1", "DA0_XVEND", "TRS2")).andExpect(status().isCreated());
		assertThat(jdbc.queryForObject("SELECT ID_REPRESENTANTE FROM TABELA_PRECO_TOTVS_EDI WHERE ID_DA0010 = 93053", Integer.class))
				.isEqualTo(representante);
	}

	@Test
	void tabelaEItemApagadosSaemDaPlataformaSoDepoisDeApagadosNoErp() {
		final int representante = DadosProtheus.representante(jdbc, "TRS3", 93023);
		// records the ERP does not have, so their DELETE is refused; and ones never sent to the ERP
		final int recusada = DadosProtheus.insert(jdbc, "TABELA_PRECO_TOTVS_EDI", "CODIGO_DA0010", "T24", "DESCRICAO", "Tabela S2", "ID_DA0010", 93024,
				"SYNC_TOTVS", false, "DELETED", true, "ID_REPRESENTANTE", representante);
		final int nuncaEnviada = DadosProtheus.insert(jdbc, "TABELA_PRECO_TOTVS_EDI", "CODIGO_DA0010", " ", "DESCRICAO", "Tabela S3", "ID_DA0010", 0,
				"SYNC_TOTVS", false, "DELETED", true, "ID_REPRESENTANTE", representante);
		// An approved table already in sync; it holds the two deleted items below.
		final int aprovada = DadosProtheus.insert(jdbc, "TABELA_PRECO_TOTVS_EDI", "CODIGO_DA0010", "T25", "DESCRICAO", "Tabela S4", "ID_DA0010", 93025,
				"STATUS", "APROVADO", "SYNC_TOTVS", true, "DELETED", false, "ID_REPRESENTANTE", representante);
		// The product gets new, otherwise empty family and group rows, so that its foreign keys
		// resolve.
		final int produto = DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPS4", "DESCRICAO", "Produto S4",
				"ID_FAMILIA", DadosProtheus.insert(jdbc, "PRODUTO_FAMILIA"), "ID_GRUPO", DadosProtheus.insert(jdbc, "PRODUTO_GRUPO"));
		final int itemRecusado = DadosProtheus.insert(jdbc, "TABELA_PRECO_ITEM_TOTVS_EDI", "ID_TABELA_PRECO_TOTVS_EDI", aprovada, "ID_PRODUTO", produto,
				"ID_DA1010", 93026, "SYNC_TOTVS", false, "DELETED", true);
		final int itemNuncaEnviado = DadosProtheus.insert(jdbc, "TABELA_PRECO_ITEM_TOTVS_EDI", "ID_TABELA_PRECO_TOTVS_EDI", aprovada, "ID_PRODUTO", produto,
				"ID_DA1010", 0, "SYNC_TOTVS", false, "DELETED", true);
		// Tables are pushed first, then items.
		tabelaPrecoProtheus.syncProtheus();
		tabelaPrecoItemProtheus.syncProtheus();

		final String tabelas = "SELECT COUNT(*) FROM TABELA_PRECO_TOTVS_EDI WHERE ID = ?", itens = "SELECT COUNT(*) FROM TABELA_PRECO_ITEM_TOTVS_EDI WHERE ID = ?";
		// Rows whose delete the ERP refused stay, and rows never sent (record number 0) are gone.
		// The item checks below show the same split.
		assertThat(jdbc.queryForObject(tabelas, Integer.class, recusada)).isOne();
		assertThat(jdbc.queryForObject(tabelas, Integer.class, nuncaEnviada)).isZero();
		assertThat(jdbc.queryForObject(itens, Integer.class, itemRecusado)).isOne();
		assertThat(jdbc.queryForObject(itens, Integer.class, itemNuncaEnviado)).isZero();
		// The refused rows are removed by hand, so they do not stay behind in the shared database.
		jdbc.update("DELETE FROM TABELA_PRECO_ITEM_TOTVS_EDI WHERE ID = ?", itemRecusado);
		jdbc.update("DELETE FROM TABELA_PRECO_TOTVS_EDI WHERE ID = ?", recusada);
	}

	@Test
	void saudeDoErpLidaDoEndpointDeHealth() {
		// The refresh runs first, and the status read after it must be UP.
		saudeProtheus.updateProtheusStatus();
		assertThat(saudeProtheus.getProtheusStatus()).isEqualTo("UP");
	}
}
