/*
 * Stores carriers, freight rates and delivery occurrences through their JPA repositories with
 * saveAndFlush, so each row is written before the inherited get helper calls the HTTP endpoints
 * whose JSON replies are checked. Each test takes one number from Dados.codigo() and builds every
 * code and internal id from it and its offsets: the carriers use codigo and codigo + 1, and the
 * next offset up serves as the id the is-registered checks expect to be free. The carrier helper
 * and the freight test call ScheduleUser.criarUsuarioScheduleTeste() before their first save.
 */
package com.talmevel.plataforma.logistics;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.entity.type.TransportadoraType;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.frete.FreteRepository;
import com.talmevel.plataforma.repository.ocorrencia.OcorrenciaRepository;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.support.ApiTest;
import com.talmevel.plataforma.util.security.ScheduleUser;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Carriers (searches, the item list that leaves blocked ones out, the loads by budget, proposal and pre-note),
 * freight rates and delivery occurrences (searches and the is-registered checks).
 */
class TransportadoraControllerTest extends ApiTest {

	@Autowired
	private TransportadoraRepository transportadoraRepository;

	@Autowired
	private FreteRepository freteRepository;

	@Autowired
	private OcorrenciaRepository ocorrenciaRepository;

	@Autowired
	private ClienteRepository clienteRepository;

	@Autowired
	private PreNotaRepository preNotaRepository;

	/**
	 * Builds and saves a carrier whose internal id, code and names all come from codigo, so for 7
	 * the code is "T7", the name "TRANSPORTADORA 7" and the short name "TR7"; only the blocked
	 * flag varies between calls. The saved entity is returned so its generated getId() can be
	 * asserted.
	 */
	private Transportadora transportadora(final int codigo, final boolean bloqueado) {
		ScheduleUser.criarUsuarioScheduleTeste();
		final Transportadora transportadora = new Transportadora();
		transportadora.setId_SA4010(codigo);
		transportadora.setCodigo_SA4010("T" + codigo);
		transportadora.setNome("TRANSPORTADORA " + codigo);
		transportadora.setNomeReduzido("TR" + codigo);
		transportadora.setDoca("1");
		transportadora.setTipo(TransportadoraType.INSCRITO);
		transportadora.setBloqueado(bloqueado);
		transportadora.setSyncTotvs(true);
		return transportadoraRepository.saveAndFlush(transportadora);
	}

	@Test
	void pesquisasDeTransportadoras() throws Exception {
		final int codigo = Dados.codigo();
		// The active carrier is the only one with code "T" + codigo and name "TRANSPORTADORA " +
		// codigo, so both searches expect exactly one hit.
		final Transportadora ativa = transportadora(codigo, false);
		// The blocked carrier sits one code above the active one: listar-itens must leave it out,
		// while is-registered for codigo + 1 still answers true, because that check finds the
		// blocked carrier.
		final Transportadora bloqueada = transportadora(codigo + 1, true);

		get("/transportadoras?codigo_SA4010={c}", ativa.getCodigo_SA4010()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id").value(ativa.getId()));
		get("/transportadoras/listar?nome={n}", ativa.getNome()).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].nomeReduzido").value("TR" + codigo));
		get("/transportadoras/listar-itens").andExpect(status().isOk())
				.andExpect(jsonPath("$[*].id", hasItem(ativa.getId()))).andExpect(jsonPath("$[*].id", not(hasItem(bloqueada.getId()))));
		get("/transportadoras/is-registered?id_SA4010={c}", codigo + 1).andExpect(jsonPath("$").value(true));
		get("/transportadoras/is-registered?id_SA4010={c}", codigo + 2).andExpect(jsonPath("$").value(false));
		get("/transportadoras/by-orcamento/{id}/lite", -1).andExpect(status().isOk());
		get("/transportadoras/by-proposta/{id}/lite", -1).andExpect(status().isOk());

		// A pre-note of model TROCA and status NOVO, for a client made from the same code and
		// carried by the active carrier; by-pre-nota must answer with that carrier's id.
		final PreNota preNota = new PreNota();
		preNota.setModelo(PreNotaModeloType.TROCA);
		preNota.setStatus(PreNotaStatusType.NOVO);
		preNota.setCliente(Dados.cliente(clienteRepository, codigo));
		preNota.setTransportadora(ativa);
		get("/transportadoras/by-pre-nota/{id}", preNotaRepository.saveAndFlush(preNota).getId()).andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(ativa.getId()));
	}

	@Test
	void fretesEOcorrencias() throws Exception {
		// Freight and occurrence rows share codigo as their internal ids, with the prefixes C and
		// O for their codes; each is-registered check asks once for what was saved and once for
		// codigo + 1, which is expected to be free.
		final int codigo = Dados.codigo();
		ScheduleUser.criarUsuarioScheduleTeste();
		final Frete frete = new Frete();
		frete.setId_C09010(codigo);
		frete.setCodigo_C09010("C" + codigo);
		frete.setPorcentagem(BigDecimal.ONE);
		frete.setMedia(BigDecimal.TEN);
		freteRepository.saveAndFlush(frete);
		final Ocorrencia ocorrencia = new Ocorrencia();
		ocorrencia.setId_GWD010(codigo);
		ocorrencia.setNumero("O" + codigo);
		ocorrencia.setTipo("ENTREGA");
		ocorrencia.setDescricao("ENTREGUE");
		ocorrencia.setData(LocalDateTime.now());
		ocorrenciaRepository.saveAndFlush(ocorrencia);

		get("/fretes/is-registered?codigo_C09010={c}", "C" + codigo).andExpect(status().isOk()).andExpect(jsonPath("$").value(true));
		get("/fretes/is-registered?id_C09010={c}", codigo + 1).andExpect(status().isOk()).andExpect(jsonPath("$").value(false));
		get("/ocorrencias?numero={n}", "O" + codigo).andExpect(status().isOk())
				.andExpect(jsonPath("$.content", hasSize(1))).andExpect(jsonPath("$.content[0].id_GWD010").value(codigo));
		get("/ocorrencias/is-registered?id_GWD010={c}", codigo).andExpect(jsonPath("$").value(true));
		get("/ocorrencias/is-registered?id_GWD010={c}", codigo + 1).andExpect(jsonPath("$").value(false));
	}
}
