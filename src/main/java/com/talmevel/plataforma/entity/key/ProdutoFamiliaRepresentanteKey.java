/*
 * Embeddable composite key for the ID_PRODUTO_FAMILIA and ID_REPRESENTANTE columns. Equality and
 * hashing combine both Integer ids, so a key matches another key only when both ids match.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class ProdutoFamiliaRepresentanteKey implements Serializable {
	@Serial
	private static final long serialVersionUID = -148234956319448471L;

	/**
	 * The column is marked updatable = false but not nullable = false, so JPA's default of
	 * nullable = true applies to schema generation here.
	 */
	@Column(name = "ID_PRODUTO_FAMILIA", updatable = false)
	private Integer idProdutoFamilia;

	@Column(name = "ID_REPRESENTANTE", updatable = false)
	private Integer idRepresentante;

	public ProdutoFamiliaRepresentanteKey() {

	}
	
	/**
	 * Autoboxed int parameters mean this constructor never leaves an id null.
	 */
	public ProdutoFamiliaRepresentanteKey(final int idProdutoFamilia, final int idRepresentante) {
		this.idProdutoFamilia = idProdutoFamilia;
		this.idRepresentante = idRepresentante;
	}

	public Integer getIdProdutoFamilia() {
		return idProdutoFamilia;
	}

	public void setIdProdutoFamilia(Integer idProdutoFamilia) {
		this.idProdutoFamilia = idProdutoFamilia;
	}

	public Integer getIdRepresentante() {
		return idRepresentante;
	}

	public void setIdRepresentante(Integer idRepresentante) {
		this.idRepresentante = idRepresentante;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The pattern variable binds only for a non-null ProdutoFamiliaRepresentanteKey, so null
		// and other types return false.
		if (!(o instanceof ProdutoFamiliaRepresentanteKey that))
			return false;

		if (!Objects.equals(idProdutoFamilia, that.idProdutoFamilia))
			return false;
		return Objects.equals(idRepresentante, that.idRepresentante);
	}

	@Override
	public int hashCode() {
		// A null id counts as 0. For example, idProdutoFamilia 2 and idRepresentante 7 give 31 * 2
		// + 7 = 69.
		int result = idProdutoFamilia != null ? idProdutoFamilia.hashCode() : 0;
		result = 31 * result + (idRepresentante != null ? idRepresentante.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ProdutoFamiliaRepresentanteKey{" +
				"idProdutoFamilia=" + idProdutoFamilia +
				", idRepresentante=" + idRepresentante +
				'}';
	}
}
