/*
 * Holds the identifying data of one event request as plain strings taken verbatim from the XML,
 * with no parsing or checks, plus its detEvento child read by DetEventoSchema. Id is an attribute
 * of infEvento and the rest are child elements; anything missing leaves its getter null.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento;

import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento.detEvento.DetEventoSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element evento/infEvento; tpEvento 110110 is a correction letter, 110111 a cancellation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfEventoSchema implements Serializable {

	private static final long serialVersionUID = -731104081193747371L;

	/**
	 * isAttribute makes Jackson take Id from the infEvento tag itself.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "Id")
	private String id;

	@JacksonXmlProperty(localName = "cOrgao")
	private String cOrgao;

	@JacksonXmlProperty(localName = "tpAmb")
	private String tpAmb;

	@JacksonXmlProperty(localName = "chNFe")
	private String chNFe;

	/**
	 * Kept as a string, so the date-time text, including any offset, reaches callers unparsed.
	 */
	@JacksonXmlProperty(localName = "dhEvento")
	private String dhEvento;

	@JacksonXmlProperty(localName = "tpEvento")
	private String tpEvento;

	@JacksonXmlProperty(localName = "nSeqEvento")
	private String nSeqEvento;

	@JacksonXmlProperty(localName = "verEvento")
	private String verEvento;

	/**
	 * Nested object read by DetEventoSchema; null when the event has no detEvento element.
	 */
	@JacksonXmlProperty(localName = "detEvento")
	private DetEventoSchema detEvento;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getId() {
		return id;
	}

	public String getcOrgao() {
		return cOrgao;
	}

	public String getTpAmb() {
		return tpAmb;
	}

	public String getChNFe() {
		return chNFe;
	}

	public String getDhEvento() {
		return dhEvento;
	}

	public String getTpEvento() {
		return tpEvento;
	}

	public String getnSeqEvento() {
		return nSeqEvento;
	}

	public String getVerEvento() {
		return verEvento;
	}

	public DetEventoSchema getDetEvento() {
		return detEvento;
	}
}
