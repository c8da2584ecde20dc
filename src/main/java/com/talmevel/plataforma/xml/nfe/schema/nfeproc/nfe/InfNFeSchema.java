/*
 * Maps the infNFe element: its Id and versao attributes and the ide, emit, det, total, transp and
 * infAdic children, each read by its exact name. Values are only read through getters. toPreNota
 * passes the whole schema to a new PreNota, so what is copied is decided by that constructor.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe;

import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.DetSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.EmitSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.IdeSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.InfAdicSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.TotalSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.TranspSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Element NFe/infNFe; Id is "NFe" followed by the access key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfNFeSchema implements Serializable {

	private static final long serialVersionUID = -4367749383216742982L;

	/**
	 * Capitalised "Id" in the XML, so it is named explicitly.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "Id")
	private String id;

	@JacksonXmlProperty(isAttribute = true, localName = "versao")
	private String versao;

	@JacksonXmlProperty(localName = "ide")
	private IdeSchema ide;

	@JacksonXmlProperty(localName = "emit")
	private EmitSchema emit;

	/**
	 * Without wrapping, each det element that repeats directly under infNFe becomes one DetSchema
	 * in document order; with no det at all the field is never set.
	 */
	@JacksonXmlElementWrapper(useWrapping = false)
	@JacksonXmlProperty(localName = "det")
	private List<DetSchema> dets;

	@JacksonXmlProperty(localName = "total")
	private TotalSchema total;

	@JacksonXmlProperty(localName = "transp")
	private TranspSchema transp;

	@JacksonXmlProperty(localName = "infAdic")
	private InfAdicSchema infAdic;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getId() {
		return id;
	}

	public String getVersao() {
		return versao;
	}

	public IdeSchema getIde() {
		return ide;
	}

	public EmitSchema getEmit() {
		return emit;
	}

	public List<DetSchema> getDets() {
		return dets;
	}

	public TotalSchema getTotal() {
		return total;
	}

	public TranspSchema getTransp() {
		return transp;
	}

	public InfAdicSchema getInfAdic() {
		return infAdic;
	}

	/**
	 * Builds a new PreNota on every call; nothing is cached here.
	 */
	public PreNota toPreNota() {
		return new PreNota(this);
	}
}
