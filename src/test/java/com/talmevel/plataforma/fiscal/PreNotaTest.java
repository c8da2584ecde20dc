/*
 * Each test creates a trade pre-note through troca, attaches a supplier NF-e by its key, and
 * checks what the attach copies, the PDFs that become available and the refusal of a cancelled
 * note. troca writes a carrier and a client by SQL, creates the pre-note over REST, then links the
 * carrier by SQL. Later steps use the pre-note id it returns.
 */
package com.talmevel.plataforma.fiscal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.service.SerproService;
import com.talmevel.plataforma.support.ApiTest;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

/**
 * A return pre-note: made for a client, the client's NF-e attached by its key (Serpro and Qive stand-ins), then its
 * mirror PDF, the DANFE through MeuDanfe, the correction letter PDF and the lists; the DANFE of a stored XML by its key.
 */
class PreNotaTest extends ApiTest {

	/** NF-e ACME -> Loja do Sono in stubs/data/nfe, authorized. */
	static final String CHAVE = "35261111222333000181550010000123451123456788";
	/** NF-e Loja do Sono -> ACME in stubs/data/nfe, cancelled. */
	static final String CHAVE_CANCELADA = "35261111444777000161550010000007891876543215";

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	SerproService serpro;

	/**
	 * The CNPJ is a parameter so that each test gets its own client. The POST body is the bare
	 * client id.
	 */
	int troca(final String cnpj) throws Exception {
		final FiscalData d = new FiscalData(jdbc);
		final int transp = d.insert("TRANSPORTADORA", "NOME", "TRANSP FISCAL", "NOME_REDUZIDO", "TRANSP FISCAL");
		final int cli = d.insert("CLIENTE", "CNPJ", cnpj, "RAZAO_SOCIAL", "CLIENTE " + cnpj, "NOME_FANTASIA", "FISCAL");
		final String body = post("/pre-notas/criar-troca-pelo-cliente", cli).andExpect(status().isCreated())
				.andExpect(jsonPath("$.status").value("NOVO")).andExpect(jsonPath("$.modelo").value("TROCA"))
				.andReturn().getResponse().getContentAsString();
		final int id = json.readTree(body).get("id").asInt();
		// the carrier on the note only: with the client under the carrier too, the note's JSON loops (see report)
		jdbc.update("UPDATE PRE_NOTA SET ID_TRANSPORTADORA = ? WHERE ID = ?", transp, id);
		return id;
	}

	@Test
	void notaAnexadaDaEspelhoDanfeECartaCorrecao() throws Exception {
		final int id = troca("11222333000181");
		// Attaching copies the key and the supplier note number, 000012345, and records QIVE as
		// the DANFE source.
		patch("/pre-notas/anexar-nota/{id}", CHAVE, id).andExpect(status().isOk())
				.andExpect(jsonPath("$.numeroChaveNfFornecedor").value(CHAVE)).andExpect(jsonPath("$.numeroNfFornecedor").value("000012345"))
				.andExpect(jsonPath("$.danfeOrigem").value("QIVE"))
				// the note has no items yet, the NF-e two: a divergence, the XML is not valid
				.andExpect(jsonPath("$.xmlClienteValido").value(false))
				.andExpect(jsonPath("$.descricaoDivergenciasNota").value(containsString("Existem 0 itens no espelho e 2 itens na nota")));
		final FiscalData d = new FiscalData(jdbc);
		// The item is added only after the attach, so the reads and PDFs below see one item.
		final int produto = d.insert("PRODUTO", "CODIGO_SB1010", "FISC-" + id, "DESCRICAO", "COLCHAO MOLAS ENSACADAS", "CODIGO_NCM", "94042100");
		d.insert("PRE_NOTA_ITEM", "ID_PRE_NOTA", id, "ID_PRODUTO", produto, "ITEM", 1, "CFOP", "5202", "QUANTIDADE", 2, "DELETADO", false);

		get("/pre-notas/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.dataEmissao").value("2026-11-20"))
				.andExpect(jsonPath("$.xmlCliente.nome").value(CHAVE));
		get("/pre-notas/controle?id={id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.content[0].id").value(id));
		get("/arquivos/by-pre-nota-danfe/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.origem").value("CLIENTE_DANFE"));

		// All four PDF endpoints must answer application/pdf with a body starting %PDF-, and as()
		// names the failing URL in the message.
		for (final String url : new String[] { "/pre-notas/exibir-espelho/{id}", "/danfes/pre-nota/{id}", "/arquivos/exibir-danfe-pre-nota/{id}",
				"/pre-notas/exibir-carta-correcao/{id}" }) {
			final byte[] pdf = get(url, id).andExpect(status().isOk()).andExpect(content().contentType(MediaType.APPLICATION_PDF))
					.andReturn().getResponse().getContentAsByteArray();
			assertThat(new String(pdf, 0, 5)).as(url).isEqualTo("%PDF-");
		}
	}

	@Test
	void notaCanceladaNaoSeAnexa() throws Exception {
		final int id = troca("11444777000161");
		// A cancelled key is refused with 409 and a list of messages, and the pre-note keeps an
		// empty key.
		patch("/pre-notas/anexar-nota/{id}", CHAVE_CANCELADA, id)
				.andExpect(status().isConflict()).andExpect(jsonPath("$[0].mensagemUsuario").value("NF-e cancelada com chave: " + CHAVE_CANCELADA));
		get("/pre-notas/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.numeroChaveNfFornecedor").isEmpty());
	}

	@Test
	void danfePelaChaveDoXmlGuardado() throws Exception {
		// The XML is taken from SerproService itself and uploaded with the key as its file name,
		// before the DANFE is requested by that key.
		final byte[] xml = serpro.getNfe(CHAVE_CANCELADA).getBytes(StandardCharsets.UTF_8);
		call(multipart("/arquivos/upload").file(new MockMultipartFile("arquivo", CHAVE_CANCELADA, "text/xml", xml))).andExpect(status().isOk());
		final byte[] pdf = get("/danfes/chave/{chave}", CHAVE_CANCELADA).andExpect(status().isOk())
				.andExpect(content().contentType(MediaType.APPLICATION_PDF)).andReturn().getResponse().getContentAsByteArray();
		// After this check, a key with no stored XML is answered 409.
		assertThat(new String(pdf, 0, 5)).isEqualTo("%PDF-");
		get("/danfes/chave/{chave}", "35000000000000000000550010000000001000000000").andExpect(status().isConflict());
	}

	@Test
	void danfeFixaDaQive() throws Exception {
		// the NF-e of the key QiveController asks for is in stubs/data/nfe
		final byte[] pdf = get("/qive").andExpect(status().isOk()).andExpect(content().contentType(MediaType.APPLICATION_PDF))
				.andReturn().getResponse().getContentAsByteArray();
		assertThat(new String(pdf, 0, 5)).isEqualTo("%PDF-");
	}

	@Test
	void campoLimpoPorPatchComValorNulo() throws Exception {
		final int id = troca("11333444000165");
		// A JSON body sets marca, and a body that carries marca as null clears the field instead
		// of being ignored.
		patch("/pre-notas/{id}", "{\"marca\": \"ACME\"}", id).andExpect(status().isOk()).andExpect(jsonPath("$.marca").value("ACME"));
		patch("/pre-notas/{id}", "{\"marca\": null}", id).andExpect(status().isOk()).andExpect(jsonPath("$.marca").isEmpty());
	}
}
