/*
 * Maps the impostoDevol element of an item, reading only its IPI group; this IpiSchema is the
 * returned-tax type, not the one used under imposto.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.impostdevol.IpiSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element det/impostoDevol: returned IPI.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImpostoDevolSchema implements Serializable {

	private static final long serialVersionUID = -4500135395917343081L;

	/**
	 * Null when the item declares no returned IPI.
	 */
	@JacksonXmlProperty(localName = "IPI")
	private IpiSchema ipi;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public IpiSchema getIpi() {
		return ipi;
	}
}
