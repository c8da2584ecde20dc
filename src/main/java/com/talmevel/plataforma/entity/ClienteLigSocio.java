/*
 * Links a Cliente to a ClienteSocio with a qualification, on the audited table CLIENTE_LIG_SOCIO.
 * The composite key ClienteLigSocioKey holds idCliente and idSocio, and @MapsId ties each part to
 * its lazy many-to-one association, so the key and the join columns share the same values.
 * Equality and hashing use the superclass result together with that key.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.key.ClienteLigSocioKey;
import com.talmevel.plataforma.entity.type.ClienteSocioQualificacaoType;
import com.talmevel.plataforma.filter.ClienteLigSocioFilter;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Objects;

import org.hibernate.envers.Audited;

@Entity
@Audited
@Table(name = "CLIENTE_LIG_SOCIO")
public class ClienteLigSocio extends Auditoria implements Serializable {

	private static final long serialVersionUID = -2791756187615531233L;

	@EmbeddedId
	private ClienteLigSocioKey id;

	@ManyToOne(fetch = FetchType.LAZY)
	@MapsId("idCliente")
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	private Cliente cliente;

	@ManyToOne(fetch = FetchType.LAZY)
	@MapsId("idSocio")
	@JoinColumn(name = "ID_SOCIO", nullable = false)
	private ClienteSocio socio;

	@Enumerated(EnumType.STRING)
	@Column(name = "QUALIFICACAO")
	private ClienteSocioQualificacaoType qualificacao;

	public ClienteLigSocio() {}

	/**
	 * If both ids are null it returns at once and drops qualificacao too. If only one id is null,
	 * a key with one null part is still built.
	 */
	public ClienteLigSocio(final Integer idCliente, 
			final Integer idSocio, 
			final ClienteSocioQualificacaoType qualificacao) {

		if(idCliente == null && idSocio == null) return;

		this.id = new ClienteLigSocioKey(idCliente, idSocio);
		this.qualificacao = qualificacao;
	}

	/**
	 * Sets only the qualification; key, cliente and socio stay unset, and both join columns are
	 * non-null.
	 */
	public ClienteLigSocio(final ClienteSocioQualificacaoType qualificacao) {
		this.qualificacao = qualificacao;
	}

	public ClienteLigSocioKey getId() {
		return id;
	}

	public void setId(ClienteLigSocioKey id) {
		this.id = id;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public ClienteSocio getSocio() {
		return socio;
	}

	public void setSocio(ClienteSocio socio) {
		this.socio = socio;
	}

	public ClienteSocioQualificacaoType getQualificacao() {
		return qualificacao;
	}

	public void setQualificacao(ClienteSocioQualificacaoType qualificacao) {
		this.qualificacao = qualificacao;
	}

	@Override
	public int hashCode() {
		// Seed 31 times the superclass hash plus the hash of the composite key.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		ClienteLigSocio other = (ClienteLigSocio) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// Concatenating cliente and socio calls toString on these lazy associations, which can
		// cause them to be loaded.
		return "ClienteLigSocio [id=" + id + ", cliente=" + cliente + ", socio=" + socio + ", qualificacao="
				+ qualificacao + ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor="
				+ ultimaModificacaoPor + ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}

	public ClienteLigSocioFilter toFilter() {
		return new ClienteLigSocioFilter(this);
	}

}
