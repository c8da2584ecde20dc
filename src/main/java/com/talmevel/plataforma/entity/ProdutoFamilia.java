/*
 * Stores a product family as an audited JPA entity, holding its code, description, blocked flag,
 * an id_ZZF010 key and flags for sync and deletion. It is built from a ProdutoFamiliaProtheusDTO
 * (marked as synced), from a ProdutoFamiliaModelDto, or as a bare id reference. It converts back
 * into a filter, that same DTO, or a model DTO. Its four collections (products, groups,
 * representatives, clients) are lazy or inverse and are not tracked by envers. Equality and
 * hashing use the superclass result plus id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ProdutoFamiliaModelDto;
import com.talmevel.plataforma.dto.totvs.ProdutoFamiliaProtheusDTO;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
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
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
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
@Table(name = "PRODUTO_FAMILIA")
public class ProdutoFamilia extends Auditoria implements Serializable {

  private static final long serialVersionUID = 8111214132008613539L;
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID", updatable = false)
  private Integer id;
  /**
   * NotNull is checked by bean validation only; the column mapping does not mark it non-null, so
   * the database schema may allow nulls.
   */
  @NotNull
  @Column(name = "CODIGO_ZZF010")
  private String codigo_ZZF010;
  @NotNull
  @Column(name = "DESCRICAO")
  private String descricao;
  @NotNull
  @Column(name = "ID_ZZF010", nullable = false)
  private Integer id_ZZF010;
  /**
   * Both flags are nullable Booleans; neither constructor sets deletar from the
   * ProdutoFamiliaProtheusDTO.
   */
  @Column(name = "SYNC_TOTVS", nullable = true)
  private Boolean syncTotvs;
  @Column(name = "DELETAR", nullable = true)
  private Boolean deletar;
  @NotNull
  @Column(name = "BLOQUEADO", nullable = false)
  private Boolean bloqueado;
  /**
   * Inverse side of Produto.familia, and JsonIgnore keeps it out of JSON completely, so the
   * collection is never loaded for output.
   */
  @NotAudited
  @JsonIgnore
  @JsonIgnoreProperties("familia")
  @OneToMany(mappedBy = "familia")
  private Set<Produto> produtos;
  /**
   * This family owns the many-to-many, so only changes to this set are written to the join table.
   * The nested group's familias and produtos are hidden to break serialization cycles.
   */
  @NotAudited
  @JsonIgnoreProperties(value = {"familias", "produtos"})
  @ManyToMany(fetch = FetchType.LAZY)
  @JoinTable(name = "PRODUTO_FAMILIA_LIG_PRODUTO_GRUPO", joinColumns = @JoinColumn(name = "ID_PRODUTO_FAMILIA"), inverseJoinColumns = @JoinColumn(name = "ID_PRODUTO_GRUPO"))
  private Set<ProdutoGrupo> grupos;
  /**
   * Inverse side, owned by ProdutoFamiliaRepresentante.produtoFamilia.
   */
  @NotAudited
  @JsonIgnoreProperties(value = "produtoFamilia")
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "produtoFamilia")
  private Set<ProdutoFamiliaRepresentante> representantes;
  /**
   * Inverse side, owned by ProdutoFamiliaCliente.produtoFamilia.
   */
  @NotAudited
  @JsonIgnoreProperties(value = "produtoFamilia")
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "produtoFamilia")
  private Set<ProdutoFamiliaCliente> clientes;

  public ProdutoFamilia() {}

  /**
   * Leaves id null, so persisting inserts a new row. Blank code or description become null and
   * others are trimmed: "  A1 " becomes "A1" and "   " becomes null, which then fails NotNull
   * validation. syncTotvs is forced to TRUE.
   */
  public ProdutoFamilia(final ProdutoFamiliaProtheusDTO dto) {
    if (dto == null)
      return;
    this.id_ZZF010 = dto.getId();
    this.codigo_ZZF010 = StringUtils.isBlank(dto.getCodigo()) ? null : dto.getCodigo().trim();
    this.descricao = StringUtils.isBlank(dto.getDescricao()) ? null : dto.getDescricao().trim();
    // bloqueado is NotNull, so whatever toBoolean returns for msblql must not be null, or
    // validation fails.
    this.bloqueado = TotvsProtheusUtil.toBoolean(dto.getMsblql());
    this.syncTotvs = Boolean.TRUE;
  }

  /**
   * Copies id and all flags as given, so a DTO with an id maps to an existing row. Strings go
   * through validarString.
   */
  public ProdutoFamilia(final ProdutoFamiliaModelDto dto) {
    if (dto == null)
      return;
    this.id = dto.id();
    this.id_ZZF010 = dto.id_ZZF010();
    this.codigo_ZZF010 = ModelUtil.validarString(dto.codigo_ZZF010());
    this.descricao = ModelUtil.validarString(dto.descricao());
    this.syncTotvs = dto.syncTotvs();
    this.deletar = dto.deletar();
    this.bloqueado = dto.bloqueado();
  }

  /**
   * Only id is set; every other field stays null. Fit for setting an association, not for
   * validation or insert.
   */
  public ProdutoFamilia(Integer id) {
    super();
    this.id = id;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getCodigo_ZZF010() {
    return codigo_ZZF010;
  }

  public void setCodigo_ZZF010(String codigo_ZZF010) {
    this.codigo_ZZF010 = codigo_ZZF010;
  }

  public String getDescricao() {
    return descricao;
  }

  public void setDescricao(String descricao) {
    this.descricao = descricao;
  }

  public Integer getId_ZZF010() {
    return id_ZZF010;
  }

  public void setId_ZZF010(Integer id_ZZF010) {
    this.id_ZZF010 = id_ZZF010;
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

  public Boolean getBloqueado() {
    return bloqueado;
  }

  public void setBloqueado(Boolean bloqueado) {
    this.bloqueado = bloqueado;
  }

  public Set<Produto> getProdutos() {
    return produtos;
  }

  public void setProdutos(Set<Produto> produtos) {
    this.produtos = produtos;
  }

  public Set<ProdutoGrupo> getGrupos() {
    return grupos;
  }

  public void setGrupos(Set<ProdutoGrupo> grupos) {
    this.grupos = grupos;
  }

  public Set<ProdutoFamiliaRepresentante> getRepresentantes() {
    return representantes;
  }

  public void setRepresentantes(Set<ProdutoFamiliaRepresentante> representantes) {
    this.representantes = representantes;
  }

  public Set<ProdutoFamiliaCliente> getClientes() {
    return clientes;
  }

  public void setClientes(Set<ProdutoFamiliaCliente> clientes) {
    this.clientes = clientes;
  }

  /**
   * Returns an empty array, so callers exclude no property names.
   */
  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    return new String[] {};
  }

  /**
   * Only id adds to the hash, so families with the same id and equal superclass state hash alike,
   * whatever their code or description.
   */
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
    // Requires the exact same runtime class.
    if (getClass() != obj.getClass())
      return false;
    ProdutoFamilia other = (ProdutoFamilia) obj;
    return Objects.equals(id, other.id);
  }

  @Override
  public String toString() {
    // Leaves out all four collections, so printing never touches lazy associations; it includes
    // the inherited audit fields.
    return "ProdutoFamilia [id=" + id + ", codigo_ZZF010=" + codigo_ZZF010 + ", descricao=" + descricao
        + ", id_ZZF010=" + id_ZZF010 + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", bloqueado=" + bloqueado
        + ", cadastradoPor=" + super.cadastradoPor + ", ultimaModificacaoPor=" + super.ultimaModificacaoPor
        + ", dataUltimaAlteracao=" + super.dataUltimaAlteracao + "]";
  }

  public ProdutoFamiliaFilter toFilter() {
    return new ProdutoFamiliaFilter(this);
  }

  public ProdutoFamiliaProtheusDTO toProtheusDTO() {
    return new ProdutoFamiliaProtheusDTO(this);
  }

  public ProdutoFamiliaModelDto toModelDTO() {
    return new ProdutoFamiliaModelDto(this);
  }
}
