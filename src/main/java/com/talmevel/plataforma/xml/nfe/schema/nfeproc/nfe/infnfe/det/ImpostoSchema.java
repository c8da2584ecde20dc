/*
 * Maps the imposto element of an item into its ICMS, IPI, PIS and COFINS groups. Each *Aux getter
 * goes one level further down and returns null when the tax group is absent, so callers can chain
 * them without null checks. What the inner getters choose is decided by the group classes.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.CofinsSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.IcmsSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.IpiSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.PisSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.cofins.CofinsAuxSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.icms.IcmsAuxSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.ipi.IpiTribSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.pis.PisAuxSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element det/imposto. The *Aux getters return the one group of each tax the item carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImpostoSchema implements Serializable {

	private static final long serialVersionUID = -2460419911871767976L;

	@JacksonXmlProperty(localName = "ICMS")
	private IcmsSchema icms;

	@JacksonXmlProperty(localName = "IPI")
	private IpiSchema ipi;

	@JacksonXmlProperty(localName = "PIS")
	private PisSchema pis;

	@JacksonXmlProperty(localName = "COFINS")
	private CofinsSchema cofins;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public IcmsSchema getIcms() {
		return icms;
	}

	public IpiSchema getIpi() {
		return ipi;
	}

	public PisSchema getPis() {
		return pis;
	}

	public CofinsSchema getCofins() {
		return cofins;
	}

	/**
	 * Null when the item has no ICMS group; otherwise the inner block chosen by the ICMS group.
	 */
	public IcmsAuxSchema getIcmsAux() {
		return icms == null ? null : icms.getAux();
	}

	/**
	 * Reads the IPITrib block of the IPI group, so the result is null both when IPI is absent and
	 * when the group carries no IPITrib.
	 */
	public IpiTribSchema getIpiAux() {
		return ipi == null ? null : ipi.getIpiTrib();
	}

	/**
	 * Null when the item has no PIS group.
	 */
	public PisAuxSchema getPisAux() {
		return pis == null ? null : pis.getAux();
	}

	/**
	 * Null when the item has no COFINS group.
	 */
	public CofinsAuxSchema getCofinsAux() {
		return cofins == null ? null : cofins.getAux();
	}
}
