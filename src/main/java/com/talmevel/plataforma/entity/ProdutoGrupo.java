/*
 * Maps a PRODUTO_GRUPO row with a database-generated id, the id_SBM010 and codigo_SBM010 values, a
 * description, and the bloqueado, syncTotvs and deletar flags. One constructor builds the row from
 * a ProdutoGrupoProtheusDTO and marks it as synced. The other copies every field, including the
 * local id, from a ProdutoGrupoModelDto. toProtheusDTO, toModelDTO and toFilter convert the other
 * way. Products and families link to a group only through inverse associations, so those sets are
 * not audited and are not written from this side.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ProdutoGrupoModelDto;
import com.talmevel.plataforma.dto.totvs.ProdutoGrupoProtheusDTO;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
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
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "PRODUTO_GRUPO")
public class ProdutoGrupo extends Auditoria implements Serializable {

  @Serial
  private static final long serialVersionUID = -9218709994900830399L;

  /**
   * IDENTITY leaves id null until the row is inserted, and the database then supplies the value.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID")
  private Integer id;

  @NotNull
  @Column(name = "CODIGO_SBM010")
  private String codigo_SBM010;

  @NotNull
  @Column(name = "DESCRICAO")
  private String descricao;

  @NotNull
  @Column(name = "BLOQUEADO", nullable = false)
  private Boolean bloqueado;

  @NotNull
  @Column(name = "ID_SBM010")
  private Integer id_SBM010;

  @Column(name = "SYNC_TOTVS", nullable = true)
  private Boolean syncTotvs;

  @Column(name = "DELETAR", nullable = true)
  private Boolean deletar;

  @NotAudited
  @JsonIgnore
  @OneToMany(mappedBy = "grupo")
  @JsonIgnoreProperties("grupo")
  private Set<Produto> produtos;

  /**
   * ProdutoFamilia.grupos owns the join. The ignored properties stop serialization from walking
   * from a family back to its groups and products.
   */
  @NotAudited
  @ManyToMany(mappedBy = "grupos", fetch = FetchType.LAZY)
  @JsonIgnoreProperties({"grupos", "produtos"})
  private Set<ProdutoFamilia> familias;

  public ProdutoGrupo() {}

  /**
   * A null dto gives an object with every field null. The external id goes to id_SBM010, not to
   * id, so the database still assigns the local key. Blank text becomes null and other text is
   * trimmed, so " 01 " becomes "01". The deletar flag stays null.
   */
  public ProdutoGrupo(final ProdutoGrupoProtheusDTO dto) {
    if (dto == null) {
      return;
    }

    this.id_SBM010 = dto.getId();
    this.codigo_SBM010 = StringUtils.isBlank(dto.getCodigo()) ? null : dto.getCodigo().trim();
    this.descricao = StringUtils.isBlank(dto.getDescricao()) ? null : dto.getDescricao().trim();
    // TotvsProtheusUtil.toBoolean alone decides how the msblql value becomes a Boolean.
    this.bloqueado = TotvsProtheusUtil.toBoolean(dto.getMsblql());
    this.syncTotvs = true;
  }

  /**
   * Copies the local id as well, so the result can stand for an existing row. Text fields pass
   * through ModelUtil.validarString.
   */
  public ProdutoGrupo(final ProdutoGrupoModelDto dto) {
    if (dto == null) {
      return;
    }

    this.id = dto.id();
    this.id_SBM010 = dto.id_SBM010();
    this.codigo_SBM010 = ModelUtil.validarString(dto.codigo_SBM010());
    this.descricao = ModelUtil.validarString(dto.descricao());
    this.bloqueado = dto.bloqueado();
    this.syncTotvs = dto.syncTotvs();
    this.deletar = dto.deletar();
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getCodigo_SBM010() {
    return codigo_SBM010;
  }

  public void setCodigo_SBM010(String codigo_SBM010) {
    this.codigo_SBM010 = codigo_SBM010;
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

  public Integer getId_SBM010() {
    return id_SBM010;
  }

  public void setId_SBM010(Integer id_SBM010) {
    this.id_SBM010 = id_SBM010;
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

  public Set<Produto> getProdutos() {
    return produtos;
  }

  public void setProdutos(Set<Produto> produtos) {
    this.produtos = produtos;
  }

  public Set<ProdutoFamilia> getFamilias() {
    return familias;
  }

  public void setFamilias(Set<ProdutoFamilia> familias) {
    this.familias = familias;
  }

  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    return new String[]{};
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Objects.hash(id) gives 31 + id.hashCode(), or 31 for a null id. With h from
    // super.hashCode(), the result is 31*h + 31 + id.hashCode().
    result = prime * result + Objects.hash(this.id);
    return result;
  }

  /**
   * super.equals runs first and the exact class check second, and only then are the ids compared.
   * Two groups with null ids are equal when the earlier checks pass.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!super.equals(obj)) {
      return false;
    }

    if (getClass() != obj.getClass()) {
      return false;
    }

    ProdutoGrupo other = (ProdutoGrupo) obj;
    return Objects.equals(id, other.id);
  }

  @Override
  public String toString() {
    return "ProdutoGrupo [id=" + id + ", codigo_SBM010=" + codigo_SBM010 + ", descricao=" + descricao + ", bloqueado=" + bloqueado + ", id_SBM010=" + id_SBM010
        + ", syncTotvs=" + syncTotvs + ", deletar=" + deletar + ", cadastradoPor=" + cadastradoPor + ", ultimaModificacaoPor=" + ultimaModificacaoPor
        + ", dataUltimaAlteracao=" + dataUltimaAlteracao + "]";
  }

  public ProdutoGrupoFilter toFilter() {
    return new ProdutoGrupoFilter(this);
  }

  public ProdutoGrupoProtheusDTO toProtheusDTO() {
    return new ProdutoGrupoProtheusDTO(this);
  }

  public ProdutoGrupoModelDto toModelDTO() {
    return new ProdutoGrupoModelDto(this);
  }
}
