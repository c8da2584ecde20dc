/*
 * Reads only the CNPJ of the transporta element, kept as text so leading zeros and any punctuation
 * in the XML survive; every other child is skipped and a missing CNPJ leaves getCnpj returning
 * null.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.transp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element transp/transporta.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransportaSchema implements Serializable {

	private static final long serialVersionUID = -2862304291067599128L;

	@JacksonXmlProperty(localName = "CNPJ")
	private String cnpj;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getCnpj() {
		return cnpj;
	}
}
