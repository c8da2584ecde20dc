package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.pis.PisAuxSchema;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * Element imposto/PIS. It holds exactly one group whose name depends on the tax situation
 * (PISAliq, PISOutr, ...); whichever it is, it is read into PisAuxSchema.
 */
public class PisSchema implements Serializable {

	private static final long serialVersionUID = 6971673829700L;

	private PisAuxSchema aux;

	/**
	 * Every child of PIS lands here whatever its name; the last one read wins and the group name
	 * is dropped.
	 */
	@JsonAnySetter
	public void setAux(final String grupo, final PisAuxSchema aux) {
		this.aux = aux;
	}

	public PisAuxSchema getAux() {
		return aux;
	}
}
