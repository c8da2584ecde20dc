/*
 * Maps retEvento the way the evento side is mapped, versao from an attribute and infEvento from a
 * child element, but that child is read by InfRetEventoSchema, so the two infEvento elements of
 * one file land in different types.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeprocevento;

import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.retevento.InfRetEventoSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element procEventoNFe/retEvento.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetEventoSchema implements Serializable {

	private static final long serialVersionUID = 3619956862966480351L;

	@JacksonXmlProperty(isAttribute = true, localName = "versao")
	private String versao;

	@JacksonXmlProperty(localName = "infEvento")
	private InfRetEventoSchema infEvento;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public InfRetEventoSchema getInfEvento() {
		return infEvento;
	}
}
