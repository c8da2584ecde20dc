/*
 * Holds a product's stock balance for a filial and armazem as a JPA entity without envers
 * auditing. Every column but the product link has updatable = false, so its values are written
 * only on insert and later changes are ignored on update. The product join column is insertable =
 * false, so the link is written only by an update, never by the first insert. Unknown JSON
 * properties are ignored when reading. Equality uses the superclass result plus id.
 */
package com.talmevel.plataforma.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Objects;

@Entity
@Table(name = "PRODUTO_ESTOQUE")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProdutoEstoque extends Auditoria implements Serializable {

  private static final long serialVersionUID = -7466182945498834895L;
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID", updatable = false)
  private Integer id;
  @Column(name = "FILIAL", nullable = true, updatable = false)
  private String filial;
  @Column(name = "SALDO", nullable = true, updatable = false)
  private Double saldo;
  @Column(name = "ARMAZEM", nullable = true, updatable = false)
  private String armazem;
  @Column(name = "ID_SB2010", nullable = true, updatable = false)
  private Integer id_SB2010;
  /**
   * Skips the Produto's familia and estoques when serializing, which stops the cycle back into
   * this entity's collection.
   */
  @JsonIgnoreProperties(value = { "familia", "estoques" })
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRODUTO", nullable = true, insertable = false)
  private Produto produto;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getFilial() {
    return filial;
  }

  public void setFilial(String filial) {
    this.filial = filial;
  }

  public Double getSaldo() {
    return saldo;
  }

  public void setSaldo(Double saldo) {
    this.saldo = saldo;
  }

  public String getArmazem() {
    return armazem;
  }

  public void setArmazem(String armazem) {
    this.armazem = armazem;
  }

  public Integer getId_SB2010() {
    return id_SB2010;
  }

  public void setId_SB2010(Integer id_SB2010) {
    this.id_SB2010 = id_SB2010;
  }

  public Produto getProduto() {
    return produto;
  }

  public void setProduto(Produto produto) {
    this.produto = produto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // The pattern check accepts subclasses too, and it also rejects null before super.equals is
    // called.
    if (!(o instanceof ProdutoEstoque that))
      return false;
    if (!super.equals(o))
      return false;
    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    // A null id adds 0, so unsaved instances hash only by the superclass value.
    return 31 * super.hashCode() + (id != null ? id.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Reads inherited audit fields directly, so they must stay visible to subclasses. Printing the
    // lazy produto may trigger a load.
    return "ProdutoEstoque{" +
        "id=" + id +
        ", filial='" + filial + '\'' +
        ", saldo=" + saldo +
        ", armazem='" + armazem + '\'' +
        ", id_SB2010=" + id_SB2010 +
        ", produto=" + produto +
        ", cadastradoPor='" + cadastradoPor + '\'' +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        '}';
  }
}
