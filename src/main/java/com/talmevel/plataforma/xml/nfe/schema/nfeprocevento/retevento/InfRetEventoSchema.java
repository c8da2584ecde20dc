/*
 * Holds the reply to an event registration as four strings, cStat, the message, nProt and
 * dhRegEvento; none is parsed or validated, so what a given cStat means is left to callers. A
 * missing element leaves its getter null and other children are skipped.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.retevento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element retEvento/infEvento: the registration of the event; xMotivo is read as mensagemAutorizacao.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfRetEventoSchema implements Serializable {

	private static final long serialVersionUID = 2074342442035503834L;

	@JacksonXmlProperty(localName = "cStat")
	private String cStat;

	/**
	 * The Java name departs from the element name, so this localName is the only link; without it
	 * the element would not match and the field would stay null.
	 */
	@JacksonXmlProperty(localName = "xMotivo")
	private String mensagemAutorizacao;

	@JacksonXmlProperty(localName = "nProt")
	private String nProt;

	@JacksonXmlProperty(localName = "dhRegEvento")
	private String dhRegEvento;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getcStat() {
		return cStat;
	}

	public String getMensagemAutorizacao() {
		return mensagemAutorizacao;
	}

	public String getnProt() {
		return nProt;
	}

	public String getDhRegEvento() {
		return dhRegEvento;
	}
}
