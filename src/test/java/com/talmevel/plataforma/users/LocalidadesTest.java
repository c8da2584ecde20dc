/*
 * Runs the IBGE load by building IbgeSchedule by hand from the five location services and calling
 * cadastrarLocalidadesPeloIbgeViaAPI twice, then queries /ufs endpoints on what it stored. Between
 * the runs the SP state is renamed through UfRepository; the second run must restore the name and
 * add no states. Before each direct repository save, ScheduleUser.criarUsuarioScheduleTeste is
 * called.
 */
package com.talmevel.plataforma.users;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.municipio.MunicipioRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.schedule.IbgeSchedule;
import com.talmevel.plataforma.service.MesorregiaoService;
import com.talmevel.plataforma.service.MicrorregiaoService;
import com.talmevel.plataforma.service.MunicipioService;
import com.talmevel.plataforma.service.RegiaoService;
import com.talmevel.plataforma.service.UfService;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The IBGE load (IbgeSchedule: regions, states, meso- and microregions, municipalities from the
 * IBGE stand-in) and the state lookups of /ufs on what it stored.
 */
class LocalidadesTest extends UsersTest {

	/**
	 * The five services are injected only to construct the schedule.
	 */
	@Autowired
	RegiaoService regioes;
	@Autowired
	UfService ufs;
	@Autowired
	MesorregiaoService mesorregioes;
	@Autowired
	MicrorregiaoService microrregioes;
	@Autowired
	MunicipioService municipios;
	/**
	 * Repositories read and write rows directly, outside the endpoints.
	 */
	@Autowired
	UfRepository ufRepository;
	@Autowired
	MunicipioRepository municipioRepository;
	@Autowired
	EnderecoRepository enderecos;

	@Test
	void cargaDoIbgeGravaAHierarquiaEARepeticaoSoCorrigeNomes() throws Exception {
		// Built with new rather than injected, from the services above.
		final IbgeSchedule schedule = new IbgeSchedule(regioes, ufs, mesorregioes, microrregioes, municipios);
		schedule.cadastrarLocalidadesPeloIbgeViaAPI();

		// São Paulo (city 3550308) sits in the state SP through its micro- and mesoregion
		final String sp = get("/ufs/lite?mesorregioes.microrregioes.municipios.id_IBGE=3550308").andExpect(status().isOk())
				.andExpect(jsonPath("$.sigla").value("SP")).andExpect(jsonPath("$.nome").value("São Paulo"))
				.andReturn().getResponse().getContentAsString();
		// The state's id from the response is reused for the lookups, the rename and the final
		// check.
		final int id = json.readTree(sp).get("id").asInt();
		get("/ufs/{id}/lite", id).andExpect(jsonPath("$.ibgeId").value(35));
		get("/ufs/listar-itens").andExpect(jsonPath("$[*].descricao", hasItem("Minas Gerais")));
		get("/ufs/selected?sigla=RJ").andExpect(jsonPath("$.content[0].nome").value("Rio de Janeiro"));
		get("/ufs?regiao.sigla=S").andExpect(jsonPath("$.content[*].sigla", hasItem("PR")));
		// the state of an address, through its municipality (Curitiba)
		final MunicipioFilter curitiba = new MunicipioFilter();
		// Curitiba's IBGE code, used to find its municipality stored by the load.
		curitiba.setId_IBGE(4106902);
		final Endereco endereco = new Endereco();
		endereco.setLogradouro("Rua UB");
		// Throws if the load did not store Curitiba.
		endereco.setMunicipio(municipioRepository.findOneOrElseThrow(curitiba));
		// Sets the schedule test user before the save below, as before every direct save in these
		// tests.
		ScheduleUser.criarUsuarioScheduleTeste();
		get("/ufs/lite-by-endereco?id={id}", enderecos.saveAndFlush(endereco).getId()).andExpect(jsonPath("$.sigla").value("PR"));

		// State count after the first load, compared after the second.
		final long total = ufRepository.count();
		final Uf uf = ufRepository.findById(id).orElseThrow();
		// A name the next load is expected to overwrite.
		uf.setNome("Sao Paulo antigo");
		ScheduleUser.criarUsuarioScheduleTeste();
		ufRepository.saveAndFlush(uf);

		schedule.cadastrarLocalidadesPeloIbgeViaAPI();
		// The second load adds no states.
		assertThat(ufRepository.count()).isEqualTo(total);
		get("/ufs/{id}/lite", id).andExpect(jsonPath("$.nome").value("São Paulo")).andExpect(jsonPath("$.sigla").value("SP"));
	}
}
