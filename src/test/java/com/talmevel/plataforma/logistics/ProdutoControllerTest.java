/*
 * Saves products, groups and families through Dados and the autowired repositories, then checks
 * the /produtos endpoints against them over HTTP. The import test calls ProdutoService directly
 * instead. Each test takes a fresh Dados.codigo(), so searches by code or description find only
 * its own rows. The same number is the product's id_SB1010, which the ERP delete path takes.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.service.ProdutoService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Products: the searches and lists of /produtos, the promotional price switches, and the nightly link of
 * families to the groups of their products (the routine PROC_PLAT_IMPORTAR_LIG_PRODUTO_FAMILIA_VS_GRUPO).
 */
class ProdutoControllerTest extends ApiTest {

	@Autowired
	private ProdutoRepository produtoRepository;

	@Autowired
	private ProdutoGrupoRepository grupoRepository;

	@Autowired
	private ProdutoFamiliaRepository familiaRepository;

	@Autowired
	private VoucherRepository voucherRepository;

	/**
	 * Used only by the import test, which runs the family and group link method directly.
	 */
	@Autowired
	private ProdutoService produtoService;

	@Test
	void pesquisasDeProdutos() throws Exception {
		final int codigo = Dados.codigo();
		// One code for the group, the family and the product, so each search below has exactly one
		// match.
		final Produto produto = Dados.produto(produtoRepository, codigo, Dados.grupo(grupoRepository, codigo), Dados.familia(familiaRepository, codigo));
		final String codigoProduto = produto.getCodigo_SB1010();

		get("/produtos?codigo_SB1010={c}", codigoProduto).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id").value(produto.getId()));
		get("/produtos/{id}", produto.getId()).andExpect(status().isOk()).andExpect(jsonPath("$.codigo_SB1010").value(codigoProduto));
		get("/produtos/auto-complete/{q}", codigoProduto).andExpect(status().isOk()).andExpect(jsonPath("$[0].id").value(produto.getId()));
		get("/produtos/is-registered?codigo_SB1010={c}", codigoProduto).andExpect(status().isOk()).andExpect(jsonPath("$").value(true));
		get("/produtos/produto-de-familia?codigo_SB1010={c}", codigoProduto).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(1)));
		get("/produtos/config?codigo_SB1010={c}", codigoProduto).andExpect(status().isOk()).andExpect(jsonPath("$.content", hasSize(1)));
		// These four stock lists are only checked for status 200, not for their content.
		for (final String lista : new String[] {"pesquisar-com-estoque", "pesquisar-com-estoque-one", "pesquisar-com-estoque-pro", "estoque-online"}) {
			get("/produtos/" + lista + "?codigo_SB1010={c}", codigoProduto).andExpect(status().isOk());
		}
		get("/produtos/estoque-online-export?codigo_SB1010={c}", codigoProduto).andExpect(status().isOk());
		get("/produtos/{id}/estoque", produto.getId()).andExpect(status().isOk()).andExpect(jsonPath("$").value(0.0));
		get("/produtos/is-fora-multiplo-bonificacao-amostra/{id}", produto.getId()).andExpect(status().isOk()).andExpect(jsonPath("$").value(false));

		final Voucher voucher = new Voucher();
		// The code is padded to eleven digits after "V": code 123456 gives "V00000123456".
		voucher.setCodigo(String.format("V%011d", codigo));
		voucher.setTipo(VoucherType.TROCA);
		voucher.setStatus(VoucherStatusType.EDICAO);
		voucher.setValor(BigDecimal.TEN);
		voucher.setProduto(produto);
		// Called before saving the voucher, as the Dados helpers do before each of their saves.
		ScheduleUser.criarUsuarioScheduleTeste();
		get("/produtos/by-voucher/{id}", voucherRepository.saveAndFlush(voucher).getId()).andExpect(status().isOk())
				.andExpect(jsonPath("$.codigo_SB1010").value(codigoProduto));
	}

	@Test
	void produtoApagadoPeloErpSaiDasPesquisas() throws Exception {
		final int codigo = Dados.codigo();
		final Produto produto = Dados.produto(produtoRepository, codigo, null, null);
		// The ERP delete path takes the code (the id_SB1010), not the database id. Afterwards the
		// product must be missing from both the description search and the auto-complete.
		delete("/totvs/produtos/{id}", codigo).andExpect(status().isNoContent());
		get("/produtos?descricao={d}", produto.getDescricao()).andExpect(status().isOk()).andExpect(jsonPath("$.content[*].id", not(hasItem(produto.getId()))));
		get("/produtos/auto-complete/{q}", produto.getCodigo_SB1010()).andExpect(status().isOk()).andExpect(jsonPath("$[*].id", not(hasItem(produto.getId()))));
	}

	@Test
	void precoPromocional() throws Exception {
		final int codigo = Dados.codigo();
		final Produto produto = Dados.produto(produtoRepository, codigo, null, null);

		// The price is sent as the plain body "19.90" and read back as the number 19.9 with the
		// promotional flag on.
		patch("/produtos/preco-promocional/{id}", "19.90", produto.getId()).andExpect(status().isNoContent());
		get("/produtos/{id}", produto.getId()).andExpect(jsonPath("$.promocional").value(true)).andExpect(jsonPath("$.precoPromocional").value(19.9));
		// A zero price is refused with 409.
		patch("/produtos/preco-promocional/{id}", "0", produto.getId()).andExpect(status().isConflict());

		// Flipping the flag turns the promotion off and resets the promotional price to 0.0, as
		// the get below checks.
		patch("/produtos/inverter-promocional", produto.getId()).andExpect(status().isNoContent());
		get("/produtos/{id}", produto.getId()).andExpect(jsonPath("$.promocional").value(false)).andExpect(jsonPath("$.precoPromocional").value(0.0));
	}

	@Test
	void descontoAdicionalMargemPedeAprovacao() throws Exception {
		final Produto produto = Dados.produto(produtoRepository, Dados.codigo(), null, null);
		final String id = String.valueOf(produto.getId());

		// The first flip does not turn the discount on; it leaves the flag false and puts the
		// request in ANALISE.
		patch("/produtos/inverter-desconto-adicional-margem", id).andExpect(status().isNoContent());
		get("/produtos/{id}", produto.getId()).andExpect(jsonPath("$.statusSolicitacao").value("ANALISE"))
				.andExpect(jsonPath("$.descontoAdicionalMargem").value(false));
		// A second flip while the request is in ANALISE is refused with 409.
		patch("/produtos/inverter-desconto-adicional-margem", id).andExpect(status().isConflict());
	}

	@Test
	void importacaoLigaFamiliaAosGruposDosSeusProdutos() throws Exception {
		final int codigo = Dados.codigo();
		final ProdutoFamilia familia = Dados.familia(familiaRepository, codigo);
		final ProdutoGrupo grupoA = Dados.grupo(grupoRepository, codigo);
		// Codes codigo and codigo+1 keep the two groups' codes apart; the products use codigo to
		// codigo+3.
		final ProdutoGrupo grupoB = Dados.grupo(grupoRepository, codigo + 1);
		Dados.produto(produtoRepository, codigo, grupoA, familia);
		Dados.produto(produtoRepository, codigo + 1, grupoA, familia);
		Dados.produto(produtoRepository, codigo + 2, grupoB, familia);
		// This product has a group but no family, so it adds no link to the family.
		Dados.produto(produtoRepository, codigo + 3, grupoB, null);

		get("/grupos/listar?familias.id={id}", familia.getId()).andExpect(status().isOk()).andExpect(jsonPath("$", hasSize(0)));

		// Running the import twice checks that a second run adds no duplicate links. The family
		// ends up linked to exactly 2 groups: A through two products and B through one. Group B is
		// linked only to this family.
		produtoService.importarFamiliaVsGrupo();
		produtoService.importarFamiliaVsGrupo();

		get("/grupos/listar?familias.id={id}", familia.getId()).andExpect(status().isOk()).andExpect(jsonPath("$", hasSize(2)));
		get("/familias/listar?grupos.id={id}", grupoB.getId()).andExpect(status().isOk())
				.andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].id").value(familia.getId()));
	}
}
