package com.talmevel.plataforma.users;

import com.fasterxml.jackson.databind.JsonNode;
import com.talmevel.plataforma.component.TokenManagerComponent;
import com.talmevel.plataforma.constants.KeycloakConst;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Cadastros;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the tests of this folder: users, representatives and regionals saved through the
 * program's repositories under codes of their own (prefix "UB"), users put into the sign-in
 * stand-in by the program's own sync, and the mail the program sent, read from GreenMail.
 */
abstract class UsersTest extends ApiTest {

	/**
	 * The seed depends on the clock, so each run starts at its own point. For example, millis
	 * ending in 12345 give 123450, and the first seq() is 123451. Values are unique within one JVM
	 * only.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100_000) * 10);

	@Autowired
	protected UsuarioRepository usuarios;
	@Autowired
	protected RepresentanteRepository representantes;
	@Autowired
	protected RegionalRepository regionais;
	@Autowired
	protected AuthService auth;
	@Autowired
	protected RestTemplate rest;
	@Autowired
	protected TokenManagerComponent tokens;

	static int seq() {
		return SEQ.incrementAndGet();
	}

	static String email() {
		// Eight random hex characters give a new address per call, so no mailbox holds mail from
		// earlier runs.
		return "ub-" + UUID.randomUUID().toString().substring(0, 8) + "@acme.example";
	}

	/** A valid CNPJ of this folder (prefix 97). */
	static String cnpj() {
		// The first argument, 97, is this folder's prefix, so these CNPJs never match those made
		// by other test folders.
		return Cadastros.cnpj(97, seq());
	}

	protected Usuario usuario(final String nome) {
		return Cadastros.usuario(usuarios, nome, null);
	}

	protected Regional regional(final Representante gerente) {
		ScheduleUser.criarUsuarioScheduleTeste();
		// The sigla is "UB" followed by seq(), so every regional made by these tests is distinct.
		final Regional r = new Regional("UB" + seq());
		r.setDescricao("Regional " + r.getSigla());
		r.setGerente(gerente);
		return regionais.saveAndFlush(r);
	}

	protected Representante representante(final String nome, final Regional regional, final Representante gerente) {
		// The representative's code is built from "UB" and seq(), which keeps it apart from the
		// rows of data-h2.sql.
		return Cadastros.representante(representantes, usuario(nome), nome, "UB", seq(), regional, gerente);
	}

	/**
	 * Runs the program's sync of new users into the sign-in service (AuthSchedule.addUsers), after
	 * removing from the stand-in what an earlier run left under the same user names (the user name
	 * is the local id, and the stand-in outlives the H2 database); gives the users as stored then.
	 */
	protected List<Usuario> sincronizarLogin(final Usuario... novos) {
		for (final Usuario u : novos) {
			// The user name searched for is the local id. Any match left by an earlier run is
			// deleted, so the sync creates the user again.
			final JsonNode antigos = json.valueToTree(rest.exchange(KeycloakConst.getUrlUserName(u.getId().toString()), HttpMethod.GET,
					HttpUtil.jsonEntityAccessToken(tokens.getAccessToken()), Object.class).getBody());
			for (final JsonNode antigo : antigos) {
				rest.exchange(KeycloakConst.getUrlUpdate(antigo.get("id").asText()), HttpMethod.DELETE,
						HttpUtil.jsonEntityAccessToken(tokens.getAccessToken()), Void.class);
			}
		}
		// Users are read again after the sync so callers see what it stored, such as the e-mail
		// that the mail checks use.
		ScheduleUser.criarUsuarioScheduleTeste();
		auth.syncAddUsers();
		final List<Usuario> out = new ArrayList<>();
		for (final Usuario u : novos) {
			out.add(usuarios.findById(u.getId()).orElseThrow());
		}
		return out;
	}

	/**
	 * The sign-in stand-in's record of the user (admin API).
	 */
	protected JsonNode login(final String idKeycloak) {
		// Gets the sign-in service's record of the user by its id in that service.
		return json.valueToTree(rest.exchange(KeycloakConst.getUrlUpdate(idKeycloak), HttpMethod.GET,
				HttpUtil.jsonEntityAccessToken(tokens.getAccessToken()), Object.class).getBody());
	}
}
