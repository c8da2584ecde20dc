package com.talmevel.plataforma.customers;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Cadastros;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Base of the tests of this folder: users, regionals and representatives saved through the
 * program's repositories under codes of their own (prefix "CA"), and CNPJs of their own. The
 * repositories are called as a signed-in user (a request ends with none), since audited rows
 * record who saved them.
 */
abstract class CustomersTest extends ApiTest {

	/**
	 * Starts from the clock so that runs on the same database take other numbers. E.g. 12,345 ms
	 * past a multiple of 100,000 gives 123,450, so the first seq() is 123,451. The start never
	 * exceeds 999,990.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100_000) * 10);

	@Autowired
	protected UsuarioRepository usuarios;
	@Autowired
	protected RepresentanteRepository representantes;
	@Autowired
	protected RegionalRepository regionais;
	@Autowired
	protected AuthService authService;

	/**
	 * The counter is atomic, so tests running at once never get the same number.
	 */
	static int seq() {
		return SEQ.incrementAndGet();
	}

	/** A CNPJ that no other test uses (prefix 98). */
	static String cnpj() {
		return Cadastros.cnpj(98, seq());
	}

	protected static void autenticar() {
		// Principal "custa" with no credentials, set on this thread's context and read when
		// audited rows are saved.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("custa", null));
	}

	/**
	 * The user of the sign-in group Administrador (linked to it by its Keycloak id, unique: the one saved
	 * before, by any test, else a new one); returns its id.
	 */
	protected int administrador() {
		// Takes the first member of the group. If the group is empty, next() throws
		// NoSuchElementException.
		final String keycloak = authService.listIdUsersOfGroup("Administrador").iterator().next();
		return usuarios.findAll().stream().filter(u -> keycloak.equals(u.getIdKeycloak())).findFirst()
				.orElseGet(() -> Cadastros.usuario(usuarios, "Admin CA", keycloak)).getId();
	}

	protected Representante representante(final String nome) {
		final Usuario u = Cadastros.usuario(usuarios, nome, null);
		// Each representative gets a regional of its own, with the code "CA" plus a fresh number.
		final Regional regional = new Regional("CA" + seq());
		regional.setDescricao("Regional " + regional.getSigla());
		regionais.saveAndFlush(regional);
		return Cadastros.representante(representantes, u, nome, "CA", seq(), regional, null);
	}

	protected int id(final ResultActions r) throws Exception {
		// With no "id" in the reply, path() gives a missing node and asInt() returns 0 instead of
		// throwing.
		return json.readTree(r.andReturn().getResponse().getContentAsString()).path("id").asInt();
	}
}
