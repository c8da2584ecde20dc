/*
 * Maps a procEventoNFe element through Jackson XML into the event as sent and its return. The
 * helper methods walk from here down to evento/infEvento and never throw when a level is missing;
 * they give null, false or sequence 0 instead. compareTo uses that sequence, so sorting a list of
 * these puts the highest nSeqEvento last.
 */
package com.talmevel.plataforma.xml.nfe.schema;

import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.EventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.RetEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.evento.InfEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeprocevento.retevento.InfRetEventoSchema;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Element procEventoNFe: an event of the note (correction letter, cancellation, ...) and its
 * registration. Events sort by their sequence number (nSeqEvento), so the last is the latest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeProcEventoSchema implements Serializable, Comparable<NFeProcEventoSchema> {

	private static final long serialVersionUID = 4310567529214396071L;

	/**
	 * Type codes compared as exact strings with the tpEvento of infEvento.
	 */
	private static final String TIPO_EVENTO_CARTA_CORRECAO = "110110";
	private static final String TIPO_EVENTO_CANCELAMENTO = "110111";

	@JacksonXmlProperty(isAttribute = true)
	private String versao;

	@JacksonXmlProperty(localName = "evento")
	private EventoSchema evento;

	@JacksonXmlProperty(localName = "retEvento")
	private RetEventoSchema retEvento;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public EventoSchema getEvento() {
		return evento;
	}

	public RetEventoSchema getRetEvento() {
		return retEvento;
	}

	//--------------------------------------------------
	// UTIL
	//--------------------------------------------------

	public InfEventoSchema getInfEvento() {
		return evento == null ? null : evento.getInfEvento();
	}

	public InfRetEventoSchema getInfRetEvento() {
		// The return's own infEvento block, typed as the return's information rather than the
		// event's.
		return retEvento == null ? null : retEvento.getInfEvento();
	}

	public boolean isEventoCartaCorrecao() {
		return isTipoEvento(TIPO_EVENTO_CARTA_CORRECAO);
	}

	public boolean isEventoCancelamento() {
		return isTipoEvento(TIPO_EVENTO_CANCELAMENTO);
	}

	/**
	 * By nSeqEvento; a missing or non-numeric sequence counts as 0.
	 */
	@Override
	public int compareTo(final NFeProcEventoSchema other) {
		return Integer.compare(getSeqEvento(), other.getSeqEvento());
	}

	/**
	 * False when evento or infEvento is missing; calling equals on the constant makes a null
	 * tpEvento give false instead of an exception.
	 */
	private boolean isTipoEvento(final String tipo) {
		final InfEventoSchema inf = getInfEvento();
		return inf != null && tipo.equals(inf.getTpEvento());
	}

	private int getSeqEvento() {
		final InfEventoSchema inf = getInfEvento();
		// NumberUtils.toInt turns null or non-numeric text into 0: "3" gives 3 and "" gives 0.
		return inf == null ? 0 : NumberUtils.toInt(inf.getnSeqEvento());
	}
}
