/*
 * Maps the PRODUTO_FAMILIA_REPRESENTANTE row that links one ProdutoFamilia to one Representante.
 * Its composite ProdutoFamiliaRepresentanteKey is filled through @MapsId from the two lazy
 * many-to-one associations. The bloqueado and deletado flags may be null, and the helpers treat a
 * null as false. Envers audits each change. The audit fields are inherited from Auditoria, and
 * toString prints them with the row's own state. toFilter turns the entity into a
 * ProdutoFamiliaRepresentanteFilter.
 */
package com.talmevel.plataforma.entity;

import static java.lang.Boolean.TRUE;

import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

import org.hibernate.envers.Audited;

@Entity
@Audited
@Table(name = "PRODUTO_FAMILIA_REPRESENTANTE")
public class ProdutoFamiliaRepresentante extends Auditoria implements Serializable {

  @Serial
  private static final long serialVersionUID = 3451445120706663414L;

  /**
   * Owns both id values; the associations below reuse them, so the row has no extra key columns.
   */
  @EmbeddedId
  private ProdutoFamiliaRepresentanteKey id;

  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idProdutoFamilia")
  @JoinColumn(name = "ID_PRODUTO_FAMILIA", nullable = false)
  private ProdutoFamilia produtoFamilia;

  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idRepresentante")
  @JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
  private Representante representante;

  @Column(name = "BLOQUEADO", nullable = true)
  private Boolean bloqueado;

  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  public ProdutoFamiliaRepresentante() {
    super();
  }

  public ProdutoFamiliaRepresentante(final int idProdutoFamilia, final int idRepresentante) {
    this(new ProdutoFamiliaRepresentanteKey(idProdutoFamilia, idRepresentante));
  }

  /**
   * Creates bare ProdutoFamilia and Representante references that carry only their ids, so the
   * associations match the key before the row is saved. A null key leaves both references null,
   * and a null part leaves only its matching reference null.
   */
  public ProdutoFamiliaRepresentante(final ProdutoFamiliaRepresentanteKey id) {
    this.id = id;

    if (this.id != null) {
      this.produtoFamilia = this.id.getIdProdutoFamilia() == null ? null : new ProdutoFamilia(this.id.getIdProdutoFamilia());

      this.representante = this.id.getIdRepresentante() == null ? null : new Representante(this.id.getIdRepresentante());
    }
  }

  public ProdutoFamiliaRepresentanteKey getId() {
    return id;
  }

  public void setId(ProdutoFamiliaRepresentanteKey id) {
    this.id = id;
  }

  public ProdutoFamilia getProdutoFamilia() {
    return produtoFamilia;
  }

  public void setProdutoFamilia(ProdutoFamilia produtoFamilia) {
    this.produtoFamilia = produtoFamilia;
  }

  public Representante getRepresentante() {
    return representante;
  }

  public void setRepresentante(Representante representante) {
    this.representante = representante;
  }

  public Boolean getBloqueado() {
    return bloqueado;
  }

  public void setBloqueado(Boolean bloqueado) {
    this.bloqueado = bloqueado;
  }

  public Boolean getDeletado() {
    return deletado;
  }

  /**
   * Reads null as not blocked, so null becomes true, true becomes false and false becomes true.
   */
  public void inverterBloqueado() {
    bloqueado = !TRUE.equals(bloqueado);
  }

  @Transient
  public boolean isNotDeletado() {
    return !this.isDeletado();
  }

  /**
   * Only Boolean.TRUE means deleted, so a row whose flag was never set counts as not deleted.
   */
  public boolean isDeletado() {
    return TRUE.equals(this.deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ProdutoFamiliaRepresentante that)) return false;
    // Equality needs super.equals to agree and the keys to match; two null ids count as equal
    // keys.
    if (!super.equals(o)) return false;
    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The result is 31 times super.hashCode() plus the key hash, and the key hash counts as 0 when
    // id is null.
    result = 31 * result + (id != null ? id.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProdutoFamiliaRepresentante{" +
        "id=" + id +
        ", produtoFamilia=" + produtoFamilia +
        ", representante=" + representante +
        ", bloqueado=" + bloqueado +
        ", deletado=" + deletado +
        ", cadastradoPor='" + cadastradoPor + '\'' +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        '}';
  }

  public ProdutoFamiliaRepresentanteFilter toFilter() {
    return new ProdutoFamiliaRepresentanteFilter(this);
  }
}
