/*
 * Builds entities whose fields are all derived from one code and saves each with saveAndFlush, so
 * the rows are written before a test's HTTP calls query them. Every helper except representante
 * calls ScheduleUser.criarUsuarioScheduleTeste() first. The tests pass one code to grupo, familia
 * and produto so ids and codes line up: code 123456 gives G123456, F123456 and P123456.
 */
package com.talmevel.plataforma.logistics;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.support.Cadastros;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Rows the tests of this folder need, saved through the program's repositories under codes of their own.
 */
final class Dados {

	/**
	 * Only static helpers, so no instances.
	 */
	private Dados() {}

	static Usuario usuario(final UsuarioRepository repository) {
		// A random UUID as sign-in id means each call saves a new user.
		return usuario(repository, UUID.randomUUID().toString());
	}

	/** The user of that sign-in id (a user of the sign-in stand-in, whose groups the program asks for), saved once. */
	static Usuario usuario(final UsuarioRepository repository, final String idKeycloak) {
		ScheduleUser.criarUsuarioScheduleTeste();
		// Scans every saved user and takes the first whose sign-in id matches, so asking twice for
		// one id returns the saved row instead of adding a second one. Users with a null sign-in
		// id never match.
		final Usuario existente = repository.findAll().stream().filter(u -> idKeycloak.equals(u.getIdKeycloak())).findFirst().orElse(null);
		if (existente != null) {
			return existente;
		}
		return Cadastros.usuario(repository, "Teste Logistica", idKeycloak);
	}

	/** A number of its own for the unique codes of the rows a test saves. */
	static int codigo() {
		// The range is 100000 inclusive to 1000000000 exclusive, so codes have 6 to 9 digits.
		// Tests add up to 3 to a code, and the largest result, 1000000002, still fits in an int.
		return ThreadLocalRandom.current().nextInt(100_000, 1_000_000_000);
	}

	static ProdutoGrupo grupo(final ProdutoGrupoRepository repository, final int codigo) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final ProdutoGrupo grupo = new ProdutoGrupo();
		// The group's id_SBM010 is the code itself; only the code string carries the "G" prefix.
		grupo.setId_SBM010(codigo);
		grupo.setCodigo_SBM010("G" + codigo);
		grupo.setDescricao("GRUPO " + codigo);
		grupo.setBloqueado(false);
		return repository.saveAndFlush(grupo);
	}

	static ProdutoFamilia familia(final ProdutoFamiliaRepository repository, final int codigo) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final ProdutoFamilia familia = new ProdutoFamilia();
		familia.setId_ZZF010(codigo);
		familia.setCodigo_ZZF010("F" + codigo);
		familia.setDescricao("FAMILIA " + codigo);
		familia.setBloqueado(false);
		return repository.saveAndFlush(familia);
	}

	/**
	 * The group and family may be null; several product tests pass null for both.
	 */
	static Produto produto(final ProdutoRepository repository, final int codigo, final ProdutoGrupo grupo, final ProdutoFamilia familia) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final Produto produto = new Produto();
		produto.setId_SB1010(codigo);
		produto.setCodigo_SB1010("P" + codigo);
		produto.setDescricao("PRODUTO " + codigo);
		produto.setGrupo(grupo);
		produto.setFamilia(familia);
		return repository.saveAndFlush(produto);
	}

	static Cliente cliente(final ClienteRepository repository, final int codigo) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final Cliente cliente = new Cliente();
		// The client carries the code only in its company name; no id or code field is set from
		// it.
		cliente.setPessoa(PessoaType.JURIDICA);
		cliente.setRazaoSocial("CLIENTE " + codigo);
		cliente.setBloqueado(false);
		return repository.saveAndFlush(cliente);
	}

	static Representante representante(final RepresentanteRepository repository, final Usuario usuario, final int codigo) {
		// ProdutoFamiliaControllerTest expects this representative's code to read "R" followed by
		// the code, which comes from the "R" and codigo passed here.
		return Cadastros.representante(repository, usuario, "REPRESENTANTE " + codigo, "R", codigo, null, null);
	}
}
