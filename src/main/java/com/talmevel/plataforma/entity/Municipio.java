/*
 * Audited JPA entity for the MUNICIPIO table, linked to a required Microrregiao and mirroring,
 * without audit history, the Endereco and Frete rows that point to it. The state is never stored
 * here: getUf walks microrregiao, then mesorregiao, then uf, and getSiglaUf and getNomeUf format
 * what that walk finds. setSiglaUf goes the other way, swapping microrregiao for a new unsaved
 * chain built from an abbreviation. Equality uses the database id plus the inherited Auditoria
 * equality.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.filter.MunicipioFilter;
import com.talmevel.plataforma.util.ModelUtil;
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

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Incoming JSON fields with no matching property are ignored instead of failing deserialization.
 */
@Entity
@Audited
@Table(name = "MUNICIPIO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Municipio extends Auditoria implements Serializable
{

	private static final long serialVersionUID = -2098783789088468777L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer		id;

	@NotNull
	@Column(name = "ID_IBGE", nullable = false, unique = true)
	private Integer		id_IBGE;

	@NotNull
	@Column(name = "NOME", nullable = false)
	private String		nome;

	@Column(name = "NOME_SISTEMA", nullable = true)
	private String		nomeSistema;

	@Column(name = "SYNC_IBGE", nullable = true)
	private Boolean		syncIbge;

	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean		syncTotvs;

	@Column(name = "DELETAR", nullable = true)
	private Boolean		deletar;

	/**
	 * The lazy parent is serialized without its municipios list, which would otherwise lead back
	 * to this object.
	 */
	@NotNull
	@JsonIgnoreProperties("municipios")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_MICRORREGIAO", nullable = false)
	private Microrregiao microrregiao;

	/**
	 * mappedBy places ownership on Endereco.municipio and Frete.municipio, so these sets only
	 * reflect rows and changing them persists nothing.
	 */
	@NotAudited
	@JsonIgnoreProperties("municipio")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "municipio")
	private Set<Endereco> enderecos;

	@NotAudited
	@JsonIgnoreProperties("municipio")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "municipio")
	private Set<Frete> fretes;

	public Municipio()
	{

	}

	public Municipio(final String nomeSistema)
	{
		this.nomeSistema = ModelUtil.validarString(nomeSistema);
	}

	/**
	 * Only id_IBGE is filled; every other field, the parent included, stays null.
	 */
	public Municipio(final int idIbge)
	{
		this.id_IBGE = idIbge;
	}

	/**
	 * A null or blank nome becomes "", otherwise it is trimmed, so "  Abc " gives "Abc"; the
	 * abbreviation then goes through setSiglaUf.
	 */
	public Municipio(final String nome, final String siglaUf)
	{
		this.nome = StringUtils.isBlank(nome) ? "" : nome.trim();
		this.setSiglaUf(siglaUf);
	}

	public Municipio(@NotNull final Integer id_IBGE, @NotNull final String nome, @NotNull final String nomeSistema, final Boolean syncIbge, @NotNull final Microrregiao microrregiao)
	{
		super();
		this.id_IBGE = id_IBGE;
		this.nome = nome;
		this.nomeSistema = nomeSistema;
		this.syncIbge = syncIbge;
		this.microrregiao = microrregiao;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(final Integer id)
	{
		this.id = id;
	}

	public Integer getId_IBGE()
	{
		return id_IBGE;
	}

	public void setId_IBGE(final Integer id_IBGE)
	{
		this.id_IBGE = id_IBGE;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(final String nome)
	{
		this.nome = nome;
	}

	public String getNomeSistema()
	{
		return nomeSistema;
	}

	public void setNomeSistema(final String nomeSistema)
	{
		this.nomeSistema = nomeSistema;
	}

	public Boolean getSyncIbge()
	{
		return syncIbge;
	}

	public void setSyncIbge(final Boolean syncIbge)
	{
		this.syncIbge = syncIbge;
	}

	public Boolean getSyncTotvs()
	{
		return syncTotvs;
	}

	public void setSyncTotvs(final Boolean syncTotvs)
	{
		this.syncTotvs = syncTotvs;
	}

	public Boolean getDeletar()
	{
		return deletar;
	}

	public void setDeletar(final Boolean deletar)
	{
		this.deletar = deletar;
	}

	public Microrregiao getMicrorregiao()
	{
		return microrregiao;
	}

	public void setMicrorregiao(final Microrregiao microrregiao)
	{
		this.microrregiao = microrregiao;
	}

	public Set<Endereco> getEnderecos()
	{
		return enderecos;
	}

	public void setEnderecos(final Set<Endereco> enderecos)
	{
		this.enderecos = enderecos;
	}

	public Set<Frete> getFretes()
	{
		return fretes;
	}

	public void setFretes(final Set<Frete> fretes)
	{
		this.fretes = fretes;
	}

	/**
	 * Returns the chain's sigla upper-cased and trimmed, so " pr" gives "PR"; any missing link or
	 * a blank sigla gives "" rather than null.
	 */
	public String getSiglaUf()
	{
		final Uf uf = this.getUf();
		return uf != null && !StringUtils.isBlank(uf.getSigla()) ? uf.getSigla().toUpperCase().trim() : "";
	}

	/**
	 * A blank or null argument leaves microrregiao unchanged. Otherwise the current parent is
	 * replaced by a new Microrregiao over a new Mesorregiao over a new Uf built from the value,
	 * all with null ids; ignorePropNullRefs then reports "microrregiao".
	 */
	public void setSiglaUf(final String siglaUf)
	{
		if (StringUtils.isNotBlank(siglaUf))
		{
			final Uf uf = new Uf(siglaUf);
			final Mesorregiao meso = new Mesorregiao(uf);
			final Microrregiao micro = new Microrregiao(meso);
			this.microrregiao = micro;
		}
	}

	/**
	 * Left out of JSON, while the siglaUf getter and setter are not, so siglaUf is written on
	 * output and read back through setSiglaUf.
	 */
	@JsonIgnore
	public String getNomeUf()
	{
		final Uf uf = this.getUf();
		return uf != null && !StringUtils.isBlank(uf.getNome()) ? uf.getNome().toUpperCase().trim() : "";
	}

	/**
	 * Returns null at the first missing link; reading microrregiao and mesorregiao initializes
	 * those lazy references.
	 */
	@JsonIgnore
	@Transient
	public Uf getUf()
	{
		if (this.microrregiao == null)
			return null;
		final Mesorregiao meso = this.microrregiao.getMesorregiao();
		if (meso == null)
			return null;
		return meso.getUf();
	}

	/**
	 * The id is null before insert and set by the database afterwards, so the hash of a new
	 * instance changes once it is saved.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Municipio other = (Municipio) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString()
	{
		// microrregiao's toString in turn prints its mesorregiao, so this string initializes two
		// lazy levels.
		return "Municipio [id=" + id + ", id_IBGE=" + id_IBGE + ", nome=" + nome + ", nomeSistema=" + nomeSistema + ", syncIbge=" + syncIbge + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", microrregiao=" + microrregiao + ", cadastradoPor=" + cadastradoPor
				+ ", ultimaModificacaoPor=" + ultimaModificacaoPor + ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}

	public MunicipioFilter toFilter()
	{

		return new MunicipioFilter(this);

	}

	/**
	 * Lists "microrregiao" when the parent is null or lacks an id, for instance right after
	 * setSiglaUf, and returns an empty array when it points to a saved row.
	 */
	public String[] ignorePropNullRefs()
	{
		final List<String> ignoreProp = new LinkedList<>();
		if (this.microrregiao == null || this.microrregiao.getId() == null)
			ignoreProp.add("microrregiao");
		return ignoreProp.toArray(String[]::new);
	}

}
