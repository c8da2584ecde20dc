/*
 * Drives the client endpoints through request helpers inherited from CustomersTest, each test
 * creating its own representatives and clients, and the listings filtered by cnpj then expect
 * exactly the client made in that test. Covered are sign-up by CNPJ and by CPF with their
 * duplicate conflicts, manual create and update with e-mail, bank data and flag changes, the CEP
 * lookup that fills the main address, contact edits by type, portfolio listing and migration, and
 * which lists an administrator or a representative sees.
 */
package com.talmevel.plataforma.customers;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.usuario.Representante;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Clients: the sign-up by CNPJ fills the record from the Receita (Serpro stand-in) and keeps it to the
 * representative who asked; a record saved by hand is updated, listed, given bank data and flags; the CEP
 * check builds the main address, and contacts are changed by type; a representative's portfolio is listed
 * and moved to another; an administrator sees every list, a plain representative not the management one.
 */
class ClienteTest extends CustomersTest {

	/**
	 * Creates a JURIDICA client through the plain POST with bloqueado false and returns the id
	 * that the id helper takes from the response, failing the test unless the answer is 201.
	 */
	private int novoCliente(final String cnpj) throws Exception {
		return id(post("/clientes", Map.of("pessoa", "JURIDICA", "cnpj", cnpj, "razaoSocial", "Cliente CA", "nomeFantasia", "CA", "bloqueado", false))
				.andExpect(status().isCreated()));
	}

	@Test
	void cadastroPorCnpjVemDaReceitaEFicaComORepresentante() throws Exception {
		final Representante rep = representante("Rep CA Cnpj");
		final Representante outro = representante("Rep CA Outro");
		// The CNPJ goes with punctuation and the GET below shows it stored as its 14 digits;
		// razaoSocial and faseCadastro are checked although the request sent neither, so both come
		// from the lookup made during sign-up.
		final int id = id(post("/clientes/cadastrar-cnpj", Map.of("cnpj", "12.345.678/0001-95", "representante", Map.of("idUsuario", rep.getIdUsuario())))
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.razaoSocial").value("AMAZONAS DESCANSO LTDA"))
				.andExpect(jsonPath("$.faseCadastro").value("RECEITA_FEDERAL")));

		get("/clientes/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.cnpj").value("12345678000195"))
				.andExpect(jsonPath("$.representante.idUsuario").value(rep.getIdUsuario()));
		// Asking again with the same CNPJ and representative returns the existing client's id
		// rather than creating a second record.
		post("/clientes/cadastrar-cnpj", Map.of("cnpj", "12345678000195", "representante", Map.of("idUsuario", rep.getIdUsuario())))
				.andExpect(jsonPath("$.id").value(id));
		// The same CNPJ asked for by another representative is a 409, because the client already
		// belongs to the first.
		post("/clientes/cadastrar-cnpj", Map.of("cnpj", "12345678000195", "representante", Map.of("idUsuario", outro.getIdUsuario())))
				.andExpect(status().isConflict());
		// A CNPJ sharing the first twelve digits but ending in 00 is also refused with 409.
		post("/clientes/cadastrar-cnpj", Map.of("cnpj", "12345678000100", "representante", Map.of("idUsuario", rep.getIdUsuario())))
				.andExpect(status().isConflict());
		get("/clientes/is-registered?cnpj={cnpj}", "12345678000195").andExpect(content().string("true"));
	}

	@Test
	void cadastroManualAtualizaListaEGuardaDadosBancarios() throws Exception {
		final String cnpj = cnpj();
		final int id = novoCliente(cnpj);
		// The PUT replaces the record, and its response already carries the new razaoSocial.
		put("/clientes/{id}", Map.of("pessoa", "JURIDICA", "cnpj", cnpj, "razaoSocial", "Cliente CA Novo", "nomeFantasia", "CA2", "bloqueado", false), id)
				.andExpect(status().isOk()).andExpect(jsonPath("$.razaoSocial").value("Cliente CA Novo"));
		patch("/clientes/atualizar-email-principal/{id}/{emails}", "", id, "compras@acme.example").andExpect(status().isOk());
		get("/clientes/listar-para-soma?cnpj={cnpj}", cnpj).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1)))
				.andExpect(jsonPath("$.content[0].razaoSocial").value("Cliente CA Novo"))
				.andExpect(jsonPath("$.content[0].emailPrincipal").value("COMPRAS@ACME.EXAMPLE"));

		// Bank data goes as a raw JSON string with pixChave set to an e-mail, and the response
		// echoes agencia.
		patch("/clientes/dados-bancarios/{id}", "{\"tipo\":\"CORRENTE\",\"agencia\":\"1234\",\"conta\":\"5678\",\"pixChave\":\"pix@acme.example\"}", id)
				.andExpect(status().isOk()).andExpect(jsonPath("$.agencia").value("1234"));
		// alterar-pix-aceite answers 204 with no body, and afterwards the stored pixChave reads
		// back as the client's CNPJ instead of the e-mail sent before.
		patch("/clientes/alterar-pix-aceite/{id}", "", id).andExpect(status().isNoContent());
		get("/clientes/dados-bancarios/{id}", id).andExpect(jsonPath("$.conta").value("5678")).andExpect(jsonPath("$.pixChave").value(cnpj));

		// inverter-gerencial flips the flag on each call: this call sets gerencial true, and the
		// one below, made without checking its status, sets it back to false.
		patch("/clientes/inverter-gerencial/{id}", "", id).andExpect(status().isNoContent());
		// The margin type goes in the path and reads back as tipoAjusteMargem VIP.
		patch("/clientes/atualizar-ajuste-margem/{id}/{tipo}", "", id, "VIP").andExpect(status().isNoContent());
		get("/clientes/{id}", id).andExpect(jsonPath("$.gerencial").value(true))
				.andExpect(jsonPath("$.tipoAjusteMargem").value("VIP"));
		patch("/clientes/inverter-gerencial/{id}", "", id);
		get("/clientes/{id}", id).andExpect(jsonPath("$.gerencial").value(false));
	}

	@Test
	void cepFazOEnderecoPrincipalEContatosMudamPorTipo() throws Exception {
		final int id = novoCliente(cnpj());
		// The CEP is the PATCH body; validating it creates the client's main address, which the
		// next GET finds by client id.
		patch("/clientes/validar-cep/{id}", "01001000", id).andExpect(status().isOk());
		// City and bairro are compared with their accented spelling, and the address id is kept to
		// look up its state.
		final int endereco = id(get("/enderecos/by-cliente-principal/{id}", id).andExpect(status().isOk())
				.andExpect(jsonPath("$.cep").value("01001000")).andExpect(jsonPath("$.cidade").value("São Paulo"))
				.andExpect(jsonPath("$.bairro").value("Sé")));
		// SP has several municipalities (data-h2.sql): the address gets the one of the CEP's IBGE code
		get("/ufs/lite-by-endereco?id={id}", endereco).andExpect(jsonPath("$.sigla").value("SP"));

		// The contact type sits in the path and the value is the body; the ten-digit phone
		// 1133334444 comes back split into ddd 11 and telefone 33334444.
		patch("/contatos/{tipo}/cliente/{id}/email", "contato@acme.example", "COMERCIAL", id).andExpect(status().isNoContent());
		patch("/contatos/{tipo}/cliente/{id}/telefone", "1133334444", "COMERCIAL", id).andExpect(status().isNoContent());
		get("/contatos/by-cliente/{id}/lite", id).andExpect(status().isOk())
				.andExpect(jsonPath("$.email").value("contato@acme.example"))
				.andExpect(jsonPath("$.ddd").value("11")).andExpect(jsonPath("$.telefone").value("33334444"));
		// An e-mail with no at sign is rejected with a client error.
		patch("/contatos/{tipo}/cliente/{id}/email", "sem-arroba", "COMERCIAL", id).andExpect(status().is4xxClientError());
		// Naming a FINANCEIRO contact, a type never set up for this client, answers 409.
		patch("/contatos/{tipo}/cliente/{id}/nome", "Fulano", "FINANCEIRO", id).andExpect(status().isConflict());
	}

	@Test
	void carteiraListadaPorRepresentanteEMigrada() throws Exception {
		final Representante origem = representante("Rep CA Origem");
		// rep keeps the origin's id for the paths and query strings below.
		final int rep = origem.getIdUsuario();
		final int destino = representante("Rep CA Destino").getIdUsuario();
		final String cnpj = cnpj();
		final int id = novoCliente(cnpj);
		// The representative id is sent as plain-text body; concatenating with the empty string
		// turns the int into that text.
		patch("/clientes/alterar-representante/{id}", "" + rep, id).andExpect(status().isNoContent());
		// The regional id also goes as body, and this call answers 200 rather than 204.
		patch("/clientes/adicionar-regional/{id}", "" + origem.getRegionalRepresentante().getId(), id).andExpect(status().isOk());

		get("/clientes/listar-para-representante?representante.idUsuario={r}&cnpj={c}", rep, cnpj)
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id").value(id));
		get("/clientes/listar-migracao-carteira?representanteDireto.idUsuario={r}", rep).andExpect(jsonPath("$.content", hasSize(1)));
		// Migrating a portfolio to the same representative it comes from is a 409.
		patch("/clientes/migrar-carteira/{r}", "" + rep, rep).andExpect(status().isConflict());
		// A real move answers 204; the lists that follow show the client gone from the origin and
		// present at the destination, and the record now names the destination.
		patch("/clientes/migrar-carteira/{r}", "" + destino, rep).andExpect(status().isNoContent());
		get("/clientes/listar-migracao-carteira?representanteDireto.idUsuario={r}", rep).andExpect(jsonPath("$.content", hasSize(0)));
		get("/clientes/listar-migracao-carteira?representanteDireto.idUsuario={r}", destino).andExpect(jsonPath("$.content", hasSize(1)));
		get("/clientes/{id}", id).andExpect(jsonPath("$.representante.idUsuario").value(destino));
	}

	@Test
	void administradorVeTodasAsListasERepresentanteNaoVeAGerencial() throws Exception {
		final Representante rep = representante("Rep CA Lista");
		// administrador() returns an id, used below both as usuario.id and as
		// representante.idUsuario.
		final int admin = administrador();
		final String cnpj = cnpj();
		final int id = novoCliente(cnpj);
		// The client is linked only through the representative's regional, yet the administrator
		// finds it in all three lists, the representative's gerencial list comes back empty, and
		// listar-margem-vip with no filter at all is a 409.
		patch("/clientes/adicionar-regional/{id}", "" + rep.getRegionalRepresentante().getId(), id).andExpect(status().isOk());

		get("/clientes/listar-para-usuario?usuario.id={u}&cnpj={c}", admin, cnpj).andExpect(jsonPath("$.content", hasSize(1)));
		get("/clientes/listar-gerencial?representante.idUsuario={u}&cnpj={c}", admin, cnpj).andExpect(jsonPath("$.content", hasSize(1)));
		get("/clientes/listar-margem-vip?usuario.id={u}&cnpj={c}", admin, cnpj).andExpect(jsonPath("$.content", hasSize(1)));
		get("/clientes/listar-gerencial?representante.idUsuario={u}&cnpj={c}", rep.getIdUsuario(), cnpj).andExpect(jsonPath("$.content", hasSize(0)));
		get("/clientes/listar-margem-vip").andExpect(status().isConflict());
	}

	@Test
	void cadastroPorCpf() throws Exception {
		final Representante rep = representante("Rep CA Cpf");
		// A CPF client uses pessoa FISICA and cpf instead of cnpj, and the cpf returns exactly as
		// sent.
		post("/clientes/cadastrar-cpf", Map.of("cpf", "11144477735", "pessoa", "FISICA", "razaoSocial", "Joao", "bloqueado", false,
				"dataNascimentoFisica", "02091980", "representante", Map.of("idUsuario", rep.getIdUsuario())))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.cpf").value("11144477735"));
		// The same CPF again, even without a representative, is refused with 409.
		post("/clientes/cadastrar-cpf", Map.of("cpf", "11144477735", "pessoa", "FISICA", "bloqueado", false)).andExpect(status().isConflict());
	}
}
