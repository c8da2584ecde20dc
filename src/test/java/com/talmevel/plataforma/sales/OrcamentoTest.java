/*
 * Builds quotes for fresh clients from SalesData, adds items through the recalculating item
 * endpoint and drives totals, vouchers, cloning, the PDF, margin, approval and conversion into an
 * order. Several steps bypass the API with SQL updates to set a state directly, such as item
 * values, a voucher's status, the quote's condition or its phase. Parameters are inserted only
 * when no row of that name exists, so a value left by another test is kept. The last two tests
 * follow the phases ANALISE, SINCRONISMO and FINALIZADO, the final step run by calling
 * OrcamentoService.scheduleAprovados() directly.
 */
package com.talmevel.plataforma.sales;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.service.OrcamentoService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/** Quotes: create with items and totals, vouchers on a quote, clone, PDF, margin (with the H2 routine of the header margin). */
class OrcamentoTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	@Autowired
	private OrcamentoItemRepository itemRepository;

	@Autowired
	private TransactionTemplate transaction;

	@Autowired
	private OrcamentoService orcamentoService;

	private SalesData data() {
		return new SalesData(jdbc);
	}

	/** Quote of a new client and representative; returns {quote, client, representative, regional, carrier, condition}. */
	private int[] orcamento() throws Exception {
		// c holds client, representative user, regional, carrier and payment condition; the
		// created quote's id is put in front of them.
		final int[] c = data().cliente();
		final String body = post("/orcamentos", Map.of("filial", "MATRIZ", "tipo", "PROPOSTA", "faseCadastro", "EDICAO", "tipoFrete", "CIF",
				"cliente", Map.of("id", c[0]), "representante", Map.of("idUsuario", c[1]),
				"transportadora", Map.of("id", c[3]), "condicaoPagamento", Map.of("id", c[4])))
				.andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString();
		return new int[] {json.readTree(body).get("id").asInt(), c[0], c[1], c[2], c[3], c[4]};
	}

	private int produto(final String preco) {
		return data().produto(preco);
	}

	/**
	 * Adds one product to the quote via criar-recalculo and returns the new item's id.
	 */
	private int item(final int orcamento, final int produto) throws Exception {
		final String body = post("/orcamentos/itens/criar-recalculo", Map.of("orcamentoId", orcamento, "produtoId", produto))
				.andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString();
		return json.readTree(body).get("id").asInt();
	}

	@Test
	void criaOrcamentoComItensETotais() throws Exception {
		final int[] o = orcamento();
		final int item = item(o[0], produto("100.00"));
		// Quantity 3 at price 100.00 gives the quote a valorTotal of 300.0.
		patch("/orcamentos/itens/{id}/quantidade", 3, item).andExpect(status().isNoContent());
		get("/orcamentos/{id}/lite", o[0])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.valorTotal").value(300.0));
		get("/orcamentos/listar-para-representante?id={id}", o[0])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].id", hasItem(o[0])));
		// the same product twice is refused
		post("/orcamentos/itens/criar-recalculo", Map.of("orcamentoId", o[0], "produtoId",
				jdbc.queryForObject("SELECT ID_PRODUTO FROM ORCAMENTO_ITEM WHERE ID = ?", Integer.class, item)))
				.andExpect(status().is4xxClientError());
	}

	@Test
	void voucherAprovadoNoOrcamento() throws Exception {
		final int[] o = orcamento();
		final int item = item(o[0], produto("100.00"));
		patch("/orcamentos/itens/{id}/quantidade", 3, item).andExpect(status().isNoContent());
		// Both voucher limits are set to 50 unless already present.
		for (final String nome : new String[] {"VOUCHER_MAXIMO", "VOUCHER_MAXIMO_ITEM"}) {
			if (jdbc.queryForObject("SELECT COUNT(*) FROM PARAMETRO WHERE NOME = ?", Integer.class, nome) == 0) {
				data().insert("PARAMETRO", "NOME", nome, "VALOR", "50");
			}
		}
		// A sale voucher of 80 for the quote's client and representative; it is approved by SQL,
		// vouchers are enabled on the quote and the code is added, after which the original total
		// stays 300.0 and the voucher total is 80.0.
		final String voucher = post("/vouchers/criar-venda", Map.of("valor", 80, "idCliente", o[1], "idRepresentante", o[2]))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
		final String codigo = json.readTree(voucher).get("codigo").asText();
		jdbc.update("UPDATE VOUCHER SET STATUS = 'APROVADO' WHERE CODIGO = ?", codigo);
		patch("/orcamentos/habilitar-voucher", o[0]).andExpect(status().isNoContent());
		patch("/orcamentos/adicionar-voucher/{codigo}", o[0], codigo).andExpect(status().isNoContent());
		get("/orcamentos/totais-voucher/{id}", o[0])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.valorTotalOriginal").value(300.0))
				.andExpect(jsonPath("$.valorTotalVoucher").value(80.0));
		get("/orcamentos/have-voucher/{id}", o[0]).andExpect(jsonPath("$").value(true));
	}

	@Test
	void clonaOrcamentoParaOutroCliente() throws Exception {
		final int[] o = orcamento();
		item(o[0], produto("50.00"));
		final int[] destino = data().cliente();
		// The clone endpoint answers with the bare new id; it must differ from 0 and from the
		// source, and the clone must carry the source's single item.
		final String clone = post("/orcamentos/clonar-com-cliente", Map.of("idOrcamento", o[0], "idCliente", destino[0],
				"idRepresentante", destino[1]))
				.andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString();
		final int idClone = Integer.parseInt(clone);
		assertThat(idClone).isNotIn(0, o[0]);
		get("/orcamentos/itens?orcamento.id={id}", idClone)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(1));
	}

	@Test
	void pdfDoOrcamento() throws Exception {
		final int[] o = orcamento();
		item(o[0], produto("10.00"));
		final byte[] pdf = get("/orcamentos/exibir-orcamento-pdf/{id}/{dias}", o[0], 7)
				.andExpect(status().isOk())
				.andExpect(content().contentType("application/pdf"))
				.andReturn().getResponse().getContentAsByteArray();
		// A PDF body starts with the bytes "%PDF-", so the first five are compared.
		assertThat(new String(pdf, 0, 5)).isEqualTo("%PDF-");
	}

	@Test
	void margemDoOrcamento() throws Exception {
		final int[] o = orcamento();
		final int a = item(o[0], produto("10.00"));
		final int b = item(o[0], produto("10.00"));
		// The item values set by SQL replace what the 10.00 prices produced, so the routine sees
		// totals 100 and 300.
		jdbc.update("UPDATE ORCAMENTO_ITEM SET VALOR_TOTAL = 100, MARGEM_GROSS = 30 WHERE ID = ?", a);
		jdbc.update("UPDATE ORCAMENTO_ITEM SET VALOR_TOTAL = 300, MARGEM_GROSS = 50 WHERE ID = ?", b);
		// the header margin routine: gross margins weighted by value, (30 * 100 + 50 * 300) / 400
		final Optional<BigDecimal> margem = transaction.execute(t -> itemRepository.procMargemCabecalho(o[0]));
		// BigDecimal.equals compares scale, so the expected value is written as 45.00, not 45.
		assertThat(margem).contains(new BigDecimal("45.00"));
		get("/orcamentos/itens/listar-para-margem?orcamento.id={id}", o[0])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(2));
	}

	/** The ERP sends a term without its instalment count: a quote on it is still sent for analysis and approved. */
	@Test
	void orcamentoNaCondicaoDoErpVaiParaAnaliseEEhAprovado() throws Exception {
		final int[] o = orcamento();
		// R_E_C_N_O_ and E4_CODIGO come from the SalesData counter, so for n = 1234 the record
		// number is 97234 and the code "E34"; the terms are 30,60.
		final int n = SalesData.next();
		final int condicao = json.readTree(post("/totvs/condicoes-pagamentos", Map.of("R_E_C_N_O_", 96000 + n, "E4_CODIGO", "E" + n % 100,
				"E4_TIPO", "1", "E4_COND", "30,60", "E4_DESCRI", "30/60 ERP")).andReturn().getResponse().getContentAsString()).get("id").asInt();
		// The quote is moved onto the ERP condition by SQL before its two items are added, each
		// then given a percentage of 50 through acre-desc-porcentagem.
		jdbc.update("UPDATE ORCAMENTO SET ID_CONDICAO_PAGAMENTO = ? WHERE ID = ?", condicao, o[0]);
		for (final int item : new int[] {item(o[0], produto("100.00")), item(o[0], produto("100.00"))}) {
			patch("/orcamentos/itens/{id}/acre-desc-porcentagem", 50, item).andExpect(status().isNoContent());
		}
		if (jdbc.queryForObject("SELECT COUNT(*) FROM PARAMETRO WHERE NOME = 'INTEGRAR_PEDIDO'", Integer.class) == 0) {
			data().insert("PARAMETRO", "NOME", "INTEGRAR_PEDIDO", "VALOR", "true");
		}
		// A level-1 quote approver for the representative and regional is inserted before the
		// quote is sent to analysis; the level is then found by joining ALCADA_APROVACAO to the
		// quote's SOLICITACAO, and queryForObject fails unless exactly one row matches.
		data().insert("APROVADOR", "NIVEL", 1, "TIPO", "ORCAMENTO", "ID_USUARIO", o[2], "ID_REGIONAL", o[3]);
		patch("/orcamentos/integrar-para-analise", Map.of("id", o[0], "integrarPedidoAutomatico", false)).andExpect(status().isNoContent());
		get("/orcamentos/{id}/lite", o[0]).andExpect(jsonPath("$.faseCadastro").value("ANALISE"));
		patch("/alcada-aprovacoes/aprovar", jdbc.queryForObject("SELECT A.ID FROM ALCADA_APROVACAO A JOIN SOLICITACAO S ON S.ID = A.ID_SOLICITACAO "
				+ "WHERE S.ID_ORCAMENTO = ?", Integer.class, o[0])).andExpect(status().isOk());
		get("/orcamentos/{id}/lite", o[0]).andExpect(jsonPath("$.faseCadastro").value("SINCRONISMO"));
	}

	@Test
	void orcamentoAprovadoViraPedidoComSeusItens() throws Exception {
		final int[] o = orcamento();
		for (final int item : new int[] {item(o[0], produto("100.00")), item(o[0], produto("100.00"))}) {
			patch("/orcamentos/itens/{id}/quantidade", 2, item).andExpect(status().isNoContent());
		}
		// approved: the quote waits in SINCRONISMO for the job of OrcamentoSchedule
		jdbc.update("UPDATE ORCAMENTO SET FASE_CADASTRO = 'SINCRONISMO' WHERE ID = ?", o[0]);
		// The quote is put in SINCRONISMO by SQL, and after
		// ScheduleUser.criarUsuarioScheduleTeste() the job is called in the test thread; it must
		// finish the quote and give its order both items.
		ScheduleUser.criarUsuarioScheduleTeste();
		orcamentoService.scheduleAprovados();
		get("/orcamentos/{id}/lite", o[0]).andExpect(jsonPath("$.faseCadastro").value("FINALIZADO"));
		get("/pedidos/itens?pedido.orcamento.id={id}", o[0]).andExpect(jsonPath("$.content.length()").value(2));
	}
}
