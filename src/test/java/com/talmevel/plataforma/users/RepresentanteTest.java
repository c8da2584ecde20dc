/*
 * Covers the representative and regional endpoints over data built through the repositories.
 * Helpers create managers, who are representatives that manage themselves, and regionals led by
 * them. The tests then check which representatives a manager sees and how a regional flag widens
 * that list. They also cover the regional lookups and the sale-outside-multiple answer, which
 * follows the representative's regional. Other tests cover the welcome mail job and the owners of
 * accounts.
 */
package com.talmevel.plataforma.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.dto.form.ContaFormDto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.service.RepresentanteService;
import com.talmevel.plataforma.support.Inbox;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Representatives and regionals: the listings of a manager, the regional lookups, the sale outside
 * the multiple, the map listing and the welcome mail of the representatives (RepresentanteSchedule).
 */
class RepresentanteTest extends UsersTest {

	@Autowired
	RepresentanteService service;

	/**
	 * Builds a representative with no regional and makes it its own regional manager, then saves
	 * it again so the self-reference is stored.
	 */
	private Representante gerente(final String nome) {
		final Representante g = representante(nome, null, null);
		g.setGerenteRegional(g);
		ScheduleUser.criarUsuarioScheduleTeste();
		return representantes.saveAndFlush(g);
	}

	/**
	 * Saves a changed regional, so the flags set by a test are in the database before the next
	 * request.
	 */
	private Regional salvar(final Regional r) {
		ScheduleUser.criarUsuarioScheduleTeste();
		return regionais.saveAndFlush(r);
	}

	@Test
	void gerenteVeOsDaSuaRegionalOuTodosQuandoARegionalPermite() throws Exception {
		// Representative a is visible to manager g, the blocked one never is, and outro sits in a
		// regional with another manager, so it appears only once the regional allows a full
		// listing.
		final Representante g = gerente("Gerente Sul Custb");
		final Regional sul = regional(g);
		final Representante a = representante("Rep Sul Custb", sul, g);
		final Representante bloqueado = representante("Rep Bloqueado Custb", sul, g);
		bloqueado.setBloqueado(true);
		ScheduleUser.criarUsuarioScheduleTeste();
		representantes.saveAndFlush(bloqueado);
		final Representante outro = representante("Rep Norte Custb", regional(gerente("Gerente Norte Custb")), null);

		get("/representantes/filtrar-gerente?size=500&idGerente={g}", g.getIdUsuario()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content[*].idUsuario", hasItem(a.getIdUsuario())))
				.andExpect(jsonPath("$.content[*].idUsuario", not(hasItem(bloqueado.getIdUsuario()))))
				.andExpect(jsonPath("$.content[*].idUsuario", not(hasItem(outro.getIdUsuario()))))
				.andExpect(jsonPath("$.content[?(@.idUsuario == " + a.getIdUsuario() + ")].siglaRegional", contains(sul.getSigla())));

		// With this flag on the regional, the manager's listing also includes representatives of
		// other regionals, but blocked ones are still left out.
		sul.setGerenteListarTodosRepresentantes(true);
		salvar(sul);
		get("/representantes/filtrar-gerente?size=500&idGerente={g}", g.getIdUsuario())
				.andExpect(jsonPath("$.content[*].idUsuario", hasItems(a.getIdUsuario(), outro.getIdUsuario())))
				.andExpect(jsonPath("$.content[*].idUsuario", not(hasItem(bloqueado.getIdUsuario()))));

		// managers are the representatives that manage themselves
		get("/representantes/filtrar-gerente-regional?nome={n}", "Sul Custb")
				.andExpect(jsonPath("$.content[*].id", hasItem(g.getIdUsuario())))
				.andExpect(jsonPath("$.content[*].id", not(hasItem(a.getIdUsuario()))));
		get("/representantes/lite/{id}", a.getIdUsuario()).andExpect(jsonPath("$.codigo_SA3010").value(a.getCodigo_SA3010()));
		get("/representantes/is-registered?codigo_SA3010={c}", a.getCodigo_SA3010()).andExpect(content().string("true"));
		get("/maps/listar-representantes?nome={n}", "Rep Sul Custb").andExpect(status().isOk())
				.andExpect(jsonPath("$[*].id", hasItem(a.getIdUsuario())));
	}

	@Test
	void gerenteQueEhSeuProprioGerenteNacionalEhListado() throws Exception {
		// A manager whose national manager is also itself must still be listed, with itself as the
		// nested gerenteNacional.
		final Representante g = gerente("Gerente Nacional Custb");
		g.setGerenteNacional(g);
		ScheduleUser.criarUsuarioScheduleTeste();
		representantes.saveAndFlush(g);
		get("/representantes?nome={n}", "Gerente Nacional Custb").andExpect(status().isOk())
				.andExpect(jsonPath("$.content[0].gerenteNacional.idUsuario").value(g.getIdUsuario()));
	}

	@Test
	void regionalPorIdSiglaEItensEVendaForaDoMultiplo() throws Exception {
		// Regional r is led by a plain representative, while semGerente has none; the CPF-filtered
		// listing is expected to include r and leave out semGerente.
		final Regional r = regional(representante("Gerente Multiplo Custb", null, null));
		final Regional semGerente = regional(null);
		final Representante rep = representante("Rep Multiplo Custb", r, null);
		final Representante semRegional = representante("Rep Sem Regional Custb", null, null);

		get("/regionais/{id}/lite", r.getId()).andExpect(jsonPath("$.sigla").value(r.getSigla()));
		get("/regionais/lite?sigla={s}", r.getSigla()).andExpect(jsonPath("$.id").value(r.getId()));
		get("/regionais/listar-itens").andExpect(jsonPath("$[*].id", hasItem(r.getId())));
		get("/regionais/filtrar-list-cpf?size=500").andExpect(jsonPath("$.content[*].sigla", hasItem(r.getSigla())))
				.andExpect(jsonPath("$.content[*].sigla", not(hasItem(semGerente.getSigla()))));
		// a regional of data-h2.sql is found as one the program saved
		final int spc = regionais.findAll().stream().filter(s -> "SPC".equals(s.getSigla())).findFirst().orElseThrow().getId();
		get("/regionais/{id}/lite", spc).andExpect(jsonPath("$.sigla").value("SPC"));

		get("/representantes/is-venda-fora-multiplo/{id}", rep.getIdUsuario()).andExpect(content().string("false"));
		// Turning on vendaForaMultiplo for the regional changes the answer for its representative
		// from false to true; a representative with no regional keeps false.
		r.setVendaForaMultiplo(true);
		salvar(r);
		get("/representantes/is-venda-fora-multiplo/{id}", rep.getIdUsuario()).andExpect(content().string("true"));
		get("/representantes/is-venda-fora-multiplo/{id}", semRegional.getIdUsuario()).andExpect(content().string("false"));
		get("/representantes/is-venda-fora-multiplo/{id}", 987654).andExpect(content().string("true"));
	}

	@Test
	void boasVindasVaiAoRepresentanteDoGrupoComCopiaAoGerenteUmaVez() throws Exception {
		final Representante g = gerente("Gerente BV Custb");
		// The representative is put in the manager's regional, so the welcome mail is expected to
		// copy the manager.
		final Representante rep = representante("Rep BV Custb", regional(g), g);
		// the sync puts a user with a representative into the Representante group
		final List<Usuario> us = sincronizarLogin(usuarios.findById(g.getIdUsuario()).orElseThrow(),
				usuarios.findById(rep.getIdUsuario()).orElseThrow());
		// The login sync is run for both users first, and the representative is expected in the
		// REPRESENTANTE group before the mail job runs.
		assertThat(auth.getUserGroups(rep.getIdUsuario())).contains("REPRESENTANTE");

		ScheduleUser.criarUsuarioScheduleTeste();
		// The first run sends one mail to the representative, copied to the manager, and sets the
		// emailBoasVindas flag that marks it as sent.
		service.enviarEmailBoasVindas();
		final List<Inbox.Mail> mails = Inbox.all(us.get(1).getEmail(), 1);
		assertThat(mails).singleElement().satisfies(m -> {
			assertThat(m.subject()).startsWith("Bem Vindo Representante");
			assertThat(m.body()).contains("Rep BV Custb");
			assertThat(m.cc()).contains(us.get(0).getEmail());
		});
		assertThat(usuarios.findById(rep.getIdUsuario()).orElseThrow().getEmailBoasVindas()).isTrue();

		// The second run must send nothing new; the pause gives a late mail time to arrive before
		// the inboxes are counted again.
		service.enviarEmailBoasVindas();
		Thread.sleep(1000);
		assertThat(Inbox.all(us.get(1).getEmail(), 1)).hasSize(1);
		// The manager's inbox is searched by the representative's name, so the single match shows
		// the copy went out once.
		assertThat(Inbox.of(us.get(0).getEmail(), "Rep BV Custb")).hasSize(1);
	}

	@Test
	void donoDaContaPorUsuarioOuRegional() throws Exception {
		final Usuario u = usuario("Dono Conta Custb");
		final Regional r = regional(null);
		// The account is created on behalf of the first user id listed in the Administrador group.
		final String admin = auth.listIdUsersOfGroup("Administrador").iterator().next();
		// One account is tied to a user and another to a regional, each with the other owner field
		// left null; each by-conta lookup must return its own owner.
		final int contaUsuario = json.readTree(post("/contas", new ContaFormDto(admin, ContaType.LOGISTICA, u.getId(), null))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asInt();
		final int contaRegional = json.readTree(post("/contas", new ContaFormDto(admin, ContaType.LOGISTICA, null, r.getId()))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString()).get("id").asInt();
		get("/usuarios/by-conta/{id}", contaUsuario).andExpect(jsonPath("$.id").value(u.getId()));
		get("/regionais/by-conta/{id}", contaRegional).andExpect(jsonPath("$.sigla").value(r.getSigla()));
	}
}
