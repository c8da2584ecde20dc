/*
 * Embeddable composite key mapping the ID_CLIENTE and ID_SOCIO columns as two nullable Integer
 * fields. Equality and hashing use exactly these two fields, so two instances holding the same
 * pair act as one key in the persistence context and in hash-based collections.
 */
package com.talmevel.plataforma.entity.key;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class ClienteLigSocioKey implements Serializable {
	private static final long serialVersionUID = 8016701215806453019L;

	@Column(name = "ID_CLIENTE")
	private Integer idCliente;

	@Column(name = "ID_SOCIO")
	private Integer idSocio;

	/**
	 * JPA needs this no-argument constructor to create the key before it fills the fields by
	 * reflection.
	 */
	public ClienteLigSocioKey() {
	}

	public ClienteLigSocioKey(Integer idCliente, Integer idSocio) {
		this.idCliente = idCliente;
		this.idSocio = idSocio;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdSocio() {
		return idSocio;
	}

	public void setIdSocio(Integer idSocio) {
		this.idSocio = idSocio;
	}

	@Override
	public int hashCode() {
		return Objects.hash(idCliente, idSocio);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match, unlike instanceof, keeps a subclass instance from equalling a
		// plain key even when its ids match.
		if (getClass() != obj.getClass()) {
			return false;
		}

		ClienteLigSocioKey other = (ClienteLigSocioKey) obj;
		// Objects.equals treats two nulls as equal, so two keys with both ids unset compare equal.
		return Objects.equals(this.idCliente, other.idCliente) && Objects.equals(this.idSocio, other.idSocio);
	}

	@Override
	public String toString() {
		return "ClienteLigSocioKey [idCliente=" + idCliente + ", idSocio=" + idSocio + "]";
	}
}
