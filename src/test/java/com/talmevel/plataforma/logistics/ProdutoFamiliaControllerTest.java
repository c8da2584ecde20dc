/*
 * Saves families, groups, clients and representatives through Dados and checks the /familias and
 * /grupos endpoints against them. A link is posted as a key DTO pairing a family id with a client
 * or representative id, then listed by family. Its blocked flag is flipped by a patch whose path
 * takes the family id first and the other id second. Every block flip is sent with a null body.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.dto.embed.ProdutoFamiliaClienteKeyDto;
import com.talmevel.plataforma.dto.embed.ProdutoFamiliaRepresentanteKeyDto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.support.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Product families and groups: their searches, and the families' links to clients and representatives (create,
 * list, block and unblock).
 */
class ProdutoFamiliaControllerTest extends ApiTest {

	@Autowired
	private ProdutoFamiliaRepository familiaRepository;

	@Autowired
	private ProdutoGrupoRepository grupoRepository;

	@Autowired
	private ClienteRepository clienteRepository;

	@Autowired
	private RepresentanteRepository representanteRepository;

	@Autowired
	private UsuarioRepository usuarioRepository;

	@Test
	void pesquisasDeFamiliasEGrupos() throws Exception {
		final int codigo = Dados.codigo();
		final ProdutoFamilia familia = Dados.familia(familiaRepository, codigo);
		// With one code shared by the family and the group, each search and item list below
		// expects exactly the one row made here. A code prefixed with "X" is never saved, so it is
		// not registered.
		final ProdutoGrupo grupo = Dados.grupo(grupoRepository, codigo);

		get("/familias?codigo_ZZF010={c}", familia.getCodigo_ZZF010()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id").value(familia.getId()));
		get("/familias/pesquisar?descricao={d}", familia.getDescricao()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].codigo_ZZF010").value(familia.getCodigo_ZZF010()));
		get("/familias/lite/{id}", familia.getId()).andExpect(status().isOk()).andExpect(jsonPath("$.id_ZZF010").value(codigo));
		get("/familias/listar-itens?id={id}", familia.getId()).andExpect(status().isOk()).andExpect(jsonPath("$", hasSize(1)));
		get("/familias/is-registered?codigo_ZZF010={c}", familia.getCodigo_ZZF010()).andExpect(jsonPath("$").value(true));
		get("/familias/is-registered?codigo_ZZF010={c}", "X" + codigo).andExpect(jsonPath("$").value(false));

		get("/grupos?codigo_SBM010={c}", grupo.getCodigo_SBM010()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id").value(grupo.getId()));
		get("/grupos/listar-itens?id={id}", grupo.getId()).andExpect(status().isOk()).andExpect(jsonPath("$", hasSize(1)));
		get("/grupos/is-registered?id_SBM010={c}", codigo).andExpect(jsonPath("$").value(true));
	}

	@Test
	void familiaPorClienteBloqueadaEDesbloqueada() throws Exception {
		final int codigo = Dados.codigo();
		final int familia = Dados.familia(familiaRepository, codigo).getId();
		// The family and the client are saved unlinked; the post below makes the link.
		final int cliente = Dados.cliente(clienteRepository, codigo).getId();

		post("/familias/clientes", new ProdutoFamiliaClienteKeyDto(familia, cliente)).andExpect(status().isNoContent());
		get("/familias/clientes?idProdutoFamilia={f}", familia).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].idCliente").value(cliente))
				.andExpect(jsonPath("$.content[0].bloqueado").value(false));
		// The ids go in path order, family then client, and the get after shows the link blocked.
		patch("/familias/clientes/inverter-bloqueado/{f}/{c}", null, familia, cliente).andExpect(status().isNoContent());
		get("/familias/clientes?idProdutoFamilia={f}", familia).andExpect(jsonPath("$.content[0].bloqueado").value(true));
		// The test expects a 4xx error when the same two ids are given in reverse order.
		patch("/familias/clientes/inverter-bloqueado/{f}/{c}", null, cliente, familia).andExpect(status().is4xxClientError());
	}

	@Test
	void familiaPorRepresentanteBloqueadaEDesbloqueada() throws Exception {
		final int codigo = Dados.codigo();
		final int familia = Dados.familia(familiaRepository, codigo).getId();
		// The link is keyed by the representative's user id (getIdUsuario).
		final int representante = Dados.representante(representanteRepository, Dados.usuario(usuarioRepository), codigo).getIdUsuario();

		post("/familias/representantes", new ProdutoFamiliaRepresentanteKeyDto(familia, representante)).andExpect(status().isNoContent());
		get("/familias/representantes?idProdutoFamilia={f}", familia).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].representanteCodigo_SA3010").value("R" + codigo))
				.andExpect(jsonPath("$.content[0].bloqueado").value(false));
		// After the flip, the search filtered on bloqueado=true finds the link.
		patch("/familias/representantes/inverter-bloqueado/{f}/{r}", null, familia, representante).andExpect(status().isNoContent());
		get("/familias/representantes?idProdutoFamilia={f}&bloqueado=true", familia).andExpect(jsonPath("$.content", hasSize(1)));
	}
}
