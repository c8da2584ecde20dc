/*
 * Holds one volume entry of the transport block: qVol as an Integer, esp and marca as text, pesoL
 * and pesoB as BigDecimal, each null when its element is absent and unmapped children skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.transp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Element transp/vol.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VolSchema implements Serializable {

	private static final long serialVersionUID = -1315406703088497047L;

	/**
	 * Integer rather than int, so an absent qVol stays null instead of turning into zero.
	 */
	@JacksonXmlProperty(localName = "qVol")
	private Integer qVol;

	@JacksonXmlProperty(localName = "esp")
	private String esp;

	@JacksonXmlProperty(localName = "marca")
	private String marca;

	@JacksonXmlProperty(localName = "pesoL")
	private BigDecimal pesoL;

	@JacksonXmlProperty(localName = "pesoB")
	private BigDecimal pesoB;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public Integer getqVol() {
		return qVol;
	}

	public String getEsp() {
		return esp;
	}

	public String getMarca() {
		return marca;
	}

	public BigDecimal getPesoL() {
		return pesoL;
	}

	public BigDecimal getPesoB() {
		return pesoB;
	}
}
