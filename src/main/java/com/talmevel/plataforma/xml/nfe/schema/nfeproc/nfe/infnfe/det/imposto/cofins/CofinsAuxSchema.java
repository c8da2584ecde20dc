/*
 * Holds vBC, pCOFINS and vCOFINS from whichever COFINS group an item carries, since one class
 * serves them all; a field whose element the group lacks stays null, so each getter can return
 * null. Elements not mapped here are skipped rather than failing the read.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.cofins;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Any COFINS group of an item (COFINSAliq, COFINSQtde, COFINSNT, COFINSOutr).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CofinsAuxSchema implements Serializable {

	private static final long serialVersionUID = -24492478991458277L;

	@JacksonXmlProperty(localName = "vBC")
	private BigDecimal vBC;

	@JacksonXmlProperty(localName = "pCOFINS")
	private BigDecimal pCOFINS;

	@JacksonXmlProperty(localName = "vCOFINS")
	private BigDecimal vCOFINS;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public BigDecimal getvBC() {
		return vBC;
	}

	public BigDecimal getpCOFINS() {
		return pCOFINS;
	}

	public BigDecimal getvCOFINS() {
		return vCOFINS;
	}
}
