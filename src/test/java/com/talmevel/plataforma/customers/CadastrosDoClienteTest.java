/*
 * Drives the client-related endpoints end to end through the HTTP helpers inherited from
 * CustomersTest. Seed data comes from three sources: posts to the /totvs routes, repository saves,
 * and raw rows written through JdbcTemplate. Each test first creates what it needs, usually a
 * fresh client from novoCliente, and then checks listings, flags and totals through the public
 * routes. Values from seq() are folded into codes and ids, so each look-up can target exactly the
 * rows its own test made.
 */
package com.talmevel.plataforma.customers;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberStatusType;
import com.talmevel.plataforma.entity.type.ClienteTituloReceberType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.banco.BancoRepository;
import com.talmevel.plataforma.repository.bancobrasil.BancoBrasilRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioRepository;
import com.talmevel.plataforma.repository.clientetituloreceber.ClienteTituloReceberRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.support.Rows;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What hangs on a client: the look-up tables (banks, channels and segments, groups, tax groups) found by their
 * codes, products linked to it and blocked for sale, sell-out figures entered, summed by month (last month first) and removed, and receivables whose overdue ones warn and
 * whose boleto steps are recorded.
 */
class CadastrosDoClienteTest extends CustomersTest {

	@Autowired BancoRepository bancos;
	@Autowired BancoBrasilRepository bancosBrasil;
	@Autowired ClienteGrupoTributarioRepository gruposTributarios;
	@Autowired ClienteTituloReceberRepository titulos;
	@Autowired ClienteRepository clientes;
	@Autowired ProdutoRepository produtos;
	/**
	 * Used for rows that have no endpoint or repository here; they are inserted with Rows.insert
	 * or read back with plain SQL.
	 */
	@Autowired JdbcTemplate jdbc;

	/**
	 * Creates a company client with no main contact and returns the id that id() reads from the
	 * 201 response; the CNPJ comes from cnpj().
	 */
	private int novoCliente() throws Exception {
		return id(post("/clientes", Map.of("pessoa", "JURIDICA", "cnpj", cnpj(), "razaoSocial", "Cliente CA", "nomeFantasia", "CA", "bloqueado", false))
				.andExpect(status().isCreated()));
	}

	@Test
	void tabelasDeConsultaPorCodigo() throws Exception {
		// With n = 1234 the codes become C34, K34 and S34, and the bank gets 9234, CA4 and CA1234.
		// Short codes therefore repeat every 100 or 1000 values, so the look-ups below filter on
		// the full n, such as contaCorrente CA1234 or id_ZSN010 1234.
		final int n = seq();
		final String cod = "C" + n % 100;
		autenticar();
		final Banco banco = new Banco("9" + n % 1000, "CA" + n % 10, "CA" + n);
		banco.setNome("Banco CA");
		banco.setDigito('1');
		banco.setContaCorrenteVinculada("");
		banco.setAgenciaVinculada("");
		banco.setId_SA6010(n);
		bancos.saveAndFlush(banco);
		get("/bancos?contaCorrente=CA{n}", n).andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].nome").value("Banco CA"));
		get("/bancos/is-registered?contaCorrente=CA{n}", n).andExpect(content().string("true"));

		// The segment posted next sets ZSG_CANAL to this channel's ZSN_COD, and the test then
		// expects it under this channel's id_ZSN010 in listar-itens-canal.
		post("/totvs/cliente-canais", Map.of("R_E_C_N_O_", n, "ZSN_COD", "K" + n % 100, "ZSN_NOME", "Canal CA", "ZSN_MSBLQL", "2")).andExpect(status().isCreated());
		post("/totvs/cliente-segmentos", Map.of("R_E_C_N_O_", n, "ZSG_COD", "S" + n % 100, "ZSG_NOME", "Segmento CA", "ZSG_CANAL", "K" + n % 100, "ZSG_MSBLQL", "2"))
				.andExpect(status().isCreated());
		get("/cliente-canais/listar-itens?id_ZSN010={n}", n).andExpect(jsonPath("$", hasSize(1)));
		get("/cliente-segmentos/filtrar-listar?id_ZSG010={n}", n).andExpect(jsonPath("$.content", hasSize(1)));
		get("/cliente-segmentos/listar-itens-canal?canal.id_ZSN010={n}", n).andExpect(jsonPath("$", hasSize(1)));
		get("/cliente-segmentos/is-registered?id_ZSG010={n}", n).andExpect(content().string("true"));

		post("/totvs/cliente-grupos", Map.of("R_E_C_N_O_", n, "ACY_GRPVEN", cod, "ACY_DESCRI", "Grupo CA")).andExpect(status().isCreated());
		get("/cliente-grupos?id_ACY010={n}", n).andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].descricao").value("Grupo CA"));
		get("/cliente-grupos/is-registered?id_ACY010={n}", n).andExpect(content().string("true"));

		autenticar();
		// Built with T plus the last two digits of n, then given id_ZZG010 n, which is the id both
		// look-ups query by.
		final ClienteGrupoTributario gt = new ClienteGrupoTributario("T" + n % 100, ClienteType.REVENDEDOR);
		gt.setId_ZZG010(n);
		gruposTributarios.saveAndFlush(gt);
		get("/grupos-tributarios?id_ZZG010={n}", n).andExpect(jsonPath("$.content", hasSize(1)));
		get("/grupos-tributarios/is-registered?id_ZZG010={n}", n).andExpect(content().string("true"));

		autenticar();
		// The short name BCO CA plus the full n is what the filter below finds it by, because the
		// code 9 plus n modulo 100 can repeat.
		final BancoBrasil bb = new BancoBrasil("9" + n % 100, "BCO CA " + n);
		bb.setNomeExtenso("Banco Brasileiro CA");
		bb.setDataInicioOperacao(LocalDate.of(2000, 1, 1));
		bancosBrasil.saveAndFlush(bb);
		get("/bancos-brasil/filtrar-lista?nomeReduzido=BCO CA {n}", n).andExpect(jsonPath("$.content", hasSize(1)));
	}

	@Test
	void produtoLigadoAoClienteTemVendaBloqueadaEDesbloqueada() throws Exception {
		final int cliente = novoCliente();
		final int n = seq();
		post("/totvs/grupos", Map.of("R_E_C_N_O_", n, "BM_GRUPO", "G" + n % 1000, "BM_DESC", "Grupo CA")).andExpect(status().isCreated());
		post("/totvs/familias", Map.of("R_E_C_N_O_", n, "ZZF_COD", "F" + n % 1000, "ZZF_DESC", "Familia CA")).andExpect(status().isCreated());
		post("/totvs/produtos", Map.of("R_E_C_N_O_", n, "B1_COD", "CA" + n, "B1_DESC", "Colchao CA", "B1_PRV1", "10.5", "B1_X_QTDEI", "1", "B1_X_QTDE2", "1",
				"SBM010", Map.of("R_E_C_N_O_", n, "BM_GRUPO", "G" + n % 1000), "ZZF010", Map.of("R_E_C_N_O_", n, "ZZF_COD", "F" + n % 1000)))
				.andExpect(status().isOk());
		// Picks the product whose id_SB1010 equals n, the R_E_C_N_O_ just posted, and keeps its
		// own id for the link; orElseThrow fails the test if no product matches.
		final int produto = produtos.findAll().stream().filter(p -> p.getId_SB1010() == n).findFirst().orElseThrow().getId();

		final Map<String, Integer> chave = Map.of("clienteId", cliente, "produtoId", produto);
		post("/clientes-produtos", chave).andExpect(status().isCreated()).andExpect(jsonPath("$.produtoId").value(produto));
		// The second identical post also answers 201, yet the listing below still holds a single
		// row for the client.
		post("/clientes-produtos", chave).andExpect(status().isCreated()).andExpect(jsonPath("$.clienteId").value(cliente));
		get("/clientes-produtos/bloqueio-venda?idCliente={c}", cliente).andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.content[0].produtoCodigo_SB1010").value("CA" + n));
		get("/clientes-produtos/bloqueio-venda?idCliente={c}&produtoBloqueioVenda=true", cliente).andExpect(jsonPath("$.content", hasSize(0)));
		// Flips the product's sale block for this client, so the listing filtered on
		// produtoBloqueioVenda=true goes from 0 rows to 1.
		patch("/clientes-produtos/inverter-bloqueio-venda", chave).andExpect(status().isOk());
		get("/clientes-produtos/bloqueio-venda?idCliente={c}&produtoBloqueioVenda=true", cliente).andExpect(jsonPath("$.content", hasSize(1)));
	}

	@Test
	void sellOutLancadoSomadoERemovido() throws Exception {
		final int cliente = novoCliente();
		// Day 1 of the previous month: a run on any day of month M dates the entry on the first of
		// M minus 1, and the consulta view then reports that month as sellOut1.
		final LocalDate mes = LocalDate.now().minusMonths(1).withDayOfMonth(1);
		final int id = id(post("/clientes-sell-out", Map.of("venda", 1500.5, "data", mes.toString(), "clienteId", cliente))
				.andExpect(status().isCreated()));
		get("/clientes-sell-out/filtrar-cadastro?cliente.id={c}", cliente).andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.content[0].venda").value(1500.5));
		get("/clientes-sell-out/filtrar-consulta?cliente.id={c}", cliente).andExpect(jsonPath("$.content[0].sellOut1").value(1500.5));
		// Answers 204, after which the cadastro listing for the client is empty.
		delete("/clientes-sell-out/{id}", id).andExpect(status().isNoContent());
		get("/clientes-sell-out/filtrar-cadastro?cliente.id={c}", cliente).andExpect(jsonPath("$.content", hasSize(0)));
	}

	@Test
	void sellOutDeVariosMesesContaUmaLinhaPorCliente() throws Exception {
		final int cliente = novoCliente();
		final LocalDate mes = LocalDate.now().minusMonths(1).withDayOfMonth(1);
		// Two entries in two consecutive months give the client two sell-out rows, which is the
		// case the single-line count below covers.
		post("/clientes-sell-out", Map.of("venda", 100, "data", mes.toString(), "clienteId", cliente)).andExpect(status().isCreated());
		post("/clientes-sell-out", Map.of("venda", 200, "data", mes.minusMonths(1).toString(), "clienteId", cliente)).andExpect(status().isCreated());
		autenticar();
		final Representante rep = representante("Rep CA " + seq());
		// ID_UF takes the lowest UF id already in the table. The note and the pre-note below are
		// both dated mes, the month the test reads as venda1.
		Rows.insert(jdbc, "NOTA_FISCAL_SAIDA", "ID_CLIENTE", cliente, "ID_REPRESENTANTE", rep.getIdUsuario(), "ID_REGIONAL", rep.getRegionalRepresentante().getId(),
				"ID_UF", jdbc.queryForObject("SELECT MIN(ID) FROM UF", Integer.class), "NATUREZA_OPERACAO", "51", "VALOR_SEM_IMPOSTO", 100, "DATA_EMISSAO", mes, "DELETED", false);
		// The pre-note's total of 10 against the note's 100 gives the expected venda1 of 90.
		Rows.insert(jdbc, "PRE_NOTA", "ID_CLIENTE", cliente, "MODELO", "DEVOLUCAO", "ID_SF1010", seq(), "VALOR_TOTAL_PRODUTOS", 10, "DATA_EMISSAO", mes, "DELETADO", false);
		// the month's sales are the note less the return, once each however many rows the client has
		get("/clientes-sell-out/filtrar-consulta?cliente.id={c}&size=1", cliente).andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.page.totalElements").value(1)).andExpect(jsonPath("$.content[0].venda1").value(90));
	}

	@Test
	void tituloVencidoAvisaEFormularioEnviado() throws Exception {
		// Unlike the client from novoCliente, this one has a main contact with an email.
		final int cliente = id(post("/clientes", Map.of("pessoa", "JURIDICA", "cnpj", cnpj(), "razaoSocial", "Cliente CA", "bloqueado", false,
				"contatoPrincipal", Map.of("tipo", "PRINCIPAL", "email", "financeiro@acme.example"))).andExpect(status().isCreated()));
		get("/titulos-receber/titulos-aberto/{c}", cliente).andExpect(content().string(""));
		autenticar();
		final ClienteTituloReceber titulo = new ClienteTituloReceber();
		titulo.setNumero("CA" + seq());
		titulo.setTipo(ClienteTituloReceberType.NOTA_FISCAL);
		// Issued 60 days ago and due 30 days ago, so the title is overdue with its full 500.00
		// still open, which is the case the warning text counts.
		titulo.setDataEmissao(LocalDate.now().minusDays(60));
		titulo.setDataVencimentoReal(LocalDate.now().minusDays(30));
		titulo.setValor(new BigDecimal("500.00"));
		titulo.setSaldo(new BigDecimal("500.00"));
		titulo.setId_SE1010(seq());
		titulo.setCliente(clientes.findById(cliente).orElseThrow());
		// The id is kept for the two patch calls at the end.
		final int id = titulos.saveAndFlush(titulo).getId();

		get("/titulos-receber?cliente.id={c}", cliente).andExpect(jsonPath("$.content", hasSize(1)));
		get("/titulos-receber/titulos-aberto/{c}", cliente).andExpect(content().string(containsString("1 título(s) vencido(s)")));
		get("/titulos-receber/filtrar-boleto?idUsuario={u}&cliente.id={c}", administrador(), cliente).andExpect(jsonPath("$.content", hasSize(1)));
		// Each patch sends an empty body. The first response shows enviarFormulario set to true,
		// and the second shows boletoStatus ENVIADO_EMAIL.
		patch("/titulos-receber/enviar-formulario/{id}", "", id).andExpect(status().isOk()).andExpect(jsonPath("$.enviarFormulario").value(true));
		patch("/titulos-receber/enviado-boleto-email/{id}", "", id).andExpect(status().isOk()).andExpect(jsonPath("$.boletoStatus").value("ENVIADO_EMAIL"));
	}

	/**
	 * Saves a title of 100.00 with the given status, issued 60 days ago and due diasVencido days
	 * ago. For example, 30 puts the due date a month in the past, and -10 puts it ten days ahead.
	 */
	private void titulo(final int cliente, final int diasVencido, final ClienteTituloReceberStatusType status) {
		autenticar();
		final ClienteTituloReceber titulo = new ClienteTituloReceber();
		titulo.setNumero("CA" + seq());
		titulo.setTipo(ClienteTituloReceberType.NOTA_FISCAL);
		titulo.setDataEmissao(LocalDate.now().minusDays(60));
		titulo.setDataVencimentoReal(LocalDate.now().minusDays(diasVencido));
		titulo.setValor(new BigDecimal("100.00"));
		titulo.setSaldo(new BigDecimal("100.00"));
		titulo.setStatus(status);
		titulo.setId_SE1010(seq());
		titulo.setCliente(clientes.findById(cliente).orElseThrow());
		titulos.saveAndFlush(titulo);
	}

	@Test
	void vencidosComLiquidadosTrazAmbos() throws Exception {
		final int cliente = novoCliente();
		// Of the three titles only the first is past due; the second is settled but not yet due,
		// and the third is open and not yet due.
		titulo(cliente, 30, ClienteTituloReceberStatusType.ABERTO);
		titulo(cliente, -10, ClienteTituloReceberStatusType.LIQUIDADO);
		titulo(cliente, -10, ClienteTituloReceberStatusType.ABERTO);
		// The filter takes a JSON array of status names as a query parameter. VENCIDO plus
		// LIQUIDADO should match the first two titles and leave out the open one that is not yet
		// due. With size=1 the total still reads 2, so the count applies the same status filter as
		// the page.
		final String situacoes = "[\"VENCIDO\",\"LIQUIDADO\"]";
		get("/titulos-receber?cliente.id={c}&tiposStatusStringfly={s}", cliente, situacoes).andExpect(jsonPath("$.content", hasSize(2)));
		get("/titulos-receber?cliente.id={c}&tiposStatusStringfly={s}&size=1", cliente, situacoes).andExpect(jsonPath("$.page.totalElements").value(2));
	}

	@Test
	void boletoDeClienteSemContatoPrincipalEntraNaLista() throws Exception {
		final int cliente = novoCliente();
		// The client from novoCliente has no main contact, yet its single overdue title must still
		// be listed for boletos.
		titulo(cliente, 30, ClienteTituloReceberStatusType.ABERTO);
		get("/titulos-receber/filtrar-boleto?idUsuario={u}&cliente.id={c}", administrador(), cliente).andExpect(jsonPath("$.content", hasSize(1)));
	}
}
