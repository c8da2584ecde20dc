/*
 * Embeddable composite key pairing an Integer ID_LAUDO with a UUID ID_ARQUIVO. Equality and
 * hashing cover both fields, and toFilter wraps the key in a LaudoImagemFilter.
 */
package com.talmevel.plataforma.entity.key;

import com.talmevel.plataforma.filter.LaudoImagemFilter;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

@Embeddable
public class LaudoImagemKey implements Serializable {
	private static final long serialVersionUID = -5620873539072717985L;

	@Column(name = "ID_LAUDO")
	private Integer idLaudo;

	/**
	 * The UUID is stored in its own column, and its column type is left to the provider's default
	 * UUID mapping.
	 */
	@Column(name = "ID_ARQUIVO")
	private UUID idArquivo;

	public LaudoImagemKey() {
	}

	/**
	 * The int parameter autoboxes into the Integer field, so this constructor cannot leave idLaudo
	 * null.
	 */
	public LaudoImagemKey(int idLaudo, UUID idArquivo) {
		this.idLaudo = idLaudo;
		this.idArquivo = idArquivo;
	}

	public Integer getIdLaudo() {
		return idLaudo;
	}

	public void setIdLaudo(Integer idLaudo) {
		this.idLaudo = idLaudo;
	}

	public UUID getIdArquivo() {
		return idArquivo;
	}

	public void setIdArquivo(UUID idArquivo) {
		this.idArquivo = idArquivo;
	}

	@Override
	public int hashCode() {
		// The field order here differs from toString, but this does not matter because equals
		// compares the same two fields.
		return Objects.hash(idArquivo, idLaudo);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match means instances of subclasses never count as equal.
		if (getClass() != obj.getClass()) {
			return false;
		}

		LaudoImagemKey other = (LaudoImagemKey) obj;
		return Objects.equals(this.idArquivo, other.idArquivo) && Objects.equals(this.idLaudo, other.idLaudo);
	}

	@Override
	public String toString() {
		return "LaudoImagemKey{" +
				"idLaudo=" + idLaudo +
				", idArquivo=" + idArquivo +
				'}';
	}

	/**
	 * Builds a new LaudoImagemFilter by passing this key to its constructor.
	 */
	public LaudoImagemFilter toFilter() {
		return new LaudoImagemFilter(this);
	}

}
