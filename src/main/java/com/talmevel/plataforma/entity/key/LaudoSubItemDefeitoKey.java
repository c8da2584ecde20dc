/*
 * Embeddable composite key for the ID_LAUDO_SUB_ITEM and ID_LAUDO_DEFEITO columns. Equality and
 * hashing use both Integer ids, and toFilter builds a LaudoSubItemDefeitoFilter from the key.
 */
package com.talmevel.plataforma.entity.key;

import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class LaudoSubItemDefeitoKey implements Serializable {
	private static final long serialVersionUID = 8256544420612869469L;

	@Column(name = "ID_LAUDO_SUB_ITEM")
	private Integer idLaudoSubItem;

	@Column(name = "ID_LAUDO_DEFEITO")
	private Integer idLaudoDefeito;

	public LaudoSubItemDefeitoKey() {
	}

	/**
	 * Both int parameters autobox, so keys built here never carry a null id, unlike keys made with
	 * the no-argument constructor.
	 */
	public LaudoSubItemDefeitoKey(int idLaudoSubItem, int idLaudoDefeito) {
		this.idLaudoSubItem = idLaudoSubItem;
		this.idLaudoDefeito = idLaudoDefeito;
	}

	public Integer getIdLaudoSubItem() {
		return idLaudoSubItem;
	}

	public void setIdLaudoSubItem(Integer idLaudoSubItem) {
		this.idLaudoSubItem = idLaudoSubItem;
	}

	public Integer getIdLaudoDefeito() {
		return idLaudoDefeito;
	}

	public void setIdLaudoDefeito(Integer idLaudoDefeito) {
		this.idLaudoDefeito = idLaudoDefeito;
	}

	@Override
	public int hashCode() {
		// Objects.hash takes the defect id first. Any order works as long as equals compares the
		// same two fields.
		return Objects.hash(idLaudoDefeito, idLaudoSubItem);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class comparison means a subclass instance is never equal to this key.
		if (getClass() != obj.getClass()) {
			return false;
		}

		LaudoSubItemDefeitoKey other = (LaudoSubItemDefeitoKey) obj;
		// Objects.equals lets two null ids match, so two blank keys compare equal.
		return Objects.equals(this.idLaudoDefeito, other.idLaudoDefeito) && Objects.equals(this.idLaudoSubItem, other.idLaudoSubItem);
	}

	@Override
	public String toString() {
		return "LaudoSubItemDefeitoKey{" +
				"idLaudoSubItem=" + idLaudoSubItem +
				", idLaudoDefeito=" + idLaudoDefeito +
				'}';
	}

	/**
	 * Builds a new LaudoSubItemDefeitoFilter by passing this key to its constructor.
	 */
	public LaudoSubItemDefeitoFilter toFilter() {
		return new LaudoSubItemDefeitoFilter(this);
	}
}
