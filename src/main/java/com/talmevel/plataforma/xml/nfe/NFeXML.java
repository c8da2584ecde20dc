/*
 * Maps the NFeLog element: a versao attribute, one nfeProc child and a flat run of procEventoNFe
 * elements that sit directly under NFeLog. NFeEnvelopeXML reaches this object and reads both the
 * nfeProc and the events from it.
 */
package com.talmevel.plataforma.xml.nfe;

import com.talmevel.plataforma.xml.nfe.schema.NFeProcEventoSchema;
import com.talmevel.plataforma.xml.nfe.schema.NFeProcSchema;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@JacksonXmlRootElement(localName="NFeLog")
@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeXML implements Serializable {

    private static final long serialVersionUID = -6147251471397857794L;

    @JacksonXmlProperty(isAttribute = true)
    private String versao;

    /**
     * Without a naming annotation Jackson binds this from the element under the default property
     * name nfeProc.
     */
    private NFeProcSchema nfeProc;

    /**
     * Turning wrapping off lets repeated procEventoNFe siblings collect into this list; with
     * wrapping on, Jackson would expect an enclosing element around them.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "procEventoNFe")
    private List<NFeProcEventoSchema> nfeProcEventos;
    
	//--------------------------------------------------
	// GETTERS AND SETTERS
	//--------------------------------------------------

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public NFeProcSchema getNfeProc() {
		return nfeProc;
	}

	public void setNfeProc(NFeProcSchema nfeProc) {
		this.nfeProc = nfeProc;
	}

	public List<NFeProcEventoSchema> getNfeProcEventos() {
		return nfeProcEventos;
	}

	public void setNfeProcEventos(List<NFeProcEventoSchema> nfeProcEventos) {
		this.nfeProcEventos = nfeProcEventos;
	}

	@Override
	public int hashCode() {
		// Hash and equals compare the whole event list, not only the first ten that toString
		// prints.
		return Objects.hash(nfeProc, nfeProcEventos, versao);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NFeXML other = (NFeXML) obj;

		return Objects.equals(nfeProc, other.nfeProc) && Objects.equals(nfeProcEventos, other.nfeProcEventos)
				&& Objects.equals(versao, other.versao);
	}

	@Override
	public String toString() {
		// Caps the printed events at 10: with 25 events, subList(0, min(25, 10)) covers indexes 0
		// to 9; with 3 events all three are printed; a null list prints as null.
		int maxLen = 10;
		String builder = "NFeXML [versao=" + versao + ", nfeProc=" + nfeProc + ", nfeProcEventos="
				+ (nfeProcEventos != null ? nfeProcEventos.subList(0, Math.min(nfeProcEventos.size(), maxLen)) : null)
				+ "]";
		return builder;
	}
	
}
