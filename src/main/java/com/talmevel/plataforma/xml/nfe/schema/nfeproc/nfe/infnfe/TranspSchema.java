/*
 * Maps the transp element: modFrete, the carrier (transporta) and the repeated vol elements.
 * getFirstVol gives the first volume without the caller checking the list.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe;

import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.transp.TransportaSchema;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.transp.VolSchema;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Element infNFe/transp: freight mode, carrier and volumes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TranspSchema implements Serializable {

	private static final long serialVersionUID = 1125775985577780545L;

	@JacksonXmlProperty(localName = "modFrete")
	private Long modFrete;

	@JacksonXmlProperty(localName = "transporta")
	private TransportaSchema transporta;

	/**
	 * Without wrapping, each vol directly under transp becomes one VolSchema in document order.
	 */
	@JacksonXmlElementWrapper(useWrapping = false)
	@JacksonXmlProperty(localName = "vol")
	private List<VolSchema> vols;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public Long getModFrete() {
		return modFrete;
	}

	public TransportaSchema getTransporta() {
		return transporta;
	}

	public List<VolSchema> getVols() {
		return vols;
	}

	/**
	 * The first volume, or null when there is none.
	 */
	public VolSchema getFirstVol() {
		// EmptyUtil.isEmpty covers a list that is null or empty, so an XML with no vol element
		// gives null instead of an exception.
		return EmptyUtil.isEmpty(vols) ? null : vols.get(0);
	}
}
