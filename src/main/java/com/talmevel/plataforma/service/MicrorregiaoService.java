/*
 * Keeps the stored microregions in step with the IBGE API. The list fetched through RestTemplate
 * is matched to the database by id_IBGE: unknown entries are inserted, and known ones are
 * rewritten only when their name differs. Every save first replaces the mesorregiao reference with
 * one loaded from its repository.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.external.MicrorregiaoIbgeDto;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;
import com.talmevel.plataforma.repository.mesorregiao.MesorregiaoRepository;
import com.talmevel.plataforma.repository.microrregiao.MicrorregiaoRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class MicrorregiaoService {
	private final RestTemplate restTemplate;
	private final MesorregiaoRepository mesorregiaoRepository;
	private final MicrorregiaoRepository repository;
	
	@Autowired
	public MicrorregiaoService(
		RestTemplate restTemplate, MesorregiaoRepository mesorregiaoRepository,
		MicrorregiaoRepository repository) {
		this.restTemplate = restTemplate;
		this.mesorregiaoRepository = mesorregiaoRepository;
		this.repository = repository;
	}
	
	/**
	 * A null id makes buscarPorId return null, which copyProperties then rejects. Otherwise every
	 * property but id, nulls included, is copied over the stored row before saving.
	 */
	public Microrregiao atualizar(Integer id, Microrregiao microrregiao) {
		if (microrregiao == null) {
			LogUtil.reportNull();
			return null;
		}
		Microrregiao microrregiaoSalvo = buscarPorId(id);
		BeanUtils.copyProperties(microrregiao, microrregiaoSalvo, "id");
		return salvar(microrregiaoSalvo);
	}
	
	/** Consome a API do IBGE para buscar as microrregiões e verificar se os atributos estão atualizados */
	public void salvarIbgeAPI() {
		String uri = Constante.getExternalUriApiIbge("microrregioes");
		MicrorregiaoIbgeDto[] dtoArray = restTemplate.getForObject(uri, MicrorregiaoIbgeDto[].class);
		salvarIbgeDTOs(Arrays.asList(dtoArray));
	}
	
	@Override
	public String toString() {
		return "MicrorregiaoService{" + "mesorregiaoRepository=" + mesorregiaoRepository
			+ ", repository=" + repository + ", restTemplate=" + restTemplate + '}';
	}
	
	// Métodos privados utilitários:
	
	private Microrregiao buscarPorId(final Integer id) {
		if (id == null) {
			LogUtil.reportNull();
			return null;
		}
		return repository.findById(id).orElseThrow();
	}
	
	/**
	 * Only id is ignored, so the incoming mesorregiao replaces the stored one and is loaded in
	 * salvar. buscarPorIdIbge throws if the id_IBGE is unknown.
	 */
	private Microrregiao atualizarIbgeAPI(final Integer idIbge, Microrregiao microrregiao) {
		Microrregiao microrregiaoSalva = buscarPorIdIbge(idIbge);
		BeanUtils.copyProperties(microrregiao, microrregiaoSalva, "id");
		
		return salvar(microrregiaoSalva);
	}
	
	private void carregarVinculos(Microrregiao microrregiao) {
		if (microrregiao == null) {
			return;
		}
		microrregiao.setMesorregiao(mesorregiaoRepository.load(microrregiao.getMesorregiao()));
	}
	
	/**
	 * The same filter is reused: the first query checks id_IBGE alone, and nomeEqual then narrows
	 * it, so notExists means a stored row with that id carries another name. Changes to other
	 * attributes are not written while the name stays the same.
	 */
	private void salvarIbgeDTOs(final List<MicrorregiaoIbgeDto> lista) {
		if (lista == null) {
			LogUtil.reportNull();
			return;
		}
		for (MicrorregiaoIbgeDto dto : lista) {
			Microrregiao microrregiao = dto.toMicrorregiao();
			MicrorregiaoFilter filtro = new MicrorregiaoFilter();
			filtro.setId_IBGE(microrregiao.getId_IBGE());
			if (repository.exists(filtro)) {
				filtro.setNomeEqual(microrregiao.getNome());
				if (repository.notExists(filtro)) {
					atualizarIbgeAPI(microrregiao.getId_IBGE(), microrregiao);
				}
			} else {
				salvar(microrregiao);
			}
		}
	}
	
	private Microrregiao salvar(Microrregiao microrregiao) {
		if (microrregiao == null) {
			LogUtil.reportNull();
			return null;
		}
		carregarVinculos(microrregiao);
		return repository.save(microrregiao);
	}
	
	/**
	 * Throws NoSuchElementException when no row has that id_IBGE; a null id is logged and returns
	 * null.
	 */
	public Microrregiao buscarPorIdIbge(final Integer idIbge) {
		if (idIbge == null) {
			LogUtil.reportNull();
			return null;
		}
		return repository.findByIdIbge(idIbge).orElseThrow();
	}
}
