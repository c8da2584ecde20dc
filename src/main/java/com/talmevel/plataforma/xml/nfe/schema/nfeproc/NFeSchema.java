/*
 * Wraps the NFe element and exposes only its infNFe child; other children are skipped, and
 * getInfNFe returns null when infNFe is absent.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.InfNFeSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element nfeProc/NFe.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeSchema implements Serializable {

	private static final long serialVersionUID = -1708438304646785993L;

	/**
	 * Bound by the exact element name, which is case-sensitive in XML.
	 */
	@JacksonXmlProperty(localName = "infNFe")
	private InfNFeSchema infNFe;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public InfNFeSchema getInfNFe() {
		return infNFe;
	}
}
