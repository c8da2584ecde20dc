/*
 * Maps a freight row in table FRETE that holds a percentage and an average, optionally tied to a
 * state, mesoregion, microregion or municipality. Hibernate Envers audits every field except
 * id_C09010. Instances come either from the no-arg constructor used by JPA or from an external DTO
 * whose values the utility classes normalise. Equality and hashing add the id to the inherited
 * audit state, and toFilter hands the entity to FreteFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.totvs.FreteProtheusDTO;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "FRETE")
public class Frete extends Auditoria implements Serializable {

	private static final long serialVersionUID = -8702450323521177705L;
	/**
	 * Assigned by the database identity column on insert, so it stays null on instances built by
	 * either constructor until they are saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;
	/**
	 * Required by bean validation and mapped to a non-null column of 18 digits with 2 after the
	 * point, the same as media.
	 */
	@NotNull
	@Column(name = "PORCENTAGEM", nullable = false, scale = 2, precision = 18)
	private BigDecimal porcentagem;
	@NotNull
	@Column(name = "MEDIA", nullable = false, scale = 2, precision = 18)
	private BigDecimal media;
	// Columns for Protheus
	@Column(name = "DESCRICAO", nullable = true)
	private String descricao;
	@Column(name = "CODIGO_C09010", nullable = true)
	private String codigo_C09010;
    /**
     * Excluded from Envers auditing, so its value is not written to revision rows; the constructor
     * from the DTO copies the DTO's id here.
     */
    @NotAudited
	@Column(name = "ID_C09010", nullable = true)
	private Integer id_C09010;
    // Fk
	@JsonIgnoreProperties("fretes")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_UF", nullable = true)
	private Uf uf;
	/**
	 * Serialising the linked entity skips its fretes property, which keeps JSON from cycling back
	 * into this Frete; the same holds for the other three region links.
	 */
	@JsonIgnoreProperties("fretes")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_MESORREGIAO", nullable = true)
	private Mesorregiao mesorregiao;
	@JsonIgnoreProperties("fretes")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_MICRORREGIAO", nullable = true)
	private Microrregiao microrregiao;
	@JsonIgnoreProperties("fretes")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_MUNICIPIO", nullable = true)
	private Municipio municipio;

	public Frete() {
		super();
	}
	
	/**
	 * A null DTO returns early and leaves every field null, including porcentagem and media, which
	 * validation requires. Only the state link is set from the DTO, and the three region links
	 * stay null. The Uf is a new instance made from the adjusted state code, not one loaded here.
	 */
	public Frete(FreteProtheusDTO dto) {
		if(dto == null)return;
		this.id_C09010 = dto.getId();
		this.codigo_C09010 = TotvsProtheusUtil.ajustarString(dto.getCodigo_C09010());
		this.porcentagem = CalculadoraBD.setValor(dto.getPorcentagem());
		this.media = CalculadoraBD.setValor(dto.getMedia());
		this.descricao = TotvsProtheusUtil.ajustarString(dto.getDescricao());
		this.uf = new Uf(TotvsProtheusUtil.ajustarString(dto.getSigalUF()));
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getPorcentagem() {
		return porcentagem;
	}

	public void setPorcentagem(BigDecimal porcentagem) {
		this.porcentagem = porcentagem;
	}

	public BigDecimal getMedia() {
		return media;
	}

	public void setMedia(BigDecimal media) {
		this.media = media;
	}

	public Uf getUf() {
		return uf;
	}

	public void setUf(Uf uf) {
		this.uf = uf;
	}

	public Mesorregiao getMesorregiao() {
		return mesorregiao;
	}

	public void setMesorregiao(Mesorregiao mesorregiao) {
		this.mesorregiao = mesorregiao;
	}

	public Microrregiao getMicrorregiao() {
		return microrregiao;
	}

	public void setMicrorregiao(Microrregiao microrregiao) {
		this.microrregiao = microrregiao;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public String getCodigo_C09010() {
		return codigo_C09010;
	}

	public void setCodigo_C09010(String codigo_C09010) {
		this.codigo_C09010 = codigo_C09010;
	}

	public Integer getId_C09010() {
		return id_C09010;
	}

	public void setId_C09010(Integer id_C09010) {
		this.id_C09010 = id_C09010;
	}

	@Override
	public int hashCode() {
		// Adds the id hash to the inherited hash; with a null id Objects.hash gives 31, so result
		// = 31 * super.hashCode() + 31.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two instances are equal only when the superclass says so, their runtime classes are
		// identical and their ids match; two unsaved instances with null ids pass the id check.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Frete other = (Frete) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "Frete [id=" + id + ", porcentagem=" + porcentagem + ", media=" + media + ", descricao=" + descricao
				+ ", codigo_C09010=" + codigo_C09010 + ", id_C09010=" + id_C09010 + ", uf=" + uf + ", mesorregiao="
				+ mesorregiao + ", microrregiao=" + microrregiao + ", municipio=" + municipio + ", cadastradoPor="
				+ cadastradoPor + ", ultimaModificacaoPor=" + ultimaModificacaoPor + ", dataUltimaAlteracao="
				+ dataUltimaAlteracao + "]";
	}

	public FreteFilter toFilter() {
		return new FreteFilter(this);
	}

}
