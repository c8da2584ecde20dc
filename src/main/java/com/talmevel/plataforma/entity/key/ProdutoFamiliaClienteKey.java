/*
 * Embeddable composite key for the ID_PRODUTO_FAMILIA and ID_CLIENTE columns. Equality and hashing
 * use both Integer ids, and both columns are declared non-null and not updatable.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class ProdutoFamiliaClienteKey implements Serializable {
	@Serial
	private static final long serialVersionUID = -1773123363124744829L;

	/**
	 * With nullable = false, generated schema makes the column NOT NULL. With updatable = false,
	 * the provider leaves it out of UPDATE statements.
	 */
	@Column(name = "ID_PRODUTO_FAMILIA", nullable = false, updatable = false)
	private Integer idProdutoFamilia;

	@Column(name = "ID_CLIENTE", nullable = false, updatable = false)
	private Integer idCliente;

	public ProdutoFamiliaClienteKey() {

	}
	
	/**
	 * The int parameters autobox, so this constructor always sets both ids.
	 */
	public ProdutoFamiliaClienteKey(final int idProdutoFamilia, final int idCliente) {
		this.idProdutoFamilia = idProdutoFamilia;
		this.idCliente = idCliente;
	}

	public Integer getIdProdutoFamilia() {
		return idProdutoFamilia;
	}

	public void setIdProdutoFamilia(Integer idProdutoFamilia) {
		this.idProdutoFamilia = idProdutoFamilia;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The pattern binding fails for null or a different type, so equals returns false in those
		// cases. Subclasses pass this check.
		if (!(o instanceof ProdutoFamiliaClienteKey that))
			return false;

		if (!Objects.equals(idProdutoFamilia, that.idProdutoFamilia))
			return false;
		return Objects.equals(idCliente, that.idCliente);
	}

	@Override
	public int hashCode() {
		// A null id contributes 0. For example, idProdutoFamilia 3 and idCliente 5 give 31 * 3 + 5
		// = 98.
		int result = idProdutoFamilia != null ? idProdutoFamilia.hashCode() : 0;
		result = 31 * result + (idCliente != null ? idCliente.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ProdutoFamiliaClienteKey{" +
				"idProdutoFamilia=" + idProdutoFamilia +
				", idCliente=" + idCliente +
				'}';
	}
}
