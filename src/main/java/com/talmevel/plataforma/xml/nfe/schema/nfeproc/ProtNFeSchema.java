/*
 * Wraps the protNFe element: its versao attribute and the infProt block with the protocol details.
 * Unknown elements are skipped, and a missing part leaves its field null.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.protnfe.InfProtSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element nfeProc/protNFe.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtNFeSchema implements Serializable {

	private static final long serialVersionUID = 4374276400918391515L;

	@JacksonXmlProperty(isAttribute = true, localName = "versao")
	private String versao;

	/**
	 * Null when the XML has no infProt element.
	 */
	@JacksonXmlProperty(localName = "infProt")
	private InfProtSchema infProt;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public InfProtSchema getInfProt() {
		return infProt;
	}
}
