/*
 * Synchronizes municipalities with the IBGE API the same way as microregions. Fetched DTOs are
 * matched by id_IBGE: new ones are inserted with their microregion loaded, and stored ones are
 * updated only when the name changed. Updates locate the stored row through a filter and copy the
 * incoming values over it.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.external.MunicipioIbgeDto;
import com.talmevel.plataforma.dto.list.MunicipioSelectListDto;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.repository.microrregiao.MicrorregiaoRepository;
import com.talmevel.plataforma.repository.municipio.MunicipioRepository;
import com.talmevel.plataforma.util.Constante;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class MunicipioService {
	private final RestTemplate restTemplate;
	private final MicrorregiaoRepository microrregiaoRepository;
	private final MunicipioRepository repository;
	
	@Autowired
	public MunicipioService(
		RestTemplate restTemplate, MicrorregiaoRepository microrregiaoRepository,
		MunicipioRepository repository) {
		this.restTemplate = restTemplate;
		this.microrregiaoRepository = microrregiaoRepository;
		this.repository = repository;
	}
	
	/** Consome a API do IBGE para buscar os municípios e verificar se os atributos estão atualizados */
	public void salvarIbgeAPI() {
		String uri = Constante.getExternalUriApiIbge("municipios");
		MunicipioIbgeDto[] dtoArray = restTemplate.getForObject(uri, MunicipioIbgeDto[].class);
		salvarIbgeDTOs(Arrays.asList(dtoArray));
	}
	
	/** Verifica se houveram alterações nos atributos de cada município e atualiza o registro no banco */
	public void salvarIbgeDTOs(final List<MunicipioIbgeDto> lista) {
		if (lista == null) {
			LogUtil.reportNull();
			return;
		}
		for (MunicipioIbgeDto dto : lista) {
			Municipio municipio = dto.toMunicipio();
			MunicipioFilter filtro = new MunicipioFilter();
			filtro.setId_IBGE(municipio.getId_IBGE());
			if (repository.exists(filtro)) {
				filtro.setNomeEqual(municipio.getNome());
				if (repository.notExists(filtro)) {
					atualizarIbgeAPI(municipio.getId_IBGE(), municipio);
				}
			} else {
				salvar(municipio);
			}
		}
	}
	
	public PagedModel<MunicipioSelectListDto> findAllSelected(
		MunicipioFilter filter, Pageable pageable) {
		return new PagedModel<>(repository.findAllSelected(filter, pageable));
	}
	
	/**
	 * Unlike the microregion update, the stored microrregiao is kept. With no extra names the
	 * ignore list becomes {"microrregiao"}, and atualizar then adds "id".
	 */
	public Municipio atualizarIbgeAPI(
		final Integer idIbge, Municipio municipio, String... ignoreProp) {
		MunicipioFilter filtro = new MunicipioFilter();
		filtro.setId_IBGE(idIbge);
		return atualizar(filtro, municipio, ArrayUtils.add(ignoreProp, "microrregiao"));
	}
	
	/**
	 * findOneOrElseThrow fails when the filter matches nothing. Otherwise every remaining
	 * property, nulls included, is copied onto the stored entity before it is saved.
	 */
	public Municipio atualizar(
		final MunicipioFilter filter, Municipio municipio, String... ignoreProp) {
		Municipio entity = repository.findOneOrElseThrow(filter);
		BeanUtils.copyProperties(municipio, entity, ArrayUtils.add(ignoreProp, "id"));
		
		return repository.save(entity);
	}
	
	/**
	 * A null municipality is logged and returns null. carregarVinculos runs only past that check,
	 * as it does not test for null itself.
	 */
	public Municipio salvar(Municipio municipio) {
		if (municipio == null) {
			LogUtil.reportNull();
			return null;
		}
		carregarVinculos(municipio);
		return repository.save(municipio);
	}
	
	@Override
	public String toString() {
		return "MunicipioService{" + "microrregiaoRepository=" + microrregiaoRepository
			+ ", repository=" + repository + ", restTemplate=" + restTemplate + '}';
	}
	
	// Métodos privados utilitários:
	
	private void carregarVinculos(Municipio municipio) {
		municipio.setMicrorregiao(microrregiaoRepository.load(municipio.getMicrorregiao()));
	}
}
