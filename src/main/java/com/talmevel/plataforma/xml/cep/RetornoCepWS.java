/*
 * Holds one answer of the CEP lookup. JAXB fills it straight through the fields (field access), so
 * the setters take no part in XML binding, and the Jackson annotations let the same class read
 * JSON whose snake_case names differ from the field names. Unknown JSON properties are skipped, so
 * extra elements in the answer do not stop parsing. Every field is a nullable String or Integer,
 * and equals, hashCode and toString all cover the same twelve fields.
 */
package com.talmevel.plataforma.xml.cep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.io.Serializable;
import java.util.Objects;

/**
 * Conteúdo do retorno da consulta de CEP (elemento "retorno"). resultado 1 means the CEP was
 * found; negative values are errors described in resultadoTexto.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoCepWS implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3175934462801135028L;

	@XmlElement(name = "cep")
	private String cep;

	@XmlElement(name = "uf")
	private String uf;

	@XmlElement(name = "cidade")
	private String cidade;

	@XmlElement(name = "bairro")
	private String bairro;

	/**
	 * The service sends this name in snake_case, so both the XML and the JSON mapping name it
	 * explicitly while the field keeps its Java name.
	 */
	@XmlElement(name = "tipo_logradouro")
	@JsonProperty("tipo_logradouro")
	private String tipoLogradouro;

	@XmlElement(name = "logradouro")
	private String logradouro;

	/**
	 * Integer, not int, so a missing element stays null instead of 0; comparing it with a
	 * primitive unboxes it and fails on null.
	 */
	@XmlElement(name = "resultado")
	private Integer resultado;

	@XmlElement(name = "resultado_txt")
	@JsonProperty("resultado_txt")
	private String resultadoTexto;

	/**
	 * Null when the answer carries no such element.
	 */
	@XmlElement(name = "limite_buscas")
	@JsonProperty("limite_buscas")
	private Integer limiteBuscas;

	/**
	 * IBGE codes are kept as text, so leading zeros in a code are not lost as they would be in a
	 * number.
	 */
	@XmlElement(name = "ibge_uf")
	@JsonProperty("ibge_uf")
	private String ibgeUf;

	@XmlElement(name = "ibge_municipio")
	@JsonProperty("ibge_municipio")
	private String ibgeMunicipio;

	@XmlElement(name = "ibge_municipio_verificador")
	@JsonProperty("ibge_municipio_verificador")
	private String ibgeMunicipioVerificador;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getTipoLogradouro() {
		return tipoLogradouro;
	}

	public void setTipoLogradouro(String tipoLogradouro) {
		this.tipoLogradouro = tipoLogradouro;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public Integer getResultado() {
		return resultado;
	}

	public void setResultado(Integer resultado) {
		this.resultado = resultado;
	}

	public String getResultadoTexto() {
		return resultadoTexto;
	}

	public void setResultadoTexto(String resultadoTexto) {
		this.resultadoTexto = resultadoTexto;
	}

	public Integer getLimiteBuscas() {
		return limiteBuscas;
	}

	public void setLimiteBuscas(Integer limiteBuscas) {
		this.limiteBuscas = limiteBuscas;
	}

	public String getIbgeUf() {
		return ibgeUf;
	}

	public void setIbgeUf(String ibgeUf) {
		this.ibgeUf = ibgeUf;
	}

	public String getIbgeMunicipio() {
		return ibgeMunicipio;
	}

	public void setIbgeMunicipio(String ibgeMunicipio) {
		this.ibgeMunicipio = ibgeMunicipio;
	}

	public String getIbgeMunicipioVerificador() {
		return ibgeMunicipioVerificador;
	}

	public void setIbgeMunicipioVerificador(String ibgeMunicipioVerificador) {
		this.ibgeMunicipioVerificador = ibgeMunicipioVerificador;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal objects always hash alike;
		// Objects.hash accepts null fields.
		return Objects.hash(cep, uf, cidade, bairro, tipoLogradouro, logradouro, resultado, resultadoTexto, limiteBuscas,
				ibgeUf, ibgeMunicipio, ibgeMunicipioVerificador);
	}

	@Override
	public boolean equals(Object obj) {
		// Same instance is equal at once; then null and exact-class checks, so an instance of a
		// subclass is never equal to this class and equals stays symmetric.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RetornoCepWS other = (RetornoCepWS) obj;

		// Field-by-field with Objects.equals, so two null values count as a match.
		return Objects.equals(cep, other.cep) && Objects.equals(uf, other.uf) && Objects.equals(cidade, other.cidade)
				&& Objects.equals(bairro, other.bairro) && Objects.equals(tipoLogradouro, other.tipoLogradouro)
				&& Objects.equals(logradouro, other.logradouro) && Objects.equals(resultado, other.resultado)
				&& Objects.equals(resultadoTexto, other.resultadoTexto) && Objects.equals(limiteBuscas, other.limiteBuscas)
				&& Objects.equals(ibgeUf, other.ibgeUf) && Objects.equals(ibgeMunicipio, other.ibgeMunicipio)
				&& Objects.equals(ibgeMunicipioVerificador, other.ibgeMunicipioVerificador);
	}

	@Override
	public String toString() {
		// Lists every field for logging; null fields print as "null".
		return "RetornoCepWS [cep=" + cep + ", uf=" + uf + ", cidade=" + cidade + ", bairro=" + bairro + ", tipoLogradouro="
				+ tipoLogradouro + ", logradouro=" + logradouro + ", resultado=" + resultado + ", resultadoTexto="
				+ resultadoTexto + ", limiteBuscas=" + limiteBuscas + ", ibgeUf=" + ibgeUf + ", ibgeMunicipio="
				+ ibgeMunicipio + ", ibgeMunicipioVerificador=" + ibgeMunicipioVerificador + "]";
	}

}
