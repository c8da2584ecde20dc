/*
 * Tests representative goals through their endpoints and runs the daily jobs by calling their
 * services directly. Goals are posted for the current year (ANO); helpers create clients through
 * /clientes and invoiced orders through PedidoRepository, the latter as FATURADO sales orders
 * issued today. Each job runs twice to show that a second run does not add rows. regional,
 * representante, cnpj and seq come from UsersTest.
 */
package com.talmevel.plataforma.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.service.ComissaoRepresentanteService;
import com.talmevel.plataforma.service.MetaRealizadaDiariaRepresentanteService;
import com.talmevel.plataforma.service.MetaRepresentanteService;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Goals of the representatives (create, list, month against realized, update, delete), the goals
 * by client, and the jobs that sum the invoiced sales into realized goals and commissions.
 */
class MetasTest extends UsersTest {

	/**
	 * Goal service, called here only for its realized calculation.
	 */
	@Autowired
	MetaRepresentanteService metas;
	/**
	 * Job that writes the daily realized goal.
	 */
	@Autowired
	MetaRealizadaDiariaRepresentanteService realizadas;
	/**
	 * Job that writes today's commissions.
	 */
	@Autowired
	ComissaoRepresentanteService comissoes;
	@Autowired
	ClienteRepository clientes;
	@Autowired
	PedidoRepository pedidos;

	/**
	 * First day of the current year as ISO text (year-01-01), computed once when the class loads.
	 */
	private static final String ANO = LocalDate.now().withDayOfYear(1).toString();

	/**
	 * Posts a goal with id 0, the given type and January value, and a fixed 200 for February;
	 * returns the new id from the response.
	 */
	private int meta(final Representante rep, final String tipo, final Object mes01) throws Exception {
		final Map<String, Object> m = new HashMap<>(Map.of("id", 0, "ano", ANO, "tipo", tipo, "mes01", mes01, "mes02", 200,
				"representante", Map.of("idUsuario", rep.getIdUsuario())));
		return json.readTree(post("/metas-representantes", m).andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString()).get("id").asInt();
	}

	/**
	 * Creates a legal-person client with a fresh CNPJ and returns its id.
	 */
	private int cliente() throws Exception {
		return json.readTree(post("/clientes", Map.of("pessoa", "JURIDICA", "cnpj", cnpj(), "razaoSocial", "Cliente UB", "nomeFantasia", "UB", "bloqueado", false))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asInt();
	}

	/** An invoiced sales order of today, as the ERP sync leaves it. */
	private void pedidoFaturado(final int cliente, final Representante rep, final Regional regional, final String total, final String comissao) {
		// Set field by field, and saved with the repository rather than an endpoint.
		final Pedido p = new Pedido();
		p.setFilial(FilialType.MATRIZ);
		p.setModelo(PedidoModeloType.VENDA);
		p.setFaseCadastro(PedidoFaseCadastroType.FATURADO);
		// seq() keeps each order's note number distinct.
		p.setNumeroNotaFiscal("UB" + seq());
		p.setDataEmissaoNota(LocalDate.now());
		p.setValorTotal(new BigDecimal(total));
		p.setComissaoRepresentante(new BigDecimal(comissao));
		p.setValorDespesa(BigDecimal.ZERO);
		p.setValorFrete(BigDecimal.ZERO);
		p.setCliente(clientes.findById(cliente).orElseThrow());
		p.setRepresentante(rep);
		p.setRegional(regional);
		ScheduleUser.criarUsuarioScheduleTeste();
		pedidos.saveAndFlush(p);
	}

	/**
	 * A goal is created, listed, compared with its realized value, changed and soft-deleted.
	 */
	@Test
	void metaDoRepresentanteCriadaListadaComparadaAlteradaERemovida() throws Exception {
		final Regional regional = regional(null);
		final Representante rep = representante("Rep Meta Custb", regional, null);
		// With mes01 100 and mes02 200, month 2 later reads [200.0, 0.0] (goal, realized) and
		// month 13, outside the year, an empty list.
		final int id = meta(rep, "GERAL", 100);

		// the regional comes from the representative
		get("/metas-representantes/listar?idUsuario={r}", rep.getIdUsuario()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].id", contains(id)))
				.andExpect(jsonPath("$.content[0].siglaRegional").value(regional.getSigla()))
				.andExpect(jsonPath("$.content[0].mes01").value(100.0));
		get("/metas-representantes/meta-vs-realizado-mes/{id}/{mes}", id, 2).andExpect(jsonPath("$", contains(200.0, 0.0)));
		get("/metas-representantes/meta-vs-realizado-mes/{id}/{mes}", id, 13).andExpect(jsonPath("$", hasSize(0)));

		// The update sends no representative; only mes01 changes, from 100 to 150.
		final Map<String, Object> alterada = new HashMap<>(Map.of("id", id, "ano", ANO, "tipo", "GERAL", "mes01", 150));
		put("/metas-representantes", alterada).andExpect(status().isOk()).andExpect(jsonPath("$.mes01").value(150));
		get("/metas-representantes/listar-gerente?size=500").andExpect(jsonPath("$.content[?(@.id == " + id + ")].nomeRepresentante",
				contains("Rep Meta Custb")));

		// positivação goals count clients, so their months lose the decimals
		final int positivacao = meta(representante("Rep Positiva Custb", regional, null), "POSITIVACAO", 7.8);
		get("/metas-representantes/meta-vs-realizado-mes/{id}/{mes}", positivacao, 1).andExpect(jsonPath("$[0]").value(7.0));

		// The delete answers 200, not 204.
		delete("/metas-representantes/{id}", id).andExpect(status().isOk());
		// kept as a deleted row for the ERP, out of the listings
		get("/metas-representantes?id={id}", id).andExpect(jsonPath("$.content", hasSize(0)));
		get("/metas-representantes?id={id}&ignoreDeleted=false", id).andExpect(jsonPath("$.content[0].deleted").value(true));
	}

	/**
	 * Three invoiced orders are summed by the jobs into realized goal and commission.
	 */
	@Test
	void rotinasSomamAsVendasFaturadasDoDiaEmRealizadoEComissao() throws Exception {
		final Regional regional = regional(null);
		final Representante rep = representante("Rep Realizado Custb", regional, null);
		final int id = meta(rep, "GERAL", 1000);
		final int cliente = cliente();
		// 300.00 + 200.50 = 500.5 in the representative's regional.
		pedidoFaturado(cliente, rep, regional, "300.00", "15.00");
		pedidoFaturado(cliente, rep, regional, "200.50", "10.25");
		// Placed in a new regional, so 999.00 is left out of the realized goal.
		pedidoFaturado(cliente, rep, regional(null), "999.00", "99.00");

		// The jobs run as the schedule test user.
		ScheduleUser.criarUsuarioScheduleTeste();
		// Each job runs twice, yet the listings below still show a single value a day.
		realizadas.calcularRealizado();
		realizadas.calcularRealizado();
		comissoes.calcularComissaoHoje();
		comissoes.calcularComissaoHoje();
		// Rolls the daily realized values into the goal's month.
		metas.calcularRealizado();

		// one row a day, again on a second run; the realized goal counts its regional only
		get("/metas-realizadas-diarias-representantes/listar-realizados/{id}", id).andExpect(jsonPath("$", contains(500.5)));
		get("/comissoes-representantes/listar-mes/{id}", rep.getIdUsuario()).andExpect(jsonPath("$", contains(124.25)));
		get("/metas-representantes/meta-vs-realizado-mes/{id}/{mes}", id, LocalDate.now().getMonthValue())
				.andExpect(jsonPath("$[1]").value(500.5));
		get("/comissoes-representantes?representante.idUsuario={r}", rep.getIdUsuario())
				.andExpect(jsonPath("$.content[*].dia", hasItem(LocalDate.now().toString())));
	}

	/**
	 * A goal by client for the current year is created, then one client item in it is typed and
	 * given a month value.
	 */
	@Test
	void metaPorClienteDoRepresentante() throws Exception {
		final Representante rep = representante("Rep Meta Cliente Custb", regional(null), null);
		// Posted twice for the same representative, yet the list below holds one goal.
		post("/metas-clientes", rep.getIdUsuario()).andExpect(status().isCreated());
		post("/metas-clientes", rep.getIdUsuario()).andExpect(status().isCreated());
		final String lista = get("/metas-clientes?representante.idUsuario={r}", rep.getIdUsuario()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andReturn().getResponse().getContentAsString();
		final int metaCliente = json.readTree(lista).get("content").get(0).get("id").asInt();
		// The goal takes the current year.
		assertThat(json.readTree(lista).get("content").get(0).get("ano").asText()).isEqualTo(String.valueOf(LocalDate.now().getYear()));

		final int cliente = cliente();
		// Adds the newly created client to the goal.
		post("/metas-clientes/itens", Map.of("metaClienteId", metaCliente, "clienteId", cliente)).andExpect(status().isCreated());
		final String itens = get("/metas-clientes/itens/list-dto?metaCliente.id={m}", metaCliente)
				.andExpect(jsonPath("$.content", hasSize(1))).andReturn().getResponse().getContentAsString();
		final int item = json.readTree(itens).get("content").get(0).get("id").asInt();
		// The type goes as a JSON string literal, "DELUXE".
		call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch("/metas-clientes/itens/{i}/tipo", item)
				.contentType(org.springframework.http.MediaType.APPLICATION_JSON).content("\"DELUXE\"")).andExpect(status().isOk());
		// Only mes03 is sent, with 33.
		call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch("/metas-clientes/itens/{i}/messes", item)
				.contentType(org.springframework.http.MediaType.APPLICATION_JSON).content("{\"mes03\": 33}")).andExpect(status().isOk());
		get("/metas-clientes/itens/list-dto?metaCliente.id={m}", metaCliente).andExpect(jsonPath("$.content[0].tipo").value("DELUXE"))
				.andExpect(jsonPath("$.content[0].mes03").value(33.0));
		// A representative id that the test never created is rejected with a 4xx.
		post("/metas-clientes", 987654).andExpect(status().is4xxClientError());
	}
}
