/*
 * Holds vBC, pPIS and vPIS from whichever PIS group an item carries, one class serving every
 * group; a field whose element the group lacks stays null, so each getter can return null, and
 * elements not mapped here are skipped rather than failing the read.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.pis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Any PIS group of an item (PISAliq, PISQtde, PISNT, PISOutr).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PisAuxSchema implements Serializable {

	private static final long serialVersionUID = -2091864417023068651L;

	@JacksonXmlProperty(localName = "vBC")
	private BigDecimal vBC;

	@JacksonXmlProperty(localName = "pPIS")
	private BigDecimal pPIS;

	@JacksonXmlProperty(localName = "vPIS")
	private BigDecimal vPIS;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public BigDecimal getvBC() {
		return vBC;
	}

	public BigDecimal getpPIS() {
		return pPIS;
	}

	public BigDecimal getvPIS() {
		return vPIS;
	}
}
