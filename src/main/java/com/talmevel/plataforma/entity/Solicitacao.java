/*
 * Maps one row of table SOLICITACAO to a JPA entity that Envers audits. Each row is an approval
 * request with a type, a status, an amount, a quantity, a note, two email flags and a soft-delete
 * flag, plus lazy many-to-one links to an order, a reservation and other records. Instances come
 * from the constructors, from a model dto, or get filled in from a reservation or pre-reservation
 * through vincular. toModelDTO and toFilter turn the entity back into other shapes. equals and
 * hashCode combine the superclass result with id.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.SolicitacaoModelDto;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * DynamicInsert leaves null-valued columns out of the generated INSERT, and DynamicUpdate puts
 * only the changed columns in each UPDATE.
 */
@Entity
@Audited
@Table(name = "SOLICITACAO")
@DynamicUpdate
@DynamicInsert
@NoArgsConstructor
@Setter
@Getter
@ToString
public class Solicitacao extends Auditoria implements Serializable {

  private static final long serialVersionUID = -2789018247250447543L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID")
  private Integer id;

  /**
   * The enum is stored as its constant name, so length 26 caps the longest name; getDefault gives
   * a new instance a non-null starting value.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "TIPO", nullable = false, length = 26)
  private AprovadorSolicitacaoType tipo = AprovadorSolicitacaoType.getDefault();

  @Enumerated(EnumType.STRING)
  @Column(name = "STATUS", nullable = false, length = 8)
  private SolicitacaoStatusType status = SolicitacaoStatusType.getDefault();

  /**
   * Precision 18 with scale 2 allows up to 16 integer digits and two decimals, so 1234.5 is stored
   * as 1234.50.
   */
  @Column(name = "VALOR", nullable = false, scale = 2, precision = 18)
  private BigDecimal valor = BigDecimal.ZERO;

  @Column(name = "QUANTIDADE", nullable = false)
  private Integer quantidade = 0;

  @Column(name = "OBSERVACAO", nullable = false, length = 100)
  private String observacao = "";

  @Column(name = "EMAIL_CAIXA_SAIDA", nullable = false)
  private Boolean emailCaixaDeSaida = false;

  @Column(name = "EMAIL_ENVIADO", nullable = false)
  private Boolean emailEnviado = false;

  /**
   * This is a soft-delete marker: the row stays and callers check isDeletado.
   */
  @Column(name = "DELETED", nullable = false)
  private Boolean deleted = false;

  /**
   * JsonIgnoreProperties drops the linked record's solicitacoes property during serialization, so
   * the JSON does not loop back here, and ToString.Exclude keeps toString from touching the lazy
   * link; every reference below repeats this pattern.
   */
  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PEDIDO")
  private Pedido pedido;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_RESERVA")
  private Reserva reserva;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRE_RESERVA")
  private PreReserva preReserva;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_ORCAMENTO")
  private Orcamento orcamento;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_REGIONAL")
  private Regional regional;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRE_NOTA")
  private PreNota preNota;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_LAUDO")
  private Laudo laudo;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_CLIENTE")
  private Cliente cliente;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRODUTO")
  private Produto produto;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_VOUCHER")
  private Voucher voucher;

  @ToString.Exclude
  @JsonIgnoreProperties("solicitacoes")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_TABELA_PRECO_B2B")
  private TabelaPrecoB2b tabelaPrecoB2b;

  /**
   * mappedBy means AlcadaAprovacao.solicitacao owns the foreign key, so adding to this set alone
   * stores no link; NotAudited keeps the set out of Envers revisions, and LinkedHashSet keeps
   * insertion order.
   */
  @ToString.Exclude
  @NotAudited
  @OneToMany(mappedBy = "solicitacao")
  @JsonManagedReference
  private Set<AlcadaAprovacao> aprovacaos = new LinkedHashSet<>();

  /**
   * id is null until the IDENTITY column assigns it on insert, so the hash changes after
   * persisting; don't keep an unsaved instance in a hash-based collection across the save.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), id);
  }

  /**
   * Only tipo, status and pedido are set; every other field keeps its initializer, for example
   * valor ZERO and quantidade 0.
   */
  public Solicitacao(AprovadorSolicitacaoType tipo, SolicitacaoStatusType status, Pedido pedido) {
    this.tipo = tipo;
    this.status = status;
    this.pedido = pedido;
  }

  public Solicitacao(final SolicitacaoModelDto dto) {
    // A null dto yields the same state as the no-arg constructor.
    if (dto == null) {return;}
    this.id = dto.id();
    this.tipo = dto.tipo();
    this.status = dto.status();
    this.valor = CalculadoraBD.validar(dto.valor());
    this.quantidade = dto.quantidade();
    this.observacao = ModelUtil.validarString(dto.observacao());
    this.deleted = dto.deletado();
    this.emailCaixaDeSaida = dto.emailCaixaDeSaida();
    this.emailEnviado = dto.emailEnviado();

    // Each nested dto goes through its own toEntity and absent ones stay null; only these five
    // references are taken from the dto, and the others keep their defaults.
    this.pedido = (dto.pedido() == null) ? null : dto.pedido().toEntity();
    this.reserva = (dto.reserva() == null) ? null : dto.reserva().toEntity();
    this.preReserva = (dto.preReserva() == null) ? null : dto.preReserva().toEntity();
    this.orcamento = (dto.orcamento() == null) ? null : dto.orcamento().toEntity();
    this.regional = (dto.regional() == null) ? null : dto.regional().toEntity();
  }

  /**
   * A null or unsaved pre-reservation (no id) leaves everything unchanged; otherwise quantidade
   * and observacao are copied from it. Calling vincular(reserva) afterwards overwrites those two
   * values, while both links remain set.
   */
  public void vincular(final PreReserva preReserva) {
    if ((preReserva == null) || (preReserva.getId() == null)) {return;}

    quantidade = preReserva.getQuantidadeOriginal();
    observacao = preReserva.getObservacao();
    this.preReserva = preReserva;
  }

  public void vincular(final Reserva reserva) {
    if ((reserva == null) || (reserva.getId() == null)) {return;}

    quantidade = reserva.getQuantidadeOriginal();
    observacao = reserva.getObservacao();
    this.reserva = reserva;
  }

  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    final List<String> ignoreProp = new LinkedList<>();
    ignoreProp.add("id");

    if ((pedido == null) || (pedido.getId() == null) || (pedido.getId() == 0)) { ignoreProp.add("pedido"); }
    if ((reserva == null) || (reserva.getId() == null) || (reserva.getId() == 0)) { ignoreProp.add("reserva"); }
    if ((preReserva == null) || (preReserva.getId() == null) || (preReserva.getId() == 0)) { ignoreProp.add("preReserva"); }
    if ((orcamento == null) || (orcamento.getId() == null) || (orcamento.getId() == 0)) { ignoreProp.add("orcamento"); }
    if ((regional == null) || (regional.getId() == null) || (regional.getId() == 0)) { ignoreProp.add("regional"); }
    if ((preNota == null) || (preNota.getId() == null) || (preNota.getId() == 0)) { ignoreProp.add("preNota"); }

    return ignoreProp.toArray(String[]::new);
  }

  @Transient
  public boolean isNotDeletado() {
    return !this.isDeletado();
  }

  @Transient
  public boolean isDeletado() {
    return (Boolean.TRUE.equals(deleted));
  }

  @JsonIgnore
  @Transient
  public Pedido getPedidoNotDeletado() {
    return (pedido == null || pedido.isDeletado() ? null : pedido);
  }

  @JsonIgnore
  @Transient
  public Reserva getReservaNotDeletado() {
    return (reserva == null || reserva.isDeleted() ? null : reserva);
  }

  @JsonIgnore
  @Transient
  public PreReserva getPreReservaNotDeletado() {
    return (preReserva == null || preReserva.isDeletado() ? null : preReserva);
  }

  @JsonIgnore
  @Transient
  public Orcamento getOrcamentoNotDeletado() {
    return (orcamento == null || orcamento.isDeletado() ? null : orcamento);
  }

  @JsonIgnore
  @Transient
  public PreNota getPreNotaNotDeletado() {
    return (preNota == null || preNota.isDeletado() ? null : preNota);
  }

  @Transient
  public SolicitacaoModelDto toModelDTO() {
    return new SolicitacaoModelDto(this);
  }

  @Transient
  public SolicitacaoFilter toFilter() {
    return new SolicitacaoFilter(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Solicitacao that) {
      if (!super.equals(o)) { return false; }

      return Objects.equals(id, that.id);
    } else {
      return false;
    }
  }
}
