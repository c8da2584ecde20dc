/*
 * Holds the invoice-wide totals as BigDecimal values, one per child element named in the
 * annotations; elements not mapped are skipped and a missing one leaves its field null. Every
 * getter returns the parsed value as is, with no summing or cross-checking against the items.
 */
package com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.total;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Element total/ICMSTot. vSeg (insurance) is read through getvSeq.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IcmsTotSchema implements Serializable {

	private static final long serialVersionUID = 1713313745157913820L;

	@JacksonXmlProperty(localName = "vBC")
	private BigDecimal vBC;

	@JacksonXmlProperty(localName = "vICMS")
	private BigDecimal vICMS;

	@JacksonXmlProperty(localName = "vBCST")
	private BigDecimal vBCST;

	@JacksonXmlProperty(localName = "vST")
	private BigDecimal vST;

	@JacksonXmlProperty(localName = "vProd")
	private BigDecimal vProd;

	@JacksonXmlProperty(localName = "vFrete")
	private BigDecimal vFrete;

	/**
	 * The field is spelled vSeq although the element is vSeg; only this localName joins the two,
	 * so it must stay whenever the field is touched.
	 */
	@JacksonXmlProperty(localName = "vSeg")
	private BigDecimal vSeq;

	@JacksonXmlProperty(localName = "vDesc")
	private BigDecimal vDesc;

	@JacksonXmlProperty(localName = "vIPI")
	private BigDecimal vIPI;

	/**
	 * This is the note-wide value; the same element name is read per item by the IpiSchema in the
	 * impostdevol package.
	 */
	@JacksonXmlProperty(localName = "vIPIDevol")
	private BigDecimal vIPIDevol;

	@JacksonXmlProperty(localName = "vOutro")
	private BigDecimal vOutro;

	@JacksonXmlProperty(localName = "vNF")
	private BigDecimal vNF;

	//--------------------------------------------------
	// GETTERS
	//--------------------------------------------------

	public BigDecimal getvBC() {
		return vBC;
	}

	public BigDecimal getvICMS() {
		return vICMS;
	}

	public BigDecimal getvBCST() {
		return vBCST;
	}

	public BigDecimal getvST() {
		return vST;
	}

	public BigDecimal getvProd() {
		return vProd;
	}

	public BigDecimal getvFrete() {
		return vFrete;
	}

	public BigDecimal getvSeq() {
		return vSeq;
	}

	public BigDecimal getvDesc() {
		return vDesc;
	}

	public BigDecimal getvIPI() {
		return vIPI;
	}

	public BigDecimal getvIPIDevol() {
		return vIPIDevol;
	}

	public BigDecimal getvOutro() {
		return vOutro;
	}

	public BigDecimal getvNF() {
		return vNF;
	}
}
