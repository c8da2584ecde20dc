package com.talmevel.plataforma.fiscal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** The Excel reports: products a client did not buy, online stock; a client without sales gets no price report. */
class ReportTest extends ApiTest {

	static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	@Autowired
	JdbcTemplate jdbc;

	Workbook excel(final String url, final Object... vars) throws Exception {
		final byte[] data = get(url, vars).andExpect(status().isOk()).andExpect(header().string("Content-Type", XLSX))
				.andExpect(header().string("Content-Disposition", containsString(".xlsx"))).andReturn().getResponse().getContentAsByteArray();
		return new XSSFWorkbook(new ByteArrayInputStream(data));
	}

	@Test
	void planilhasDeProdutosEEstoque() throws Exception {
		final FiscalData d = new FiscalData(jdbc);
		final int cliente = d.insert("CLIENTE", "CNPJ", "66444777000161", "RAZAO_SOCIAL", "CLIENTE RELATORIO", "NOME_FANTASIA", "RELATORIO");
		try (Workbook w = excel("/reports/produtos-nao-vendidos-cliente/{dias}/{ids}", 30, cliente)) {
			assertThat(w.getNumberOfSheets()).isPositive();
		}
		try (Workbook w = excel("/reports/estoque-online")) {
			assertThat(w.getSheetAt(0).getPhysicalNumberOfRows()).isPositive();
		}
		get("/reports/ultimo-preco-praticado/{id}/true", cliente).andExpect(status().isConflict())
				.andExpect(jsonPath("$[0].mensagemUsuario").value("Nenhuma movimentação de venda localizada para realizar a operação"));
	}
}
