package com.talmevel.plataforma.sales;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Proposals of a lead, their Excel template and the quote made from them; the blank quote Excel. */
class PropostaTest extends ApiTest {

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void propostaComItemExcelEOrcamento() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		final int lead = data.insert("LEAD", "TIPO", "CLIENTE", "NOME", "LEAD SALESA", "ID_REPRESENTANTE", c[1], "ID_CLIENTE", c[0]);
		final int proposta = Integer.parseInt(post("/propostas", Map.of("representanteId", c[1], "leadId", lead)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		post("/propostas/itens", Map.of("propostaId", proposta, "produtoId", data.produto("20.00"))).andExpect(status().isCreated());
		get("/propostas/lite?id={id}", proposta)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(proposta));

		final byte[] excel = get("/excel/proposta/exportar/{id}", proposta)
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		assertThat(new String(excel, 0, 2)).isEqualTo("PK");

		final int orcamento = Integer.parseInt(post("/propostas/to-orcamento", proposta).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM ORCAMENTO_ITEM WHERE ID_ORCAMENTO = ?", Integer.class, orcamento))
				.isEqualTo(1);
	}

	@Test
	void itemDeProdutoComDoisEstoquesListadoUmaVez() throws Exception {
		final SalesData data = new SalesData(jdbc);
		final int[] c = data.cliente();
		final int lead = data.insert("LEAD", "TIPO", "CLIENTE", "NOME", "LEAD SALESB", "ID_REPRESENTANTE", c[1], "ID_CLIENTE", c[0]);
		final int proposta = Integer.parseInt(post("/propostas", Map.of("representanteId", c[1], "leadId", lead)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString());
		final int produto = data.produto("20.00");
		data.insert("PRODUTO_ESTOQUE", "FILIAL", "010101", "ARMAZEM", "01", "SALDO", 5, "ID_PRODUTO", produto);
		data.insert("PRODUTO_ESTOQUE", "FILIAL", "010101", "ARMAZEM", "02", "SALDO", 7, "ID_PRODUTO", produto);
		post("/propostas/itens", Map.of("propostaId", proposta, "produtoId", produto)).andExpect(status().isCreated());
		get("/propostas/itens/form?proposta.id={id}", proposta)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(1))
				.andExpect(jsonPath("$.content[0].estoque").value(12.0));
	}

	@Test
	void excelEmBrancoDoOrcamento() throws Exception {
		final byte[] excel = get("/excel/exportar").andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
		assertThat(new String(excel, 0, 2)).isEqualTo("PK");
	}
}
