/*
 * Embeddable composite key for the ID_FILTRO and ID_USUARIO columns. Equality and hashing cover
 * both ids, and toFilter hands the key to a FiltroUsuarioFilter.
 */
package com.talmevel.plataforma.entity.key;

import com.talmevel.plataforma.filter.FiltroUsuarioFilter;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class FiltroUsuarioKey implements Serializable {

	@Serial
	private static final long serialVersionUID = 6492964780958842409L;

	/**
	 * Bean Validation rejects a null id. The mapping marks the column NOT NULL, and updatable =
	 * false keeps the column out of UPDATE statements.
	 */
	@NotNull
	@Column(name = "ID_FILTRO", nullable = false, updatable = false)
	private Integer idFiltro;

	@NotNull
	@Column(name = "ID_USUARIO", nullable = false, updatable = false)
	private Integer idUsuario;

	public FiltroUsuarioKey() {

	}
	
	/**
	 * The int parameters are autoboxed, so a key built here always has both ids set.
	 */
	public FiltroUsuarioKey(final int idFiltro, final int idUsuario) {
		this.idFiltro = idFiltro;
		this.idUsuario = idUsuario;
	}

	public Integer getIdFiltro() {
		return idFiltro;
	}

	public void setIdFiltro(Integer idFiltro) {
		this.idFiltro = idFiltro;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The pattern variable binds only for a non-null FiltroUsuarioKey, so null returns false
		// here.
		if (!(o instanceof FiltroUsuarioKey that))
			return false;

		if (!Objects.equals(idFiltro, that.idFiltro))
			return false;
		return Objects.equals(idUsuario, that.idUsuario);
	}

	@Override
	public int hashCode() {
		// A null field counts as 0. For example, idFiltro 1 and idUsuario 2 give 31 * 1 + 2 = 33.
		int result = idFiltro != null ? idFiltro.hashCode() : 0;
		result = 31 * result + (idUsuario != null ? idUsuario.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "FiltroUsuarioKey{" +
				"idFiltro=" + idFiltro +
				", idUsuario=" + idUsuario +
				'}';
	}

	/**
	 * Builds a new FiltroUsuarioFilter by passing this key to its constructor.
	 */
	public FiltroUsuarioFilter toFilter() {
		return new FiltroUsuarioFilter(this);
	}
	
}
