/*
 * Holds search criteria for occurrence records as plain fields with getters and setters, built
 * empty, from an id, or from an entity.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.util.ModelUtil;

public final class OcorrenciaFilter implements EntityFilter<Integer> {

	private Integer id;
	private Integer id_GWD010;
	private String tipo;
	private String numero;
	private NotaFiscalSaidaFilter nota;

	public OcorrenciaFilter() {
	}

	public OcorrenciaFilter(Integer id) {
		this.id = id;
	}

	/**
	 * Picks the most specific key: a non-null id wins, then id_GWD010. Only when both are absent
	 * are tipo and numero passed through ModelUtil.validarString and the nota converted to a
	 * filter. A null entity leaves every field null.
	 */
	public OcorrenciaFilter(final Ocorrencia entity) {
		if (entity == null) {
			return;
		}
		if (entity.getId() != null) {
			this.id = entity.getId();
			return;
		}
		if (entity.getId_GWD010() != null) {
			this.id_GWD010 = entity.getId_GWD010();
			return;
		}
		this.tipo = ModelUtil.validarString(entity.getTipo());
		this.numero = ModelUtil.validarString(entity.getNumero());
		this.nota = entity.getNota() == null ? null : entity.getNota().toFilter();
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId_GWD010() {
		return id_GWD010;
	}

	public void setId_GWD010(Integer id_GWD010) {
		this.id_GWD010 = id_GWD010;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public NotaFiscalSaidaFilter getNota() {
		return nota;
	}

	public void setNota(NotaFiscalSaidaFilter nota) {
		this.nota = nota;
	}

}
