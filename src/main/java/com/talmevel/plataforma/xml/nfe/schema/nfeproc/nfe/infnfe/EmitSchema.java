/*
 * Maps the emit element, reading only the issuer's CNPJ; all other children are skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element infNFe/emit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmitSchema implements Serializable {

	private static final long serialVersionUID = -333715873118336598L;

	/**
	 * Kept as text, exactly as it appears in the XML.
	 */
	@JacksonXmlProperty(localName = "CNPJ")
	private String cnpj;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getCnpj() {
		return cnpj;
	}
}
