/*
 * Holds search criteria for representative commission records: an id, an exact day, a second date
 * diaParaCima set only through its setter, and a nested representative filter. The entity
 * constructor uses the id alone when present; otherwise it copies the day and wraps the
 * representative in a new RepresentanteFilter.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ComissaoRepresentante;

import java.time.LocalDate;

public final class ComissaoRepresentanteFilter implements EntityFilter<Integer> {

	private Integer id;
	private LocalDate dia;
	private LocalDate diaParaCima;
	private RepresentanteFilter representante;
	
	public ComissaoRepresentanteFilter() {	}
	
	public ComissaoRepresentanteFilter(Integer id) {
		this.id = id;
	}
	
	/**
	 * A commission with a null id and a day set yields dia plus a representante filter built from
	 * the entity's representative, or null when it has none. A null commission leaves every field
	 * null.
	 */
	public ComissaoRepresentanteFilter(final ComissaoRepresentante comissaoRepresentante) {
		if(comissaoRepresentante == null) { return; }
		if(comissaoRepresentante.getId() != null) {
			this.id = comissaoRepresentante.getId();
		} else {
			this.dia = comissaoRepresentante.getDia();
			this.representante = comissaoRepresentante.getRepresentante() == null ? null 
					: new RepresentanteFilter(comissaoRepresentante.getRepresentante());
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

	public LocalDate getDia() {
		return dia;
	}

	public void setDia(LocalDate dia) {
		this.dia = dia;
	}
	
	public LocalDate getDiaParaCima() {
		return diaParaCima;
	}
	
	public void setDiaParaCima(LocalDate diaParaCima) {
		this.diaParaCima = diaParaCima;
	}

	public RepresentanteFilter getRepresentante() {
		return representante;
	}

	public void setRepresentante(RepresentanteFilter representante) {
		this.representante = representante;
	}
	
}
