/*
 * Holds vBC, pIPI and vIPI of the IPITrib group as BigDecimal values read straight from the child
 * elements of the same names; a missing element leaves its value null, and elements not listed are
 * skipped instead of failing the read.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.ipi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Element IPI/IPITrib.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpiTribSchema implements Serializable {

	private static final long serialVersionUID = 196638350725204171L;

	@JacksonXmlProperty(localName = "vBC")
	private BigDecimal vBC;

	@JacksonXmlProperty(localName = "pIPI")
	private BigDecimal pIPI;

	@JacksonXmlProperty(localName = "vIPI")
	private BigDecimal vIPI;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public BigDecimal getvBC() {
		return vBC;
	}

	public BigDecimal getpIPI() {
		return pIPI;
	}

	public BigDecimal getvIPI() {
		return vIPI;
	}
}
