package com.talmevel.plataforma.users;

import com.fasterxml.jackson.databind.JsonNode;
import com.talmevel.plataforma.component.TokenManagerComponent;
import com.talmevel.plataforma.constants.KeycloakConst;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.util.HttpUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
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
		return "ub-" + UUID.randomUUID().toString().substring(0, 8) + "@acme.example";
	}

	/** A valid CNPJ of this folder (prefix 97). */
	static String cnpj() {
		final String base = String.format("97%06d0001", seq() % 1_000_000);
		final String d1 = base + dv(base, new int[] {5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
		return d1 + dv(d1, new int[] {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
	}

	private static int dv(final String base, final int[] pesos) {
		int soma = 0;
		for (int i = 0; i < pesos.length; i++) {
			soma += (base.charAt(i) - '0') * pesos[i];
		}
		return soma % 11 < 2 ? 0 : 11 - soma % 11;
	}

	protected Usuario usuario(final String nome) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final Usuario u = new Usuario();
		u.setNome(nome);
		u.setEmail(email());
		u.setSenha("x");
		u.setTravado(false);
		u.setBloqueado(false);
		return usuarios.saveAndFlush(u);
	}

	protected Regional regional(final Representante gerente) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final Regional r = new Regional("UB" + seq());
		r.setDescricao("Regional " + r.getSigla());
		r.setGerente(gerente);
		return regionais.saveAndFlush(r);
	}

	protected Representante representante(final String nome, final Regional regional, final Representante gerente) {
		final Usuario u = usuario(nome);
		final int n = seq();
		ScheduleUser.criarUsuarioScheduleTeste();
		final Representante r = new Representante("UB" + n, n, u.getId());
		r.setNome(nome);
		r.setTipo(RepresentanteType.EXTERNO);
		r.setCore("C" + n);
		r.setOptanteSimplesNacional(false);
		r.setBloqueado(false);
		r.setRegionalRepresentante(regional);
		r.setGerenteRegional(gerente);
		return representantes.saveAndFlush(r);
	}

	/**
	 * Runs the program's sync of new users into the sign-in service (AuthSchedule.addUsers), after
	 * removing from the stand-in what an earlier run left under the same user names (the user name
	 * is the local id, and the stand-in outlives the H2 database); gives the users as stored then.
	 */
	protected List<Usuario> sincronizarLogin(final Usuario... novos) {
		for (final Usuario u : novos) {
			final JsonNode antigos = json.valueToTree(rest.exchange(KeycloakConst.getUrlUserName(u.getId().toString()), HttpMethod.GET,
					HttpUtil.jsonEntityAccessToken(tokens.getAccessToken()), Object.class).getBody());
			for (final JsonNode antigo : antigos) {
				rest.exchange(KeycloakConst.getUrlUpdate(antigo.get("id").asText()), HttpMethod.DELETE,
						HttpUtil.jsonEntityAccessToken(tokens.getAccessToken()), Void.class);
			}
		}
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
		return json.valueToTree(rest.exchange(KeycloakConst.getUrlUpdate(idKeycloak), HttpMethod.GET,
				HttpUtil.jsonEntityAccessToken(tokens.getAccessToken()), Object.class).getBody());
	}

	/**
	 * Subjects and text bodies of the mail GreenMail received for the address, waiting up to 15 s
	 * for at least {@code minimo} of them (mail goes out on another thread).
	 */
	protected List<String[]> mails(final String email, final int minimo) throws Exception {
		final List<String[]> out = new ArrayList<>();
		for (int i = 0; i < 60 && out.size() < minimo; i++) {
			out.clear();
			try {
				final JsonNode lista = json.readTree(new RestTemplate().getForObject("http://localhost:8025/api/user/{e}/messages/INBOX", String.class, email));
				for (final JsonNode m : lista) {
					final MimeMessage mime = new MimeMessage(null, new ByteArrayInputStream(m.get("mimeMessage").asText().getBytes(StandardCharsets.UTF_8)));
					out.add(new String[] {mime.getSubject(), String.valueOf(mime.getContent()), String.join(",", String.valueOf(mime.getHeader("Cc", ",")))});
				}
			} catch (final Exception e) {
				// no mailbox yet
			}
			if (out.size() < minimo) {
				Thread.sleep(250);
			}
		}
		return out;
	}
}
