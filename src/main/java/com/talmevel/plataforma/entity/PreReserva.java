/*
 * Holds one pre-reservation as a JPA entity audited by Envers: its original and remaining
 * quantities, two statuses, and lazy links to product, client, representante, regional and budget
 * item. It can be built from a PreReservaProtheusDTO (syncTotvs true), from a PreReservaModelDTO
 * (fields copied as given), or from an OrcamentoItem (a new open reservation with NOVO approval
 * and syncTotvs false). Later, valoresPadrao fills missing defaults, diminuirSaldo consumes
 * quantity, and validarStatusAprovacaoSaldo derives statusAprovacao from saldo against original. A
 * positive id_ZZR010 marks the record as registered in Protheus, which
 * alterarSincronismoSeCadastradoProtheus uses to send it back to SINCRONISMO.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.PreReservaModelDTO;
import com.talmevel.plataforma.dto.totvs.PreReservaProtheusDTO;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.PreReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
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
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * The persistent class for the PRE_RESERVA database table.
 */
@Getter
@Setter
@Entity
@Audited
@Table(name = "PRE_RESERVA")
public class PreReserva extends Auditoria implements Serializable {

  @Serial
  private static final long serialVersionUID = 2238260757737890667L;

  /**
   * Generated by the database identity column and never updated, so it stays null until the first
   * insert.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID", nullable = false, updatable = false)
  private Integer id;

  /**
   * The 6-character limit is checked both by Bean Validation and by the column length.
   */
  @Size(max = 6)
  @Column(name = "CODIGO_ZZR010", nullable = true, length = 6)
  private String codigo_ZZR010;

  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "FILIAL", nullable = false, length = 14)
  private FilialType filial;

  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "STATUS_APROVACAO", nullable = false, length = 20)
  private StatusAprovacaoType statusAprovacao;

  @NotNull
  @Column(name = "QUANTIDADE_ORIGINAL", nullable = false)
  private Integer quantidadeOriginal;

  /**
   * Remaining quantity: it starts equal to quantidadeOriginal and is lowered by diminuirSaldo,
   * which never leaves it below zero.
   */
  @NotNull
  @Column(name = "QUANTIDADE_SALDO", nullable = false)
  private Integer quantidadeSaldo;

  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "STATUS", nullable = false, length = 18)
  private PreReservaStatusType status;

  @Size(max = 80)
  @Column(name = "OBSERVACAO", nullable = true, length = 80)
  private String observacao;

  @Column(name = "DATA_PREVISAO_RESERVA", nullable = true)
  private LocalDate dataPrevisaoReserva;

  /**
   * Stays null when unset; valoresPadrao replaces null or whitespace with '2'.
   */
  @Column(name = "PRIORIDADE", nullable = true, length = 1)
  private Character prioridade;

  /**
   * Any value above zero makes isCadastradoProtheus true; null or zero means not registered there.
   */
  @Column(name = "ID_ZZR010", nullable = true)
  private Integer id_ZZR010;

  @Column(name = "SYNC_TOTVS", nullable = true)
  private Boolean syncTotvs;
  /**
   * Nullable flag; isDeletado treats null the same as false.
   */
  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  /**
   * Each many-to-one link is lazy, and the JsonIgnoreProperties lists stop JSON from walking back
   * into the related entity's own collections and links.
   */
  @JsonIgnoreProperties(value = {"orcamentoItens"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PRODUTO", nullable = true)
  private Produto produto;

  @JsonIgnoreProperties(value = {"usuario", "representante", "preReservas"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_CLIENTE", nullable = true)
  private Cliente cliente;

  @JsonIgnoreProperties(value = {"orcamentos", "pedidos", "usuario", "gerenteRegional", "gerenteNacional", "paiPreposto", "representantesNacional", "representantesRegional", "prepostos"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_REPRESENTANTE", nullable = true)
  private Representante representante;

  /**
   * As the back side of a Jackson managed/back reference pair, regional is not written when this
   * entity is serialized.
   */
  @JsonBackReference
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_REGIONAL")
  private Regional regional;

  @JsonIgnoreProperties(value = "preReservas", allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_ORCAMENTO_ITEM")
  private OrcamentoItem orcamentoItem;

  /**
   * Mapped by Solicitacao.preReserva, so this side does not own the join column; it is left out of
   * JSON and out of auditing.
   */
  @JsonIgnore
  @NotAudited
  @OneToMany(mappedBy = "preReserva")
  private Set<Solicitacao> solicitacoes;

  /**
   * Mapped by Reserva.preReserva and not audited; as the managed side it is serialized, while the
   * back side on Reserva is not.
   */
  @JsonManagedReference
  @NotAudited
  @OneToMany(mappedBy = "preReserva")
  private Set<Reserva> reservas;

  // ==========================================================================
  //	constructors
  // ==========================================================================

  public PreReserva() {
  }

  /**
   * Builds an instance carrying only its id, with every other field null.
   */
  public PreReserva(final Integer id) {
    super();
    this.id = id;
  }

  /**
   * A null dto leaves every field null, including syncTotvs.
   */
  public PreReserva(final PreReservaProtheusDTO dto) {
    if (dto == null) return;
    this.id_ZZR010 = dto.id();
    // Only an idPlataforma of 1 or more is kept; for example, 0 or -1 becomes null, so the entity
    // is treated as not yet persisted.
    this.id = dto.idPlataforma() != null && dto.idPlataforma() >= 1 ? dto.idPlataforma() : null;
    this.codigo_ZZR010 = TotvsProtheusUtil.ajustarString(dto.codigo());
    // A blank filial defaults to SANTA_CATARINA instead of being looked up.
    this.filial = StringUtils.isBlank(dto.filial()) ? FilialType.SANTA_CATARINA : FilialType.findByValorProtheus(dto.filial());

    // quantidades
    this.quantidadeOriginal = dto.quantidadeOriginal() == null ? 0 : dto.quantidadeOriginal().intValue();
    // Null quantities become 0, and intValue drops any fractional part. statusAprovacao is not set
    // here, so it stays null until valoresPadrao or validarStatusAprovacao assigns it.
    this.quantidadeSaldo = dto.quantidadeSaldo() == null ? 0 : dto.quantidadeSaldo().intValue();
    this.status = PreReservaStatusType.findByValorProtheus(dto.status());

    this.observacao = TotvsProtheusUtil.ajustarString(dto.observacao());
    this.dataPrevisaoReserva = TotvsProtheusUtil.ajustarLocalData(dto.dataPrevisaoReserva());

    // relacionamentos
    this.produto = new Produto(dto.codigoProduto());
    // Produto, Representante and Regional are always created from their codes, even when a code is
    // null, so these links hold only the code and no id.
    this.representante = new Representante(dto.codigoRepresentante());
    this.regional = new Regional(dto.siglaRegional());

    // isNoneBlank requires both code and loja, so a client with a blank loja leaves cliente null.
    if (StringUtils.isNoneBlank(dto.codigoCliente(), dto.lojaCliente())) {
      this.cliente = new Cliente(dto.codigoCliente(), dto.lojaCliente());
    }
    this.prioridade = ModelUtil.validarChar(dto.prioridade());

    // deve ser true no java
    this.syncTotvs = true;
  }

  /**
   * Copies every field as given, without defaults, so nulls in the dto stay null; each nested dto
   * is turned into an entity with toEntity.
   */
  public PreReserva(final PreReservaModelDTO dto) {
    if (dto == null) return;
    this.id = dto.id();
    this.id_ZZR010 = dto.id_ZZR010();
    this.codigo_ZZR010 = ModelUtil.validarString(dto.codigo_ZZR010());
    this.filial = dto.filial();
    this.statusAprovacao = dto.statusAprovacao();
    this.quantidadeOriginal = dto.quantidadeOriginal();
    this.quantidadeSaldo = dto.quantidadeSaldo();
    this.status = dto.status();
    this.observacao = ModelUtil.validarString(dto.observacao());
    this.dataPrevisaoReserva = dto.dataPrevisaoReserva();
    this.syncTotvs = dto.syncTotvs();
    this.deletado = dto.deletado();
    this.prioridade = dto.prioridade();

    this.produto = dto.produto() == null ? null : dto.produto().toEntity();
    this.cliente = dto.cliente() == null ? null : dto.cliente().toEntity();
    this.representante = dto.representante() == null ? null : dto.representante().toEntity();
    this.regional = dto.regional() == null ? null : dto.regional().toEntity();
    this.orcamentoItem = dto.orcamentoItem() == null ? null : dto.orcamentoItem().toEntity();
  }

  /**
   * A null item, or an item without an orcamento, leaves every field null.
   */
  public PreReserva(final OrcamentoItem item, final String obs) {
    if (item == null || item.getOrcamento() == null) return;
    final var orcamento = item.getOrcamento();

    this.orcamentoItem = item;
    this.produto = item.getProduto();

    this.quantidadeOriginal = item.getQuantidade() == null ? 0 : item.getQuantidade().intValue();
    // Saldo starts equal to original, so isEqualSaldoAsOriginal is true until quantity is
    // consumed.
    this.quantidadeSaldo = this.quantidadeOriginal;
    // Trimmed to 80 characters to fit the OBSERVACAO column.
    this.observacao = ModelUtil.ajustarTamanhoString(obs, 80);

    this.cliente = orcamento.getCliente();
    this.representante = orcamento.getRepresentante();
    this.regional = orcamento.getRegional();
    this.filial = FilialType.SANTA_CATARINA;
    this.status = PreReservaStatusType.ABERTO;
    this.statusAprovacao = StatusAprovacaoType.NOVO;
    this.syncTotvs = false;
  }


  // ==========================================================================
  //	model methods
  // ==========================================================================

  @Transient
  public boolean isNotDeletado() {
    return !this.isDeletado();
  }

  public boolean isDeletado() {
    // Null counts as not deleted.
    return Boolean.TRUE.equals(this.deletado);
  }

  public void setDeletado(Boolean deletado) {
    this.deletado = deletado;
  }

  public void validarStatusAprovacao() {
    // Editable approvals (including null) and approvals in analysis keep their current status;
    // every other status is recalculated from saldo.
    if (this.canEditar() || this.isAnalise()) return;
    this.validarStatusAprovacaoSaldo();
  }
  public void validarStatusAprovacaoSaldo() {
    // With original 10, a saldo of 10 gives INTEGRADO, 4 gives GERADO_PARCIAL and 0 gives
    // GERADO_TOTAL. A null saldo against a non-null original is turned into 0 by
    // isQntSaldoMaiorQueZero, which gives GERADO_TOTAL.
    if (this.isEqualSaldoAsOriginal()) {
      this.statusAprovacao = StatusAprovacaoType.INTEGRADO;
    } else {
      this.statusAprovacao = this.isQntSaldoMaiorQueZero() ? StatusAprovacaoType.GERADO_PARCIAL : StatusAprovacaoType.GERADO_TOTAL;
    }
  }

  /**
   * Seta valores padrões para os campos statusAprovacao, prioridade e quantidadeSaldo.
   */
  public void valoresPadrao() {
    if (this.statusAprovacao == null) this.statusAprovacao = StatusAprovacaoType.NOVO;
    if (this.prioridade == null || Character.isWhitespace(this.prioridade)) this.prioridade = '2';
    if (this.quantidadeSaldo == null) this.quantidadeSaldo = 0;
  }

  public void igualarQuantidadeDeSaldoComOriginal() {
    this.quantidadeSaldo = this.quantidadeOriginal;
  }

  public void diminuirSaldo(final int valor) {
    // For example, saldo 5 minus 8 is clamped from -3 to 0. A null saldo cannot be unboxed here,
    // so valoresPadrao should run first.
    this.quantidadeSaldo -= valor;
    if (this.quantidadeSaldo < 0) {
      this.quantidadeSaldo = 0;
    }
  }

  @JsonIgnore
  @Transient
  public boolean canEditar() {
    // A null statusAprovacao counts as editable.
    return this.statusAprovacao == null || this.statusAprovacao.canEditar();
  }

  @JsonIgnore
  @Transient
  public boolean isAnalise() {
    return this.statusAprovacao != null && this.statusAprovacao.isAnalise();
  }

  @JsonIgnore
  @Transient
  public boolean isSincronismo() {
    return this.statusAprovacao != null && this.statusAprovacao.isSincronismo();
  }

  @JsonIgnore
  @Transient
  public boolean isQntSaldoZero() {
    return this.quantidadeSaldo == null || this.quantidadeSaldo == 0;
  }

  @JsonIgnore
  @Transient
  public boolean isEliminadoResiduo() {
    return this.status != null && this.status.isEliminadoResiduo();
  }

  @Transient
  public boolean isQntSaldoMaiorQueZero() {
    // A null saldo is written back as 0, so calling this check changes the entity's state.
    this.quantidadeSaldo = this.quantidadeSaldo == null ? 0 : this.quantidadeSaldo;
    return this.quantidadeSaldo > 0;
  }
  @Transient
  public boolean isQntOriginalMaiorQueZero() {
    this.quantidadeOriginal = this.quantidadeOriginal == null ? 0 : this.quantidadeOriginal;
    return this.quantidadeOriginal > 0;
  }

  @JsonIgnore
  @Transient
  public boolean isNotEqualSaldoAsOriginal() {
    return !this.isEqualSaldoAsOriginal();
  }

  @JsonIgnore
  @Transient
  public boolean isEqualSaldoAsOriginal() {
    // Two nulls compare equal, so a record with neither quantity set counts as unchanged.
    return Objects.equals(this.quantidadeSaldo, this.quantidadeOriginal);
  }

  @JsonIgnore
  @Transient
  public boolean isQntOriginalZerada() {
    return this.quantidadeOriginal == null || this.quantidadeOriginal == 0;
  }

  @Transient
  public PreReservaProtheusDTO toProtheusDTO() {
    return new PreReservaProtheusDTO(this);
  }

  @Transient
  public PreReservaModelDTO toModelDTO() {
    return new PreReservaModelDTO(this);
  }

  @Transient
  public PreReservaFilter toFilter() {
    return new PreReservaFilter(this);
  }

  // ==========================================================================
  //	Object methods overrides
  // ==========================================================================

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses a pattern-matching instanceof, so subclasses can match. Equality also depends on the
    // superclass fields and then on id; two unsaved instances with null ids compare equal when
    // their superclass parts do.
    if (!(o instanceof PreReserva that)) return false;
    if (!super.equals(o)) return false;
    return Objects.equals(id, that.id);
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash with the id hash using the usual multiplier of 31; a null id
    // adds 0.
    int result = super.hashCode();
    result = 31 * result + (id != null ? id.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the solicitacoes and reservas collections.
    return "PreReserva{" +
        "id=" + id +
        ", codigo_ZZR010='" + codigo_ZZR010 + '\'' +
        ", filial=" + filial +
        ", statusAprovacao=" + statusAprovacao +
        ", quantidadeOriginal=" + quantidadeOriginal +
        ", quantidadeSaldo=" + quantidadeSaldo +
        ", status=" + status +
        ", observacao='" + observacao + '\'' +
        ", dataPrevisaoReserva=" + dataPrevisaoReserva +
        ", prioridade=" + prioridade +
        ", id_ZZR010=" + id_ZZR010 +
        ", syncTotvs=" + syncTotvs +
        ", deletado=" + deletado +
        ", produto=" + produto +
        ", cliente=" + cliente +
        ", representante=" + representante +
        ", regional=" + regional +
        ", orcamentoItem=" + orcamentoItem +
        ", cadastradoPor='" + cadastradoPor + '\'' +
        ", ultimaModificacaoPor='" + ultimaModificacaoPor + '\'' +
        ", dataUltimaAlteracao=" + dataUltimaAlteracao +
        '}';
  }

  public String[] ignorePropNullRefs() {
    final List<String> ignoreProp = new LinkedList<>();
    // id is always skipped, so the target keeps its own identity.
    ignoreProp.add("id");

    // Each relation is skipped when it is null or has no id. For example, the Protheus constructor
    // builds a Produto from a code only, which is skipped here if that Produto has no id.
    if (this.produto == null || this.produto.getId() == null) {
      ignoreProp.add("produto");
    }
    if (this.cliente == null || this.cliente.getId() == null) {
      ignoreProp.add("cliente");
    }
    // Representante is checked through getIdUsuario instead of getId.
    if (this.representante == null || this.representante.getIdUsuario() == null) {
      ignoreProp.add("representante");
    }
    if (this.regional == null || this.regional.getId() == null) {
      ignoreProp.add("regional");
    }
    if (this.orcamentoItem == null || this.orcamentoItem.getId() == null) {
      ignoreProp.add("orcamentoItem");
    }
    return ignoreProp.toArray(String[]::new);
  }

  public void alterarSincronismoSeCadastradoProtheus() {
    // Only records already registered in Protheus get syncTotvs false and the SINCRONISMO approval
    // status; other records are left unchanged.
    if (this.isCadastradoProtheus()) {
      this.syncTotvs = false;
      this.statusAprovacao = StatusAprovacaoType.SINCRONISMO;
    }
  }

  public boolean isNotCadastradoProtheus() {
    return !this.isCadastradoProtheus();
  }

  public boolean isCadastradoProtheus() {
    return this.id_ZZR010 != null && this.id_ZZR010 > 0;
  }
}
