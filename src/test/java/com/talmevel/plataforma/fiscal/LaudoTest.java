/*
 * Builds a pre-note with FiscalData, creates a report for it over REST and reads it back through
 * the list and load endpoints. A second test sets money values on the pre-note item by SQL and
 * follows them into the report's sub-item. Ids come from the JSON bodies, except the report item,
 * which is read from LAUDO_ITEM by the report id.
 */
package com.talmevel.plataforma.fiscal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** A report on a pre-note: made with one item per pre-note item, listed and loaded. */
class LaudoTest extends ApiTest {

	@Autowired
	JdbcTemplate jdbc;

	@Test
	void laudoCriaItensDaPreNota() throws Exception {
		final int preNota = new FiscalData(jdbc).preNota();
		final String body = post("/laudos", Map.of("status", "EDICAO", "preNota", Map.of("id", preNota))).andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString();
		// preNota() writes a single item, so the report's item list counts exactly 1.
		final int id = json.readTree(body).get("id").asInt();

		get("/laudos/itens/row-expansion?laudo.id={id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.page.totalElements").value(1));
		get("/laudos/list?id={id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.content[0].id").value(id));
		get("/laudos/carregar/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.status").value("EDICAO"));
		get("/pre-notas/by-laudo/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.id").value(preNota));
	}

	/** A sub-item over the whole item takes the item's IPI and discount, and approving all of it gives the item's gross value. */
	@Test
	void subItemInteiroAprovadoTemOValorBrutoDoItem() throws Exception {
		final int preNota = new FiscalData(jdbc).preNota();
		// Worked numbers: 2 units at 100 give 200, and IPI at 10 percent of 200 is 20. Then 200 +
		// 20 - 30 discount gives VALOR_BRUTO 190, the value the sub-item must show.
		jdbc.update("UPDATE PRE_NOTA_ITEM SET PRECO_VENDA = 100, PRECO_TOTAL = 200, IPI_ALIQUOTA = 10, IPI_BASE = 200, IPI_VALOR = 20, "
				+ "DESCONTO_VALOR = 30, VALOR_BRUTO = 190 WHERE ID_PRE_NOTA = ?", preNota);
		final int laudo = json.readTree(post("/laudos", Map.of("status", "EDICAO", "preNota", Map.of("id", preNota)))
				.andReturn().getResponse().getContentAsString()).get("id").asInt();
		// queryForObject expects exactly one row, so a second report item would make this line
		// throw.
		final int item = jdbc.queryForObject("SELECT ID FROM LAUDO_ITEM WHERE ID_LAUDO = ?", Integer.class, laudo);
		// The POST body is only the item id.
		final int subItem = json.readTree(post("/laudos/sub-itens", item).andExpect(status().isCreated())
				.andReturn().getResponse().getContentAsString()).get("id").asInt();
		get("/laudos/sub-itens/row-expansion?item.id={i}", item).andExpect(jsonPath("$.content[0].valorBrutoTotal").value(190.0));

		// This defect has reprovarQuantidade false. Linking it to the sub-item gives an approved
		// gross value equal to the full 190, on the sub-item and on the item.
		final int defeito = json.readTree(post("/laudos/defeitos", Map.of("nome", "Sem defeito", "status", "ATIVO", "reprovarQuantidade", false))
				.andReturn().getResponse().getContentAsString()).get("id").asInt();
		post("/laudos/sub-item-defeito", Map.of("idLaudoSubItem", subItem, "idLaudoDefeito", defeito)).andExpect(status().isCreated());
		get("/laudos/sub-itens/row-expansion?item.id={i}", item).andExpect(jsonPath("$.content[0].valorBrutoAprovada").value(190.0));
		get("/laudos/itens/row-expansion?laudo.id={id}", laudo).andExpect(jsonPath("$.content[0].valorBrutoAprovada").value(190.0));
	}
}
