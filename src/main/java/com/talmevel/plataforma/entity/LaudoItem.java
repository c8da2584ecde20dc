/*
 * Persists one item of a Laudo, audited by Envers, tied one-to-one to the PreNotaItem it came from
 * and holding embedded LaudoValores plus a set of LaudoSubItem children. The PreNotaItem
 * constructor copies the item number, builds the values from that item and takes the Laudo from
 * its pre-nota. A nullable flag gives soft deletion. carregarValores guarantees a non-null values
 * object, and ignorePropNullRefs names "id" plus any reference that has no usable id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.entity.embed.LaudoValores;
import com.talmevel.plataforma.filter.LaudoItemFilter;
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
import jakarta.persistence.OneToOne;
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
@Table(name = "LAUDO_ITEM")
public class LaudoItem extends Auditoria implements Serializable {

  private static final long serialVersionUID = -7638041254915355462L;

  /**
   * IDENTITY means the database assigns the id on insert, so it stays null until the row is
   * persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID")
  private Integer id;

  @Column(name = "ITEM", nullable = true)
  private Integer item;

  @Embedded
  private LaudoValores valores;

  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  /**
   * When laudo is serialized its itens property is skipped; allowSetters still lets JSON input set
   * it.
   */
  @NotNull
  @JsonIgnoreProperties(value = {"itens"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_LAUDO", nullable = false)
  private Laudo laudo;

  /**
   * unique = true allows each PreNotaItem to back at most one LaudoItem.
   */
  @NotNull
  @JsonIgnoreProperties(value = {"laudoItem", "preNota"}, allowSetters = true)
  @OneToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRE_NOTA_ITEM", nullable = false, unique = true)
  private PreNotaItem preNotaItem;

  @NotAudited
  @JsonIgnoreProperties(value = {"item"}, allowSetters = true)
  @OneToMany(mappedBy = "item", fetch = FetchType.LAZY)
  private Set<LaudoSubItem> subItens;

  public LaudoItem() {
  }

  public LaudoItem(final PreNotaItem entity) {

    // A null source returns early and leaves every field null, including valores.
    if (entity == null) {
      return;
    }

    this.item = entity.getItem();
    this.valores = new LaudoValores(entity);
    this.preNotaItem = entity;
    // laudo stays null when the pre-nota item has no pre-nota.
    this.laudo = entity.getPreNota() == null ? null : entity.getPreNota().getLaudo();
  }

  public LaudoItem(Integer id) {
    this.id = id;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getItem() {
    return item;
  }

  public void setItem(Integer item) {
    this.item = item;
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

  public Laudo getLaudo() {
    return laudo;
  }

  public void setLaudo(Laudo laudo) {
    this.laudo = laudo;
  }

  public PreNotaItem getPreNotaItem() {
    return preNotaItem;
  }

  public void setPreNotaItem(PreNotaItem preNotaItem) {
    this.preNotaItem = preNotaItem;
  }

  public Set<LaudoSubItem> getSubItens() {
    return subItens;
  }

  public void setSubItens(Set<LaudoSubItem> subItens) {
    this.subItens = subItens;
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
    // An id of 0 counts as missing for both laudo and preNotaItem, the same as a null id.
    if (this.laudo == null || this.laudo.getId() == null || this.laudo.getId() == 0) {
      ignoreProp.add("laudo");
    }
    if (this.preNotaItem == null || this.preNotaItem.getId() == null || this.preNotaItem.getId() == 0) {
      ignoreProp.add("preNotaItem");
    }
    return ignoreProp.toArray(String[]::new);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    LaudoItem laudoItem = (LaudoItem) o;

    // Two unsaved items, both with null ids, compare equal here if super.equals also holds.
    return Objects.equals(id, laudoItem.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), id);
  }

  @Override
  public String toString() {
    // Prints subItens and preNotaItem through their own toString; valores is not included.
    return "LaudoItem{" +
        "cadastradoPor='" + cadastradoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        ", deletado=" + deletado +
        ", id=" + id +
        ", item=" + item +
        ", laudo=" + laudo +
        ", preNotaItem=" + preNotaItem +
        ", subItens=" + subItens +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        '}';
  }

  public LaudoItemFilter toFilter() {
    return new LaudoItemFilter(this);
  }

  /**
   * Creates an empty LaudoValores only when none exists, so any existing values are kept and
   * callers can then write to valores without a null check.
   */
  public void carregarValores() {
    if (valores == null) {
      this.valores = new LaudoValores();
    }
  }
}
