/*
 * Maps a customer segment from the Protheus ZSG010 table as an audited JPA entity with a generated
 * local id. Each segment belongs to exactly one ClienteCanal and also exposes, without auditing,
 * the inverse set of Clientes whose segmento points to it. Three constructors fill it, from a bare
 * code, from a Protheus DTO or from a model DTO, and each cleans strings through its own utility
 * before storing them. toModelDTO and toFilter convert it back to those types. A null deletado
 * counts as not deleted, and equality and hashing use the parent's result plus the local id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ClienteSegmentoModelDto;
import com.talmevel.plataforma.dto.totvs.ClienteSegmentoProtheusDTO;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Representa o segmento comercial ao qual um cliente pertence, conforme a tabela ZSG010 do Protheus.
 * <p>
 * Cada segmento pertence a um canal de cliente.
 * </p>
 */
@Entity
@Audited
@Table(name = "CLIENTE_SEGMENTO")
public class ClienteSegmento extends Auditoria implements Serializable {

	@Serial
	private static final long serialVersionUID = 6436471584932728026L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Código do segmento de cliente.
	 */
	@NotNull
	@Column(name = "CODIGO_ZSG010", nullable = false, unique = true)
	private String codigo_ZSG010;

	/**
	 * Nome abreviado do segmento de cliente.
	 */
	@Column(name = "NOME", nullable = true)
	private String nome;

	/**
	 * Descrição do segmento de atuação do cliente.
	 */
	@Column(name = "DESCRICAO", nullable = true)
	private String descricao;

	/**
	 * Indica se o segmento está ou não Bloqueado.
	 */
	@NotNull
	@Column(name = "BLOQUEADO", nullable = false)
	private Boolean bloqueado;

	/**
	 * Identificador do segmento no sistema Protheus.
	 */
	@Column(name = "ID_ZSG010", nullable = true)
	private Integer id_ZSG010;

	/**
	 * Indica se o registro foi logicamente excluído (soft delete).
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	/**
	 * Canal de cliente ao qual este segmento pertence.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "segmentos")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CLIENTE_CANAL", nullable = false)
	private ClienteCanal canal;

	/**
	 * Clientes vinculados a este segmento de mercado.
	 * <p>
	 * Relacionamento bidirecional com {@link Cliente}, sem auditoria.
	 * </p>
	 */
	@NotAudited
	@JsonIgnoreProperties(value = "segmento")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "segmento")
	private Set<Cliente> clientes;


	/**
	 * No-argument constructor that JPA needs to instantiate the entity when loading rows.
	 */
	public ClienteSegmento() {
	}

	/**
	 * A null or blank code leaves codigo_ZSG010 null; any other value is stored trimmed, so "  A01
	 * " becomes "A01".
	 */
	public ClienteSegmento(final String codigo) {
		if (StringUtils.isNotBlank(codigo)) {
			this.codigo_ZSG010 = codigo.trim();
		}
	}


	/**
	 * A null dto leaves every field null. The local id is not taken from this DTO; the Protheus id
	 * goes into id_ZSG010 and msblql is turned into bloqueado. A nested canal DTO takes priority
	 * and is converted in full; only without it, and with a non-blank canal code, is a
	 * ClienteCanal built from that code; otherwise canal stays null.
	 */
	public ClienteSegmento(final ClienteSegmentoProtheusDTO dto) {

		if (dto == null) {
			return;
		}
		this.id_ZSG010 = dto.getId();
		this.codigo_ZSG010 = TotvsProtheusUtil.ajustarString(dto.getCodigo());
		this.nome = TotvsProtheusUtil.ajustarString(dto.getNome());
		this.descricao = TotvsProtheusUtil.ajustarString(dto.getDescricao());
		this.bloqueado = TotvsProtheusUtil.toBoolean(dto.getMsblql());
		if (dto.getCanal() != null) {
			this.canal = dto.getCanal().toEntity();
		} else if (StringUtils.isNotBlank(dto.getCanalCodigo())) {
			this.canal = new ClienteCanal(dto.getCanalCodigo());
		}
	}

	/**
	 * Unlike the Protheus constructor, this one copies the local id as well, and deletado is left
	 * unset. A null canal in the DTO gives a null canal here rather than a code-only canal.
	 */
	public ClienteSegmento(final ClienteSegmentoModelDto dto) {

		if (dto == null) {
			return;
		}
		this.id = dto.id();
		this.id_ZSG010 = dto.id_ZSG010();
		this.codigo_ZSG010 = ModelUtil.validarString(dto.codigo_ZSG010());
		this.nome = ModelUtil.validarString(dto.nome());
		this.descricao = ModelUtil.validarString(dto.descricao());
		this.bloqueado = dto.bloqueado();
		this.canal = dto.canal() == null ? null : dto.canal().toEntity();
	}


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigo_ZSG010() {
		return codigo_ZSG010;
	}

	public void setCodigo_ZSG010(String codigo_ZSG010) {
		this.codigo_ZSG010 = codigo_ZSG010;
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

	public Integer getId_ZSG010() {
		return id_ZSG010;
	}

	public void setId_ZSG010(Integer id_ZSG010) {
		this.id_ZSG010 = id_ZSG010;
	}

	public ClienteCanal getCanal() {
		return canal;
	}

	public void setCanal(ClienteCanal canal) {
		this.canal = canal;
	}

	public Set<Cliente> getClientes() {
		return clientes;
	}

	public void setClientes(Set<Cliente> clientes) {
		this.clientes = clientes;
	}

	public Boolean getDeletado() {
		return deletado;
	}


	/**
	 * Always returns "id" and adds "canal" when the canal is null or its id is null or 0; e.g. a
	 * canal with id 3 gives just ["id"].
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if (this.canal == null || this.canal.getId() == null || this.canal.getId() == 0) {
			ignoreProp.add("canal");
		}
		return ignoreProp.toArray(String[]::new);
	}


	/**
	 * Negates isDeletado, so a null flag reads as not deleted.
	 */
	@Transient
	public boolean isNotDeletado() {
		return !isDeletado();
	}

	/**
	 * Only Boolean.TRUE counts as deleted; null and FALSE both give false.
	 */
	public boolean isDeletado() {
		return Boolean.TRUE.equals(deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}


	/**
	 * Same instance short-circuits to true; otherwise Auditoria's equals must agree and the ids
	 * must match, with two null ids counting as a match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof ClienteSegmento that) {
			if (!super.equals(o)) return false;
			return Objects.equals(this.id, that.id);
		}
		return false;
	}

	/**
	 * Folds the id into the parent hash as 31 * super + id hash, using 0 for a null id; e.g. super
	 * 7 and id 4 give 221.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
		return result;
	}

	/**
	 * Prints the canal through its own toString and reads the inherited audit fields, but leaves
	 * out the clientes set.
	 */
	@Override
	public String toString() {
		return "ClienteSegmento{" +
				"id=" + id +
				", codigo_ZSG010='" + codigo_ZSG010 + '\'' +
				", nome='" + nome + '\'' +
				", descricao='" + descricao + '\'' +
				", bloqueado=" + bloqueado +
				", id_ZSG010=" + id_ZSG010 +
				", deletado=" + deletado +
				", canal=" + canal +
				", cadastradoPor='" + cadastradoPor + '\'' +
				", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
				", dataUltimaAlteracao=" + dataUltimaAlteracao +
				'}';
	}

	public ClienteSegmentoModelDto toModelDTO() {
		return new ClienteSegmentoModelDto(this);
	}

	public ClienteSegmentoFilter toFilter() {
		return new ClienteSegmentoFilter(this);
	}

}
