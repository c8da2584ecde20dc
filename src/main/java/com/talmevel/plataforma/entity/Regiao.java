/*
 * JPA entity, audited through Envers, for a region row in the REGIAO table. It holds an IBGE code,
 * acronym, name, two sync flags and a deletion flag, plus the lazy set of Uf rows that point back
 * to it. It is built from explicit values or from a RegiaoModelDto, and converts back to a
 * RegiaoModelDto or a RegiaoFilter. Equality and hashing combine the inherited Auditoria state
 * with the generated id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.RegiaoModelDto;
import com.talmevel.plataforma.filter.RegiaoFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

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

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "REGIAO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Regiao extends Auditoria implements Serializable {
	
	private static final long serialVersionUID = -3715117611658715140L;

	public Regiao() {
    	
    }
    
    /**
     * Leaves id null so the database identity column assigns it on insert; syncTotvs, deletar and
     * ufs also stay null.
     */
    public Regiao(@NotNull Integer id_IBGE, @NotNull String sigla,
			@NotNull String nome, Boolean syncIbge) {
		this.id_IBGE = id_IBGE;
		this.sigla = sigla;
		this.nome = nome;
		this.syncIbge = syncIbge;
	}
    
    public Regiao(final RegiaoModelDto dto) {
    	// A null DTO yields an instance with every field null rather than an exception.
    	if (dto == null) {
			return;
		}
    	this.id          = dto.id();
    	this.id_IBGE     = dto.id_IBGE();
    	// Only the two string fields pass through ModelUtil.validarString; the numeric and Boolean
    	// values are copied as given.
    	this.sigla       = ModelUtil.validarString(dto.sigla());
    	this.nome        = ModelUtil.validarString(dto.nome());
    	this.syncIbge    = dto.syncIbge();
    	this.syncTotvs   = dto.syncTotvs(); 
    	this.deletar     = dto.deletar();
    }

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId_IBGE() {
		return id_IBGE;
	}

	public void setId_IBGE(Integer id_IBGE) {
		this.id_IBGE = id_IBGE;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Boolean getSyncIbge() {
		return syncIbge;
	}

	public void setSyncIbge(Boolean syncIbge) {
		this.syncIbge = syncIbge;
	}

	public Boolean getSyncTotvs() {
		return syncTotvs;
	}

	public void setSyncTotvs(Boolean syncTotvs) {
		this.syncTotvs = syncTotvs;
	}

	public Boolean getDeletar() {
		return deletar;
	}

	public void setDeletar(Boolean deletar) {
		this.deletar = deletar;
	}

	public Set<Uf> getUfs() {
		return ufs;
	}

	public void setUfs(Set<Uf> ufs) {
		this.ufs = ufs;
	}

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;
	
	@NotNull
    @Column(name = "ID_IBGE", nullable = false, unique = true)
    private Integer id_IBGE;
	
	@NotNull
    @Column(name = "SIGLA", nullable = false, unique = true)
    private String sigla;
	
	@NotNull
    @Column(name = "NOME", nullable = false)
    private String nome;
	
	@Column(name = "SYNC_IBGE", nullable = true)
	private Boolean syncIbge;
	
	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean syncTotvs;
	
	@Column(name = "DELETAR", nullable = true)
	private Boolean deletar;
	
	/**
	 * This set is left out of Envers auditing and loaded lazily. mappedBy makes the regiao field
	 * on Uf the owner of the foreign key, so changes made only to this set are not written.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "regiao")
	private Set<Uf> ufs;
	
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// Returns an empty array, so no property name is listed for a region.
		return new String[] {};
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		// Two regions with the same id are still unequal if the inherited Auditoria comparison
		// differs. Two unsaved instances both have a null id, so their equality rests on
		// super.equals alone.
		if (!super.equals(o)) {
			return false;
		}
		Regiao regiao = (Regiao) o;
		return Objects.equals(id, regiao.id);
	}
	
	@Override
	public int hashCode() {
		// Mixes the same two parts that equals compares, so equal instances hash alike. The value
		// changes once the IDENTITY id is assigned, so a new instance placed in a HashSet before
		// saving may not be found after.
		return Objects.hash(super.hashCode(), id);
	}

	@Override
	public String toString() {
		// ufs is left out, so printing never touches the lazy collection; the audit fields come
		// from Auditoria.
		return "Regiao [id=" + id + ", id_IBGE=" + id_IBGE + ", sigla="
				+ sigla + ", nome=" + nome + ", syncIbge=" + syncIbge
				+ ", syncTotvs=" + syncTotvs + ", deletar=" + deletar
				+ ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor="
				+ ultimaModificacaoPor + ", dataUltimaAlteracao="
				+ dataUltimaAlteracao + "]";
	}

	public RegiaoFilter toFilter() {
		return new RegiaoFilter(this);
	}
	
	public RegiaoModelDto toModelDTO() {
		return new RegiaoModelDto(this);
	}

}
