/*
 * Reads the single vIPIDevol value of an item's impostoDevol IPI block as a BigDecimal; any other
 * child element is skipped instead of failing the read, and a missing vIPIDevol leaves the getter
 * returning null.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.impostdevol;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Element impostoDevol/IPI.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpiSchema implements Serializable {

	private static final long serialVersionUID = -2724728936157111235L;

	@JacksonXmlProperty(localName = "vIPIDevol")
	private BigDecimal vIPIDevol;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public BigDecimal getvIPIDevol() {
		return vIPIDevol;
	}
}
