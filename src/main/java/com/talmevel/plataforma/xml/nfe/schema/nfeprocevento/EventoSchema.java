/*
 * Maps the evento element of a processed event file: versao comes from an attribute of the element
 * itself, and the nested infEvento is read by InfEventoSchema. Unmapped content is skipped, and
 * anything absent leaves its getter returning null.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeprocevento;

import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento.InfEventoSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element procEventoNFe/evento.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventoSchema implements Serializable {

	private static final long serialVersionUID = 3142485278161648078L;

	@JacksonXmlProperty(isAttribute = true, localName = "versao")
	private String versao;

	@JacksonXmlProperty(localName = "infEvento")
	private InfEventoSchema infEvento;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public InfEventoSchema getInfEvento() {
		return infEvento;
	}
}
