/*
 * JPA entity for a customer channel, stored in CLIENTE_CANAL and tracked by Envers auditing. Its
 * three constructors fill it from a raw code, a Protheus DTO or a model DTO, each cleaning strings
 * in its own way. The deletado flag is nullable, and isDeletado and isNotDeletado read null as not
 * deleted. Equality and hashing build on the Auditoria superclass and then add the database id.
 * toModelDTO and toFilter hand the entity to the DTO and filter classes.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ClienteCanalModelDto;
import com.talmevel.plataforma.dto.totvs.ClienteCanalProtheusDTO;
import com.talmevel.plataforma.filter.ClienteCanalFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "CLIENTE_CANAL")
public class ClienteCanal extends Auditoria implements Serializable {

	/**
	 * Fixed serialization version, so instances serialized before a class change still deserialize
	 * if the change stays compatible.
	 */
	private static final long serialVersionUID = -1745700950876362302L;


	/**
	 * The database assigns the key on insert through an identity column. It stays null until the
	 * row is flushed and cannot be changed afterwards.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	@Column(name = "CODIGO_ZSN010", nullable = true)
	private String codigo_ZSN010;

	@Column(name = "NOME", nullable = true)
	private String nome;

	@Column(name = "DESCRICAO", nullable = true)
	private String descricao;

	@NotNull
	@Column(name = "BLOQUEADO", nullable = false)
	private Boolean bloqueado;

	/**
	 * Required and unique. Two channels carrying the same id_ZSN010 fail on insert or update.
	 */
	@NotNull
	@Column(name = "ID_ZSN010", nullable = false, unique = true)
	private Integer id_ZSN010;
	
	/**
	 * Nullable, so a row may hold null; isDeletado reads that the same as false.
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;
	
	/**
	 * Envers does not audit this inverse side, and it loads lazily. Jackson skips each segment's
	 * canal property, which stops a channel-segment-channel loop when serializing.
	 */
	@NotAudited
	@JsonIgnoreProperties(value = "canal")
	@OneToMany(mappedBy = "canal", fetch = FetchType.LAZY)
	private Set<ClienteSegmento> segmentos;

	public ClienteCanal() {
		super();
	}

	/**
	 * A null or blank code leaves codigo_ZSN010 null. Otherwise the code is trimmed, so "  07 " is
	 * stored as "07".
	 */
	public ClienteCanal(final String codigo_ZSN010) {
		super();

		if (StringUtils.isNotBlank(codigo_ZSN010)) {
			this.codigo_ZSN010 = codigo_ZSN010.trim();
		}

	}
	
	/**
	 * A null DTO gives an empty entity with every field null. Neither id nor deletado is set here,
	 * so a new entity built this way starts with both null.
	 */
	public ClienteCanal(final ClienteCanalProtheusDTO dto) {
		super();

		if (dto == null) {
			return;
		}

		this.codigo_ZSN010 = TotvsProtheusUtil.ajustarString(dto.getCodigo());
		this.nome          = TotvsProtheusUtil.ajustarString(dto.getNome());
		this.descricao     = TotvsProtheusUtil.ajustarString(dto.getDescricao());
		this.bloqueado     = TotvsProtheusUtil.toBoolean(dto.getMsblql());
		this.id_ZSN010     = dto.getId();

	}

	/**
	 * Unlike the Protheus constructor, this one also copies id and deletado.
	 */
	public ClienteCanal(final ClienteCanalModelDto dto) {
	
		super();

		if (dto == null) {
			return;
		}
		
		// id is copied only in this constructor. An entity built from a model DTO keeps the
		// database identity of the DTO.
		this.id            = dto.id();
		this.id_ZSN010     = dto.id_ZSN010();
		this.codigo_ZSN010 = ModelUtil.validarString(dto.codigo_ZSN010());
		this.nome          = ModelUtil.validarString(dto.nome());
		this.descricao     = ModelUtil.validarString(dto.descricao());
		this.bloqueado     = dto.bloqueado();
		this.deletado      = dto.deletado();
		
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigo_ZSN010() {
		return codigo_ZSN010;
	}

	public void setCodigo_ZSN010(String codigo_ZSN010) {
		this.codigo_ZSN010 = codigo_ZSN010;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(Boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public Integer getId_ZSN010() {
		return id_ZSN010;
	}

	public void setId_ZSN010(Integer id_ZSN010) {
		this.id_ZSN010 = id_ZSN010;
	}

	public Set<ClienteSegmento> getSegmentos() {
		return segmentos;
	}

	public void setSegmentos(Set<ClienteSegmento> segmentos) {
		this.segmentos = segmentos;
	}
	
	public Boolean getDeletado() {
		return deletado;
	}

	@Transient
	public boolean isNotDeletado() {
		return ! isDeletado();
	}
	


	/**
	 * Boolean.TRUE.equals reads null as false, so an unset flag counts as not deleted.
	 */
	public boolean isDeletado() {
		return Boolean.TRUE.equals(this.deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	/**
	 * Starts from the Auditoria hash and mixes in id with prime 31. Two unsaved entities, both
	 * with null id, differ only by what the superclass hash includes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	/**
	 * Two objects are equal only if Auditoria.equals holds, the runtime classes match and the ids
	 * match. Objects.equals makes two null ids equal, so unsaved instances then depend on the
	 * superclass check alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ClienteCanal other = (ClienteCanal) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// cadastradoPor, ultimaModificacaoPor and dataUltimaAlteracao are read straight from the
		// superclass. segmentos is left out, so calling toString never touches the lazy
		// collection.
		return "ClienteCanal [id=" + id + ", codigo_ZSN010=" + codigo_ZSN010 + ", nome=" + nome + ", descricao="
				+ descricao + ", bloqueado=" + bloqueado + ", id_ZSN010=" + id_ZSN010 + ", deletado="
				+ deletado + ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor="
				+ ultimaModificacaoPor + ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}
	
	public ClienteCanalModelDto toModelDTO() {
		return new ClienteCanalModelDto(this);
	}
	
	public ClienteCanalFilter toFilter() {
		return new ClienteCanalFilter(this);
	}
	
	
}
