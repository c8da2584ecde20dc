/*
 * Exercises the voucher endpoints over HTTP on a client that SalesData writes to H2. The first
 * test creates a sale voucher, changes its value, reads it back, lists it by client and
 * representative, and checks that a zero-value voucher is refused. The second clears a client's
 * CNPJ, then creates and lists a logistics voucher, which must show an empty CNPJ string.
 */
package com.talmevel.plataforma.sales;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Sale vouchers: create, change the value, load, list; no voucher of no value. */
class VoucherTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void criaVoucherDeVendaAlteraValorELista() throws Exception {
		// c is {client, representative user id, regional, carrier, payment condition}. Only the
		// client and the user id, which is also the representative's key, are used here.
		final int[] c = new SalesData(jdbc).cliente();
		final String body = post("/vouchers/criar-venda", Map.of("valor", 150, "idCliente", c[0], "idRepresentante", c[1]))
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.codigo").isNotEmpty())
				.andReturn().getResponse().getContentAsString();
		// The voucher id comes back only in the creation body, so it is read from there for the
		// path variables below.
		final int id = json.readTree(body).get("id").asInt();
		// The PATCH body is the bare number 80, which the load below expects back as 80.0.
		patch("/vouchers/alterar-valor/{id}", 80, id).andExpect(status().isNoContent());
		get("/vouchers/{id}", id)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.valor").value(80.0));
		get("/vouchers?cliente.id={c}&representante.idUsuario={r}", c[0], c[1])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(1));
		// a voucher of no value is refused
		post("/vouchers/criar-venda", Map.of("valor", 0, "idCliente", c[0], "idRepresentante", c[1]))
				.andExpect(status().is4xxClientError());
	}

	@Test
	void listaVoucherDeLogisticaDeClienteSemCnpj() throws Exception {
		final int[] c = new SalesData(jdbc).cliente();
		// SalesData always fills the CNPJ, so it is cleared directly in H2 to test the list's
		// mapping of a null CNPJ to "".
		jdbc.update("UPDATE CLIENTE SET CNPJ = NULL WHERE ID = ?", c[0]);
		post("/vouchers/criar-logistica", Map.of("valor", 40, "idCliente", c[0], "idUsuario", c[1])).andExpect(status().isCreated());
		get("/vouchers/list-logistica?cliente.id={c}", c[0])
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content[0].clienteCnpj").value(""));
	}
}
