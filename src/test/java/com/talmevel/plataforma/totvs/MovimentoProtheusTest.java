/*
 * Posts ERP-shaped JSON maps to the /totvs endpoints through the ApiTest helpers and checks the
 * answer and, with direct SQL, the links stored in the database. Each test first seeds its own
 * representative, client, regional and product with DadosProtheus, under codes and record numbers
 * used by no other test, so the tests can share one database. A note is posted before its items
 * and occurrences, which name it by record number or by number and series. At the end the test
 * deletes the item before its note.
 */
package com.talmevel.plataforma.totvs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Records the ERP pushes in that point at clients, representatives and products the program already has. */
class MovimentoProtheusTest extends ApiTest {

	/**
	 * Seeds the rows the ERP records refer to and reads back what the endpoints stored.
	 */
	@Autowired JdbcTemplate jdbc;

	/** A representative (code rep) with a client (code cli, store 01) in a regional (sigla reg). */
	private void carteira(final String rep, final int recno, final String cli, final String reg) {
		// The representative is inserted first because the client row needs its user id; recno
		// becomes the representative's ID_SA3010.
		DadosProtheus.cliente(jdbc, DadosProtheus.representante(jdbc, rep, recno), cli, reg);
	}

	/**
	 * Full life of an outbound note: the note, then an item and an occurrence pointing at it, an
	 * update of the occurrence, and removal of item and note.
	 */
	@Test
	void notaFiscalEntraComItemEOcorrenciaESai() throws Exception {
		carteira("TRN1", 92001, "TCN1", "TN1");
		// Product TPN1 is inserted directly, since the item posted below names it only by D2_COD.
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPN1", "DESCRICAO", "Produto N", "ID_SB1010", 92002);
		// Map.of stops at ten pairs, so the twelve note fields are split: ten here, two added to
		// the mutable HashMap copy below.
		Map<String, Object> nota = Map.of("R_E_C_N_O_", 92003, "F2_DOC", "000092003", "F2_SERIE", "1", "F2_VALMERC", "100", "F2_VALFAT", "110",
				"F2_EMISSAO", "20261201", "F2_VEND1", "TRN1", "F2_CLIENTE", "TCN1", "F2_LOJA", "01", "F2_REGIAO", "TN1");
		Map<String, Object> body = new HashMap<>(nota);
		body.putAll(Map.of("F2_EST", "SP", "GW1_SIT", "1"));
		post("/totvs/notas-fiscais", body).andExpect(status().isCreated())
				.andExpect(jsonPath("$.numero").value("000092003"));
		// ID_SF2010 holds the ERP record number sent as R_E_C_N_O_ (92003), and the join shows the
		// note landed on the client seeded as TCN1.
		assertThat(jdbc.queryForObject("SELECT C.CODIGO_SA1010 FROM NOTA_FISCAL_SAIDA N JOIN CLIENTE C ON C.ID = N.ID_CLIENTE WHERE N.ID_SF2010 = 92003",
				String.class)).isEqualTo("TCN1");

		Map<String, Object> item = new HashMap<>();
		// All 22 tax, weight, discount and freight fields are sent as the string "0", in the same
		// string form as the other numeric fields.
		for (String c : "D2_QTDEDEV D2_PESO D2_VALICM D2_PICM D2_BASEICM D2_VALIPI D2_IPI D2_BASEIPI D2_DIFAL D2_VALIMP6 D2_ALQPIS D2_BASIMP6 D2_VALIMP5 D2_ALQCOF D2_BASIMP5 D2_DESCZFR D2_SEGURO D2_DESC D2_DESPESA D2_ICMSRET D2_BRICMS D2_VALFRE".split(" ")) item.put(c, "0");
		// SF2R_E_C_N_O_ 92003 ties the item to the note above; 2 units at 50 give D2_TOTAL 100.
		item.putAll(Map.of("SD2R_E_C_N_O_", 92004, "SF2R_E_C_N_O_", 92003, "D2_ITEM", "01", "D2_QUANT", "2", "D2_PRCVEN", "50", "D2_TOTAL", "100",
				"D2_VALBRUT", "110", "D2_DOC", "000092003", "D2_SERIE", "1", "D2_COD", "TPN1"));
		// Added on its own because the putAll above already uses Map.of's ten pairs.
		item.put("F2_EMISSAO", "20261201");
		// The quantity sent as the string "2" comes back as the number 2.
		post("/totvs/notas-fiscais-itens", item).andExpect(status().isCreated()).andExpect(jsonPath("$.quantidade").value(2));

		// The occurrence carries no note record number, only F2_DOC and F2_SERIE; the query below
		// shows it was attached to note 92003 through them.
		post("/totvs/ocorrencias", Map.of("R_E_C_N_O_", 92005, "GWD_NROCO", "1", "GWD_CDTIPO", "ENT", "GWD_DSOCOR", "Entregue",
				"GWD_DTOCOR", "20261205", "GWD_HROCOR", "10:00", "F2_DOC", "000092003", "F2_SERIE", "1"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.id_GWD010").value(92005));
		assertThat(jdbc.queryForObject("SELECT N.ID_SF2010 FROM OCORRENCIA O JOIN NOTA_FISCAL_SAIDA N ON N.ID = O.ID_NOTA_FISCAL_SAIDA WHERE O.ID_GWD010 = 92005",
				Integer.class)).isEqualTo(92003);
		// The occurrence is addressed by its record number 92005 in the path; only the description
		// differs from the first post.
		put("/totvs/ocorrencias/{id}", Map.of("GWD_NROCO", "1", "GWD_CDTIPO", "ENT", "GWD_DSOCOR", "Entregue ao cliente",
				"GWD_DTOCOR", "20261205", "GWD_HROCOR", "10:00", "F2_DOC", "000092003", "F2_SERIE", "1"), 92005)
				.andExpect(status().isOk()).andExpect(jsonPath("$.descricao").value("Entregue ao cliente"));

		// Both deletes go by ERP record number and answer 204.
		delete("/totvs/notas-fiscais-itens/{id}", 92004).andExpect(status().isNoContent());
		delete("/totvs/notas-fiscais/{id}", 92003).andExpect(status().isNoContent());
	}

	/** The ERP sends the note again with a regional the program does not know: the note keeps its regional. */
	@Test
	void notaReenviadaComRegionalDesconhecidaMantemARegional() throws Exception {
		// Client and note start in regional TN3, which carteira created.
		carteira("TRN3", 92041, "TCN3", "TN3");
		Map<String, Object> nota = new HashMap<>(Map.of("R_E_C_N_O_", 92043, "F2_DOC", "000092043", "F2_SERIE", "1", "F2_VALMERC", "100",
				"F2_VALFAT", "110", "F2_EMISSAO", "20261201", "F2_VEND1", "TRN3", "F2_CLIENTE", "TCN3", "F2_LOJA", "01", "F2_EST", "SP"));
		nota.putAll(Map.of("F2_REGIAO", "TN3", "GW1_SIT", "1"));
		post("/totvs/notas-fiscais", nota).andExpect(status().isCreated());
		// The same record number 92043 is posted again with sigla TX3, for which no regional row
		// was seeded; it is still answered 201.
		nota.put("F2_REGIAO", "TX3");
		post("/totvs/notas-fiscais", nota).andExpect(status().isCreated());
		// The stored note is still joined to regional TN3.
		assertThat(jdbc.queryForObject("SELECT R.SIGLA FROM NOTA_FISCAL_SAIDA N JOIN REGIONAL R ON R.ID = N.ID_REGIONAL WHERE N.ID_SF2010 = 92043",
				String.class)).isEqualTo("TN3");
	}

	/** An item may come with the note's number and series but without the note's record number. */
	@Test
	void itemSemRecnoDaNotaEntraPeloNumeroESerie() throws Exception {
		// Product TPN4 exists so the item's D2_COD can resolve.
		carteira("TRN4", 92051, "TCN4", "TN4");
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPN4", "DESCRICAO", "Produto N4", "ID_SB1010", 92052);
		Map<String, Object> nota = new HashMap<>(Map.of("R_E_C_N_O_", 92053, "F2_DOC", "000092053", "F2_SERIE", "1", "F2_VALMERC", "100",
				"F2_VALFAT", "110", "F2_EMISSAO", "20261201", "F2_VEND1", "TRN4", "F2_CLIENTE", "TCN4", "F2_LOJA", "01", "F2_EST", "SP"));
		nota.putAll(Map.of("F2_REGIAO", "TN4", "GW1_SIT", "1"));
		post("/totvs/notas-fiscais", nota).andExpect(status().isCreated());
		Map<String, Object> item = new HashMap<>();
		for (String c : "D2_QTDEDEV D2_PESO D2_VALICM D2_PICM D2_BASEICM D2_VALIPI D2_IPI D2_BASEIPI D2_DIFAL D2_VALIMP6 D2_ALQPIS D2_BASIMP6 D2_VALIMP5 D2_ALQCOF D2_BASIMP5 D2_DESCZFR D2_SEGURO D2_DESC D2_DESPESA D2_ICMSRET D2_BRICMS D2_VALFRE".split(" ")) item.put(c, "0");
		// Unlike the first test there is no SF2R_E_C_N_O_ key, so the ten pairs leave room for
		// F2_EMISSAO here.
		item.putAll(Map.of("SD2R_E_C_N_O_", 92054, "D2_ITEM", "01", "D2_QUANT", "2", "D2_PRCVEN", "50", "D2_TOTAL", "100",
				"D2_VALBRUT", "110", "D2_DOC", "000092053", "D2_SERIE", "1", "D2_COD", "TPN4", "F2_EMISSAO", "20261201"));
		post("/totvs/notas-fiscais-itens", item).andExpect(status().isCreated()).andExpect(jsonPath("$.quantidade").value(2));
		// The item was linked to note 92053 from D2_DOC "000092053" and D2_SERIE "1" alone.
		assertThat(jdbc.queryForObject("SELECT N.ID_SF2010 FROM NOTA_FISCAL_SAIDA_ITEM I JOIN NOTA_FISCAL_SAIDA N ON N.ID = I.ID_NOTA_FISCAL_SAIDA "
				+ "WHERE I.ID_SD2010 = 92054", Integer.class)).isEqualTo(92053);
	}

	/**
	 * A receivable title is linked to its client and then removed by record number.
	 */
	@Test
	void tituloAReceberEntraNoClienteESai() throws Exception {
		carteira("TRT1", 92011, "TCT1", "TT1");
		// The first ten title fields; store and representative follow in the putAll, again because
		// of Map.of's limit.
		Map<String, Object> titulo = new HashMap<>(Map.of("R_E_C_N_O_", 92012, "E1_NUM", "000092012", "E1_PARCELA", "A", "E1_TIPO", "NF",
				"E1_EMISSAO", "20261201", "E1_VENCREA", "20270101", "E1_VALOR", "150.5", "E1_SALDO", "150.5", "E1_CLIENTE", "TCT1"));
		titulo.putAll(Map.of("E1_LOJA", "01", "E1_VEND1", "TRT1"));
		// E1_VALOR sent as "150.5" returns as the number 150.5, and the nested client shows code
		// TCT1, the one named by E1_CLIENTE.
		post("/totvs/titulos-receber", titulo).andExpect(status().isCreated())
				.andExpect(jsonPath("$.valor").value(150.5)).andExpect(jsonPath("$.cliente.codigo_SA1010").value("TCT1"));
		delete("/totvs/titulos-receber/{id}", 92012).andExpect(status().isNoContent());
	}

	/**
	 * A price table bound to a representative by DA0_XVEND, then one item of it; no client is
	 * needed, so only the representative is seeded.
	 */
	@Test
	void tabelaDePrecoDoRepresentanteEntraComItemESai() throws Exception {
		DadosProtheus.representante(jdbc, "TRP1", 92021);
		Map<String, Object> tabela = Map.of("R_E_C_N_O_", 92022, "DA0_CODTAB", "T22", "DA0_DESCRI", "Tabela T22", "DA0_DATDE", "20260101",
				"DA0_DATATE", "20261231", "DA0_TPHORA", "1", "DA0_X_STS", "1", "DA0_ATIVO", "1", "DA0_XVEND", "TRP1");
		// The answer carries the table code from DA0_CODTAB under codigo_DA0010.
		post("/totvs/tabelas-preco", tabela).andExpect(status().isCreated()).andExpect(jsonPath("$.codigo_DA0010").value("T22"));
		// The product row is inserted with ID_SB1010 92023 and code TPT1, the same values the
		// item's nested SB1010 map sends.
		DadosProtheus.insert(jdbc, "PRODUTO", "CODIGO_SB1010", "TPT1", "DESCRICAO", "Produto T", "ID_SB1010", 92023);
		// The item embeds the whole table map under DA0010 and a product map under SB1010 instead
		// of plain references.
		Map<String, Object> item = Map.of("R_E_C_N_O_", 92024, "DA1_ITEM", 1, "DA1_PRCVEN", "12.5", "DA1_ATIVO", "1", "DA1_TPOPER", "4",
				"DA0010", tabela, "SB1010", Map.of("R_E_C_N_O_", 92023, "B1_COD", "TPT1", "B1_X_QTDEI", "1", "B1_X_QTDE2", "1"));
		// "12.5" returns as 12.5 under precoVenda.
		post("/totvs/tabela-preco-itens", item).andExpect(status().isCreated()).andExpect(jsonPath("$.precoVenda").value(12.5));
		// The item is deleted before its table, and both answer 204.
		delete("/totvs/tabela-preco-itens/{id}", 92024).andExpect(status().isNoContent());
		delete("/totvs/tabelas-preco/{id}", 92022).andExpect(status().isNoContent());
	}
}
