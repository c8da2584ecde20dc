/*
 * Holds search criteria for regions, by id, by id_IBGE or by text. The entity constructor keeps
 * only the first key present, in the order id, id_IBGE, sigla, nome. Text taken from the entity is
 * stored in the Equal fields after upper-casing and trimming, while sigla and nome are set only
 * through setters.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Regiao;

import org.apache.commons.lang3.StringUtils;

public final class RegiaoFilter implements EntityFilter<Integer> {

	private Integer id;
	private Integer id_IBGE;
	private String sigla;
	private String siglaEqual;
	private String nome;
	private String nomeEqual;
	private boolean fetchAll = false;
	
	public RegiaoFilter() {
	}

	public RegiaoFilter(final Regiao regiao) {
		if(regiao == null) {
			return;
		}
		
		if(regiao.getId() != null) {
			id = regiao.getId();
			return;
		}
		if(regiao.getId_IBGE() != null) {
			id_IBGE = regiao.getId_IBGE();
			return;
		}
		if(StringUtils.isNotBlank(regiao.getSigla())) {
			// Blank strings fall through to the next check. Example: sigla " sp " is stored as
			// "SP", using the default locale's upper-case rules.
			siglaEqual = regiao.getSigla().toUpperCase().trim();
			return;
		}
		if(StringUtils.isNotBlank(regiao.getNome())) {
			nomeEqual = regiao.getNome().toUpperCase().trim();
		}
	}
	
	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId_IBGE() {
		return id_IBGE;
	}

	public void setId_IBGE(Integer id_IBGE) {
		this.id_IBGE = id_IBGE;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getSiglaEqual() {
		return siglaEqual;
	}

	public void setSiglaEqual(String siglaEqual) {
		this.siglaEqual = siglaEqual;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNomeEqual() {
		return nomeEqual;
	}

	public void setNomeEqual(String nomeEqual) {
		this.nomeEqual = nomeEqual;
	}
}
