/*
 * Holds the result of a CEP query, read from the XML root element webservicecep or from JSON with
 * unknown properties ignored. Fields are bound directly rather than through the accessors.
 * isValidRetorno is the check that decides whether the query produced a usable retorno.
 */
package com.talmevel.plataforma.xml.cep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Objects;

/**
 * Retorno da consulta de CEP
 *
 */
@XmlRootElement(name = "webservicecep")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CepWS implements Serializable {

	private static final long serialVersionUID = -4981795311807001770L;

	@XmlElement(name = "quantidade")
	private Integer quantidade;

	@XmlElement(name = "retorno")
	private RetornoCepWS retorno;

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public RetornoCepWS getRetorno() {
		return retorno;
	}

	public void setRetorno(RetornoCepWS retorno) {
		this.retorno = retorno;
	}

	public boolean isNotValidRetorno() {
		return !isValidRetorno();
	}

	/**
	 * Valid only when a retorno exists and its resultado equals 1; a null retorno, or a resultado
	 * of 0 or any other number, makes the result invalid.
	 */
	public boolean isValidRetorno() {
		return this.retorno != null && this.retorno.getResultado() == 1;
	}

	@Override
	public int hashCode() {
		// Hash and equals both use quantidade and retorno, so equal objects hash alike; retorno's
		// own equals and hashCode decide its part.
		return Objects.hash(quantidade, retorno);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a CepWS.
		if (getClass() != obj.getClass())
			return false;
		CepWS other = (CepWS) obj;

		return Objects.equals(quantidade, other.quantidade) && Objects.equals(retorno, other.retorno);
	}

	@Override
	public String toString() {
		return "CepWS [quantidade=" + quantidade + ", retorno=" + retorno + "]";
	}

}
