/*
 * JPA entity for a filter definition, unique by its COMPONENTE, MODULO and CAMPO columns together.
 * It holds the default value, default restriction and auto-fill default that per-user
 * FiltroUsuario settings start from. Envers audits it, except for its collection of FiltroUsuario
 * rows. Instances come from the no-arg constructor, a bare id reference or a FiltroModelDto, and
 * convert back to FiltroModelDto or to a FiltroFilter. Soft deletion uses a nullable DELETADO flag
 * read through isDeletado, where null means not deleted.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.FiltroModelDto;
import com.talmevel.plataforma.entity.type.FiltroRestricaoType;
import com.talmevel.plataforma.entity.type.FiltroType;
import com.talmevel.plataforma.filter.FiltroFilter;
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
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * The persistent class for the FILTRO database table.
 */
@Entity
@Audited
@Table(name = "FILTRO", uniqueConstraints = @UniqueConstraint(
                   name = "UC_FILTRO_COMPONENTE_MODULO_CAMPO",
                   columnNames = {"COMPONENTE", "MODULO", "CAMPO"}))
public class Filtro extends Auditoria implements Serializable {

  private static final long serialVersionUID = -4893608626886532340L;

  // The database identity column assigns the id on insert, so a new Filtro has a null id until it
  // is persisted; updatable = false keeps it fixed afterwards.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID", unique = false, nullable = false, insertable = true, updatable = false)
  private Integer id;

  // The name must be unique across all rows, on top of the three-column unique constraint on the
  // table.
  @NotNull
  @Size(max = 255)
  @Column(name = "NOME", unique = true, nullable = false, insertable = true, updatable = true, length = 255)
  private String nome;

  @Size(max = 510)
  @Column(name = "DESCRICAO", unique = false, nullable = true, insertable = true, updatable = true, length = 510)
  private String descricao;

  // Stored as the enum constant's name, so renaming a FiltroType constant stops existing rows from
  // being read; names must fit in 20 characters.
  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "TIPO", unique = false, nullable = false, insertable = true, updatable = true, length = 20)
  private FiltroType tipo;

  // Large text column with no length limit, so the default value is not capped like the other
  // string fields.
  @Lob
  @Column(name = "VALOR_DEFAULT", unique = false, nullable = true, insertable = true, updatable = true, length = -1)
  private String valorDefault;

  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "RESTRICAO_DEFAULT", unique = false, nullable = false, insertable = true, updatable = true, length = 20)
  private FiltroRestricaoType restricaoDefault;

  // componente, modulo and campo together must be unique under UC_FILTRO_COMPONENTE_MODULO_CAMPO,
  // so two filters may share any two of them but not all three.
  @NotNull
  @Size(max = 255)
  @Column(name = "COMPONENTE", unique = false, nullable = false, insertable = true, updatable = true, length = 255)
  private String componente;

  @NotNull
  @Size(max = 255)
  @Column(name = "MODULO", unique = false, nullable = false, insertable = true, updatable = true, length = 255)
  private String modulo;

  @NotNull
  @Size(max = 255)
  @Column(name = "CAMPO", unique = false, nullable = false, insertable = true, updatable = true, length = 255)
  private String campo;

  // Nullable; isPreenchimentoAutoDefault reads null as false, and the FiltroUsuario constructor
  // checks that method before copying valorDefault.
  @Column(name = "PREENCHIMENTO_AUTO_DEFAULT", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean preenchimentoAutoDefault;


  @Column(name = "DELETADO", unique = false, nullable = true, insertable = true, updatable = true)
  private Boolean deletado;

  // Not recorded by Envers and loaded lazily; the Jackson setting skips each child's filtro
  // property when serializing, so the Filtro to FiltroUsuario to Filtro cycle is not followed.
  @NotAudited
  @JsonIgnoreProperties("filtro")
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "filtro")
  private Set<FiltroUsuario> filtroUsuarios;


  public Filtro() {

  }

  public Filtro(final Integer id) {
    this.id = id;
  }

  // A null dto leaves every field null. deletado and filtroUsuarios are never copied from the DTO
  // and stay null.
  public Filtro(final FiltroModelDto dto) {

    if (dto == null) return;

    this.id = dto.id();
    this.nome = dto.nome();
    this.descricao = dto.descricao();
    this.tipo = dto.tipo();
    this.valorDefault = dto.valorDefault();
    this.restricaoDefault = dto.restricaoDefault();
    this.componente = dto.componente();
    this.modulo = dto.modulo();
    this.campo = dto.campo();
    this.preenchimentoAutoDefault = dto.preenchimentoAutoDefault();
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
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

  public FiltroType getTipo() {
    return tipo;
  }

  public void setTipo(FiltroType tipo) {
    this.tipo = tipo;
  }

  public String getValorDefault() {
    return valorDefault;
  }

  public void setValorDefault(String valorDefault) {
    this.valorDefault = valorDefault;
  }

  public FiltroRestricaoType getRestricaoDefault() {
    return restricaoDefault;
  }

  public void setRestricaoDefault(FiltroRestricaoType restricaoDefault) {
    this.restricaoDefault = restricaoDefault;
  }

  public String getComponente() {
    return componente;
  }

  public void setComponente(String componente) {
    this.componente = componente;
  }

  public String getModulo() {
    return modulo;
  }

  public void setModulo(String modulo) {
    this.modulo = modulo;
  }

  public String getCampo() {
    return campo;
  }

  public void setCampo(String campo) {
    this.campo = campo;
  }

  public Boolean getPreenchimentoAutoDefault() {
    return preenchimentoAutoDefault;
  }

  public Boolean getDeletado() {
    return deletado;
  }

  public Set<FiltroUsuario> getFiltroUsuarios() {
    return filtroUsuarios;
  }

  public void setFiltroUsuarios(final Set<FiltroUsuario> filtroUsuarios) {
    this.filtroUsuarios = filtroUsuarios;
  }

  // Transient and hidden from JSON, so neither JPA nor Jackson treats it as a property.
  @Transient
  @JsonIgnore
  public boolean isNotDeletado() {

    return !isDeletado();
  }

  // Null counts as not deleted; only an explicit TRUE returns true.
  public boolean isDeletado() {
    return Boolean.TRUE.equals(this.deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  public boolean isPreenchimentoAutoDefault() {
    return Boolean.TRUE.equals(this.preenchimentoAutoDefault);
  }

  public void setPreenchimentoAutoDefault(Boolean preenchimentoAutoDefault) {
    this.preenchimentoAutoDefault = preenchimentoAutoDefault;
  }

  // Filtro names no properties to skip, so this always returns an empty array; FiltroUsuario's
  // version lists its unset references instead.
  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {

    return new String[0];
  }

  // Equal only when the inherited Auditoria comparison holds and the ids match; two unsaved
  // instances with null ids pass the id check.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Filtro)) return false;
    if (!super.equals(o)) return false;

    Filtro filtro = (Filtro) o;

    return Objects.equals(id, filtro.id);
  }

  @Override
  public int hashCode() {
    // Mixes the inherited hash with the id, matching the fields that equals compares; a null id
    // adds 0.
    int result = super.hashCode();
    result = 31 * result + (id != null ? id.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Leaves out filtroUsuarios, so printing a Filtro does not touch the lazy collection.
    return "Filtro{" +
                   "id=" + id +
                   ", nome='" + nome + '\'' +
                   ", descricao='" + descricao + '\'' +
                   ", tipo=" + tipo +
                   ", valorDefault='" + valorDefault + '\'' +
                   ", restricaoDefault=" + restricaoDefault +
                   ", componente='" + componente + '\'' +
                   ", modulo='" + modulo + '\'' +
                   ", campo='" + campo + '\'' +
                   ", preenchimentoAutoDefault=" + preenchimentoAutoDefault +
                   ", deletado=" + deletado +
                   ", cadastradoPor='" + cadastradoPor + '\'' +
                   ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
                   ", dataUltimaAlteracao=" + dataUltimaAlteracao +
                   '}';
  }

  public FiltroFilter toFilter() {

    return new FiltroFilter(this);
  }

  public FiltroModelDto toModelDTO() {

    return new FiltroModelDto(this);
  }
}
