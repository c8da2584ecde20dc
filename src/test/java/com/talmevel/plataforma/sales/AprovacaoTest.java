/*
 * Builds a client with its representative, regional, carrier and payment condition through
 * SalesData, then exercises approvers, approval requests and approval levels, and checks what
 * refusing a level does to the quote or the sale it belongs to. Some rows are posted through the
 * API and others inserted in SQL; the id helper asserts a 2xx reply before reading "id". In the
 * array from cliente(), index 0 is the client, 1 the representative's user, 2 the regional, 3 the
 * carrier and 4 the payment condition, as the request bodies show.
 */
package com.talmevel.plataforma.sales;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/** Approvers, approval requests and the approval levels of a request. */
class AprovacaoTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	private int id(final ResultActions r) throws Exception {
		return json.readTree(r.andExpect(status().is2xxSuccessful())
				.andReturn().getResponse().getContentAsString()).get("id").asInt();
	}

	/** The approver's user joins the group "Aprovador" of the sign-in service. */
	@Test
	void criaAprovador() throws Exception {
		final int[] c = new SalesData(jdbc).cliente();
		// The approver is the client's representative user at level 1 for quotes in the client's
		// regional.
		final int aprovador = id(post("/aprovadores", Map.of("nivel", 1, "tipo", "ORCAMENTO",
				"usuario", Map.of("id", c[1]), "regional", Map.of("id", c[2]))));
		get("/aprovadores/{id}", aprovador)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.nivel").value(1));
	}

	@Test
	void aprovadorSolicitacaoEAlcadaReprovada() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		final int aprovador = data.insert("APROVADOR", "NIVEL", 1, "TIPO", "ORCAMENTO", "ID_USUARIO", c[1], "ID_REGIONAL", c[2]);

		// A quote in phase ANALISE, a request of type ORCAMENTO on it with observation SALESA, and
		// a level-1 approval level joining that request to the approver are chained by the ids
		// each post returns.
		final int orcamento = id(post("/orcamentos", Map.of("filial", "MATRIZ", "tipo", "PROPOSTA", "faseCadastro", "ANALISE",
				"cliente", Map.of("id", c[0]), "representante", Map.of("idUsuario", c[1]),
				"transportadora", Map.of("id", c[3]), "condicaoPagamento", Map.of("id", c[4]))));
		final int solicitacao = id(post("/solicitacoes", Map.of("tipo", "ORCAMENTO", "status", "ANALISE", "orcamento", Map.of("id", orcamento),
				"observacao", "SALESA", "quantidade", 0, "deletado", false, "emailCaixaDeSaida", false, "emailEnviado", false,
				"regional", Map.of("id", c[2]))));
		get("/solicitacoes/carregar/{id}", solicitacao)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.observacao").value("SALESA"));

		final int alcada = id(post("/alcada-aprovacoes", Map.of("nivel", 1, "status", "ANALISE", "deletar", false,
				"aprovador", Map.of("id", aprovador), "solicitacao", Map.of("id", solicitacao))));
		get("/alcada-aprovacoes?id={id}", alcada)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(1));
		// The request body is null; refusing answers with the level in status REPROVADO.
		put("/alcada-aprovacoes/reprovar/{id}", null, alcada)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("REPROVADO"));
		// the quote of the refused request is refused too
		get("/orcamentos/{id}/lite", orcamento).andExpect(jsonPath("$.faseCadastro").value("REPROVADO"));
	}

	/** Refusing a marketing order refuses the marketing approval of its sale. */
	@Test
	void pedidoMarketingReprovadoReprovaOMarketingDaVenda() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		// The marketing order points at the sale through ID_PEDIDO_VENDA, and the request,
		// approver and level below are all of type PEDIDO_MARKETING at level 1, inserted in SQL.
		final int venda = data.insert("PEDIDO", "MODELO", "VENDA", "ID_CLIENTE", c[0], "ID_REPRESENTANTE", c[1]);
		final int marketing = data.insert("PEDIDO", "MODELO", "MARKETING", "ID_PEDIDO_VENDA", venda, "ID_CLIENTE", c[0], "ID_REPRESENTANTE", c[1]);
		final int solicitacao = data.insert("SOLICITACAO", "TIPO", "PEDIDO_MARKETING", "STATUS", "ANALISE", "ID_PEDIDO", marketing, "ID_REGIONAL", c[2]);
		final int aprovador = data.insert("APROVADOR", "NIVEL", 1, "TIPO", "PEDIDO_MARKETING", "ID_USUARIO", c[1], "ID_REGIONAL", c[2]);
		final int alcada = data.insert("ALCADA_APROVACAO", "NIVEL", 1, "STATUS", "ANALISE", "ID_APROVADOR", aprovador, "ID_SOLICITACAO", solicitacao);

		put("/alcada-aprovacoes/reprovar/{id}", null, alcada).andExpect(status().isOk());
		// Only the sale's marketing approval becomes REPROVADA; its margin approval must stay
		// null.
		assertThat(jdbc.queryForMap("SELECT STATUS_APROVACAO_MARKETING, STATUS_APROVACAO_MARGEM FROM PEDIDO WHERE ID = ?", venda))
				.containsEntry("STATUS_APROVACAO_MARKETING", "REPROVADA").containsEntry("STATUS_APROVACAO_MARGEM", null);
	}
}
