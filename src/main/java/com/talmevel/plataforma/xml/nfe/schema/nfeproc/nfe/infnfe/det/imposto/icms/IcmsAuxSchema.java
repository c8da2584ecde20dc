/*
 * Gathers the ICMS values of an item into one holder whatever group the item uses: vBC, pICMS and
 * vICMS share the class with pCredSN and vCredICMSSN. A group fills only the elements it actually
 * contains, so for any given item several of these getters return null, and elements not mapped
 * here are skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.icms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Any ICMS group of an item (ICMS00, ICMS20, ..., ICMSSN101, ICMSSN900): the fields read from them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IcmsAuxSchema implements Serializable {

	private static final long serialVersionUID = -3920177379322054027L;

	@JacksonXmlProperty(localName = "vBC")
	private BigDecimal vBC;

	@JacksonXmlProperty(localName = "pICMS")
	private BigDecimal pICMS;

	@JacksonXmlProperty(localName = "vICMS")
	private BigDecimal vICMS;

	@JacksonXmlProperty(localName = "pCredSN")
	private BigDecimal pCredSN;

	@JacksonXmlProperty(localName = "vCredICMSSN")
	private BigDecimal vCredICMSSN;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public BigDecimal getvBC() {
		return vBC;
	}

	public BigDecimal getpICMS() {
		return pICMS;
	}

	public BigDecimal getvICMS() {
		return vICMS;
	}

	public BigDecimal getpCredSN() {
		return pCredSN;
	}

	public BigDecimal getvCredICMSSN() {
		return vCredICMSSN;
	}
}
