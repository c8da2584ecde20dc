/*
 * Exercises the endpoints through which the ERP pushes master data: each test posts a record keyed
 * by the ERP record number R_E_C_N_O_, changes it by a put or by a second post with the same
 * number, and removes it by a delete that also takes that number. Results are checked three ways:
 * in the JSON response, through the repositories, and with plain SQL through jdbc. Record numbers
 * are fixed per test, except where Rows.next supplies a fresh one. The last test also creates a
 * sign-in user over REST and checks its groups.
 */
package com.talmevel.plataforma.totvs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.component.TokenManagerComponent;
import com.talmevel.plataforma.constants.KeycloakConst;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.repository.produtogrupo.ProdutoGrupoRepository;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.support.Rows;
import com.talmevel.plataforma.util.HttpUtil;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/** Master data the ERP pushes in: each lands in the database, an update by record number changes it, a delete removes it.
 * A representative is linked to its user by the user's ERP code. */
class CadastrosProtheusTest extends ApiTest {

	@Autowired ClienteGrupoRepository clienteGrupos;
	@Autowired ProdutoGrupoRepository produtoGrupos;
	@Autowired ProdutoFamiliaRepository familias;
	@Autowired CondicaoPagamentoRepository condicoes;
	@Autowired ProdutoRepository produtos;
	@Autowired RepresentanteRepository representantes;
	@Autowired JdbcTemplate jdbc;
	/**
	 * The three fields from here down serve only the representative test: they create a sign-in
	 * user with an access token and then check the groups it ends up in.
	 */
	@Autowired RestTemplate rest;
	@Autowired TokenManagerComponent tokens;
	@Autowired AuthService auth;

	/**
	 * Parses the finished response body and reads its top-level id field. If that field is
	 * missing, Jackson's get returns null and the asInt call throws.
	 */
	private int id(final org.springframework.test.web.servlet.ResultActions r) throws Exception {
		return json.readTree(r.andReturn().getResponse().getContentAsString()).get("id").asInt();
	}

	@Test
	void canalESegmentoEntramLigadosESaem() throws Exception {
		// The response names the channel code codigo_ZSN010, not the incoming ZSN_COD.
		post("/totvs/cliente-canais", Map.of("R_E_C_N_O_", 91002, "ZSN_COD", "TC1", "ZSN_NOME", "Canal T", "ZSN_MSBLQL", "2"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.codigo_ZSN010").value("TC1"));
		// Because channel TC10 also exists, the later check that the segment's channel is TC1
		// shows the link matches the whole code and not a prefix of it.
		post("/totvs/cliente-canais", Map.of("R_E_C_N_O_", 91012, "ZSN_COD", "TC10", "ZSN_NOME", "Canal T10", "ZSN_MSBLQL", "2")).andExpect(status().isCreated());
		Map<String, Object> segmento = Map.of("R_E_C_N_O_", 91003, "ZSG_COD", "TS1", "ZSG_NOME", "Seg T", "ZSG_CANAL", "TC1", "ZSG_MSBLQL", "2");
		int id = id(post("/totvs/cliente-segmentos", segmento).andExpect(status().isCreated()));
		// Posting record number 91003 a second time updates instead of inserting. The id stays the
		// one returned by the first post, the name becomes Seg U, and the status is still 201.
		post("/totvs/cliente-segmentos", Map.of("R_E_C_N_O_", 91003, "ZSG_COD", "TS1", "ZSG_NOME", "Seg U", "ZSG_CANAL", "TC1"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.nome").value("Seg U"))
				.andExpect(jsonPath("$.canal.codigo_ZSN010").value("TC1"));
		// Deletes take the ERP record number in the path, not the program's id. The segment is
		// removed before its channel.
		delete("/totvs/cliente-segmentos/{id}", 91003).andExpect(status().isNoContent());
		delete("/totvs/cliente-canais/{id}", 91002).andExpect(status().isNoContent());
	}

	@Test
	void grupoDeClienteEntraAtualizaESai() throws Exception {
		// id_ACY010 in the response is the record number that was sent, 91004.
		post("/totvs/cliente-grupos", Map.of("R_E_C_N_O_", 91004, "ACY_GRPVEN", "TG1", "ACY_DESCRI", "Grupo T"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.id_ACY010").value(91004));
		// The body carries no R_E_C_N_O_, so the record to change is found from the number in the
		// path.
		put("/totvs/cliente-grupos/{id}", Map.of("ACY_GRPVEN", "TG1", "ACY_DESCRI", "Grupo U"), 91004)
				.andExpect(status().isOk()).andExpect(jsonPath("$.descricao").value("Grupo U"));
		delete("/totvs/cliente-grupos/{id}", 91004).andExpect(status().isNoContent());
		// The delete is soft: exactly one row with id_ACY010 91004 is still there, flagged
		// deletado. singleElement also shows that the post and the put did not leave two rows.
		assertThat(clienteGrupos.findAll()).filteredOn(g -> g.getId_ACY010() == 91004).singleElement()
				.satisfies(g -> assertThat(g.getDeletado()).isTrue());
	}

	@Test
	void grupoDeClienteAtualizadoMantemTabelaDePreco() throws Exception {
		// A fresh record number also makes the group code unique, for example n = 5 gives code
		// TG5.
		final int n = Rows.next();
		post("/totvs/cliente-grupos", Map.of("R_E_C_N_O_", n, "ACY_GRPVEN", "TG" + n, "ACY_DESCRI", "Grupo T")).andExpect(status().isCreated());
		// The price table, owned by a representative of a new user, is attached directly in SQL.
		// The put body that follows has no field for it, so the update must leave the column as it
		// was.
		final int tabela = Rows.insert(jdbc, "TABELA_PRECO_TOTVS_EDI", "DESCRICAO", "Tabela do grupo", "ID_REPRESENTANTE", Rows.representante(jdbc, Rows.usuario(jdbc)));
		jdbc.update("UPDATE CLIENTE_GRUPO SET ID_TABELA_PRECO_TOTVS_EDI = ? WHERE ID_ACY010 = ?", tabela, n);
		put("/totvs/cliente-grupos/{id}", Map.of("ACY_GRPVEN", "TG" + n, "ACY_DESCRI", "Grupo U"), n).andExpect(status().isOk());
		assertThat(jdbc.queryForObject("SELECT ID_TABELA_PRECO_TOTVS_EDI FROM CLIENTE_GRUPO WHERE ID_ACY010 = ?", Integer.class, n)).isEqualTo(tabela);
	}

	@Test
	void grupoEFamiliaDeProdutoEntramAtualizamESaem() throws Exception {
		// grupo is the program's own id, which the repository check further down needs.
		int grupo = id(post("/totvs/grupos", Map.of("R_E_C_N_O_", 91005, "BM_GRUPO", "TPG1", "BM_DESC", "Grupo P", "BM_MSBLQL", "2"))
				.andExpect(status().isCreated()));
		// BM_MSBLQL goes from 2 on the post to 1 on the put, and the getBloqueado check below
		// expects that to read as true.
		put("/totvs/grupos/{id}", Map.of("R_E_C_N_O_", 91005, "BM_GRUPO", "TPG1", "BM_DESC", "Grupo Q", "BM_MSBLQL", "1"), 91005)
				.andExpect(status().isOk()).andExpect(jsonPath("$.descricao").value("Grupo Q"));
		int familia = id(post("/totvs/familias", Map.of("R_E_C_N_O_", 91006, "ZZF_COD", "TPF1", "ZZF_DESC", "Familia P"))
				.andExpect(status().isCreated()));
		put("/totvs/familias/{id}", Map.of("R_E_C_N_O_", 91006, "ZZF_COD", "TPF1", "ZZF_DESC", "Familia Q"), 91006)
				.andExpect(status().isOk()).andExpect(jsonPath("$.descricao").value("Familia Q"));
		// Checked after the family steps but before the deletes, so the row still holds the values
		// set by the put.
		assertThat(produtoGrupos.findById(grupo).orElseThrow().getBloqueado()).isTrue();
		delete("/totvs/grupos/{id}", 91005).andExpect(status().isNoContent());
		delete("/totvs/familias/{id}", 91006).andExpect(status().isNoContent());
		// Unlike the customer group, the family delete leaves no row that findById can find.
		assertThat(familias.findById(familia)).isEmpty();
	}

	@Test
	void condicaoDePagamentoEntraAtualizaESai() throws Exception {
		// E4_COND holds the comma-separated terms, 30,60 here; the put below widens them to
		// 30,60,90.
		int id = id(post("/totvs/condicoes-pagamentos", Map.of("R_E_C_N_O_", 91007, "E4_CODIGO", "T07", "E4_TIPO", "1", "E4_COND", "30,60", "E4_DESCRI", "30/60 T"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.codigo_SE4010").value("T07")));
		put("/totvs/condicoes-pagamentos/{id}", Map.of("R_E_C_N_O_", 91007, "E4_CODIGO", "T07", "E4_TIPO", "1", "E4_COND", "30,60,90", "E4_DESCRI", "30/60/90 T"), 91007)
				.andExpect(status().isOk()).andExpect(jsonPath("$.condicao").value("30,60,90"));
		delete("/totvs/condicoes-pagamentos/{id}", 91007).andExpect(status().isNoContent());
		// Mapping a null flag gives an empty Optional, so this passes when the row is gone, is
		// flagged deleted, or has no flag. It fails only while the row exists with deleted false.
		assertThat(condicoes.findById(id).map(c -> c.getDeleted())).isNotEqualTo(java.util.Optional.of(false));
	}

	@Test
	void freteEntraComAUfEAtualizaPorCodigo() throws Exception {
		// The text C09_XPERC 2.5 comes back as the number porcentagem 2.5, and the state is nested
		// as uf.sigla.
		post("/totvs/fretes", Map.of("R_E_C_N_O_", 91008, "C09_CODIGO", "T8", "C09_UF", "SP", "C09_DESCRI", "Frete SP", "C09_XPERC", "2.5"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.porcentagem").value(2.5)).andExpect(jsonPath("$.uf.sigla").value("SP"));
		// No id appears in the path: the freight to update is found from the body alone, and the
		// percentage becomes 3.5.
		put("/totvs/fretes", Map.of("R_E_C_N_O_", 91008, "C09_CODIGO", "T8", "C09_UF", "SP", "C09_DESCRI", "Frete SP", "C09_XPERC", "3.5"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.porcentagem").value(3.5));
	}

	@Test
	void produtoEntraComGrupoEFamiliaEDepoisSeusImpostos() throws Exception {
		// The group and family go in first, with the record numbers that the product's nested
		// SBM010 and ZZF010 maps then refer to.
		post("/totvs/grupos", Map.of("R_E_C_N_O_", 91012, "BM_GRUPO", "TPG2", "BM_DESC", "Grupo P2")).andExpect(status().isCreated());
		post("/totvs/familias", Map.of("R_E_C_N_O_", 91013, "ZZF_COD", "TPF2", "ZZF_DESC", "Familia P2")).andExpect(status().isCreated());
		// A mutable copy, so the price can be changed before the second post.
		Map<String, Object> produto = new java.util.HashMap<>(Map.of("R_E_C_N_O_", 91010, "B1_COD", "TPROD1", "B1_DESC", "Produto T", "B1_PRV1", "10.5",
				"B1_X_QTDEI", "1", "B1_X_QTDE2", "1", "SBM010", Map.of("R_E_C_N_O_", 91012, "BM_GRUPO", "TPG2"), "ZZF010", Map.of("R_E_C_N_O_", 91013, "ZZF_COD", "TPF2")));
		// The product endpoint answers 200 rather than 201 and echoes the ERP field names, such as
		// B1_COD.
		post("/totvs/produtos", produto).andExpect(status().isOk()).andExpect(jsonPath("$.B1_COD").value("TPROD1"));
		produto.put("B1_PRV1", "11.75");
		// A second post with record number 91010 updates the product. The text 11.75 is stored as
		// a decimal, which isEqualByComparingTo compares by value, ignoring scale.
		post("/totvs/produtos", produto).andExpect(status().isOk()).andExpect(jsonPath("$.B1_PRV1").value("11.75"));
		Produto salvo = produtos.findAll().stream().filter(p -> p.getId_SB1010() == 91010).findFirst().orElseThrow();
		assertThat(salvo.getPrecoVenda()).isEqualByComparingTo("11.75");
		assertThat(produtoGrupos.findById(salvo.getGrupo().getId()).orElseThrow().getCodigo_SBM010()).isEqualTo("TPG2");

		// The tax record points at the product through RECPROD 91010, its record number. The text
		// ZIA_VALICM 18 comes back as the number valicm 18.
		post("/totvs/impostos-avant", Map.of("R_E_C_N_O_", 91011, "ZIA_COD", "TPROD1", "RECPROD", 91010, "ZIA_UF", "SP", "ZIA_TIPO", "1",
				"ZIA_VALICM", "18", "ZIA_ULTATU", "20261201")).andExpect(status().isCreated()).andExpect(jsonPath("$.valicm").value(18));
		get("/totvs/impostos-avant/produto/is-registered/{id}", 91010).andExpect(status().isOk()).andExpect(jsonPath("$").value(true));
		// The product is deleted only after the is-registered check, which looks it up by the same
		// record number.
		delete("/totvs/produtos/{id}", 91010).andExpect(status().isNoContent());
	}

	@Test
	void bancoEntraAtualizaEEhLido() throws Exception {
		// id_SA6010 echoes the record number that was sent.
		post("/totvs/bancos", Map.of("R_E_C_N_O_", 91014, "A6_COD", "914", "A6_AGENCIA", "0001", "A6_NUMCON", "TB914", "A6_NOME", "Banco T"))
				.andExpect(status().isCreated()).andExpect(jsonPath("$.id_SA6010").value(91014));
		// The put body has no R_E_C_N_O_; the path number 91014 selects the bank, and only the
		// name changes.
		put("/totvs/bancos/{id}", Map.of("A6_COD", "914", "A6_AGENCIA", "0001", "A6_NUMCON", "TB914", "A6_NOME", "Banco U"), 91014)
				.andExpect(status().isOk()).andExpect(jsonPath("$.nome").value("Banco U"));
		get("/bancos?contaCorrente=TB914").andExpect(jsonPath("$.content[0].nome").value("Banco U"))
				.andExpect(jsonPath("$.content.length()").value(1));
	}

	@Test
	void representanteEntraLigadoAoUsuarioPeloCodigo() throws Exception {
		// Its sign-in user, new in the stand-in, which the push puts in the group Representante.
		String login = rest.postForLocation(KeycloakConst.getUrlUsers(), HttpUtil.jsonEntityAccessToken(
				Map.of("username", "tr-" + UUID.randomUUID()), tokens.getAccessToken())).getPath().replaceAll(".*/", "");
		// login is the last path segment of the Location header returned when the sign-in user was
		// created. The platform user stores it in ID_KEYCLOAK and holds the ERP code TR915 in
		// CODIGO_SZR010.
		int usuario = Rows.usuario(jdbc, "NOME", "Rep TR", "CODIGO_SZR010", "TR915", "ID_KEYCLOAK", login);
		// A3_X_USZR carries TR915, the same code stored on the user in CODIGO_SZR010.
		Map<String, Object> rep = Map.of("R_E_C_N_O_", 91015, "A3_COD", "TR915", "A3_X_USZR", "TR915", "A3_NOME", "Rep T",
				"A3_TIPO", "E", "A3_MSBLQL", "2", "A3_EMAIL", "tr915@totvs.example");
		// The response ID is the user's id, not the record number: the representative row shares
		// its key with the user, as the findById on usuario below confirms.
		post("/totvs/representantes", rep).andExpect(status().isOk()).andExpect(jsonPath("$.ID").value(usuario))
				.andExpect(jsonPath("$.A3_COD").value("TR915"));
		assertThat(representantes.findById(usuario).orElseThrow().getNome()).isEqualTo("Rep T");
		// The push has also added the sign-in user to the group Representante.
		assertThat(auth.hasGroup(login, "Representante")).isTrue();
		// This second post leaves out A3_X_USZR, A3_MSBLQL and A3_EMAIL, yet it still resolves to
		// the same user and renames the representative to Rep U.
		post("/totvs/representantes", Map.of("R_E_C_N_O_", 91015, "A3_COD", "TR915", "A3_NOME", "Rep U", "A3_TIPO", "E"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.ID").value(usuario));
		assertThat(representantes.findById(usuario).orElseThrow().getNome()).isEqualTo("Rep U");
	}
}
