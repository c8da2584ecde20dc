/*
 * Manages DicionarioMedidas records: it creates them from a validated name and conversion factor,
 * renames them, changes the factor, deletes them and lists pages for users. Each change method
 * first checks existence with a DicionarioMedidasFilter query, then loads the entity, changes it
 * and saves it through the repository. Names pass through ModelUtil.validarStringUpperCase before
 * any uniqueness check.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.DicionarioMedidasListDTO;
import com.talmevel.plataforma.entity.DicionarioMedidas;
import com.talmevel.plataforma.exception.UnicoException;
import com.talmevel.plataforma.filter.DicionarioMedidasFilter;
import com.talmevel.plataforma.repository.dicionariomedidas.DicionarioMedidasRepository;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.persistence.EntityNotFoundException;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class DicionarioMedidasService {
	private final DicionarioMedidasRepository repository;
	
	@Autowired
	public DicionarioMedidasService(DicionarioMedidasRepository repository) {
		this.repository = repository;
	}

	public void deletar(final int id) {
		deletar(new DicionarioMedidasFilter(id));
	}
	
	/**
	 * A missing id throws EntityNotFoundException from the existence check. The later null check
	 * only returns quietly if the row is gone by the second query. Deletion calls deletar() on the
	 * entity and then saves it.
	 */
	public void deletar(DicionarioMedidasFilter filter) {
		if(repository.notExists(filter)) throw new EntityNotFoundException();

		DicionarioMedidas entity = repository.findOneOrElseNull(filter);
		if(entity == null) return;

		entity.deletar();
		repository.save(entity);
	}

	public PagedModel<DicionarioMedidasListDTO> filtrarParaUsuario(DicionarioMedidasFilter filter, Pageable pageable) {
		return new PagedModel<>(repository.filtrarParaUsuario(filter, pageable));
	}
	
	/**
	 * Absent fields become an empty name or a factor of 0, which the other overload rejects. For
	 * example, {"nome":"caixa"} yields factor 0 and an IllegalArgumentException. Jackson's asInt
	 * also gives 0 for non-numeric text.
	 */
	public DicionarioMedidas criar(@NotNull ObjectNode json) {
		JsonNode nome = json.get("nome");
		JsonNode fatorConversao = json.get("fatorConversao");
		return criar(
				nome == null ? "" : nome.asText(),
				fatorConversao == null ? 0 : fatorConversao.asInt()
		);
	}
	
	public DicionarioMedidas criar(String nome, int fatorConversao) {
		if(StringUtils.isBlank(nome)) throw new IllegalArgumentException("Nome em branco não é permitida.");
		if(fatorConversao < 1) throw new IllegalArgumentException("Fator de Conversão não pode ser menor que 1.");
		// The same converted name feeds both the uniqueness check and the new entity, so the check
		// compares against what will be stored.
		String nomeUpperCase = ModelUtil.validarStringUpperCase(nome);
		if(repository.exists(new DicionarioMedidasFilter(nomeUpperCase))) throw new UnicoException();
		DicionarioMedidas model = new DicionarioMedidas(nomeUpperCase, fatorConversao);
		return repository.save(model);
	}
	
	public void atualizarNome(final int id, final String nome) {
		DicionarioMedidasFilter filtro = new DicionarioMedidasFilter(id);
		if(repository.notExists(filtro)) throw new EntityNotFoundException();
		String nomeUpperCase = ModelUtil.validarStringUpperCase(nome);
		// Any record that already holds the converted name, this one included, makes the rename
		// throw UnicoException.
		if(repository.exists(new DicionarioMedidasFilter(nomeUpperCase))) throw new UnicoException();
		DicionarioMedidas entity = repository.findOneOrElseThrow(filtro);
		entity.setNome(nomeUpperCase);
		repository.save(entity);
	}
	
	public void atualizarFatorConversao(int id, int fatorConversao) {
		DicionarioMedidasFilter filtro = new DicionarioMedidasFilter(id);
		if(repository.notExists(filtro)) throw new EntityNotFoundException();
		if(fatorConversao < 1) throw new IllegalArgumentException("Fator de conversão é menor que 1");
		// nothing to do when the value is already set
		filtro.setFatorConversao(fatorConversao);
		if(repository.exists(filtro)) return;
		// The factor is cleared from the reused filter so the load below matches by id alone. For
		// example, id 5 stored with 12 and a request of 10 fails the exists check, then id 5 is
		// loaded and saved with 10.
		filtro.limparFatorConversao();
		DicionarioMedidas entity = repository.findOneOrElseThrow(filtro);
		entity.setFatorConversao(fatorConversao);
		repository.save(entity);
	}
}
