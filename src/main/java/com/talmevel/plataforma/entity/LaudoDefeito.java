/*
 * Persists a defect kind in LAUDO_DEFEITO with a required unique name, a status, an optional
 * description and a flag that says whether the defect rejects quantity. Removal is a soft delete:
 * deletar sets the flag and the DELETADO status, and replaces the name with the id text so the
 * unique name can be used again. The DTO constructor passes both strings through
 * ModelUtil.validarString. Equality requires the exact same class, equal inherited audit state and
 * equal ids.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.LaudoDefeitoModelDTO;
import com.talmevel.plataforma.entity.type.LaudoDefeitoStatusType;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "LAUDO_DEFEITO")
public class LaudoDefeito extends Auditoria implements Serializable {


	@Serial
	private static final long serialVersionUID = 3093137624726879500L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;
	
	/**
	 * Unique across all rows, deleted ones included, which is why deletar overwrites the name.
	 */
	@NotBlank
	@Column(name = "NOME", nullable = false, unique = true)
	private String nome;
	
	@NotNull
	@Enumerated(value = EnumType.STRING)
	@Column(name = "STATUS", nullable = false)
	private LaudoDefeitoStatusType status;
	
	@Column(name = "DESCRICAO", nullable = true)
	private String descricao;

	/**
	 * Null is read as false by isReprovarQuantidade.
	 */
	@Column(name = "REPROVAR_QUANTIDADE", nullable = true)
	private Boolean reprovarQuantidade;
	
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;
	
	/**
	 * Inverse side owned by LaudoSubItemDefeito.defeito and left out of the audit history, so
	 * changes to this set do not write the foreign key.
	 */
	@NotAudited
	@JsonIgnoreProperties(value = "defeito")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "defeito")
	private Set<LaudoSubItemDefeito> subItens;
	

	public LaudoDefeito() {}
	
	
	/**
	 * A null dto leaves every field null. Otherwise the id and flags are copied as they are and
	 * both text fields go through ModelUtil.validarString.
	 */
	public LaudoDefeito(final LaudoDefeitoModelDTO dto) {
		super();
		
		if (dto == null) {
			return;
		}
		
		this.id = dto.id();
		this.nome = ModelUtil.validarString(dto.nome());
		this.status = dto.status();
		this.descricao = ModelUtil.validarString(dto.descricao());
		this.reprovarQuantidade = dto.reprovarQuantidade();
		this.deletado = dto.deletado();
	}


	public LaudoDefeito(final Integer id) {
		super();
		this.id = id;
	}


	public Integer getId() {
		return id;
	}


	public void setId(final Integer id) {
		this.id = id;
	}


	public String getNome() {
		return nome;
	}


	public void setNome(final String nome) {
		this.nome = nome;
	}


	public LaudoDefeitoStatusType getStatus() {
		return status;
	}


	public void setStatus(final LaudoDefeitoStatusType status) {
		this.status = status;
	}


	public String getDescricao() {
		return descricao;
	}


	public void setDescricao(final String descricao) {
		this.descricao = descricao;
	}


	public Boolean getReprovarQuantidade() {
		return reprovarQuantidade;
	}


	public Boolean getDeletado() {
		return deletado;
	}


	public Set<LaudoSubItemDefeito> getSubItens() {
		return subItens;
	}
	

	public void setSubItens(final Set<LaudoSubItemDefeito> subItens) {
		this.subItens = subItens;
	}
	
	
	public void deletar() {
		this.deletado = true;
		// The new name is the id text, for example id 12 gives "12"; without an id it falls back
		// to the text of a Math.random() value.
		this.nome = this.id == null ? String.valueOf(Math.random()) : this.id.toString();
		this.status = LaudoDefeitoStatusType.DELETADO;
	}

	
	@Transient
	public boolean isNotReprovarQuantidade() {
		return !isReprovarQuantidade();
	}
	
	
	public boolean isReprovarQuantidade() {
		return Boolean.TRUE.equals(this.reprovarQuantidade);
	}
	

	public void setReprovarQuantidade(final Boolean reprovarQuantidade) {
		this.reprovarQuantidade = reprovarQuantidade;
	}


	@Transient
	public boolean isNotDeletado() {
		return !isDeletado();
	}
	
	
	public boolean isDeletado() {
		return Boolean.TRUE.equals(this.deletado);
	}
	
	
	public void setDeletado(final Boolean deletado) {
		this.deletado = deletado;
	}
	
	
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		
		return ignoreProp.toArray(String[]::new);
	}


	@Override
	public boolean equals(final Object o) {
		if (this == o) 
			return true;
		
		// Uses an exact class comparison, so an instance of a subclass is never equal to a plain
		// LaudoDefeito.
		if (o == null || getClass() != o.getClass()) 
			return false;
		
		if (!super.equals(o)) 
			return false;
		
		LaudoDefeito that = (LaudoDefeito) o;
		return Objects.equals(this.id, that.id);
	}


	@Override
	public int hashCode() {
		// Hashes the superclass hash together with the id; Objects.hash accepts a null id.
		return Objects.hash(super.hashCode(), id);
	}


	@Override
	public String toString() {
		// Also prints the inherited audit fields but leaves out subItens, so printing never loads
		// that lazy collection.
		return "LaudoDefeito{" +
				"id=" + id +
				", nome='" + nome + '\'' +
				", status=" + status +
				", descricao='" + descricao + '\'' +
				", reprovarQuantidade=" + reprovarQuantidade +
				", deletado=" + deletado +
				", cadastradoPor='" + cadastradoPor + '\'' +
				", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
				", dataUltimaAlteracao=" + dataUltimaAlteracao +
				'}';
	}

	
	public LaudoDefeitoFilter toFilter() {
		return new LaudoDefeitoFilter(this);
	}
	
}
