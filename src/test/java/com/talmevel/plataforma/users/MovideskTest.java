/*
 * Checks the job in PessoaMovideskService that pushes clients to the remote person API. It creates
 * a client through the REST API and gives it a main phone contact through the repositories. It
 * then marks every other client as synced and calls syncMovidesk directly. The first run must
 * create a person and store its id. After a local change clears the sync flag, the second run must
 * update that same person.
 */
package com.talmevel.plataforma.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.type.ContatoType;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.service.movidesk.PessoaMovideskService;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The Movidesk job (ClienteSchedule.syncMovideskCliente): a client not yet synced is created as a
 * person in the Movidesk stand-in and keeps the person id; a later change goes out as an update.
 */
class MovideskTest extends UsersTest {

	@Autowired
	PessoaMovideskService service;
	@Autowired
	ClienteRepository clientes;
	@Autowired
	ContatoRepository contatos;
	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Reads a person from the remote API by its id and parses the body into a JSON tree, so
	 * assertions can check fields such as corporateName, cpfCnpj, isActive and contacts.
	 */
	private JsonNode pessoa(final String id) throws Exception {
		return json.readTree(rest.getForObject("http://localhost:9090/movidesk/public/v1/persons?token=movidesk-token&id={id}", String.class, id));
	}

	@Test
	void clienteNovoViraPessoaEAlteracaoAtualiza() throws Exception {
		final String cnpj = cnpj();
		// POST /clientes must answer 201, and the new client's id is taken from the JSON body of
		// the response.
		final int id = json.readTree(post("/clientes", Map.of("pessoa", "JURIDICA", "cnpj", cnpj, "razaoSocial", "Cliente Movidesk UB", "nomeFantasia", "Movi UB", "bloqueado", false))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asInt();
		// The main contact carries only a phone; the person created later is expected to list this
		// number as its single, default contact.
		final Contato principal = new Contato();
		principal.setTipo(ContatoType.PRINCIPAL);
		principal.setTelefone("1133334444");
		ScheduleUser.criarUsuarioScheduleTeste();
		final Cliente novo = clientes.findById(id).orElseThrow();
		// The contact is saved and flushed first, so the client points at a stored row before the
		// client itself is saved.
		novo.setContatoPrincipal(contatos.saveAndFlush(principal));
		clientes.saveAndFlush(novo);
		// A commercial email is also set through the API; even so, the created person is expected
		// to carry exactly one contact, the phone.
		call(MockMvcRequestBuilders.patch("/contatos/{tipo}/cliente/{id}/email", "COMERCIAL", id).contentType(MediaType.APPLICATION_JSON)
				.content(email())).andExpect(status().isNoContent());
		// the job waits 5 s per pending client: leave only this one pending
		jdbc.update("UPDATE CLIENTE SET SYNC_MOVIDESK = TRUE WHERE ID <> ?", id);

		ScheduleUser.criarUsuarioScheduleTeste();
		// The client has no person id yet, so this run must create the person, then set the sync
		// flag and the returned id on the client.
		service.syncMovidesk();
		Cliente cliente = clientes.findById(id).orElseThrow();
		assertThat(cliente.getSyncMovidesk()).isTrue();
		assertThat(cliente.getIdPessoaMovidesk()).isNotBlank();
		final JsonNode criada = pessoa(cliente.getIdPessoaMovidesk());
		assertThat(criada.get("corporateName").asText()).isEqualTo("Cliente Movidesk UB");
		assertThat(criada.get("cpfCnpj").asText()).isEqualTo(cnpj);
		assertThat(criada.get("isActive").asBoolean()).isTrue();
		assertThat(criada.get("contacts")).singleElement().satisfies(c -> {
			assertThat(c.get("contact").asText()).contains("1133334444");
			assertThat(c.get("isDefault").asBoolean()).isTrue();
		});

		// Blocking the client and clearing its sync flag makes it pending again; the next run must
		// update, not create, so the id stays the same and isActive turns false.
		cliente.setBloqueado(true);
		cliente.setSyncMovidesk(false);
		ScheduleUser.criarUsuarioScheduleTeste();
		clientes.saveAndFlush(cliente);
		service.syncMovidesk();
		final Cliente depois = clientes.findById(id).orElseThrow();
		assertThat(depois.getSyncMovidesk()).isTrue();
		assertThat(depois.getIdPessoaMovidesk()).isEqualTo(cliente.getIdPessoaMovidesk());
		assertThat(pessoa(cliente.getIdPessoaMovidesk()).get("isActive").asBoolean()).isFalse();
	}
}
