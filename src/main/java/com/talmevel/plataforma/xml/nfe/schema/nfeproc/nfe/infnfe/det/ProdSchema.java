/*
 * Holds one invoice item's product data as Jackson reads it from XML: each annotated private field
 * takes the text of the child element named in its annotation, and the getters return those values
 * unchanged. An element absent from the item leaves its field null, and toProdutoCliente turns the
 * parsed item into a ProdutoCliente.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det;

import com.talmevel.plataforma.entity.ProdutoCliente;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Element det/prod.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProdSchema implements Serializable {

	/**
	 * Pins the Java serialization version; changing it makes instances serialized before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = -1970684184363096891L;

	@JacksonXmlProperty(localName = "cProd")
	private String cProd;

	@JacksonXmlProperty(localName = "cEAN")
	private String cEAN;

	@JacksonXmlProperty(localName = "xProd")
	private String xProd;

	/**
	 * The element is upper-case CFOP while the field is lower-case, so this localName is what ties
	 * them; without it the element would no longer match and, with unknown names ignored, the
	 * field would stay null.
	 */
	@JacksonXmlProperty(localName = "CFOP")
	private String cfop;

	@JacksonXmlProperty(localName = "uCom")
	private String uCom;

	/**
	 * Quantities and money values are parsed into BigDecimal, which keeps the exact decimal digits
	 * written in the XML instead of rounding them through a binary double.
	 */
	@JacksonXmlProperty(localName = "qCom")
	private BigDecimal qCom;

	@JacksonXmlProperty(localName = "vUnCom")
	private BigDecimal vUnCom;

	@JacksonXmlProperty(localName = "vProd")
	private BigDecimal vProd;

	@JacksonXmlProperty(localName = "uTrib")
	private String uTrib;

	@JacksonXmlProperty(localName = "vSeg")
	private BigDecimal vSeg;

	@JacksonXmlProperty(localName = "vDesc")
	private BigDecimal vDesc;

	@JacksonXmlProperty(localName = "vOutro")
	private BigDecimal vOutro;

	@JacksonXmlProperty(localName = "vNF")
	private BigDecimal vNF;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public String getcProd() {
		return cProd;
	}

	public String getcEAN() {
		return cEAN;
	}

	public String getxProd() {
		return xProd;
	}

	public String getCfop() {
		return cfop;
	}

	public String getuCom() {
		return uCom;
	}

	public BigDecimal getqCom() {
		return qCom;
	}

	public BigDecimal getvUnCom() {
		return vUnCom;
	}

	public BigDecimal getvProd() {
		return vProd;
	}

	public String getuTrib() {
		return uTrib;
	}

	public BigDecimal getvSeg() {
		return vSeg;
	}

	public BigDecimal getvDesc() {
		return vDesc;
	}

	public BigDecimal getvOutro() {
		return vOutro;
	}

	public BigDecimal getvNF() {
		return vNF;
	}

	/**
	 * Builds a new ProdutoCliente on each call by passing this whole item to its constructor; what
	 * the result takes from the item is decided by that constructor.
	 */
	public ProdutoCliente toProdutoCliente() {
		return new ProdutoCliente(this);
	}
}
