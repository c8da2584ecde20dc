/*
 * Maps the PRODUTO_FAMILIA_CLIENTE row that links one ProdutoFamilia to one Cliente. The row is
 * keyed by a composite ProdutoFamiliaClienteKey, and @MapsId fills both parts of that key from the
 * two lazy many-to-one associations. The row also holds two nullable flags, bloqueado and
 * deletado, which the helper methods read as false when they are null. Envers audits changes to
 * the row. The audit columns come from the Auditoria superclass, and toString prints them too.
 * Instances are built empty for the persistence provider or from ids, and toFilter passes the
 * current state to a ProdutoFamiliaClienteFilter.
 */
package com.talmevel.plataforma.entity;

import static java.lang.Boolean.TRUE;

import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;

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
@Table(name = "PRODUTO_FAMILIA_CLIENTE")
public class ProdutoFamiliaCliente extends Auditoria implements Serializable {

  @Serial
  private static final long serialVersionUID = 5261633589287904705L;

  /**
   * The key object holds both id values, and the two associations below share those values instead
   * of adding columns of their own.
   */
  @EmbeddedId
  private ProdutoFamiliaClienteKey id;
  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idProdutoFamilia")
  @JoinColumn(name = "ID_PRODUTO_FAMILIA", nullable = false)
  private ProdutoFamilia produtoFamilia;

  @ManyToOne(fetch = FetchType.LAZY)
  @MapsId("idCliente")
  @JoinColumn(name = "ID_CLIENTE", nullable = false)
  private Cliente cliente;

  @Column(name = "BLOQUEADO", nullable = true)
  private Boolean bloqueado;

  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  public ProdutoFamiliaCliente() {
    super();
  }

  public ProdutoFamiliaCliente(final int idProdutoFamilia, final int idCliente) {
    this(new ProdutoFamiliaClienteKey(idProdutoFamilia, idCliente));
  }

  public ProdutoFamiliaCliente(final ProdutoFamiliaClienteKey id) {
    this.id = id;

    if (this.id != null) {
      this.produtoFamilia = this.id.getIdProdutoFamilia() == null ? null : new ProdutoFamilia(this.id.getIdProdutoFamilia());

      this.cliente = this.id.getIdCliente() == null ? null : new Cliente(this.id.getIdCliente());
    }
  }

  public ProdutoFamiliaClienteKey getId() {
    return id;
  }

  public void setId(ProdutoFamiliaClienteKey id) {
    this.id = id;
  }

  public ProdutoFamilia getProdutoFamilia() {
    return produtoFamilia;
  }

  public void setProdutoFamilia(ProdutoFamilia produtoFamilia) {
    this.produtoFamilia = produtoFamilia;
  }

  public Cliente getCliente() {
    return cliente;
  }

  public void setCliente(Cliente cliente) {
    this.cliente = cliente;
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
   * A null flag counts as not blocked, so null becomes true, true becomes false and false becomes
   * true.
   */
  public void inverterBloqueado() {
    bloqueado = !TRUE.equals(bloqueado);
  }

  @Transient
  public boolean isNotDeletado() {
    return !this.isDeletado();
  }

  /**
   * Only Boolean.TRUE counts as deleted; null and false both give false.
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
    if (!(o instanceof ProdutoFamiliaCliente that)) return false;
    // Equality needs both the Auditoria part and the composite key to match, and two null ids
    // count as matching keys.
    if (!super.equals(o)) return false;
    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // With h from super.hashCode(), the result is 31*h plus the key hash, or just 31*h when the id
    // is null.
    result = 31 * result + (id != null ? id.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProdutoFamiliaCliente{" +
        "id=" + id +
        ", produtoFamilia=" + produtoFamilia +
        ", cliente=" + cliente +
        ", bloqueado=" + bloqueado +
        ", deletado=" + deletado +
        ", cadastradoPor='" + cadastradoPor + '\'' +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        '}';
  }

  public ProdutoFamiliaClienteFilter toFilter() {
    return new ProdutoFamiliaClienteFilter(this);
  }
}
