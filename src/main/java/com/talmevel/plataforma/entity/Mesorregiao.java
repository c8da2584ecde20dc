/*
 * Maps a mesoregion row in MESORREGIAO. Each row is owned by one Uf and is referenced by
 * Microrregiao and Frete rows through their mesorregiao property. Envers keeps revisions of the
 * row's own columns but not of the two child collections. Jackson output leaves out the parent uf
 * and skips the back link inside each child. Equality and hashing build on the Auditoria versions
 * plus the database id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.filter.MesorregiaoFilter;
import com.fasterxml.jackson.annotation.JsonBackReference;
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
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "MESORREGIAO")
public class Mesorregiao extends Auditoria implements Serializable {

	private static final long serialVersionUID = 108780400920321664L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Required and unique across the table, so the database rejects a second row with the same
	 * id_IBGE.
	 */
	@NotNull
	@Column(name = "ID_IBGE", nullable = false, unique = true)
	private Integer id_IBGE;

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
	 * Lazy and required; as the back side of a Jackson reference pair it is left out of JSON
	 * output.
	 */
	@NotNull
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_UF", nullable = false)
	private Uf uf;

	@NotAudited
	@JsonIgnoreProperties("mesorregiao")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "mesorregiao")
	private Set<Microrregiao> microrregiaos;

	@NotAudited
	@JsonIgnoreProperties("mesorregiao")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "mesorregiao")
	private Set<Frete> fretes;

	public Mesorregiao() {
		super();
	}

	public Mesorregiao(final Uf uf) {
		this.uf = uf;
	}

	public Mesorregiao(@NotNull Integer id_IBGE, @NotNull String nome, Boolean syncIbge, @NotNull Uf uf) {
		this.id_IBGE = id_IBGE;
		this.nome = nome;
		this.syncIbge = syncIbge;
		this.uf = uf;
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

	public Uf getUf() {
		return uf;
	}

	public void setUf(Uf uf) {
		this.uf = uf;
	}

	public Set<Microrregiao> getMicrorregiaos() {
		return microrregiaos;
	}

	public void setMicrorregiaos(Set<Microrregiao> microrregiaos) {
		this.microrregiaos = microrregiaos;
	}

	public Set<Frete> getFretes() {
		return fretes;
	}

	public void setFretes(Set<Frete> fretes) {
		this.fretes = fretes;
	}

	@Override
	public int hashCode() {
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
		Mesorregiao other = (Mesorregiao) obj;
		return Objects.equals(id, other.id);
	}

	/**
	 * Includes uf, which is lazy, so printing reads that relation; the child collections are left
	 * out.
	 */
	@Override
	public String toString() {
		return "Mesorregiao [id=" + id + ", id_IBGE=" + id_IBGE + ", nome=" + nome + ", syncIbge=" + syncIbge
				+ ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", uf=" + uf + ", cadastradoPor="
				+ this.cadastradoPor + ", ultimaModificacaoPor=" + this.ultimaModificacaoPor + ", dataUltimaAlteracao="
				+ this.dataUltimaAlteracao + "]";
	}

	/**
	 * Delegates to the MesorregiaoFilter constructor, which reads its values from this instance.
	 */
	public MesorregiaoFilter toFilter() {
		return new MesorregiaoFilter(this);
	}

	/**
	 * Lists properties whose reference is unset so a caller can skip them, for example when
	 * copying. A null uf, or a uf whose id is null, gives ["uf"]; a uf with id 7 gives an empty
	 * array.
	 */
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		if (this.uf == null || this.uf.getId() == null)
			ignoreProp.add("uf");
		return ignoreProp.toArray(String[]::new);
	}
}
