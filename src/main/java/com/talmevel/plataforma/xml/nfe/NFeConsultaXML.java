/*
 * Maps the nfeConsultaNFeLogResult level of the response, whose only content used here is the
 * retConsNFeLog child bound as NFeConsXML; unknown properties are ignored.
 */
package com.talmevel.plataforma.xml.nfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NFeConsultaXML implements Serializable {

	private static final long serialVersionUID = -8724414987509230756L;

	/**
	 * Bound from the retConsNFeLog element; null when the response lacks it, and NFeEnvelopeXML
	 * tests for that.
	 */
	@JsonProperty("retConsNFeLog")
	private NFeConsXML nfeConsXML;

	public NFeConsXML getNfeConsXML() {
		return nfeConsXML;
	}

	public void setNfeConsXML(NFeConsXML nfeConsXML) {
		this.nfeConsXML = nfeConsXML;
	}

	@Override
	public int hashCode() {
		return Objects.hash(nfeConsXML);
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
		NFeConsultaXML other = (NFeConsultaXML) obj;
		return Objects.equals(nfeConsXML, other.nfeConsXML);
	}

	@Override
	public String toString() {
		return "NFeConsultaXML [nfeConsXML=" + nfeConsXML + "]";
	}

}
