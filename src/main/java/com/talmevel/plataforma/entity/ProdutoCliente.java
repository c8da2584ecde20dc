/*
 * Stores one client's own product entry (code, EAN, description) with a soft-delete flag, tied to
 * a Cliente and optionally to a Produto, as an audited JPA entity. An instance comes from an NF-e
 * product element (ProdSchema), from a ProdutoClienteModelDto, or from setters. carregarProduto
 * links a Produto only while none is linked. ignorePropNullRefs lists property names a caller can
 * skip when references carry no usable id. Equality and hashing combine the superclass result with
 * codigo, ean and id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ProdutoClienteModelDto;
import com.talmevel.plataforma.filter.ProdutoClienteFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.xml.nfe.schema.nfeproc.nfe.infnfe.det.ProdSchema;
import com.fasterxml.jackson.annotation.JsonIgnore;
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
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@Table(name = "PRODUTO_CLIENTE")
public class ProdutoCliente extends Auditoria implements Serializable {

  private static final long serialVersionUID = 3247969476387019379L;
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID")
  private Integer id;
  @Column(name = "EAN", nullable = true)
  private String ean;
  @Column(name = "CODIGO", nullable = true)
  private String codigo;
  @Column(name = "DESCRICAO", nullable = true)
  private String descricao;
  /**
   * Nullable Boolean; isDeletado treats both null and FALSE as not deleted.
   */
  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;
  /**
   * Required by bean validation and by the non-null join column. Serialization hides the Cliente's
   * produtoClientes back-reference to avoid a cycle, but allowSetters still lets JSON input fill
   * it.
   */
  @NotNull
  @JsonIgnoreProperties(value = {"produtoClientes"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_CLIENTE", nullable = false)
  private Cliente cliente;
  @JsonIgnoreProperties(value = {"produtoClientes"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRODUTO", nullable = true)
  private Produto produto;
  /**
   * Inverse side, owned by PreNotaItem.produtoCliente, so changing this set alone writes nothing;
   * envers does not track it in revisions.
   */
  @NotAudited
  @JsonIgnoreProperties(value = {"produtoCliente"}, allowSetters = true)
  @OneToMany(mappedBy = "produtoCliente", fetch = FetchType.LAZY)
  private Set<PreNotaItem> preNotaItems;

  public ProdutoCliente() {}

  /**
   * A null xml leaves every field null. This path never sets cliente, so the caller must set it
   * before validation or persist, or the NotNull check fails.
   */
  public ProdutoCliente(final ProdSchema xml) {
    if (xml == null)
      return;
    this.codigo = ModelUtil.validarString(xml.getcProd());
    this.descricao = ModelUtil.validarString(xml.getxProd());
    // EAN is kept only when non-blank and not the literal "SEM GTIN" in any case, so "sem gtin"
    // leaves ean null. It is stored as received, without validarString.
    if (StringUtils.isNotBlank(xml.getcEAN()) && !"SEM GTIN".equalsIgnoreCase(xml.getcEAN()))
      this.ean = xml.getcEAN();
  }

  /**
   * Copies the id, so a DTO with an id describes an existing row. Nested client and product DTOs
   * become entities through their own toEntity.
   */
  public ProdutoCliente(final ProdutoClienteModelDto dto) {

    if (dto == null)
      return;

    this.id = dto.id();
    this.ean = ModelUtil.validarString(dto.ean());
    this.codigo = ModelUtil.validarString(dto.codigo());
    this.descricao = ModelUtil.validarString(dto.descricao());
    this.deletado = dto.deletado();
    this.cliente = dto.cliente() == null ? null : dto.cliente().toEntity();
    this.produto = dto.produto() == null ? null : dto.produto().toEntity();
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getEan() {
    return ean;
  }

  public void setEan(String ean) {
    this.ean = ean;
  }

  public String getCodigo() {
    return codigo;
  }

  public void setCodigo(String codigo) {
    this.codigo = codigo;
  }

  public String getDescricao() {
    return descricao;
  }

  public void setDescricao(String descricao) {
    this.descricao = descricao;
  }

  public Boolean getDeletado() {
    return deletado;
  }

  public Cliente getCliente() {
    return cliente;
  }

  public void setCliente(Cliente cliente) {
    this.cliente = cliente;
  }

  public Produto getProduto() {
    return produto;
  }

  public void setProduto(Produto produto) {
    this.produto = produto;
  }

  public Set<PreNotaItem> getPreNotaItems() {
    return preNotaItems;
  }

  public void setPreNotaItems(Set<PreNotaItem> preNotaItems) {
    this.preNotaItems = preNotaItems;
  }

  /**
   * Never replaces a product that is already linked. With none linked, the argument is stored even
   * when it is null.
   */
  public void carregarProduto(Produto produto) {
    if (this.produto == null)
      this.produto = produto;
  }

  @Transient
  public boolean isNotDeletado() {
    return !isDeletado();
  }

  /**
   * Boolean.TRUE.equals makes null safe: null gives false.
   */
  public boolean isDeletado() {
    return Boolean.TRUE.equals(deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  /**
   * "id" always comes first. cliente or produto is added when the reference is null or its id is
   * null or 0. For example, cliente id 5 and produto null give ["id", "produto"].
   */
  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    List<String> ignoreProp = new LinkedList<>();
    ignoreProp.add("id");
    if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId().intValue() == 0)
      ignoreProp.add("cliente");
    if (this.produto == null || this.produto.getId() == null || this.produto.getId().intValue() == 0)
      ignoreProp.add("produto");
    return ignoreProp.toArray(String[]::new);
  }

  /**
   * Uses the same three fields as equals, so equal objects hash alike. descricao, deletado and the
   * references are left out.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(codigo, ean, id);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    // Requires the exact same runtime class, not just a subtype.
    if (getClass() != obj.getClass())
      return false;
    ProdutoCliente other = (ProdutoCliente) obj;
    return Objects.equals(codigo, other.codigo) && Objects.equals(ean, other.ean) && Objects.equals(id, other.id);
  }

  @Override
  public String toString() {
    // Prints cliente and produto, which are lazy, so calling this can trigger loading and may need
    // an open session.
    return "ProdutoCliente [id=" + id + ", ean=" + ean + ", codigo=" + codigo + ", cliente=" + cliente + ", produto="
        + produto + "]";
  }

  public ProdutoClienteFilter toFilter() {
    return new ProdutoClienteFilter(this);
  }

  public ProdutoClienteModelDto toModelDTO() {
    return new ProdutoClienteModelDto(this);
  }
}
