package com.talmevel.plataforma.support;

import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.RepresentanteType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.UUID;

/**
 * Users and representatives saved through the program's repositories (as the schedule user, since audited rows
 * record who saved them), and CNPJs of a test's own.
 */
public final class Cadastros {

	private Cadastros() {}

	/** A user with that name and sign-in id (may be null) and an e-mail of its own. */
	public static Usuario usuario(final UsuarioRepository usuarios, final String nome, final String idKeycloak) {
		// Runs before each save, because audited rows record the schedule user.
		ScheduleUser.criarUsuarioScheduleTeste();
		final Usuario u = new Usuario();
		u.setNome(nome);
		// The random part keeps the e-mail unique across tests and runs.
		u.setEmail("u-" + UUID.randomUUID() + "@acme.example");
		u.setSenha("x");
		u.setTravado(false);
		u.setBloqueado(false);
		u.setIdKeycloak(idKeycloak);
		return usuarios.saveAndFlush(u);
	}

	/** An external representative of the user under the ERP code prefix + n and record n, in the regional under the manager (both may be null). */
	public static Representante representante(final RepresentanteRepository representantes, final Usuario u, final String nome,
			final String prefixo, final int n, final Regional regional, final Representante gerente) {
		ScheduleUser.criarUsuarioScheduleTeste();
		// The ERP code is prefix + n, so "TR" and 5 give "TR5". n is also the record number.
		final Representante r = new Representante(prefixo + n, n, u.getId());
		r.setNome(nome);
		r.setTipo(RepresentanteType.EXTERNO);
		r.setCore("C" + n);
		r.setOptanteSimplesNacional(false);
		r.setBloqueado(false);
		r.setRegionalRepresentante(regional);
		r.setGerenteRegional(gerente);
		return representantes.saveAndFlush(r);
	}

	/** A CNPJ with valid check digits: the two-digit prefix, the number (six digits), branch 0001. */
	public static String cnpj(final int prefixo, final int n) {
		// prefixo must be 0–99 and n non-negative, so base is exactly 12 digits, one per weight. n
		// keeps only its last six digits.
		final String base = String.format("%02d%06d0001", prefixo, n % 1_000_000);
		final String d1 = base + dv(base, new int[] {5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
		return d1 + dv(d1, new int[] {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
	}

	private static int dv(final String base, final int[] pesos) {
		int soma = 0;
		for (int i = 0; i < pesos.length; i++) {
			soma += (base.charAt(i) - '0') * pesos[i];
		}
		// Mod-11 check digit: a remainder under 2 gives 0, else 11 − remainder. For cnpj(61,
		// 95003) the sums are 117 (remainder 7, digit 4) and 110 (digit 0), giving 61095003000140.
		return soma % 11 < 2 ? 0 : 11 - soma % 11;
	}
}
