/*
 * Calls the endpoints that pass look-ups on to outside services and checks the HTTP status, JSON
 * fields or raw text each one returns. Each test method covers one family of services, and every
 * call goes through ApiTest's get helper.
 */
package com.talmevel.plataforma.customers;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.greaterThan;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.support.ApiTest;

import org.junit.jupiter.api.Test;

/**
 * The outside look-ups, each through the program's settings to its stand-in: what the stand-in computed comes
 * back through the endpoint, and a refusal of the stand-in (or of the program before asking) turns into an error.
 */
class ConsultasExternasTest extends ApiTest {

	/**
	 * CEP look-ups return the city and its IBGE municipality code, and an unknown CEP gives 409.
	 * The e-mail check answers the bare text true or false, and an address without an at sign also
	 * gives false.
	 */
	@Test
	void cepEEmail() throws Exception {
		get("/cep/consultar/{cep}", "01001-000").andExpect(status().isOk())
				.andExpect(jsonPath("$.retorno.cidade").value("São Paulo"))
				.andExpect(jsonPath("$.retorno.ibge_municipio").value("3550308"));
		get("/cep/consultar/{cep}", "99999999").andExpect(status().isConflict());

		get("/hippo/{email}", "vendas@acme.example").andExpect(status().isOk()).andExpect(content().string("true"));
		get("/hippo/{email}", "naoexiste@acme.example").andExpect(content().string("false"));
		get("/hippo/{email}", "sem-arroba.example").andExpect(content().string("false"));
	}

	/**
	 * The CNPJ may come split over two path segments with its punctuation, and ni returns it as 14
	 * bare digits. A CNPJ the service refuses gives 409. A key that differs from the good one only
	 * in its last character gives 400, not 409.
	 */
	@Test
	void serproEmpresaENfe() throws Exception {
		get("/serpro/status-ok").andExpect(content().string("true"));
		get("/serpro/empresa/{a}/{b}", "11.222.333", "0001-81").andExpect(status().isOk())
				.andExpect(jsonPath("$.ni").value("11222333000181"))
				.andExpect(jsonPath("$.nomeEmpresarial").value("ACME INDUSTRIA DE COLCHOES LTDA"));
		get("/serpro/empresa/{cnpj}", "11222333000100").andExpect(status().isConflict());

		get("/serpro/nfe/status").andExpect(content().string("true"));
		get("/serpro/nfe/{chave}", "35261111222333000181550010000123451123456788").andExpect(status().isOk())
				.andExpect(content().string(containsString("35261111222333000181550010000123451123456788")));
		get("/serpro/nfe/{chave}", "35261111222333000181550010000123451123456780").andExpect(status().isBadRequest());
	}

	/**
	 * The same CPF with a different birth date is refused only inside the body, with status ERROR
	 * and code 3, and no HTTP error is asserted. The balance is a bare JSON number that must be
	 * above zero.
	 */
	@Test
	void sintegraInscricaoSuframaSimplesCpfESaldo() throws Exception {
		get("/sintegra/consultar-ie/{a}/{b}", "11.222.333", "0001-81").andExpect(status().isOk())
				.andExpect(jsonPath("$.inscricao_estadual").value("244123456117"));
		get("/sintegra/consultar-suframa/{cnpj}", "12345678000195")
				.andExpect(jsonPath("$.inscricao_suframa").value("200123456"))
				.andExpect(jsonPath("$.situacao_cadastral").value("ATIVA"));
		get("/sintegra/consultar-simples-nacional/{cnpj}", "11444777000161")
				.andExpect(jsonPath("$.situacao_simples_nacional").value(containsString("Optante pelo Simples Nacional")));
		get("/sintegra/consultar-fisica/{cpf}/{nascimento}", "52998224725", "15041975")
				.andExpect(jsonPath("$.nome").value("MARIA DA SILVA"));
		get("/sintegra/consultar-fisica/{cpf}/{nascimento}", "52998224725", "01011990")
				.andExpect(jsonPath("$.status").value("ERROR")).andExpect(jsonPath("$.code").value("3"));
		get("/sintegra/consultar-saldo").andExpect(status().isOk()).andExpect(jsonPath("$").value(greaterThan(0)));
	}
}
