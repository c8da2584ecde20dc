/*
 * Runs the proposal flow through the API against rows seeded by SalesData. It covers creating a
 * proposal for a lead, adding items, exporting and re-importing its Excel workbook, turning it
 * into a quote, summing stock across warehouses, and reporting whether editing is blocked.
 * Creation endpoints answer with the bare new id as the body, which the tests parse with
 * Integer.parseInt and pass to later requests. Each SalesData.cliente call also creates a user
 * through HTTP calls to a local sign-in server, so every test that seeds a client needs that
 * server running.
 */
package com.talmevel.plataforma.sales;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

/** Proposals of a lead, their Excel template and the quote made from them; the blank quote Excel. */
class PropostaTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void propostaComItemExcelEOrcamento() throws Exception {
		final SalesData data = new SalesData(jdbc);
		// c holds client, representative user, regional, carrier and payment condition in that
		// order; only c[0] and c[1] are used here.
		final int[] c = data.cliente();
		final int lead = data.insert("LEAD", "TIPO", "CLIENTE", "NOME", "LEAD SALESA", "ID_REPRESENTANTE", c[1], "ID_CLIENTE", c[0]);
		// The body is the bare new id, parsed as an int rather than read from JSON.
		final int proposta = Integer.parseInt(post("/propostas", Map.of("representanteId", c[1], "leadId", lead)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		// Adds the product priced at 20.00 as the proposal's only item, which the quote count
		// below relies on.
		post("/propostas/itens", Map.of("propostaId", proposta, "produtoId", data.produto("20.00"))).andExpect(status().isCreated());
		get("/propostas/lite?id={id}", proposta)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(proposta));

		final byte[] excel = get("/excel/proposta/exportar/{id}", proposta)
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		// An .xlsx file is a ZIP archive, so its first two bytes are the ZIP signature PK; this
		// checks the format only, not the contents.
		assertThat(new String(excel, 0, 2)).isEqualTo("PK");

		// The proposal id is sent as the whole request body. The quote created from it must hold
		// exactly one item, matching the single item added above.
		final int orcamento = Integer.parseInt(post("/propostas/to-orcamento", proposta).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM ORCAMENTO_ITEM WHERE ID_ORCAMENTO = ?", Integer.class, orcamento))
				.isEqualTo(1);
	}

	/** A product filled in the template without a quantity comes in with its default quantity. */
	@Test
	void importaItemSemQuantidade() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		final int lead = data.insert("LEAD", "TIPO", "CLIENTE", "NOME", "LEAD SALESA", "ID_REPRESENTANTE", c[1], "ID_CLIENTE", c[0]);
		final int proposta = Integer.parseInt(post("/propostas", Map.of("representanteId", c[1], "leadId", lead)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		// The product code is read back from PRODUTO so the template can be filled with a code
		// that belongs to an existing product.
		final String codigo = jdbc.queryForObject("SELECT CODIGO_SB1010 FROM PRODUTO WHERE ID = ?", String.class, data.produto("20.00"));
		final byte[] excel = get("/excel/proposta/exportar/{id}", proposta).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(excel))) {
			// Writes only the code into the second cell of the second row of sheet Itens
			// (zero-based indexes 1 and 1); every other cell stays as exported before the workbook
			// is written back to bytes.
			workbook.getSheet("Itens").getRow(1).getCell(1).setCellValue(codigo);
			workbook.write(out);
		}
		// The edited workbook is uploaded as the part named file, with no content type. A 204
		// means the import went through, and the count then requires exactly one item with a
		// positive quantity.
		call(multipart("/propostas/{id}/import", proposta).file(new MockMultipartFile("file", "proposta.xlsx", null, out.toByteArray())))
				.andExpect(status().isNoContent());
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM PROPOSTA_ITEM WHERE ID_PROPOSTA = ? AND QUANTIDADE > 0", Integer.class, proposta)).isOne();
	}

	@Test
	void itemDeProdutoComDoisEstoquesListadoUmaVez() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		final int lead = data.insert("LEAD", "TIPO", "CLIENTE", "NOME", "LEAD SALESB", "ID_REPRESENTANTE", c[1], "ID_CLIENTE", c[0]);
		final int proposta = Integer.parseInt(post("/propostas", Map.of("representanteId", c[1], "leadId", lead)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		final int produto = data.produto("20.00");
		// Two warehouse rows for the same product and branch, holding 5 and 7. The form must list
		// one item whose estoque is their sum, 12.0, rather than one row per warehouse.
		data.insert("PRODUTO_ESTOQUE", "FILIAL", "010101", "ARMAZEM", "01", "SALDO", 5, "ID_PRODUTO", produto);
		data.insert("PRODUTO_ESTOQUE", "FILIAL", "010101", "ARMAZEM", "02", "SALDO", 7, "ID_PRODUTO", produto);
		post("/propostas/itens", Map.of("propostaId", proposta, "produtoId", produto)).andExpect(status().isCreated());
		get("/propostas/itens/form?proposta.id={id}", proposta)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(1))
				.andExpect(jsonPath("$.content[0].estoque").value(12.0));
	}

	/** A proposal out of the editing statuses is reported blocked for editing; a draft is not. */
	@Test
	void propostaAprovadaBloqueadaParaEdicao() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		final int lead = data.insert("LEAD", "TIPO", "CLIENTE", "NOME", "LEAD SALESC", "ID_REPRESENTANTE", c[1], "ID_CLIENTE", c[0]);
		final int proposta = Integer.parseInt(post("/propostas", Map.of("representanteId", c[1], "leadId", lead)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		get("/propostas/{id}/bloqueada-edicao", proposta).andExpect(status().isOk()).andExpect(content().string("false"));
		// Sets the status to APROVADA straight in the database, with no approval request, and the
		// same check then answers true.
		jdbc.update("UPDATE PROPOSTA SET STATUS = 'APROVADA' WHERE ID = ?", proposta);
		get("/propostas/{id}/bloqueada-edicao", proposta).andExpect(status().isOk()).andExpect(content().string("true"));
	}

	@Test
	void excelEmBrancoDoOrcamento() throws Exception {
		// The blank quote workbook needs no seeded data; the PK check again tests only that the
		// body is a ZIP-based workbook.
		final byte[] excel = get("/excel/exportar").andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		assertThat(new String(excel, 0, 2)).isEqualTo("PK");
	}
}
