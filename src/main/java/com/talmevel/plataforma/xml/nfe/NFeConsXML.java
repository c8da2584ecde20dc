/*
 * Maps the retConsNFeLog level of the response: a versao attribute plus the NFeLog child element
 * as NFeXML. It sits between NFeConsultaXML and NFeXML in the chain that NFeEnvelopeXML walks.
 */
package com.talmevel.plataforma.xml.nfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeConsXML implements Serializable {

	private static final long serialVersionUID = 6643727279814942809L;

	/**
	 * versao is read from an attribute of this element, not from a child element.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String versao;

	/**
	 * Bound from the NFeLog element; this field is the last link that NFeEnvelopeXML.getNFeXML
	 * checks.
	 */
	@JsonProperty("NFeLog")
	private NFeXML nfeXML;

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public NFeXML getNfeXML() {
		return nfeXML;
	}

	public void setNfeXML(NFeXML nfeXML) {
		this.nfeXML = nfeXML;
	}

	@Override
	public int hashCode() {
		// Hash and equals both cover nfeXML and versao, so two objects differing only in versao
		// are unequal.
		return Objects.hash(nfeXML, versao);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NFeConsXML other = (NFeConsXML) obj;

		return Objects.equals(nfeXML, other.nfeXML) && Objects.equals(versao, other.versao);
	}

	@Override
	public String toString() {
		return "NFeConsXML [versao=" + versao + ", nfeXML=" + nfeXML + "]";
	}

}
