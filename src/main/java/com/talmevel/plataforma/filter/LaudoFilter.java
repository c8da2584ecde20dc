/*
 * Holds optional criteria for Laudo records, built empty, by id, from a Laudo model, or around a
 * PreNotaFilter or SolicitacaoFilter. The status criterion is a set that can be replaced whole,
 * parsed from a stringified form, or edited one value at a time through addStatus and
 * removeStatus. The validarCompleto and validarReprovado flags start false and, like
 * ignoreDeleted, are carried here for the code that reads this filter.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.HashSet;
import java.util.Set;

public final class LaudoFilter implements EntityFilter<Integer> {

	private Integer id;
	private Integer idLike;
	private PreNotaFilter preNota;
	private SolicitacaoFilter solicitacoes;
	private Set<LaudoStatusType> status;
	private boolean ignoreDeleted = true;
	private boolean validarCompleto = false;
	private boolean validarReprovado = false;
	
	public LaudoFilter() {
		
	}
	
	public LaudoFilter(Integer id) {
		this.id = id;
	}
	
	public LaudoFilter(Laudo model) {
		if (model == null) return;
		
		ignoreDeleted = model.isNotDeletado();
		
		// An id takes precedence: when the model has one, only the id is kept and the PreNota
		// criterion is skipped.
		if (model.getId() != null) {
			id = model.getId();
			return;
		}
		
		preNota = model.getPreNota() == null? null : model.getPreNota().toFilter();
	}
	
	public LaudoFilter(SolicitacaoFilter filter) {
		this.solicitacoes = filter;
	}
	
	public LaudoFilter(PreNotaFilter filter) {
		this.preNota = filter;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getIdLike() {
		return idLike;
	}

	public void setIdLike(Integer idLike) {
		this.idLike = idLike;
	}

	public PreNotaFilter getPreNota() {
		return preNota;
	}

	public void setPreNota(PreNotaFilter preNota) {
		this.preNota = preNota;
	}

	public SolicitacaoFilter getSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(SolicitacaoFilter solicitacoes) {
		this.solicitacoes = solicitacoes;
	}
	
	public Set<LaudoStatusType> getStatus() {
		return status;
	}

	public void setStatus(Set<LaudoStatusType> status) {
		this.status = status;
	}

	@Override
	public boolean isIgnoreDeleted() {
		return ignoreDeleted;
	}

	@Override
	public void setIgnoreDeleted(boolean ignoreDeleted) {
		this.ignoreDeleted = ignoreDeleted;
	}
	
	public boolean isValidarCompleto() {
		return validarCompleto;
	}

	public void setValidarCompleto(boolean validarCompleto) {
		this.validarCompleto = validarCompleto;
	}

	public boolean isValidarReprovado() {
		return validarReprovado;
	}

	public void setValidarReprovado(boolean validarReprovado) {
		this.validarReprovado = validarReprovado;
	}

	public void setStatusStringify(final String stringify) {
		// Replaces the whole existing set, including values added earlier through addStatus, with
		// whatever JsonUtil parses from the text.
		this.status = JsonUtil.stringifyToSet(stringify, LaudoStatusType.class);
	}

	public void addStatus(final LaudoStatusType type) {
		if (type == null) return;

		if (status == null) {
			// Created only on the first non-null add and sized for one element; adding a value
			// that is already present leaves the set unchanged.
			status = HashSet.newHashSet(1);
		}

		status.add(type);
	}

	public void removeStatus(final LaudoStatusType type) {
		// Returns without change for a null type, an unset status or an empty set; removing the
		// last value leaves an empty set rather than null.
		if (type == null || status == null || status.isEmpty()) return;

		status.remove(type);
	}

	@Override
	public String toString() {
		return "LaudoFilter{" +
				"id=" + id +
				", idLike=" + idLike +
				", preNota=" + preNota +
				", solicitacoes=" + solicitacoes +
				", status=" + status +
				", ignoreDelete=" + ignoreDeleted +
				", validarCompleto=" + validarCompleto +
				", validarReprovado=" + validarReprovado +
				'}';
	}
	
}
