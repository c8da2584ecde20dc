/*
 * Checks Spring Data repositories against the test database inside the ApiTest context. One test
 * saves a Parametro through its repository and finds it again with a partial, lower-case name
 * filter, reads its stored text value as a BigDecimal, and filters tag categories by id. The other
 * inserts near-duplicate code rows through Rows and checks that each findByCodigo or findByNumero
 * lookup returns only the exact-code row. Rows are written straight through JdbcTemplate, except
 * the Parametro, which goes through the repository.
 */
package com.talmevel.plataforma.repository;

import static org.assertj.core.api.Assertions.assertThat;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.TagCategory;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.filter.ParametroFilter;
import com.talmevel.plataforma.filter.TagCategoryFilter;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioRepository;
import com.talmevel.plataforma.repository.clientesegmento.ClienteSegmentoRepository;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiRepository;
import com.talmevel.plataforma.repository.tagcategory.TagCategoryRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Rows;

import java.math.BigDecimal;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.test.context.support.WithMockUser;

/**
 * Spring Data builds the repositories from their query contracts: an entity saved through one is
 * found again through its Criteria implementation and predicate.
 */
class RepositoryTest extends ApiTest {

	@Autowired
	private ParametroRepository repository;

	/**
	 * Runs the body as a mock user named teste, so the save happens inside an authenticated
	 * security context.
	 */
	@Test
	@WithMockUser("teste")
	void savedEntityIsFoundByFilter() {
		final Parametro parametro = new Parametro();
		parametro.setNome("TESTE_REPOSITORIO_LIMITE");
		parametro.setValor("12.50");
		// The assertions below read parametro.getId() after this call, so they rely on the saved
		// instance carrying the generated id.
		repository.saveAndFlush(parametro);

		final ParametroFilter filter = new ParametroFilter();
		// A lower-case fragment from the middle of the name still has to find
		// TESTE_REPOSITORIO_LIMITE. containsExactly also proves that no other Parametro matches
		// the fragment.
		filter.setNomeLike("repositorio_lim");

		assertThat(repository.findAll(filter)).extracting(Parametro::getId).containsExactly(parametro.getId());
		// The stored text 12.50 must come back as an equal BigDecimal. isEqualByComparingTo
		// ignores scale, so 12.5 would also pass.
		assertThat(repository.valorToBigDecimal("TESTE_REPOSITORIO_LIMITE")).isEqualByComparingTo(new BigDecimal("12.50"));
		final int categoria = Rows.insertFilled(jdbc, "TAG_CATEGORY", "NAME", "Categoria ZQ");
		// A tag category inserted by jdbc must be the only result of a filter built from its id.
		assertThat(tagCategories.findAll(new TagCategoryFilter(categoria))).extracting(TagCategory::getId).containsExactly(categoria);
	}

	/**
	 * These repositories are the ones checked by the exact-code test below; jdbc serves the direct
	 * inserts in both tests.
	 */
	@Autowired ProdutoGrupoRepository produtoGrupos;
	@Autowired ClienteGrupoTributarioRepository gruposTributarios;
	@Autowired ClienteSegmentoRepository segmentos;
	@Autowired TabelaPrecoTotvsEdiRepository tabelas;
	@Autowired FreteRepository fretes;
	@Autowired TransportadoraRepository transportadoras;
	@Autowired PedidoRepository pedidos;
	@Autowired TagCategoryRepository tagCategories;
	@Autowired JdbcTemplate jdbc;

	/** A row with the code "ZQ1", then one with "ZQ"; returns the id of the latter. */
	private int zq(final String table, final String column, final Object... pairs) {
		// The ZQ1 row goes in first, so a prefix or partial match on ZQ would also find it. The
		// extra pairs come after the code column, so both rows get the same references.
		Rows.insertFilled(jdbc, table, ArrayUtils.addAll(new Object[] {column, "ZQ1"}, pairs));
		return Rows.insertFilled(jdbc, table, ArrayUtils.addAll(new Object[] {column, "ZQ"}, pairs));
	}

	@Test
	void lookupByCodeTakesTheExactCodeOnly() {
		// Each call leaves two rows per table, ZQ1 and ZQ, and keeps the ZQ id. Tables that need
		// references get them through pairs, such as a new channel for the segment and a new
		// representative for the price table.
		final int grupo = zq("PRODUTO_GRUPO", "CODIGO_SBM010");
		final int grupoTributario = zq("CLIENTE_GRUPO_TRIBUTARIO", "CODIGO_ZZG010");
		final int segmento = zq("CLIENTE_SEGMENTO", "CODIGO_ZSG010", "ID_CLIENTE_CANAL", Rows.insertFilled(jdbc, "CLIENTE_CANAL"));
		final int tabela = zq("TABELA_PRECO_TOTVS_EDI", "CODIGO_DA0010", "ID_REPRESENTANTE", Rows.representante(jdbc, Rows.usuario(jdbc)));
		final int frete = zq("FRETE", "CODIGO_C09010");
		final int transportadora = zq("TRANSPORTADORA", "CODIGO_SA4010");
		final int[] repCliente = Rows.representanteComCliente(jdbc, "zq@repositorio.test");
		// repCliente[0] goes into ID_REPRESENTANTE and repCliente[1] into ID_CLIENTE of both order
		// rows.
		final int pedido = zq("PEDIDO", "NUMERO_SC5010", "ID_REPRESENTANTE", repCliente[0], "ID_CLIENTE", repCliente[1]);
		// Each lookup with ZQ must return a present Optional holding the exact-code row's id, not
		// the ZQ1 row inserted before it.
		assertThat(produtoGrupos.findByCodigoSBM010("ZQ").map(ProdutoGrupo::getId)).contains(grupo);
		assertThat(gruposTributarios.findByCodigoZZG010("ZQ").map(ClienteGrupoTributario::getId)).contains(grupoTributario);
		assertThat(segmentos.findByCodigoZSG010("ZQ").map(ClienteSegmento::getId)).contains(segmento);
		assertThat(tabelas.findByCodigoDA0010("ZQ").map(TabelaPrecoTotvsEdi::getId)).contains(tabela);
		assertThat(fretes.findByCodigoC09010("ZQ").map(Frete::getId)).contains(frete);
		assertThat(transportadoras.findByCodigoSA4010("ZQ").map(Transportadora::getId)).contains(transportadora);
		assertThat(pedidos.findByNumeroSC5010("ZQ").map(Pedido::getId)).contains(pedido);
	}
}
