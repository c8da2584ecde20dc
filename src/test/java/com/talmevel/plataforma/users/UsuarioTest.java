/*
 * Drives the user endpoints through MockMvc and checks the results in the repository, the sign-in
 * service and the mailboxes. Users are created through the API or the shared helpers, then pushed
 * to the sign-in service with sincronizarLogin. Tests then prove the login works, and that a later
 * local change disables it after syncUpdateUsers. Other tests cover the reset, lock and unlock
 * cycle from the mailed link, and ending sessions. They also cover preferences, the group listing,
 * and the scheduled creation of one user per client with its welcome mail.
 */
package com.talmevel.plataforma.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.service.UsuarioService;
import com.talmevel.plataforma.support.Cadastros;
import com.talmevel.plataforma.support.Inbox;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Users: create and load through /usuarios, the sync into the sign-in stand-in (create and
 * update), password reset with its mail and lock, the forgot-password mail with the unlock link,
 * preferences, the Logistica listing and the logout.
 */
class UsuarioTest extends UsersTest {

	@Autowired
	UsuarioService service;
	@Autowired
	ClienteRepository clientes;
	@Autowired
	ContatoRepository contatos;

	/**
	 * Sends a PATCH with the given content type and raw body through the inherited call helper,
	 * filling the path variables from vars.
	 */
	private ResultActions patch(final String url, final MediaType type, final String body, final Object... vars) throws Exception {
		return call(MockMvcRequestBuilders.patch(url, vars).contentType(type).content(body));
	}

	/**
	 * Logs in with the local user id as the user name and the password as a plain-text body, and
	 * returns the result unchecked so each test can assert the status.
	 */
	private ResultActions entrar(final int id, final String senha) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.post("/tokens/login/{user}", String.valueOf(id)).contentType(MediaType.TEXT_PLAIN).content(senha));
	}

	@Test
	void usuarioCriadoVaiAoLoginComSenhaEGruposEAlteracoesOSeguem() throws Exception {
		final String nome = "Ana Custb " + seq();
		final String email = email();
		final Map<String, Object> dto = Map.of("nome", nome, "email", email, "senha", "x", "travado", false, "bloqueado", false);
		// The create answers 204 with no body, so the new id has to be found by listing users by
		// name.
		post("/usuarios", dto).andExpect(status().isNoContent());
		final JsonNode lista = json.readTree(get("/usuarios?nome={n}", nome).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString());
		// the filter of this listing may be broader than the name, so pick our row
		int id = 0;
		for (final JsonNode u : lista.get("content")) {
			if (nome.equals(u.get("nome").asText())) {
				id = u.get("id").asInt();
			}
		}
		get("/usuarios/{id}", id).andExpect(status().isOk()).andExpect(jsonPath("$.email").value(email));
		// The password sent at creation is replaced here, and the later login must succeed with
		// this new one.
		patch("/usuarios/sp/{id}", MediaType.TEXT_PLAIN, "Senha#1", id).andExpect(status().isNoContent());

		final Usuario salvo = sincronizarLogin(usuarios.findById(id).orElseThrow()).get(0);
		assertThat(salvo.getIdKeycloak()).isNotBlank();
		assertThat(salvo.getSyncKeycloak()).isTrue();
		final JsonNode remoto = login(salvo.getIdKeycloak());
		// The user name in the sign-in service is the local id as text, and the only group given
		// to a plain user is PLATAFORMA.
		assertThat(remoto.get("username").asText()).isEqualTo(String.valueOf(id));
		assertThat(remoto.get("email").asText()).isEqualTo(email);
		assertThat(auth.getUserGroups(id)).containsExactly("PLATAFORMA");
		entrar(id, "Senha#1").andExpect(status().isOk()).andExpect(jsonPath("$.access_token").isNotEmpty());

		// a change made locally (as the ERP sync does) reaches the sign-in service on the next update run
		salvo.setNome("Ana Maria Custb");
		salvo.setBloqueado(true);
		// Clearing the sync flag is what makes syncUpdateUsers pick the user up; afterwards the
		// flag must be true again.
		salvo.setSyncKeycloak(false);
		ScheduleUser.criarUsuarioScheduleTeste();
		usuarios.saveAndFlush(salvo);
		auth.syncUpdateUsers();
		final JsonNode atualizado = login(salvo.getIdKeycloak());
		assertThat(atualizado.get("firstName").asText()).isEqualTo("Ana");
		assertThat(atualizado.get("lastName").asText()).isEqualTo("Maria Custb");
		assertThat(atualizado.get("enabled").asBoolean()).isFalse();
		assertThat(usuarios.findById(id).orElseThrow().getSyncKeycloak()).isTrue();
		// A blocked user is disabled in the sign-in service, so the same password is now refused
		// with 400.
		entrar(id, "Senha#1").andExpect(status().isBadRequest());
	}

	@Test
	void edicaoPeloModeloGuardaOsVinculosQueOModeloNaoTraz() throws Exception {
		// The user starts with a sign-in id and ERP fields, none of which the edit body sends;
		// they must survive the save unchanged.
		final Usuario u = Cadastros.usuario(usuarios, "Gil Custb " + seq(), UUID.randomUUID().toString());
		u.setId_SZR010(seq());
		u.setCodigo_SZR010("UB" + seq());
		ScheduleUser.criarUsuarioScheduleTeste();
		usuarios.saveAndFlush(u);
		post("/usuarios", Map.of("id", u.getId(), "nome", "Gil Renomeado Custb", "email", u.getEmail())).andExpect(status().isNoContent());
		final Usuario salvo = usuarios.findById(u.getId()).orElseThrow();
		assertThat(salvo.getNome()).isEqualTo("Gil Renomeado Custb");
		assertThat(salvo).extracting(Usuario::getIdKeycloak, Usuario::getId_SZR010, Usuario::getCodigo_SZR010)
				.containsExactly(u.getIdKeycloak(), u.getId_SZR010(), u.getCodigo_SZR010());
	}

	@Test
	void resetDeSenhaTravaAteOLinkDoEmailEsqueciSenha() throws Exception {
		final Usuario u = sincronizarLogin(usuario("Bruno Custb")).get(0);
		final int id = u.getId();

		// The reset takes effect at once, sends the "Senha Alterada" mail showing the login id,
		// and locks the user.
		call(MockMvcRequestBuilders.put("/usuarios/{id}/reset-password", id).contentType(MediaType.TEXT_PLAIN).content("Nova#2"))
				.andExpect(status().isNoContent());
		entrar(id, "Nova#2").andExpect(status().isOk());
		assertThat(Inbox.all(u.getEmail(), 1)).anySatisfy(m -> {
			assertThat(m.subject()).startsWith("Senha Alterada");
			// The pattern allows any whitespace around the id inside the bold login line of the
			// mail.
			assertThat(m.body()).containsPattern("Login: \\s*" + id + "\\s*</b>");
		});
		assertThat(usuarios.findById(id).orElseThrow().getTravado()).isTrue();
		// locked until the link: a second reset is refused and the password stays
		call(MockMvcRequestBuilders.put("/usuarios/{id}/reset-password", id).contentType(MediaType.TEXT_PLAIN).content("Outra#3"))
				.andExpect(status().isConflict());
		entrar(id, "Outra#3").andExpect(status().isBadRequest());

		get("/usuarios/{id}/esqueci-senha", id).andExpect(status().isOk())
				.andExpect(content().string(containsString("Um email foi enviado")))
				.andExpect(content().string(not(containsString(u.getEmail()))));
		// Two mails are expected now, and the one whose subject starts with "Instru" holds the
		// unlock link.
		final String corpo = Inbox.all(u.getEmail(), 2).stream().filter(m -> m.subject().startsWith("Instru")).findFirst().orElseThrow().body();
		assertThat(corpo).contains("Bruno Custb", "https://plataforma.example/validate-user/" + id + "/");
		// Captures the token that follows the user id in the link, up to the first quote, '<' or
		// whitespace.
		final Matcher link = Pattern.compile("/validate-user/" + id + "/([^\"<\\s]+)").matcher(corpo);
		assertThat(link.find()).as(corpo).isTrue();

		get("/usuarios/{id}/validar-desbloqueio/{s}", id, "errado").andExpect(content().string("false"));
		assertThat(usuarios.findById(id).orElseThrow().getTravado()).isTrue();
		get("/usuarios/{id}/validar-desbloqueio/{s}", id, link.group(1)).andExpect(content().string("true"));
		assertThat(usuarios.findById(id).orElseThrow().getTravado()).isFalse();
	}

	@Test
	void logoutEncerraAsSessoesDoUsuario() throws Exception {
		final Usuario novo = usuario("Carla Custb");
		patch("/usuarios/sp/{id}", MediaType.TEXT_PLAIN, "Sessao#1", novo.getId()).andExpect(status().isNoContent());
		final Usuario u = sincronizarLogin(novo).get(0);
		// A refresh token is taken straight from the sign-in service by password grant, bypassing
		// the API, so the logout can be tested against it.
		final String url = "http://localhost:9090/keycloak/realms/avant/protocol/openid-connect/token";
		final LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("client_id", "plataforma-api");
		form.add("client_secret", "plataforma-secret");
		form.add("grant_type", "password");
		form.add("username", u.getId().toString());
		form.add("password", "Sessao#1");
		final String refresh = json.readTree(rest.postForObject(url, form, String.class)).get("refresh_token").asText();

		// Logout is addressed by the sign-in id, not the local id.
		call(MockMvcRequestBuilders.post("/tokens/logout/{id}", u.getIdKeycloak())).andExpect(status().isNoContent());

		// The form is reused: set replaces the grant type while the user name and password stay;
		// the refresh must now fail with 400.
		form.set("grant_type", "refresh_token");
		form.add("refresh_token", refresh);
		org.junit.jupiter.api.Assertions.assertThrows(HttpClientErrorException.BadRequest.class, () -> rest.postForObject(url, form, String.class));
	}

	@Test
	void preferenciasSenhaLocalEListagens() throws Exception {
		final Usuario u = usuario("Davi Custb " + seq());
		final int id = u.getId();
		// Layout and mode are sent as plain text, the dark and RTL flags as JSON booleans, and the
		// theme as a path variable; all five are read back in one request.
		patch("/usuarios/{id}/layout", MediaType.TEXT_PLAIN, "static", id).andExpect(status().isNoContent());
		patch("/usuarios/{id}/layout-dark", MediaType.APPLICATION_JSON, "true", id).andExpect(status().isNoContent());
		patch("/usuarios/{id}/layout-rtl", MediaType.APPLICATION_JSON, "true", id).andExpect(status().isNoContent());
		patch("/usuarios/{id}/layout-mode", MediaType.TEXT_PLAIN, "dark", id).andExpect(status().isNoContent());
		call(MockMvcRequestBuilders.patch("/usuarios/{id}/atualizar-theme/{t}", id, "blue")).andExpect(status().isNoContent());
		get("/usuarios/theme/{id}", id).andExpect(status().isOk())
				.andExpect(jsonPath("$.layout").value("static")).andExpect(jsonPath("$.layoutMode").value("dark"))
				.andExpect(jsonPath("$.theme").value("blue")).andExpect(jsonPath("$.layoutDark").value(true))
				.andExpect(jsonPath("$.layoutRTL").value(true));

		// a password with the reserved fragment, or blank, is ignored
		patch("/usuarios/sp/{id}", MediaType.TEXT_PLAIN, "ok-1", id).andExpect(status().isNoContent());
		patch("/usuarios/sp/{id}", MediaType.TEXT_PLAIN, "xavan48x", id).andExpect(status().isNoContent());
		assertThat(usuarios.findById(id).orElseThrow().getPassword()).isEqualTo("ok-1");

		get("/usuarios/lite/{id}", id).andExpect(jsonPath("$.nome").value(u.getNome()));
		get("/usuarios/auto-complete/{q}", u.getNome()).andExpect(jsonPath("$[*].id", hasItem(id)));
		get("/usuarios/is-registered?id={id}", id).andExpect(content().string("true"));
		get("/usuarios/lite?size=500").andExpect(jsonPath("$.content[*].id", not(hasItem(1))));
	}

	@Test
	void listagemDaLogisticaTrazSoOsDoGrupo() throws Exception {
		final List<Usuario> us = sincronizarLogin(usuario("Edu Logistica Custb"), usuario("Fabi Vendas Custb"));
		// Only the first user joins the Logistica group, so the listing must hold that user and
		// not the second.
		auth.addUserGroupName(us.get(0).getIdKeycloak(), "Logistica");
		get("/usuarios/filtrar-logistica?size=500").andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].id", hasItem(us.get(0).getId())))
				.andExpect(jsonPath("$.content[*].id", not(hasItem(us.get(1).getId()))));
	}

	@Test
	void clienteGanhaUsuarioPelaRotinaComBoasVindasEEsqueciSenhaPeloCnpj() throws Exception {
		final String cnpj = cnpj();
		final int cliente = json.readTree(post("/clientes", Map.of("pessoa", "JURIDICA", "cnpj", cnpj, "razaoSocial", "Cliente Usuario UB", "nomeFantasia", "CU", "bloqueado", false))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asInt();
		final String contato = email();
		// the main contact, as the ERP sync of the client leaves it
		ScheduleUser.criarUsuarioScheduleTeste();
		// The main contact carries only an email, which becomes the email of the user the job
		// creates for the client.
		final Contato principal = new Contato();
		principal.setEmail(contato);
		final Cliente c = clientes.findById(cliente).orElseThrow();
		c.setContatoPrincipal(contatos.saveAndFlush(principal));
		clientes.saveAndFlush(c);

		ScheduleUser.criarUsuarioScheduleTeste();
		// The job runs twice, and the listing must still hold exactly one user for the client, so
		// a second run must not create a duplicate.
		service.criarUsuariosDeClientesSchedule();
		service.criarUsuariosDeClientesSchedule();
		final String lista = get("/usuarios?clientes.id={c}", cliente).andExpect(status().isOk())
				.andExpect(jsonPath("$.content.length()").value(1))
				.andExpect(jsonPath("$.content[0].nome").value("Cliente Usuario UB"))
				.andExpect(jsonPath("$.content[0].email").value(contato)).andReturn().getResponse().getContentAsString();
		final int id = json.readTree(lista).get("content").get(0).get("id").asInt();

		// the welcome mail waits for the ERP id of the user, then leaves the outbox
		final Usuario u = usuarios.findById(id).orElseThrow();
		// The welcome mail is sent only once the user has an ERP id; after sending, the outbox
		// flag is false.
		u.setId_SZR010(seq());
		ScheduleUser.criarUsuarioScheduleTeste();
		usuarios.saveAndFlush(u);
		service.enviarEmailBoasVindasCliente();
		assertThat(Inbox.all(contato, 1)).anySatisfy(m -> {
			assertThat(m.subject()).startsWith("Bem Vindo");
			assertThat(m.body()).contains("Cliente Usuario UB", String.valueOf(id), "https://plataforma.acme.example");
		});
		assertThat(usuarios.findById(id).orElseThrow().getEmailCaixaDeSaidaBoasVindasCliente()).isFalse();

		get("/usuarios/esqueci-senha/{cnpj}", cnpj).andExpect(status().isOk()).andExpect(content().string(containsString("Um email foi enviado")));
		// The forgot-password request by CNPJ reaches the client's contact with the unlock link
		// for the created user; a CNPJ with no user is answered with 409.
		assertThat(Inbox.all(contato, 2)).anySatisfy(m -> assertThat(m.body()).contains("/validate-user/" + id + "/"));
		get("/maps/listar-clientes?cnpj={cnpj}", cnpj).andExpect(jsonPath("$[*].id", hasItem(cliente)));
		get("/usuarios/esqueci-senha/{cnpj}", "11111111111111").andExpect(status().isConflict());
		get("/usuarios/esqueci-senha/{cnpj}", cnpj()).andExpect(status().isConflict());
	}
}
