package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.icms.IcmsAuxSchema;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * Element imposto/ICMS. It holds exactly one group whose name depends on the tax situation
 * (ICMS00, ICMS20, ..., ICMSSN101, ICMSSN900); whichever it is, it is read into IcmsAuxSchema.
 */
public class IcmsSchema implements Serializable {

	private static final long serialVersionUID = 6911764334658L;

	private IcmsAuxSchema aux;

	/**
	 * Every child of ICMS arrives here under its own name; the name is discarded and a later group
	 * overwrites an earlier one.
	 */
	@JsonAnySetter
	public void setAux(final String grupo, final IcmsAuxSchema aux) {
		this.aux = aux;
	}

	public IcmsAuxSchema getAux() {
		return aux;
	}
}
