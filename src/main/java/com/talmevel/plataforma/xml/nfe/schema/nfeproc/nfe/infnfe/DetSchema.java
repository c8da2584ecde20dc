/*
 * Maps one det element (an item of the note): the nItem attribute and its prod, imposto and
 * impostoDevol children. toPreNotaItem hands the whole item to a new PreNotaItem.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe;

import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.ImpostoDevolSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.ImpostoSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.ProdSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.impostdevol.IpiSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * Element infNFe/det: one item of the note.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetSchema implements Serializable {

	private static final long serialVersionUID = -2241553933270641669L;

	/**
	 * nItem is an attribute of det, not a child element.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "nItem")
	private Integer nItem;

	@JacksonXmlProperty(localName = "prod")
	private ProdSchema prod;

	@JacksonXmlProperty(localName = "imposto")
	private ImpostoSchema imposto;

	@JacksonXmlProperty(localName = "impostoDevol")
	private ImpostoDevolSchema impostoDevol;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public Integer getnItem() {
		return nItem;
	}

	public ProdSchema getProd() {
		return prod;
	}

	public ImpostoSchema getImposto() {
		return imposto;
	}

	public ImpostoDevolSchema getImpostoDevol() {
		return impostoDevol;
	}

	/**
	 * The returned IPI of the item (impostoDevol/IPI), or null.
	 */
	public IpiSchema getIpiDevAux() {
		// Saves callers the null check on impostoDevol; the result is also null when impostoDevol
		// has no IPI.
		return impostoDevol == null ? null : impostoDevol.getIpi();
	}

	/**
	 * Builds a new PreNotaItem on every call; what is copied is decided by its constructor.
	 */
	public PreNotaItem toPreNotaItem() {
		return new PreNotaItem(this);
	}
}
