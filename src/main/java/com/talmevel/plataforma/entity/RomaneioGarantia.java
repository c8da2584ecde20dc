/*
 * JPA entity for a warranty romaneio, stored in table ROMANEIO_GARANTIA and versioned by Hibernate
 * Envers. Its status is required, its transport and delivery times are stamped by helper methods,
 * and its PreNota records are reached through a lazy inverse collection that is not audited.
 * Equality and hashing combine the inherited Auditoria state with the id. toFilter turns an
 * instance into a RomaneioGarantiaFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "ROMANEIO_GARANTIA")
public class RomaneioGarantia extends Auditoria implements Serializable {

	/**
	 * Fixed serial version so serialized instances stay compatible as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = -8704387195172015791L;

	/**
	 * With IDENTITY the database assigns the id on insert, so the id is null on a new instance
	 * until it is persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "OBSERVACAO_LOGISTICA", length = 255, nullable = true)
	private String observacaoLogistica;

	@Column(name = "OBSERVACAO_GARANTIA", length = 255, nullable = true)
	private String observacaoGarantia;

	/**
	 * NotNull is checked by Bean Validation before writing, and nullable=false enforces the same
	 * rule in the schema. STRING storage saves the constant name, so renaming a constant leaves
	 * existing rows unreadable.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = false)
	private RomaneioGarantiaStatusType status;

	@Column(name = "DATA_TRANSPORTE", nullable = true)
	private LocalDateTime dataTransporte;

	@Column(name = "DATA_ENTREGA", nullable = true)
	private LocalDateTime dataEntrega;

	/**
	 * As a nullable Boolean this can be null, true or false, so callers must handle null
	 * separately from false.
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	/**
	 * PreNota's romaneio field owns the foreign key, so changing only this Set writes nothing.
	 * NotAudited leaves it out of revisions, and the Jackson setting drops romaneio inside each
	 * serialized PreNota to stop a cycle while still accepting it on input.
	 */
	@NotAudited
	@JsonIgnoreProperties(value = "romaneio", allowSetters = true)
	@OneToMany(mappedBy = "romaneio", fetch = FetchType.LAZY)
	private Set<PreNota> preNotas;

	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public RomaneioGarantia() {

	}

	/**
	 * Creates a new romaneio with its required status already set, leaving the id for the
	 * database.
	 */
	public RomaneioGarantia(RomaneioGarantiaStatusType status) {
		super();
		this.status = status;
	}

	/**
	 * Builds an instance that carries only an id, with status still null, so it fails validation
	 * if it is saved as it is.
	 */
	public RomaneioGarantia(Integer id) {
		super();
		this.id = id;
	}

	// =========================== Getters / Setters
	// ===================================

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getObservacaoLogistica() {
		return observacaoLogistica;
	}

	public void setObservacaoLogistica(String observacaoLogistica) {
		this.observacaoLogistica = observacaoLogistica;
	}

	public String getObservacaoGarantia() {
		return observacaoGarantia;
	}

	public void setObservacaoGarantia(String observacaoGarantia) {
		this.observacaoGarantia = observacaoGarantia;
	}

	public RomaneioGarantiaStatusType getStatus() {
		return status;
	}

	public void setStatus(RomaneioGarantiaStatusType status) {
		this.status = status;
	}

	public LocalDateTime getDataTransporte() {
		return dataTransporte;
	}

	public void setDataTransporte(LocalDateTime dataTransporte) {
		this.dataTransporte = dataTransporte;
	}

	public LocalDateTime getDataEntrega() {
		return dataEntrega;
	}

	public void setDataEntrega(LocalDateTime dataEntrega) {
		this.dataEntrega = dataEntrega;
	}

	public Boolean getDeletado() {
		return deletado;
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	public Set<PreNota> getPreNotas() {
		return preNotas;
	}

	public void setPreNotas(Set<PreNota> preNotas) {
		this.preNotas = preNotas;
	}

	// =========================== Métodos auxiliares
	// ===================================

	public void marcarDataTransporte() {

		// Uses the system clock in the JVM default time zone, and a second call overwrites the
		// earlier time.
		this.dataTransporte = LocalDateTime.now();
	}

	public void marcarDataEntrega() {

		this.dataEntrega = LocalDateTime.now();
	}

	/**
	 * JsonIgnore and Transient keep this out of serialized JSON and out of the table mapping. It
	 * returns a one-element array holding "id"; further property names are added to the list
	 * before it is converted to an array.
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<String>();
		ignoreProp.add("id");
		return ignoreProp.stream().toArray(String[]::new);
	}

	/**
	 * Equal only when the runtime classes are the same, the inherited Auditoria equality holds and
	 * the ids match. Two unsaved instances with null ids therefore pass the id check.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;
		RomaneioGarantia that = (RomaneioGarantia) o;
		return Objects.equals(id, that.id);
	}

	@Override
	public int hashCode() {
		// Because id is part of the hash, the hash changes when the database assigns the id on
		// insert.
		return Objects.hash(super.hashCode(), id);
	}

	@Override
	public String toString() {
		// preNotas is left out, so calling toString never loads the lazy collection. It does
		// include the audit fields inherited from Auditoria.
		return "RomaneioGarantia{" +
				"id=" + id +
				", observacaoLogistica='" + observacaoLogistica + '\'' +
				", observacaoGarantia='" + observacaoGarantia + '\'' +
				", status=" + status +
				", dataTransporte=" + dataTransporte +
				", dataEntrega=" + dataEntrega +
				", deletado=" + deletado +
				", cadastradoPor='" + cadastradoPor + '\'' +
				", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
				", dataUltimaAlteracao=" + dataUltimaAlteracao +
				'}';
	}

	/**
	 * Builds the filter from this instance's current state, so changes made afterwards reach the
	 * filter only if they are made before this call.
	 */
	public RomaneioGarantiaFilter toFilter() {
		return new RomaneioGarantiaFilter(this);
	}
}
