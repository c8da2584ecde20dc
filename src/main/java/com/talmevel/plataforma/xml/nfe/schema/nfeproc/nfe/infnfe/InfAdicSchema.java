/*
 * Maps the infAdic element, reading only the infCpl text; other children are skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element infNFe/infAdic.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfAdicSchema implements Serializable {

	private static final long serialVersionUID = 4452293433163330336L;

	/**
	 * Null when the note has no infCpl element.
	 */
	@JacksonXmlProperty(localName = "infCpl")
	private String infCpl;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getInfCpl() {
		return infCpl;
	}
}
