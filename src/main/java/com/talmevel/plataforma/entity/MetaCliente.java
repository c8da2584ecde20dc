/*
 * Maps a yearly target header in META_CLIENTE for one Representante, holding a set of
 * MetaClienteItem rows that point back to it through metaCliente. Both constructors run
 * defaultValues, so ano and deleted, which are non-null columns, are set before persisting.
 * Hibernate writes only non-null columns on insert and only changed columns on update. Envers
 * tracks the header but not the item collection.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.TimeConst;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.Year;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity
@Table(name = "META_CLIENTE")
@DynamicInsert
@DynamicUpdate
public class MetaCliente extends Auditoria implements Serializable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * Year is stored in a SMALLINT column.
	 */
	@Column(name = "ANO", nullable = false, columnDefinition = "SMALLINT")
	private Year ano;

	@Column(name = "DELETED", nullable = false)
	private Boolean deleted;

	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
	private Representante representante;

	/**
	 * Forward side of the Jackson pair with MetaClienteItem.metaCliente: items are serialized here
	 * and their back link is omitted.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "metaCliente")
	private Set<MetaClienteItem> itens;

	public MetaCliente() {
		defaultValues();
	}

	public MetaCliente(Representante representante) {
		this.representante = representante;
		defaultValues();
	}

	// Getters & Setters
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Year getAno() {
		return ano;
	}

	public void setAno(Year ano) {
		this.ano = ano;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Representante getRepresentante() {
		return representante;
	}

	public void setRepresentante(Representante representante) {
		this.representante = representante;
	}

	public Set<MetaClienteItem> getItens() {
		return itens;
	}

	public void setItens(Set<MetaClienteItem> itens) {
		this.itens = itens;
	}

	/**
	 * Overwrites any year already set with the current year, taken from the system clock in the
	 * default time zone.
	 */
	public void addAnoAtual() {
		this.ano = Year.now();
	}

	/**
	 * Fills only null fields, so calling it after setters keeps the values they set; a new
	 * instance gets TimeConst.DEFAULT_YEAR and deleted false.
	 */
	public void defaultValues() {
		if (this.ano == null) {
			this.ano = TimeConst.DEFAULT_YEAR;
		}

		if (this.deleted == null) {
			this.deleted = false;
		}
	}

	@Override
	public boolean equals(Object object) {
		// The type pattern also accepts subclasses; once super.equals agrees, equality rests on
		// id.
		if (object instanceof MetaCliente that) {
			if (!super.equals(object))
				return false;
			return Objects.equals(id, that.getId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), id);
	}

	/**
	 * Prints representante and every item, touching both relations; item output omits its
	 * metaCliente, so printing does not recurse.
	 */
	@Override
	public String toString() {
		return "MetaCliente{" +
				"id=" + id +
				", ano=" + ano +
				", deleted=" + deleted +
				", representante=" + representante +
				", itens=" + itens +
				"} " + super.toString();
	}

}
