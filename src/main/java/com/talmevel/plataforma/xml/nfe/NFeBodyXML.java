/*
 * Maps the Body element of an NFe query response to a single NFeConsultaXML child, ignoring
 * unknown properties during Jackson binding. NFeEnvelopeXML starts its walk down to NFeXML from
 * this object.
 */
package com.talmevel.plataforma.xml.nfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeBodyXML implements Serializable {

	private static final long serialVersionUID = -3427030420436528328L;

	/**
	 * Filled from the element nfeConsultaNFeLogResult; when that element is absent the field stays
	 * null, which NFeEnvelopeXML tests before going deeper.
	 */
	@JsonProperty("nfeConsultaNFeLogResult")
	private NFeConsultaXML nfeConsultaXML;

	public NFeConsultaXML getNfeConsultaXML() {
		return nfeConsultaXML;
	}

	public void setNfeConsultaXML(NFeConsultaXML nfeConsultaXML) {
		this.nfeConsultaXML = nfeConsultaXML;
	}

	@Override
	public int hashCode() {
		return Objects.hash(nfeConsultaXML);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison keeps subclass instances from being equal to this one.
		if (getClass() != obj.getClass())
			return false;
		NFeBodyXML other = (NFeBodyXML) obj;
		return Objects.equals(nfeConsultaXML, other.nfeConsultaXML);
	}

	@Override
	public String toString() {
		return "NFeBodyXML [nfeConsultaXML=" + nfeConsultaXML + "]";
	}

}
