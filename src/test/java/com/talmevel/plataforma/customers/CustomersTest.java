package com.talmevel.plataforma.customers;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.support.ApiTest;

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

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100_000) * 10);

	@Autowired
	protected UsuarioRepository usuarios;
	@Autowired
	protected RepresentanteRepository representantes;
	@Autowired
	protected RegionalRepository regionais;
	@Autowired
	protected AuthService authService;

	static int seq() {
		return SEQ.incrementAndGet();
	}

	/** A CNPJ with valid check digits that no other test uses (base 98 followed by the sequence). */
	static String cnpj() {
		final String base = String.format("98%06d0001", seq() % 1_000_000);
		final String d1 = base + dv(base, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
		return d1 + dv(d1, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
	}

	private static int dv(final String base, final int[] pesos) {
		int soma = 0;
		for (int i = 0; i < pesos.length; i++) soma += (base.charAt(i) - '0') * pesos[i];
		return soma % 11 < 2 ? 0 : 11 - soma % 11;
	}

	protected static void autenticar() {
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("custa", null));
	}

	private Usuario usuario(final String nome, final String idKeycloak) {
		autenticar();
		final Usuario u = new Usuario();
		u.setNome(nome);
		u.setEmail("ca" + seq() + "@acme.example");
		u.setSenha("x");
		u.setTravado(false);
		u.setBloqueado(false);
		u.setIdKeycloak(idKeycloak);
		return usuarios.saveAndFlush(u);
	}

	/**
	 * The user of the sign-in group Administrador (linked to it by its Keycloak id, unique: the one saved
	 * before, by any test, else a new one); returns its id.
	 */
	protected int administrador() {
		final String keycloak = authService.listIdUsersOfGroup("Administrador").iterator().next();
		return usuarios.findAll().stream().filter(u -> keycloak.equals(u.getIdKeycloak())).findFirst()
				.orElseGet(() -> usuario("Admin CA", keycloak)).getId();
	}

	protected Representante representante(final String nome) {
		final Usuario u = usuario(nome, null);
		final Regional regional = new Regional("CA" + seq());
		regional.setDescricao("Regional " + regional.getSigla());
		regionais.saveAndFlush(regional);
		final int n = seq();
		final Representante r = new Representante("CA" + n, n, u.getId());
		r.setNome(nome);
		r.setTipo(RepresentanteType.EXTERNO);
		r.setCore("C" + n);
		r.setOptanteSimplesNacional(false);
		r.setBloqueado(false);
		r.setRegionalRepresentante(regional);
		return representantes.saveAndFlush(r);
	}

	protected int id(final ResultActions r) throws Exception {
		return json.readTree(r.andReturn().getResponse().getContentAsString()).path("id").asInt();
	}
}
