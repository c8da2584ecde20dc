/*
 * Checks the spreadsheet reports over HTTP. Each test inserts its rows straight into tables
 * through FiscalData over the autowired JdbcTemplate, then fetches a report with excel(). That
 * helper checks the status, content type and file name, and parses the bytes with POI into a
 * Workbook, which the test reads and closes. The same client with no sales is used for both the
 * not-bought report and the conflict from the price report.
 */
package com.talmevel.plataforma.fiscal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Rows;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** The Excel reports: products a client did not buy, online stock, a representative's sales portfolio; a client without sales gets no price report. */
class ReportTest extends ApiTest {

	/**
	 * The Office Open XML spreadsheet media type. excel() requires the Content-Type header to
	 * equal this string exactly, so a header with any suffix added would fail the check.
	 */
	static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Fails the test unless the GET answers 200 with this content type and a Content-Disposition
	 * holding ".xlsx". It returns the parsed workbook, which the caller must close, as the
	 * try-with-resources blocks below do.
	 */
	Workbook excel(final String url, final Object... vars) throws Exception {
		final byte[] data = get(url, vars).andExpect(status().isOk()).andExpect(header().string("Content-Type", XLSX))
				.andExpect(header().string("Content-Disposition", containsString(".xlsx"))).andReturn().getResponse().getContentAsByteArray();
		return new XSSFWorkbook(new ByteArrayInputStream(data));
	}

	@Test
	void planilhasDeProdutosEEstoque() throws Exception {
		final FiscalData d = new FiscalData(jdbc);
		final int cliente = d.insert("CLIENTE", "CNPJ", "66444777000161", "RAZAO_SOCIAL", "CLIENTE RELATORIO", "NOME_FANTASIA", "RELATORIO");
		// The path takes 30 as the day window and the single client id as the id list.
		try (Workbook w = excel("/reports/produtos-nao-vendidos-cliente/{dias}/{ids}", 30, cliente)) {
			assertThat(w.getNumberOfSheets()).isPositive();
		}
		try (Workbook w = excel("/reports/estoque-online")) {
			assertThat(w.getSheetAt(0).getPhysicalNumberOfRows()).isPositive();
		}
		get("/reports/ultimo-preco-praticado/{id}/true", cliente).andExpect(status().isConflict())
				.andExpect(jsonPath("$[0].mensagemUsuario").value("Nenhuma movimentação de venda localizada para realizar a operação"));
	}

	@Test
	void carteiraDeVendasDizQuemEstaBloqueado() throws Exception {
		final FiscalData d = new FiscalData(jdbc);
		// Appended to both company names so the two clients' names are set apart by this number.
		final int n = FiscalData.next();
		final int rep = Rows.representante(jdbc, Rows.usuario(jdbc));
		// Trade names starting "A" and "B" fix the order the assertions read: row 0 holds the
		// header, row 1 holds the free client (NÃO) and row 2 holds the blocked one (SIM).
		final int livre = d.insert("CLIENTE", "RAZAO_SOCIAL", "LIVRE " + n, "NOME_FANTASIA", "A LIVRE", "ID_REPRESENTANTE", rep, "BLOQUEADO", false);
		d.insert("CLIENTE", "RAZAO_SOCIAL", "BLOQUEADO " + n, "NOME_FANTASIA", "B BLOQUEADO", "ID_REPRESENTANTE", rep, "BLOQUEADO", true);
		// a note of this month: the representative has a portfolio
		d.insert("NOTA_FISCAL_SAIDA", "ID_CLIENTE", livre, "ID_REPRESENTANTE", rep, "ID_REGIONAL", Rows.regional(jdbc),
				"ID_UF", d.insert("UF", "ID_REGIAO", d.insert("REGIAO")), "DATA_EMISSAO", LocalDate.now(), "DELETED", false);
		// Without the sales note inserted just above, the representative would have no portfolio
		// for this report to list.
		try (Workbook w = excel("/reports/carteira-vendas/{id}", rep)) {
			// rows by client name; column 8 is BLOQUEADO?
			assertThat(w.getSheetAt(0).getRow(1).getCell(7).getStringCellValue()).isEqualTo("NÃO");
			assertThat(w.getSheetAt(0).getRow(2).getCell(7).getStringCellValue()).isEqualTo("SIM");
		}
	}
}
