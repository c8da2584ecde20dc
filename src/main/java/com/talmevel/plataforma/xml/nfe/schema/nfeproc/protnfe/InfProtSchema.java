package com.talmevel.plataforma.xml.nfe.schema.nfeproc.protnfe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element protNFe/infProt: the authorisation protocol of the note.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record InfProtSchema(
		@JacksonXmlProperty(localName = "chNFe") String chNFe,
		@JacksonXmlProperty(localName = "cStat") String cStat
) implements Serializable {

	/**
	 * cStat 100 (use authorised) or 150 (use authorised out of time).
	 */
	public boolean isAutorizado() {
		// Compared as text, so a null cStat or a padded one such as " 100" is not authorised.
		return "100".equals(cStat) || "150".equals(cStat);
	}
}
