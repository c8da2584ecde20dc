/*
 * Top of the Jackson-bound tree for an NFe query response, which runs Body,
 * nfeConsultaNFeLogResult, retConsNFeLog, NFeLog. Besides plain accessors it offers helpers that
 * descend this chain and return null, or an empty list for events, as soon as any link is missing,
 * so callers need no null checks of their own. getNFeXML is the base step; getNfeProc builds on
 * it, getNfeInfXml and getInfProtSchema on getNfeProc, getIdeSchema on getNfeInfXml, and
 * getEventos directly on getNFeXML.
 */
package com.talmevel.plataforma.xml.nfe;

import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.xml.nfe.schema.NFeProcEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.NFeProcSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.InfNFeSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.IdeSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.protnfe.InfProtSchema;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeEnvelopeXML implements Serializable {

	private static final long serialVersionUID = -1166114445871057513L;

	/**
	 * Bound from the Body element; equality, hashing and every helper below go through this one
	 * field.
	 */
	@JsonProperty("Body")
    private NFeBodyXML nfeBodyXML;

	//--------------------------------------------------
	// GETTERS AND SETTERS
	//--------------------------------------------------

	public NFeBodyXML getNfeBodyXML() {
		return nfeBodyXML;
	}

	public void setNfeBodyXML(NFeBodyXML nfeBodyXML) {
		this.nfeBodyXML = nfeBodyXML;
	}

	@Override
	public int hashCode() {
		return Objects.hash(nfeBodyXML);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NFeEnvelopeXML other = (NFeEnvelopeXML) obj;
		return Objects.equals(nfeBodyXML, other.nfeBodyXML);
	}

	@Override
	public String toString() {
		return "NFeEnvelopeXML [nfeBodyXML=" + nfeBodyXML + "]";
	}

	//--------------------------------------------------
	// UTIL
	//--------------------------------------------------

    /**
     * @return Eventos da NFe
     */
    public List<NFeProcEventoSchema> getEventos() {
        // When EmptyUtil reports the event list empty, an immutable empty list is returned
        // instead, so the result is not null; a non-empty list is the very object held by NFeXML,
        // so changes to it reach the parsed tree.
        NFeXML nfeXML = getNFeXML();
        return nfeXML != null && !EmptyUtil.isEmpty(nfeXML.getNfeProcEventos()) ? nfeXML.getNfeProcEventos() : Collections.emptyList();
    }

    /**
     * @return Informações do protocolo da NFe
     */
    public InfProtSchema getInfProtSchema() {
        final NFeProcSchema nfeProc = getNfeProc();
        // Each getter is tested before the next one is called on its result, so a missing protNFe
        // or infProt yields null instead of a NullPointerException.
        return nfeProc != null
            && nfeProc.getProtNFe() != null
            && nfeProc.getProtNFe().getInfProt() != null ?
            nfeProc.getProtNFe().getInfProt() :
            null;
    }

    /**
     * @return agrupador de identificadores da NFe
     */
    public IdeSchema getIdeSchema() {
        final InfNFeSchema infNFe = getNfeInfXml();
        // null when there is no infNFe or it carries no ide.
        return infNFe != null && infNFe.getIde() != null ? infNFe.getIde() : null;
    }

    /**
     * Informações da NFe
     *
     * @return infNFe XML
     */
    public InfNFeSchema getNfeInfXml() {
        final NFeProcSchema nfeProc = getNfeProc();
        // Returns infNFe only when nfeProc, its nfe and the infNFe itself are all present.
        return nfeProc != null && nfeProc.getNfe() != null && nfeProc.getNfe().getInfNFe() != null
            ? nfeProc.getNfe().getInfNFe()
            : null;
    }

    public NFeProcSchema getNfeProc() {
        final NFeXML nfeXML = getNFeXML();
        // Returns null when there is no NFeLog or it has no nfeProc.
        return nfeXML != null && nfeXML.getNfeProc() != null ? nfeXML.getNfeProc() : null;
    }

    public NFeXML getNFeXML() {
        // The four links are tested in order and && stops at the first null, so no getter is ever
        // called on a null object; only when all four exist is the NFeLog object returned.
        return this.nfeBodyXML != null
            && this.nfeBodyXML.getNfeConsultaXML() != null
            && this.nfeBodyXML.getNfeConsultaXML().getNfeConsXML() != null
            && this.nfeBodyXML.getNfeConsultaXML().getNfeConsXML().getNfeXML() != null
            ? this.nfeBodyXML.getNfeConsultaXML().getNfeConsXML().getNfeXML()
            : null;
    }
}
