/*
 * Top of an authorised-note XML read by Jackson: the versao attribute plus the NFe and protNFe
 * children, each bound by its exact element name. Fields are only read through getters, unknown
 * elements are skipped, and a missing child leaves its field null.
 */
package com.talmevel.plataforma.xml.nfe.schema;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.NFeSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.ProtNFeSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element nfeProc: the NF-e and its authorisation protocol.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeProcSchema implements Serializable {

	private static final long serialVersionUID = 638765365976877808L;

	@JacksonXmlProperty(isAttribute = true, localName = "versao")
	private String versao;

	/**
	 * The localName is needed because the element is spelled "NFe" and the property name alone
	 * would be "nfe".
	 */
	@JacksonXmlProperty(localName = "NFe")
	private NFeSchema nfe;

	@JacksonXmlProperty(localName = "protNFe")
	private ProtNFeSchema protNFe;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public NFeSchema getNfe() {
		return nfe;
	}

	public ProtNFeSchema getProtNFe() {
		return protNFe;
	}
}
