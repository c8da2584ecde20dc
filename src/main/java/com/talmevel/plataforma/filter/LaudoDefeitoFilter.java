/*
 * Holds optional search criteria for LaudoDefeito records, keyed by an Integer id. The model
 * constructor copies either just the id or, when there is none, the model's name, status,
 * description and reprovarQuantidade. In both cases ignoreDeleted follows the model's deletion
 * state.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.entity.type.LaudoDefeitoStatusType;
import com.talmevel.plataforma.util.ModelUtil;

public final class LaudoDefeitoFilter implements EntityFilter<Integer> {

	private Integer id;
	private String nome;
	private String nomeExato;
	private LaudoDefeitoStatusType status;
	private String descricao;
	private Boolean reprovarQuantidade;
	/**
	 * Starts true; the model constructor overwrites it with the model's isNotDeletado value.
	 */
	private boolean ignoreDeleted = true;
	
	public LaudoDefeitoFilter() {
		
	}
	
	public LaudoDefeitoFilter(Integer id) {
		// The argument is unboxed, so it must not be null here.
		this.id = id.intValue();
	}
	
	public LaudoDefeitoFilter(final LaudoDefeito model) {
		if (model == null) return;
		
		// Set before the id check, so the deletion state carries over on both branches.
		ignoreDeleted = model.isNotDeletado();
		
		if (model.getId() != null) {
			id = model.getId();
			return;
		}
		
		// The model's name goes into nomeExato, which leaves nome null; nome is set only through
		// its setter.
		nomeExato = ModelUtil.validarString(model.getNome());
		status = model.getStatus();
		descricao = ModelUtil.validarString(model.getDescricao());
		reprovarQuantidade = model.getReprovarQuantidade();
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public String getNomeExato() {
		return nomeExato;
	}

	public void setNomeExato(String nomeExato) {
		this.nomeExato = nomeExato;
	}
	
	public LaudoDefeitoStatusType getStatus() {
		return status;
	}

	public void setStatus(LaudoDefeitoStatusType status) {
		this.status = status;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getReprovarQuantidade() {
		return reprovarQuantidade;
	}

	public void setReprovarQuantidade(Boolean reprovarQuantidade) {
		this.reprovarQuantidade = reprovarQuantidade;
	}
	
	@Override
	public boolean isIgnoreDeleted() {
		return ignoreDeleted;
	}

	@Override
	public void setIgnoreDeleted(boolean ignoreDeleted) {
		this.ignoreDeleted = ignoreDeleted;
	}
	
	@Override
	public String toString() {
		return "LaudoDefeitoFilter{" +
				"id=" + id +
				", nome='" + nome + '\'' +
				", status=" + status +
				", descricao='" + descricao + '\'' +
				", reprovarQuantidade=" + reprovarQuantidade +
				", ignoreDelete=" + ignoreDeleted +
				'}';
	}
	
}
