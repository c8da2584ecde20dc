/*
 * Maps the BANCO_BRASIL table as an Envers-audited JPA entity holding a bank's three-character
 * code, short and full names, operation start date and a nullable deletion flag. Instances come
 * from the no-argument constructor, a code-and-name constructor, a BancoBrasilModelDTO or a copy
 * of another instance. They go back out through toModelDTO and toFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.BancoBrasilModelDTO;
import com.talmevel.plataforma.filter.BancoBrasilFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Objects;

import org.hibernate.envers.Audited;

@Entity
@Audited
@Table(name = "BANCO_BRASIL")
public class BancoBrasil extends Auditoria implements Serializable {

	private static final long serialVersionUID = -6759468417576740075L;

	/**
	 * The database assigns this on insert, and updatable = false leaves it out of UPDATE
	 * statements.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * Bean Validation caps the code at 3 characters to match the column length, and the unique
	 * constraint allows one row per code. The DTO constructor passes input through
	 * ajustarTamanhoString with the same limit of 3.
	 */
	@NotNull
	@Size(max = 3)
	@Column(name = "NUMERO_CODIGO", length = 3, nullable = false, unique = true)
	private String numeroCodigo;

	@NotNull
	@Size(max = 100)
	@Column(name = "NOME_REDUZIDO", length = 100, nullable = false)
	private String nomeReduzido;

	@NotNull
	@Size(max = 255)
	@Column(name = "NOME_EXTENSO", length = 255, nullable = false)
	private String nomeExtenso;

	/**
	 * updatable = false means a changed start date on a managed entity is never written after the
	 * first insert.
	 */
	@NotNull
	@Column(name = "DATA_INICIO_OPERACAO", nullable = false, updatable = false)
	private LocalDate dataInicioOperacao;

	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	public BancoBrasil() {
	}

	public BancoBrasil(String numeroCodigo, String nomeReduzido) {
		this.numeroCodigo = numeroCodigo;
		this.nomeReduzido = nomeReduzido;
	}

	/**
	 * A null DTO leaves all fields null. deletado is not taken from the DTO and stays null, which
	 * isDeletado reads as false.
	 */
	public BancoBrasil(BancoBrasilModelDTO dto) {
		if (dto == null) {
			return;
		}
		this.id = dto.id();
		this.numeroCodigo = ModelUtil.ajustarTamanhoString(dto.numeroCodigo(), 3);
		this.nomeReduzido = ModelUtil.validarString(dto.nomeReduzido());
		this.nomeExtenso = ModelUtil.validarString(dto.nomeExtenso());
		this.dataInicioOperacao = dto.dataInicioOperacao();
	}

	/**
	 * Copies the six fields declared here, id included. The inherited audit fields are not
	 * assigned by this constructor.
	 */
	public BancoBrasil(final BancoBrasil copy) {
		if (copy == null) {
			return;
		}
		this.id = copy.getId();
		this.numeroCodigo = copy.getNumeroCodigo();
		this.nomeReduzido = copy.getNomeReduzido();
		this.nomeExtenso = copy.getNomeExtenso();
		this.dataInicioOperacao = copy.getDataInicioOperacao();
		this.deletado = copy.getDeletado();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNumeroCodigo() {
		return numeroCodigo;
	}

	public void setNumeroCodigo(String numeroCodigo) {
		this.numeroCodigo = numeroCodigo;
	}

	public String getNomeReduzido() {
		return nomeReduzido;
	}

	public void setNomeReduzido(String nomeReduzido) {
		this.nomeReduzido = nomeReduzido;
	}

	public String getNomeExtenso() {
		return nomeExtenso;
	}

	public void setNomeExtenso(String nomeExtenso) {
		this.nomeExtenso = nomeExtenso;
	}

	public LocalDate getDataInicioOperacao() {
		return dataInicioOperacao;
	}

	public void setDataInicioOperacao(LocalDate dataInicioOperacao) {
		this.dataInicioOperacao = dataInicioOperacao;
	}

	public Boolean getDeletado() {
		return deletado;
	}

	@Transient
	public boolean isNotDeletado() {
		return !isDeletado();
	}

	/**
	 * Boolean.TRUE.equals makes a null flag count as not deleted and avoids unboxing a null
	 * Boolean.
	 */
	public boolean isDeletado() {
		return Boolean.TRUE.equals(deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		return new String[]{};
	}

	/**
	 * Null and class are checked before super.equals, so the superclass check only ever sees
	 * another BancoBrasil.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		BancoBrasil that = (BancoBrasil) o;
		return Objects.equals(id, that.id);
	}

	@Override
	public int hashCode() {
		// Mixes the superclass hash with id through Objects.hash, matching the two parts that
		// equals compares.
		return Objects.hash(super.hashCode(), id);
	}

	@Override
	public String toString() {
		return "BancoBrasil{" +
				"id=" + id +
				", numeroCodigo='" + numeroCodigo + '\'' +
				", nomeReduzido='" + nomeReduzido + '\'' +
				", nomeExtenso='" + nomeExtenso + '\'' +
				", dataInicioOperacao=" + dataInicioOperacao +
				", deletado=" + deletado +
				", cadastradoPor='" + this.cadastradoPor + '\'' +
				", ultimaModificacaoPor='" + this.ultimaModificacaoPor + '\'' +
				", dataUltimaAlteracao=" + this.dataUltimaAlteracao +
				'}';
	}

	public BancoBrasilFilter toFilter() {
		return new BancoBrasilFilter(this);
	}

	public BancoBrasilModelDTO toModelDTO() {
		return new BancoBrasilModelDTO(this);
	}

}
