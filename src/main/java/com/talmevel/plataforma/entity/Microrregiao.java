/*
 * Audited JPA entity for the MICRORREGIAO table. Each row belongs to one required Mesorregiao and
 * is the owner side's target for Municipio and Frete rows, whose sets here are read-only mirrors
 * left out of audit history. Identity is the database-assigned id combined with the inherited
 * Auditoria equality, and two helpers turn an instance into a MicrorregiaoFilter or into a list of
 * property names whose references are absent or unsaved.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.filter.MicrorregiaoFilter;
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

/**
 * Envers records a revision of every audited field on each change, while collections marked
 * NotAudited stay out of that history.
 */
@Entity
@Audited
@Table(name = "MICRORREGIAO")
public class Microrregiao extends Auditoria implements Serializable
{

	private static final long	serialVersionUID	= 1665276115124129022L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer	id;

	/**
	 * Uniqueness and non-null are enforced both by bean validation and by the column definition,
	 * so a duplicate id_IBGE fails at insert even if validation is skipped.
	 */
	@NotNull
	@Column(name = "ID_IBGE", nullable = false, unique = true)
	private Integer	id_IBGE;

	@NotNull
	@Column(name = "NOME", nullable = false)
	private String	nome;

	@Column(name = "SYNC_IBGE", nullable = true)
	private Boolean	syncIbge;

	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean	syncTotvs;

	@Column(name = "DELETAR", nullable = true)
	private Boolean	deletar;

	/**
	 * The lazy reference is loaded on first access; the JSON annotation drops the parent's
	 * microrregiaos list when this object is serialized, cutting the parent-child cycle.
	 */
	@NotNull
	@JsonIgnoreProperties("microrregiaos")
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_MESORREGIAO", nullable = false)
	private Mesorregiao	mesorregiao;

	/**
	 * mappedBy makes Municipio.microrregiao the owning side, so adding to or removing from this
	 * set alone writes nothing to the database.
	 */
	@NotAudited
	@JsonIgnoreProperties("microrregiao")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "microrregiao")
	private Set<Municipio>	municipios;

	@NotAudited
	@JsonIgnoreProperties("microrregiao")
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "microrregiao")
	private Set<Frete>	fretes;

	/**
	 * JPA needs this no-argument constructor to build instances from rows.
	 */
	public Microrregiao()
	{
		super();
	}

	/**
	 * Sets only the parent; Municipio.setSiglaUf uses it to build an unsaved chain that carries a
	 * state abbreviation.
	 */
	public Microrregiao(final Mesorregiao mesorregiao)
	{
		super();
		this.mesorregiao = mesorregiao;
	}

	public Microrregiao(@NotNull final Integer id_IBGE, @NotNull final String nome, final Boolean syncIbge, @NotNull final Mesorregiao mesorregiao)
	{
		super();
		this.id_IBGE = id_IBGE;
		this.nome = nome;
		this.syncIbge = syncIbge;
		this.mesorregiao = mesorregiao;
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

	public Mesorregiao getMesorregiao()
	{
		return mesorregiao;
	}

	public void setMesorregiao(final Mesorregiao mesorregiao)
	{
		this.mesorregiao = mesorregiao;
	}

	public Set<Municipio> getMunicipios()
	{
		return municipios;
	}

	public void setMunicipios(final Set<Municipio> municipios)
	{
		this.municipios = municipios;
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
	 * The id is assigned by the database at insert, so the hash of a new instance changes once it
	 * is saved and it is then sought in another bucket of any hash set it already sits in.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	/**
	 * Two unsaved instances with null ids compare equal whenever the inherited equality holds,
	 * because Objects.equals(null, null) is true.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Microrregiao other = (Microrregiao) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString()
	{
		// Concatenating mesorregiao calls its toString, which initializes that lazy reference.
		return "Microrregiao [id=" + id + ", id_IBGE=" + id_IBGE + ", nome=" + nome + ", syncIbge=" + syncIbge + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", mesorregiao=" + mesorregiao + ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor="
				+ ultimaModificacaoPor + ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
	}

	public MicrorregiaoFilter toFilter()
	{

		return new MicrorregiaoFilter(this);

	}

	/**
	 * Lists "mesorregiao" when the reference is null or has no id, giving an empty array
	 * otherwise; for example a parent with id 5 yields [], while new Microrregiao(new
	 * Mesorregiao()) yields ["mesorregiao"].
	 */
	public String[] ignorePropNullRefs()
	{
		final List<String> ignoreProp = new LinkedList<>();
		if (this.mesorregiao == null || this.mesorregiao.getId() == null)
			ignoreProp.add("mesorregiao");
		return ignoreProp.toArray(String[]::new);
	}

}
