/*
 * Stores and queries occurrence records tied to outgoing invoices. Saves and updates go through
 * carregarVinculos, which replaces the attached note with what the note repository loads. Updates
 * copy the incoming values onto the stored row instead of saving the argument.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.ocorrencia.OcorrenciaRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class OcorrenciaService {
		
	private final OcorrenciaRepository repository;
	private final NotaFiscalSaidaRepository notaFiscalSaidaRepository;
	
	@Autowired
	public OcorrenciaService(OcorrenciaRepository repository,
                             NotaFiscalSaidaRepository notaFiscalSaidaRepository) {
        this.repository = repository;
        this.notaFiscalSaidaRepository = notaFiscalSaidaRepository;
	}
	
	public PagedModel<Ocorrencia> filtrar(OcorrenciaFilter filtro, Pageable pageable) {

		return new PagedModel<>(repository.findAll(filtro, pageable));
	}
	
	public List<Ocorrencia> filtrarSimples(OcorrenciaFilter filtro) {

		return repository.findAll(filtro);
	}
	
	public List<Ocorrencia> filtrarParaRastreamento(OcorrenciaFilter filtro) {

		return repository.filtrarParaRastreamento(filtro);
	}
	
	public Ocorrencia salvarOuAtualizar(Ocorrencia ocorrencia) {
		if (ocorrencia == null) {
			LogUtil.reportNull();
			return null;
		}
		
		OcorrenciaFilter filtro = ocorrencia.toFilter();
		
		// Existence is decided by the occurrence's own filter; on update the links are resolved
		// inside atualizar, and on insert right before the save.
		if (this.isRegistered(filtro)) {
			return this.atualizar(filtro, ocorrencia);
		} else {
			this.carregarVinculos(ocorrencia);
			return repository.save(ocorrencia);
		}
	}
	
	public Ocorrencia atualizar(final Ocorrencia ocorrencia, String... ignoreProp) {
		if (ocorrencia == null) {
			LogUtil.reportNull();
			return null;
		}
		
		return this.atualizar(ocorrencia.toFilter(), ocorrencia, ignoreProp);
	}

	public Ocorrencia atualizar(final OcorrenciaFilter filtro, final Ocorrencia ocorrencia, String... ignoreProp) {
		// Throws NoSuchElementException when nothing matches.
		Ocorrencia entity = this.filtrarUnico(filtro);
		this.carregarVinculos(ocorrencia);
		
		// Copies every property onto the stored row except id and the names in ignoreProp, so null
		// fields overwrite stored values unless listed; atualizar(o, "nota"), for example, keeps
		// the stored note link.
		BeanUtils.copyProperties(ocorrencia, entity, ArrayUtils.add(ignoreProp, "id"));
		// The loaded entity is saved, not the argument, so the stored id is kept.
		return repository.save(entity);
	}

	public Ocorrencia filtrarUnico(final OcorrenciaFilter filtro) {

		return repository.findOne(filtro).orElseThrow();
	}
	
	public boolean isNotRegistered(final Ocorrencia ocorrencia) {

		return repository.notExists(ocorrencia.toFilter());
	}
	
	public boolean isNotRegistered(final OcorrenciaFilter filtro) {

		return repository.notExists(filtro);
	}
	
	public boolean isRegistered(final Ocorrencia ocorrencia) {

		return repository.exists(ocorrencia.toFilter());
	}
	
	public boolean isRegistered(final OcorrenciaFilter filtro) {

		return repository.exists(filtro);
	}
	
	// ===========================================================
	// USO INTERNO
	// ===========================================================
	
	private void carregarVinculos(Ocorrencia ocorrencia) {		
		ocorrencia.setNota(notaFiscalSaidaRepository.load(ocorrencia.getNota()));
	}
}
