/*
 * Holds the detail of an event: the versao attribute and the descEvento and xCorrecao child texts,
 * all strings taken unchanged from the XML. Elements a given event lacks, such as xCorrecao
 * outside a correction letter, leave their getters null, and unmapped children are skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento.detEvento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element infEvento/detEvento; xCorrecao is the text of a correction letter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetEventoSchema implements Serializable {

	private static final long serialVersionUID = -3046754597190659040L;

	@JacksonXmlProperty(isAttribute = true, localName = "versao")
	private String versao;

	@JacksonXmlProperty(localName = "descEvento")
	private String descEvento;

	@JacksonXmlProperty(localName = "xCorrecao")
	private String xCorrecao;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public String getDescEvento() {
		return descEvento;
	}

	public String getxCorrecao() {
		return xCorrecao;
	}
}
