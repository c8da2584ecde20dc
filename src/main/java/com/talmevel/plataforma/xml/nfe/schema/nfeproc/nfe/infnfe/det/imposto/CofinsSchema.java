package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.cofins.CofinsAuxSchema;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * Element imposto/COFINS. It holds exactly one group whose name depends on the tax situation
 * (COFINSAliq, COFINSOutr, ...); whichever it is, it is read into CofinsAuxSchema.
 */
public class CofinsSchema implements Serializable {

	private static final long serialVersionUID = 2289454188962L;

	private CofinsAuxSchema aux;

	/**
	 * Every child of COFINS lands here whatever its name; if several appear, the last one read
	 * wins and the group name is dropped.
	 */
	@JsonAnySetter
	public void setAux(final String grupo, final CofinsAuxSchema aux) {
		this.aux = aux;
	}

	public CofinsAuxSchema getAux() {
		return aux;
	}
}
