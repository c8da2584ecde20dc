/*
 * Drives the order endpoints end to end through the MockMvc helpers inherited from OrdersTest.
 * Each test builds a representative, a client and usually an order with items through the HTTP
 * API. It then checks list filters, loading, deletion, stock validation, turning a reservation
 * into an item, PDF export and the tracking timeline. Some tests change rows straight through jdbc
 * between requests to set up cases the API does not create, such as a representative in the
 * client's second slot or a regional manager. The private builders return the id parsed from each
 * creation response, and later requests key on those ids.
 */
package com.talmevel.plataforma.orders;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.Rows;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class PedidoTest extends OrdersTest {

	/**
	 * Posts a minimal VENDA order in the EM_CONSTRUCAO phase with zero expense and freight. It
	 * asserts 201 and that the echoed client id equals cli, then returns the new order id read
	 * from the response JSON with the shared json mapper.
	 */
	private int criarPedido(int cli, int rep) throws Exception {
		var body = new HashMap<String, Object>();
		body.put("filial", "MATRIZ");
		body.put("modelo", "VENDA");
		body.put("faseCadastro", "EM_CONSTRUCAO");
		body.put("tipoFrete", "CIF");
		body.put("valorDespesa", 0);
		body.put("valorFrete", 0);
		body.put("cliente", id("id", cli));
		body.put("representante", id("idUsuario", rep));
		var res = post("/pedidos", body).andExpect(status().isCreated()).andExpect(jsonPath("$.cliente.id").value(cli)).andReturn();
		return json.readTree(res.getResponse().getContentAsString()).get("id").asInt();
	}

	/**
	 * Posts one item at a fixed unit price of 100, so both totals are 100 times the quantity; for
	 * example, 3 units give 300. It asserts 201 and the parent order id, and returns the new item
	 * id.
	 */
	private int criarItem(int pedido, int prd, int quantidade) throws Exception {
		var body = new HashMap<String, Object>();
		body.put("quantidadeVendida", quantidade);
		body.put("precoLista", 100);
		body.put("precoVenda", 100);
		body.put("valorTotal", 100 * quantidade);
		body.put("valorTotalFatura", 100 * quantidade);
		body.put("pedido", id("id", pedido));
		body.put("produto", id("id", prd));
		var res = post("/pedidos/itens", body).andExpect(status().isCreated()).andExpect(jsonPath("$.pedido.id").value(pedido)).andReturn();
		return json.readTree(res.getResponse().getContentAsString()).get("id").asInt();
	}

	@Test
	void listarPedidosComFiltroDeDataSemModo() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		// Set two days ahead, so an order created today falls before it and matches the first
		// filter's before mode.
		String data = java.time.LocalDate.now().plusDays(2).toString();
		// The second date filter has no match mode: it is skipped and the first one still applies.
		get("/pedidos?cliente.id={c}&dataCadastro0.matchMode=before&dataCadastro0.value={d}&dataCadastro1.value={d}", cli, data, data)
				.andExpect(status().isOk()).andExpect(jsonPath("$.content[0].id").value(pedido));
	}

	@Test
	void criarPedidoComItemListarCarregarEExcluir() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		// Three units at 100 each, which is where the loaded order's valorTotal of 300.0 below
		// comes from.
		int item = criarItem(pedido, produto(50), 3);

		get("/pedidos?cliente.id={c}", cli).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id").value(pedido));
		get("/pedidos/itens/cabecalho?pedido.id={p}", pedido).andExpect(status().isOk())
				.andExpect(jsonPath("$.content[0].id").value(item)).andExpect(jsonPath("$.content[0].quantidadeVendida").value(3));
		get("/pedidos/carregar/{id}", pedido).andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(pedido)).andExpect(jsonPath("$.valorTotal").value(300.0));

		// The item is deleted first and the header listing is checked empty. Only then is the
		// order deleted, after which is-registered must answer false for its id.
		delete("/pedidos/itens/{id}", item).andExpect(status().isNoContent());
		get("/pedidos/itens/cabecalho?pedido.id={p}", pedido).andExpect(jsonPath("$.content", hasSize(0)));
		delete("/pedidos/{id}", pedido).andExpect(status().isNoContent());
		get("/pedidos/is-registered?id={id}", pedido).andExpect(content().string("false"));
	}

	/** The representative is in the client's second slot; the first one is empty. */
	@Test
	void pedidosPeloRepresentanteDoCliente() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		// Moves the representative from the first slot to the second straight in the database, so
		// the order can only be reached through the second slot. The total of 1 also shows the
		// order is not counted twice.
		jdbc.update("UPDATE CLIENTE SET ID_REPRESENTANTE = NULL, ID_REPRESENTANTE_2 = ? WHERE ID = ?", rep, cli);

		get("/pedidos?cliente.representante.idUsuario={r}", rep).andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].id", hasItem(pedido))).andExpect(jsonPath("$.page.totalElements").value(1));
	}

	@Test
	void itemCriadoDeUmaReservaAUsa() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int prd = produto(20);
		int pedido = criarPedido(cli, rep);
		// Reserves 4 units of the product for the same client and representative, with the balance
		// equal to the original quantity; the reservation id is read from the response like the
		// other created ids.
		var res = post("/reservas", java.util.Map.of("filial", "MATRIZ", "quantidadeOriginal", 4, "quantidadeSaldo", 4,
				"cliente", id("id", cli), "representante", id("idUsuario", rep), "produto", id("id", prd))).andExpect(status().isCreated()).andReturn();
		int reserva = json.readTree(res.getResponse().getContentAsString()).get("id").asInt();

		// Converting the reservation yields an item on this order for the reserved product, with
		// the reserved 4 as quantity, and the reservation then loads with status USADO.
		post("/pedidos/itens/criar-reserva/{r}/{p}", "", reserva, pedido).andExpect(status().isCreated())
				.andExpect(jsonPath("$.pedido.id").value(pedido)).andExpect(jsonPath("$.produto.id").value(prd))
				.andExpect(jsonPath("$.quantidadeVendida").value(4));
		get("/reservas/carregar/{id}", reserva).andExpect(jsonPath("$.status").value("USADO"));
	}

	@Test
	void reservaDeProdutoJaNoPedidoUsaOMesmoItem() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int prd = produto(20);
		int pedido = criarPedido(cli, rep);
		// An item for the same product already exists with 3 units. The conversion below must
		// return that same item id with quantity 4, the reserved amount, not 3 plus 4, and the
		// order still lists a single item.
		int item = criarItem(pedido, prd, 3);
		var res = post("/reservas", java.util.Map.of("filial", "MATRIZ", "quantidadeOriginal", 4, "quantidadeSaldo", 4,
				"cliente", id("id", cli), "representante", id("idUsuario", rep), "produto", id("id", prd))).andExpect(status().isCreated()).andReturn();
		int reserva = json.readTree(res.getResponse().getContentAsString()).get("id").asInt();

		post("/pedidos/itens/criar-reserva/{r}/{p}", "", reserva, pedido).andExpect(status().isCreated())
				.andExpect(jsonPath("$.id").value(item)).andExpect(jsonPath("$.quantidadeVendida").value(4));
		get("/pedidos/itens/cabecalho?pedido.id={p}", pedido).andExpect(jsonPath("$.content", hasSize(1)));
	}

	@Test
	void quantidadeEditadaAcimaDoEstoqueEhRecusada() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		int prd = produto(10);
		// Five units of a product made with produto(10).
		int item = criarItem(pedido, prd, 5);
		var body = new HashMap<String, Object>();
		body.put("id", item);
		body.put("quantidadeVendida", 50);
		body.put("precoLista", 100);
		body.put("precoVenda", 100);
		body.put("pedido", id("id", pedido));
		body.put("produto", id("id", prd));
		// Raising the quantity to 50 is refused with a 4xx, and the stored quantity stays 5. The
		// same body with 8 is then accepted and echoed, so for this product the limit lies between
		// 8 and 50.
		put("/pedidos/itens", body).andExpect(status().is4xxClientError());
		get("/pedidos/itens/cabecalho?pedido.id={p}", pedido).andExpect(jsonPath("$.content[0].quantidadeVendida").value(5));
		body.put("quantidadeVendida", 8);
		put("/pedidos/itens", body).andExpect(status().isOk()).andExpect(jsonPath("$.quantidadeVendida").value(8));
	}

	@Test
	void validarEstoqueDosItens() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		// Five units against produto(10) pass both the single-item check and the whole-order check
		// with 204.
		int comSaldo = criarItem(pedido, produto(10), 5);
		get("/pedidos/itens/validar-estoque/{id}", comSaldo).andExpect(status().isNoContent());
		get("/pedidos/validar-estoque/{id}", pedido).andExpect(status().isNoContent());

		// Five units against produto(2) fail the item check. The order check then fails too, and
		// the first message in its error list names the order number, built here from the order
		// id.
		int semSaldo = criarItem(pedido, produto(2), 5);
		get("/pedidos/itens/validar-estoque/{id}", semSaldo).andExpect(status().is4xxClientError());
		get("/pedidos/validar-estoque/{id}", pedido).andExpect(status().is4xxClientError())
				.andExpect(jsonPath("$[0].mensagemUsuario").value(startsWith("No pedido número: " + pedido)));
	}

	/** Orders filtered by the manager (a user) of the client's regional are that manager's only. */
	@Test
	void pedidosPeloGerenteDaRegionalDoCliente() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		// Makes the order's own representative the manager of the client's regional, located
		// through the client's ID_REGIONAL. A freshly created representative then stands for a
		// non-matching manager and must get an empty page.
		jdbc.update("UPDATE REGIONAL SET ID_GERENTE = ? WHERE ID = (SELECT ID_REGIONAL FROM CLIENTE WHERE ID = ?)", rep, cli);
		get("/pedidos?cliente.id={c}&cliente.regional.gerente.idUsuario={g}", cli, rep).andExpect(jsonPath("$.content[0].id").value(pedido));
		get("/pedidos?cliente.id={c}&cliente.regional.gerente.idUsuario={g}", cli, representante()).andExpect(jsonPath("$.content", hasSize(0)));
	}

	/** A user not yet in the sign-in service gets an empty tracking list, not an error. */
	@Test
	void rastreamentoDeUsuarioSemLogin() throws Exception {
		int usuario = Rows.usuario(jdbc, "ID_KEYCLOAK", null);
		get("/pedidos/listar-para-rastreamento?idUsuario={u}", usuario).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(0)));
	}

	@Test
	void pdfETimelineDoPedido() throws Exception {
		int rep = representante();
		int cli = cliente(rep);
		int pedido = criarPedido(cli, rep);
		int prd = produto(10);
		criarItem(pedido, prd, 2);
		// The PDF shows each product's picture.
		jdbc.update("UPDATE PRODUTO SET ID_IMAGEM = ? WHERE ID = ?", Rows.imagem(jdbc), prd);

		// The download must come as an attachment whose file name ends with the order id and .pdf,
		// and its body must begin with the PDF signature %PDF.
		byte[] pdf = get("/pedidos/exibir-pedido-pdf/{id}", pedido).andExpect(status().isOk())
				.andExpect(header().string("Content-Disposition", "attachment; filename=Acme_Pedido_Venda_" + pedido + ".pdf"))
				.andReturn().getResponse().getContentAsByteArray();
		// The timeline of the same order must include an entry with status PROCESSAMENTO.
		assertEquals("%PDF", new String(pdf, 0, 4));
		get("/pedidos/time-line-rastreamento/{id}", pedido).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].status", hasItem("PROCESSAMENTO")));
	}

	@Test
	void timelineTemAsCincoEtapas() throws Exception {
		// A just-created order with no items already gets a timeline of exactly five entries.
		int rep = representante();
		get("/pedidos/time-line-rastreamento/{id}", criarPedido(cliente(rep), rep)).andExpect(status().isOk()).andExpect(jsonPath("$", hasSize(5)));
	}
}
