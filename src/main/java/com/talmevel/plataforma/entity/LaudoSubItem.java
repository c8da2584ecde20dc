/*
 * Persists one sub-item of a LaudoItem, audited by Envers, with a lot string, an "outra marca"
 * flag, embedded LaudoValores, a soft-delete flag and a set of defects. It can be built from a
 * parent item and a quantity, or from a row-expansion DTO whose gross values pass through
 * CalculadoraBD.setValorBruto. calculoGeral and calcularSobreItem delegate value derivation to
 * LaudoValores: the first works from this sub-item's own totals, the second from the parent item's
 * values. validarNumeroLote sets the lot from the outraMarca flag, so the flag should be set
 * before it runs.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.list.LaudoSubItemRowExpansionListDTO;
import com.talmevel.plataforma.entity.embed.LaudoValores;
import com.talmevel.plataforma.filter.LaudoSubItemFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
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

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "LAUDO_SUB_ITEM")
public class LaudoSubItem extends Auditoria implements Serializable {

  private static final long serialVersionUID = -3351372375348540830L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID")
  private Integer id;

  @Column(name = "LOTE", nullable = true)
  private String lote;

  @Column(name = "OUTRA_MARCA", nullable = true)
  private Boolean outraMarca;

  @Embedded
  private LaudoValores valores;

  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  /**
   * Each sub-item must reference a LaudoItem; ID_LAUDO_ITEM is the owning side of
   * LaudoItem.subItens.
   */
  @NotNull
  @JsonIgnoreProperties(value = {"itens"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_LAUDO_ITEM", nullable = false)
  private LaudoItem item;

  @NotAudited
  @JsonIgnoreProperties("subItem")
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "subItem")
  private Set<LaudoSubItemDefeito> defeitos;

  public LaudoSubItem() {
  }

  /**
   * Only the total quantity is set; the other fields of the new LaudoValores keep their defaults.
   */
  public LaudoSubItem(final LaudoItem item, final int quantidade) {
    this.item = item;
    this.valores = new LaudoValores();

    this.valores.setQuantidadeTotal(quantidade);
  }

  public LaudoSubItem(Integer id) {
    this.id = id;
  }

  public LaudoSubItem(LaudoSubItemRowExpansionListDTO dto) {
    // A null DTO returns early with every field null; on the other path item and deletado are
    // still left unset.
    if (dto == null) {
      return;
    }
    this.id = dto.id();
    this.lote = dto.lote();
    this.outraMarca = dto.outraMarca();

    this.valores = new LaudoValores();
    this.valores.setQuantidadeTotal(dto.quantidadeTotal());
    this.valores.setQuantidadeAprovada(dto.quantidadeAprovada());

    // Each of the three gross values from the DTO passes through CalculadoraBD.setValorBruto
    // before it is stored.
    this.valores.setValorBrutoTotal(CalculadoraBD.setValorBruto(dto.valorBrutoTotal()));
    this.valores.setValorBrutoAprovada(CalculadoraBD.setValorBruto(dto.valorBrutoAprovada()));
    this.valores.setValorBrutoReprovada(CalculadoraBD.setValorBruto(dto.valorBrutoReprovada()));
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getLote() {
    return lote;
  }

  public void setLote(String lote) {
    this.lote = lote;
  }

  public Boolean getOutraMarca() {
    return outraMarca;
  }

  public LaudoValores getValores() {
    return valores;
  }

  public void setValores(LaudoValores valores) {
    this.valores = valores;
  }

  public Boolean getDeletado() {
    return deletado;
  }

  public LaudoItem getItem() {
    return item;
  }

  public void setItem(LaudoItem item) {
    this.item = item;
  }

  public Set<LaudoSubItemDefeito> getDefeitos() {
    return defeitos;
  }

  public void setDefeitos(Set<LaudoSubItemDefeito> defeitos) {
    this.defeitos = defeitos;
  }

  public void calculoGeral() {
    // Does nothing when valores is null; otherwise it runs the reprovada proportional calculation
    // and then the aprovada one.
    if (valores == null) return;

    valores.calcularProporcionalDoTotalPelaQuantidadeNaReprovada();
    valores.calcularProporcionalDoTotalPelaQuantidadeNaAprovada();
  }

  public void calcularSobreItem() {
    // Needs a parent item that has values; if they are missing, this returns without creating
    // valores.
    if (item == null || item.getValores() == null) return;

    // Values are created only after the parent check passes, so a missing parent never leaves an
    // empty values object behind.
    if (this.valores == null) {
      this.valores = new LaudoValores();
    }
    this.valores.calcularSobreItem(item.getValores());
  }

  public void validarNumeroLote() {
    // When outraMarca is false or null the lot is cleared to null; when true it becomes the fixed
    // literal, so any lot entered earlier is overwritten either way.
    this.lote = isNotOutraMarca() ? null : "99zzzzzz";
  }

  public void inverterOutraMarca() {
    // null or false becomes true and true becomes false.
    this.outraMarca = !Boolean.TRUE.equals(outraMarca);
  }

  @Transient
  @JsonIgnore
  public boolean isNotOutraMarca() {
    return !isOutraMarca();
  }

  @Transient
  public boolean isOutraMarca() {
    // Boolean.TRUE.equals makes a null flag count as false.
    return Boolean.TRUE.equals(outraMarca);
  }

  public void setOutraMarca(Boolean outraMarca) {
    this.outraMarca = outraMarca;
  }

  @Transient
  public boolean isNotDeletado() {
    return !isDeletado();
  }

  public boolean isDeletado() {
    return Boolean.TRUE.equals(deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    final List<String> ignoreProp = new LinkedList<>();

    ignoreProp.add("id");
    // An item id of 0 is treated as missing, the same as a null item or id.
    if (this.item == null || this.item.getId() == null || this.item.getId() == 0) {
      ignoreProp.add("item");
    }

    return ignoreProp.toArray(String[]::new);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    LaudoSubItem that = (LaudoSubItem) o;
    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), id);
  }

  @Override
  public String toString() {
    // Omits valores, outraMarca and defeitos; item is printed through its own toString.
    return "LaudoSubItem{" +
        "cadastradoPor='" + cadastradoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        ", deletado=" + deletado +
        ", id=" + id +
        ", item=" + item +
        ", lote='" + lote + '\'' +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        '}';
  }

  public LaudoSubItemFilter toFilter() {
    return new LaudoSubItemFilter(this);
  }

  /**
   * Creates an empty LaudoValores only when none exists, keeping any existing values.
   */
  public void carregarValores() {
    if (valores == null) {
      this.valores = new LaudoValores();
    }
  }
}
