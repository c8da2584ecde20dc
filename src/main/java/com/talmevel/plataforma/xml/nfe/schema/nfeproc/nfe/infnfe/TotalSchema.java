/*
 * Maps the total element, reading only its ICMSTot group; other groups are skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.total.IcmsTotSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element infNFe/total.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TotalSchema implements Serializable {

	private static final long serialVersionUID = 2332245542498164479L;

	/**
	 * The element is spelled "ICMSTot" in the XML, hence the explicit localName.
	 */
	@JacksonXmlProperty(localName = "ICMSTot")
	private IcmsTotSchema icmsTot;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public IcmsTotSchema getIcmsTot() {
		return icmsTot;
	}
}
