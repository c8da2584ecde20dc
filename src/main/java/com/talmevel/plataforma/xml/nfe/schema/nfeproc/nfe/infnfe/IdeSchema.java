/*
 * Maps the ide element, reading only serie, nNF and dhEmi; other children are skipped and missing
 * ones stay null.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element infNFe/ide: number, series and issue date-time (ISO with offset).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdeSchema implements Serializable {

	private static final long serialVersionUID = -2197907255187225278L;

	@JacksonXmlProperty(localName = "serie")
	private Integer serie;

	/**
	 * Long, so large note numbers fit.
	 */
	@JacksonXmlProperty(localName = "nNF")
	private Long nNF;

	/**
	 * Kept as raw text; turning it into a date and time is left to the caller.
	 */
	@JacksonXmlProperty(localName = "dhEmi")
	private String dhEmi;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public Integer getSerie() {
		return serie;
	}

	public Long getnNF() {
		return nNF;
	}

	public String getDhEmi() {
		return dhEmi;
	}
}
