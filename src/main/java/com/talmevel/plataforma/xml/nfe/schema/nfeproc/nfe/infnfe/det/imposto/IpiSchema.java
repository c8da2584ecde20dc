/*
 * Maps an item's IPI element down to its IPITrib child and nothing else; getIpiTrib returns null
 * when the item carries a different IPI group, because that group's element name is unknown here
 * and is skipped rather than failing the read.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto;

import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.imposto.ipi.IpiTribSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element imposto/IPI; only the taxed group (IPITrib) is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpiSchema implements Serializable {

	private static final long serialVersionUID = 2891997554935926851L;

	@JacksonXmlProperty(localName = "IPITrib")
	private IpiTribSchema ipiTrib;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public IpiTribSchema getIpiTrib() {
		return ipiTrib;
	}
}
