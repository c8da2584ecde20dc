/*
 * JPA entity for the CLIENTE_SOCIO table, audited by Envers, holding a partner's CPF, name,
 * inclusion date and the id_Z04010 and codigo_Z04010 identifiers. It can be built empty, from an
 * id, from a SocioSerproDto or from a ClienteSocioProtheusDTO. The SocioSerproDto path also seeds
 * one ClienteLigSocio carrying the qualification. Equality and hashing combine the Auditoria
 * result with id only. The conversion methods turn the entity back into the Serpro and Protheus
 * DTOs or into a ClienteSocioFilter.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.serpro.SocioSerproDto;
import com.talmevel.plataforma.dto.totvs.ClienteSocioProtheusDTO;
import com.talmevel.plataforma.entity.type.ClienteSocioQualificacaoType;
import com.talmevel.plataforma.filter.ClienteSocioFilter;
import com.talmevel.plataforma.util.DataUtil;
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "CLIENTE_SOCIO")
public class ClienteSocio extends Auditoria implements Serializable {
	private static final long serialVersionUID = 4335008330480603972L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * CPF must be non-blank for bean validation and is unique at column level, so a second row
	 * with the same CPF is rejected by the database.
	 */
	@NotBlank
	@Column(name = "CPF", nullable = false, unique = true)
	private String cpf;

	@Column(name = "NOME")
	private String nome;

	@Column(name = "DATA_INCLUSAO")
	private LocalDate dataInclusao;

	@Column(name = "ID_Z04010")
	private Integer id_Z04010;

	@Column(name = "CODIGO_Z04010")
	private String codigo_Z04010;

	/**
	 * Inverse side of the link, owned by the socio field of ClienteLigSocio; Jackson skips that
	 * back-reference in each element to avoid a serialization cycle, and Envers does not audit
	 * this collection.
	 */
	@JsonIgnoreProperties("socio")
	@NotAudited
	@OneToMany(mappedBy = "socio", fetch = FetchType.LAZY)
	private Set<ClienteLigSocio> clienteLig;

	/*
	 * ------------------- CONSTRUTORES --------------------
	 */

	public ClienteSocio() {
	}

	public ClienteSocio(final Integer id) {
		this.id = id;
	}

	public ClienteSocio(final SocioSerproDto dto) {
		// A null DTO leaves every field null, including clienteLig.
		if (dto == null) {
			return;
		}

		this.cpf = ModelUtil.validarString(dto.cpf());
		this.nome = ModelUtil.validarString(dto.nome());
		this.dataInclusao = DataUtil.converterDateSerpro(dto.dataInclusao());
		// The set is created here so the single qualification link below has somewhere to go.
		if (this.clienteLig == null) {
			this.clienteLig = HashSet.newHashSet(1);
		}

		// A qualification that validarString reduces to null maps to SEM_QUALIFICACAO; any other
		// value is looked up by its Serpro value.
		final ClienteSocioQualificacaoType qualificacao =
				(ModelUtil.validarString(dto.qualificacao()) == null ? ClienteSocioQualificacaoType.SEM_QUALIFICACAO : ClienteSocioQualificacaoType.findByValorSerpro(ModelUtil.validarString(dto.qualificacao())));
		this.clienteLig.add(new ClienteLigSocio(qualificacao));
	}

	public ClienteSocio(final ClienteSocioProtheusDTO dto) {
		if (dto == null) {
			return;
		}
		this.id_Z04010 = dto.getId();
		// Only an idPlataforma of 1 or more is kept; for example 0 or -1 leaves id null, as for an
		// entity not yet stored, which the IDENTITY strategy then assigns on insert.
		this.id = (dto.getIdPlataforma() != null && dto.getIdPlataforma() >= 1 ? dto.getIdPlataforma() : null);
		this.codigo_Z04010 = TotvsProtheusUtil.ajustarString(dto.getCodigo());
		this.cpf = TotvsProtheusUtil.ajustarString(dto.getCpf());
		this.nome = TotvsProtheusUtil.ajustarString(dto.getNome());
	}

	/*
	 * GETTERS AND SETTERS
	 */

	public Integer getId() {
		return this.id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public String getCpf() {
		return this.cpf;
	}

	public void setCpf(final String cpf) {
		this.cpf = cpf;
	}

	public String getNome() {
		return this.nome;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public LocalDate getDataInclusao() {
		return this.dataInclusao;
	}

	public void setDataInclusao(final LocalDate dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	public Integer getId_Z04010() {
		return this.id_Z04010;
	}

	public void setId_Z04010(final Integer id_Z04010) {
		this.id_Z04010 = id_Z04010;
	}

	public String getCodigo_Z04010() {
		return this.codigo_Z04010;
	}

	public void setCodigo_Z04010(final String codigo_Z04010) {
		this.codigo_Z04010 = codigo_Z04010;
	}

	public Set<ClienteLigSocio> getClienteLig() {
		return this.clienteLig;
	}

	public void setClienteLig(final Set<ClienteLigSocio> clienteLig) {
		this.clienteLig = clienteLig;
	}

	/*
	 * ---------------------- MÉTODOS EXTRAS ---------------------------
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// Returns just the name "id"; the annotations keep this method out of the JSON output and
		// the persistent mapping.
		final List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		return ignoreProp.toArray(String[]::new);
	}

	/*
	 * HASHCODE E EQUALS
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the Auditoria hash with id; Objects.hash(5) is 36, so with an inherited hash h and
		// id 5 the result is 31*h + 36.
		int result = super.hashCode();
		result = prime * result //
				+ Objects.hash(this.id);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The Auditoria check runs first, then the classes must match exactly, so a subclass
		// instance never equals a ClienteSocio; two objects with null ids are equal when the
		// earlier checks pass.
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final ClienteSocio other = (ClienteSocio) obj;
		return Objects.equals(this.id, other.id);
	}

	/*
	 * TO STRING
	 */
	@Override
	public String toString() {
		// The output includes the inherited audit fields and the clienteLig set as well as this
		// entity's own columns.
		return new StringBuilder()//
				.append("ClienteSocio [")//
				.append("id=").append(this.id)//
				.append(", cpf=").append(this.cpf)//
				.append(", nome=").append(this.nome)//
				.append(", dataInclusao=").append(this.dataInclusao)//
				.append(", id_Z04010=").append(this.id_Z04010)//
				.append(", codigo_Z04010=").append(this.codigo_Z04010)//
				.append(", clienteLig=").append(this.clienteLig)//
				.append(", cadastradoPor=").append(super.cadastradoPor)//
				.append(", ultimaModificacaoPor=").append(this.ultimaModificacaoPor)//
				.append(", dataUltimaAlteracao=").append(this.dataUltimaAlteracao)//
				.append("]")//
				.toString();
	}

	/* ----------------------------- CONVERSORES -------------------------------------*/

	public SocioSerproDto toSerproDTO() {
		// Each conversion method passes this entity to the target type's constructor, which does
		// the field mapping.
		return new SocioSerproDto(this);
	}

	public ClienteSocioFilter toFilter() {
		return new ClienteSocioFilter(this);
	}

	public ClienteSocioProtheusDTO toProtheusDTO() {
		return new ClienteSocioProtheusDTO(this);
	}
}
