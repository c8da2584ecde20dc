/*
 * Reserva is a JPA entity, audited by Envers, for one stock reservation of a product for a client:
 * its quantities, statuses and flags, and its links to product, client, representative, user,
 * pre-reservation and regional. A reservation can point to a parent it was divided from or joined
 * into, and the parent sees these as child sets. Instances are built from a ReservaProtheusDTO, a
 * ReservaModelDto or bare references, and converted back by the to*DTO methods. The business
 * methods change quantities, flags and statuses together, so callers should use them rather than
 * the setters when a reservation is used, deleted, divided or merged. defaultValues fills null
 * fields.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.ReservaModelDto;
import com.talmevel.plataforma.dto.totvs.ReservaProtheusDTO;
import com.talmevel.plataforma.entity.embed.QueueOrigin;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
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
import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Hibernate builds INSERT and UPDATE statements only from the columns that are set or changed, so
 * a field left null on insert is left out of the statement.
 */
@SuppressWarnings("unused")
@Entity
@Audited
@DynamicInsert
@DynamicUpdate
@Table(name = "RESERVA")
public class Reserva extends Auditoria implements Serializable {

    @Serial
    private static final long serialVersionUID = -1705288458568340978L;

    /**
     * Generated by the database on insert and never updated; equals and hashCode compare it, so a
     * new instance has no identity until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", unique = true, updatable = false)
    private Integer id;
    /**
     * Limited to 6 characters by both validation and column length; defaultValues sets it to ""
     * when null.
     */
    @Size(max = 6)
    @Column(name = "CODIGO_SC0010", length = 6)
    private String codigo_SC0010;
    /**
     * Stored as the enum constant's name, so renaming a FilialType constant changes what is read
     * back from existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "FILIAL", length = 14)
    private FilialType filial;
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS", length = 20)
    private ReservaStatusType status;
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUS_APROVACAO", length = 12)
    private StatusAprovacaoType statusAprovacao;
    /**
     * Its columns live in the RESERVA table; loadQueueOrigin creates the object when it is null
     * before it is used.
     */
    @Embedded
    private QueueOrigin queueOrigin;
    /**
     * Base quantity: getEstoque reads it, empenharEstoque passes it to the product, and
     * igualarQuantidadeDeSaldoComOriginal copies it into the balance.
     */
    @Column(name = "QUANTIDADE_ORIGINAL")
    private Integer quantidadeOriginal;
    /**
     * Remaining balance: limparSaldo sets it to 0, and isQntSaldoZero treats null or anything
     * below 1 as empty, which drives the used and status rules.
     */
    @Column(name = "QUANTIDADE_SALDO")
    private Integer quantidadeSaldo;
    /**
     * Set by eliminarResiduos to the balance that was left when the reservation is deleted.
     */
    @Column(name = "QUANTIDADE_ELIMINADA")
    private Integer quantidadeEliminada;
    /**
     * Quantity a division parent hands to its children: set by atribuirSaldoDivisao or
     * ajustarQuantidadeSaldoDivisao and read by the child in mergePaiDivisao.
     */
    @Column(name = "QUANTIDADE_SALDO_DIVISAO")
    private Integer quantidadeSaldoDivisao;
    @Column(name = "QUANTIDADE_JUNCAO")
    private Integer quantidadeJuncao;
    @Column(name = "DATA_VALIDADE")
    private LocalDate dataValidade;
    @Size(max = 80)
    @Column(name = "OBSERVACAO", length = 80)
    private String observacao;
    /**
     * A value above 0 marks the reservation as registered in the external system
     * (isCadastradoProtheus); defaultValues uses 0 for not registered.
     */
    @Column(name = "ID_SC0010")
    private Integer id_SC0010;
    @Column(name = "SYNC_TOTVS")
    private Boolean syncTotvs;
    @Column(name = "USADA")
    private Boolean usada;
    @Column(name = "USADA_TOTVS")
    private Boolean usadaTotvs;
    /**
     * Guards empenharEstoque and liberarEmpenhoEstoque so the product's reserved total is changed
     * only once per commitment.
     */
    @Column(name = "ESTOQUE_EMPENHADO")
    private Boolean estoqueEmpenhado;
    /**
     * Soft-delete flag set by delete(); the row itself stays in the table.
     */
    @Column(name = "DELETED")
    private Boolean deleted;
    // Link Divisão
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_RESERVA_PAI_DIVISAO", updatable = false)
    private Reserva reservaPaiDivisao;

    /**
     * Unlike the division parent, which has updatable = false, this join column can be changed
     * after insert.
     */
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_RESERVA_PAI_JUNCAO")
    private Reserva reservaPaiJuncao;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PRODUTO")
    private Produto produto;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CLIENTE")
    private Cliente cliente;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REPRESENTANTE")
    private Representante representante;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_USUARIO")
    private Usuario usuario;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PRE_RESERVA")
    private PreReserva preReserva;

    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_REGIONAL")
    private Regional regional;

    /**
     * Inverse side of reservaPaiDivisao. It is not audited, and the managed/back reference pair
     * lets Jackson serialize parent to child without looping back.
     */
    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "reservaPaiDivisao", fetch = FetchType.LAZY)
    private Set<Reserva> reservasFilhasDivisao;

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "reservaPaiJuncao", fetch = FetchType.LAZY)
    private Set<Reserva> reservasFilhasJuncao;

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "reserva", fetch = FetchType.LAZY)
    private Set<Solicitacao> solicitacoes;

    /**
     * Jackson skips each item's reserva property here, so serializing the items does not recurse
     * into this reservation.
     */
    @NotAudited
    @JsonIgnoreProperties(value = "reserva")
    @OneToMany(mappedBy = "reserva", fetch = FetchType.LAZY)
    private Set<OrcamentoItem> orcamentoItems;

    @NotAudited
    @JsonIgnoreProperties(value = "reserva")
    @OneToMany(mappedBy = "reserva", fetch = FetchType.LAZY)
    private Set<PedidoItem> pedItems;

    @NotAudited
    @JsonManagedReference
    @OneToMany(mappedBy = "reserva", fetch = FetchType.LAZY)
    private Set<Queue> queues;

    public Reserva() {
    }

    /**
     * Builds a reference that carries only the id, with every other field null.
     */
    public Reserva(Integer id) {
        this.id = id;
    }

    /**
     * A null DTO leaves every field null, because the early return skips defaultValues. Otherwise
     * defaults run first, so fields the DTO does not map (status EDICAO, statusAprovacao EMPTY,
     * flags false, queueOrigin) get values, and the mapped fields then overwrite them.
     */
    public Reserva(final ReservaProtheusDTO reservaProtheusDTO) {
        if (reservaProtheusDTO == null) return;

        ///// Preenche os campos default antes do mapeamento
        defaultValues();

        //////// Mapeando valores brutos DTO ->Entity
        this.id_SC0010 = reservaProtheusDTO.id();

        // ID da plataforma somente quando válido (>= 1)
        this.id = reservaProtheusDTO.idPlataforma() != null && reservaProtheusDTO.idPlataforma() >= 1 ? reservaProtheusDTO.idPlataforma() : null;

        // codigo and observacao pass through TotvsProtheusUtil.ajustarString before being stored.
        this.codigo_SC0010 = TotvsProtheusUtil.ajustarString(reservaProtheusDTO.codigo());
        // Replaces the default filial with the constant that FilialType.findByValorProtheus
        // returns for the DTO's value.
        this.filial = FilialType.findByValorProtheus(reservaProtheusDTO.filial());
        this.quantidadeOriginal = reservaProtheusDTO.quantidadeOriginal();
        this.quantidadeSaldo = reservaProtheusDTO.quantidadeSaldo();
        this.quantidadeEliminada = reservaProtheusDTO.quantidadeEliminada();
        this.dataValidade = TotvsProtheusUtil.ajustarLocalData(reservaProtheusDTO.dataValidade());
        this.observacao = TotvsProtheusUtil.ajustarString(reservaProtheusDTO.observacao());

        //Vinculo de Objetos
        this.produto = new Produto(reservaProtheusDTO.codigoProduto());
        // The related objects are new instances that carry only the keys from the DTO (product
        // code, client code plus loja, and so on), not loaded entities.
        this.cliente = new Cliente(reservaProtheusDTO.codigoCliente(), reservaProtheusDTO.lojaCliente());
        this.representante = new Representante(reservaProtheusDTO.codigoRepresentante());
        // A pre-reservation is linked only when the DTO carries its id; otherwise the field stays
        // null.
        this.preReserva = reservaProtheusDTO.idPreReserva() == null ? null : new PreReserva(reservaProtheusDTO.idPreReserva());
        // Reservas vindas do Protheus são atribuídas ao usuário default (ID 1)
        this.usuario = new Usuario(null, 1);
        this.regional = new Regional(reservaProtheusDTO.siglaRegional());
    }

    /**
     * Does not call defaultValues, so fields the model DTO does not map (status,
     * quantidadeSaldoDivisao, quantidadeJuncao, estoqueEmpenhado, queueOrigin) stay null unless
     * set later.
     */
    public Reserva(final ReservaModelDto reservaModelDto) {
        if (reservaModelDto == null) return;

        //////// Mapeando valores brutos DTO ->Entity
        this.id = reservaModelDto.id();
        this.id_SC0010 = reservaModelDto.id_SC0010();
        this.codigo_SC0010 = ModelUtil.validarString(reservaModelDto.codigo_SC0010());
        this.filial = reservaModelDto.filial();
        this.statusAprovacao = reservaModelDto.statusAprovacao();
        this.quantidadeOriginal = reservaModelDto.quantidadeOriginal();
        this.quantidadeSaldo = reservaModelDto.quantidadeSaldo();
        this.quantidadeEliminada = reservaModelDto.quantidadeEliminada();
        this.dataValidade = reservaModelDto.dataValidade();
        this.observacao = ModelUtil.validarString(reservaModelDto.observacao());
        this.syncTotvs = reservaModelDto.syncTotvs();
        this.deleted = reservaModelDto.deletado();
        this.usada = reservaModelDto.usada();
        this.usadaTotvs = reservaModelDto.usadaTotvs();

        //Vinculo de Objetos
        this.produto = reservaModelDto.produto() == null ? null : reservaModelDto.produto().toEntity();
        this.cliente = reservaModelDto.cliente() == null ? null : reservaModelDto.cliente().toEntity();
        this.representante = reservaModelDto.representante() == null ? null : reservaModelDto.representante().toEntity();
        // The user is converted with toModel, while the other references use toEntity.
        this.usuario = reservaModelDto.usuario() == null ? null : reservaModelDto.usuario().toModel();
        this.preReserva = reservaModelDto.preReserva() == null ? null : reservaModelDto.preReserva().toEntity();
        this.regional = reservaModelDto.regional() == null ? null : reservaModelDto.regional().toEntity();
    }

    /**
     * Each shorter constructor passes null for the arguments it does not take to the five-argument
     * constructor.
     */
    public Reserva(Cliente cliente) {
        this(cliente, null, null, null, null);
    }

    public Reserva(Cliente cliente, Regional regional, Representante representante, Usuario usuario) {
        this(cliente, regional, representante, null, usuario);
    }

    public Reserva(Cliente cliente, Regional regional, Representante representante, Produto produto) {
        this(cliente, regional, representante, produto, null);
    }

    /**
     * Only sets the five references; every scalar field and flag stays null until defaultValues or
     * the setters are called.
     */
    public Reserva(Cliente cliente, Regional regional, Representante representante, Produto produto, Usuario usuario) {
        this.cliente = cliente;
        this.regional = regional;
        this.representante = representante;
        this.produto = produto;
        this.usuario = usuario;
    }

    ///////////////////////////
    ////Getter and Setters////
    /////////////////////////

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Size(max = 6)
    public String getCodigo_SC0010() {
        return codigo_SC0010;
    }

    public void setCodigo_SC0010(@Size(max = 6) String codigo_SC0010) {
        this.codigo_SC0010 = codigo_SC0010;
    }

    public FilialType getFilial() {
        return filial;
    }

    public void setFilial(FilialType filial) {
        this.filial = filial;
    }

    public ReservaStatusType getStatus() {
        return status;
    }

    public void setStatus(ReservaStatusType status) {
        this.status = status;
    }

    public StatusAprovacaoType getStatusAprovacao() {
        return statusAprovacao;
    }

    public void setStatusAprovacao(final StatusAprovacaoType statusAprovacao) {
        this.statusAprovacao = statusAprovacao;
    }

    public QueueOrigin getQueueOrigin() {
        return queueOrigin;
    }

    public void setQueueOrigin(QueueOrigin queueOrigin) {
        this.queueOrigin = queueOrigin;
    }

    public Integer getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public void setQuantidadeOriginal(Integer quantidadeOriginal) {
        this.quantidadeOriginal = quantidadeOriginal;
    }

    public Integer getQuantidadeSaldo() {
        return quantidadeSaldo;
    }

    public void setQuantidadeSaldo(Integer quantidadeSaldo) {
        this.quantidadeSaldo = quantidadeSaldo;
    }

    public Integer getQuantidadeEliminada() {
        return quantidadeEliminada;
    }

    public void setQuantidadeEliminada(Integer quantidadeEliminada) {
        this.quantidadeEliminada = quantidadeEliminada;
    }

    public Integer getQuantidadeSaldoDivisao() {
        return quantidadeSaldoDivisao;
    }

    public void setQuantidadeSaldoDivisao(Integer quantidadeSaldoDivisao) {
        this.quantidadeSaldoDivisao = quantidadeSaldoDivisao;
    }

    public Integer getQuantidadeJuncao() {
        return quantidadeJuncao;
    }

    public void setQuantidadeJuncao(Integer quantidadeJuncao) {
        this.quantidadeJuncao = quantidadeJuncao;
    }

    public LocalDate getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(LocalDate dataValidade) {
        this.dataValidade = dataValidade;
    }

    @Size(max = 80)
    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(@Size(max = 80) String observacao) {
        this.observacao = observacao;
    }

    public Integer getId_SC0010() {
        return id_SC0010;
    }

    public void setId_SC0010(Integer id_SC0010) {
        this.id_SC0010 = id_SC0010;
    }

    public Boolean getSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(Boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    /**
     * Returns the raw Boolean, which can be null; isDeleted treats null as false.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public Boolean getUsada() {
        return usada;
    }

    public Boolean getUsadaTotvs() {
        return usadaTotvs;
    }

    public void setUsadaTotvs(final Boolean usadaTotvs) {
        this.usadaTotvs = usadaTotvs;
    }

    public Boolean getEstoqueEmpenhado() {
        return estoqueEmpenhado;
    }

    public void setEstoqueEmpenhado(final Boolean estoqueEmpenhado) {
        this.estoqueEmpenhado = estoqueEmpenhado;
    }

    public Reserva getReservaPaiDivisao() {
        return reservaPaiDivisao;
    }

    public void setReservaPaiDivisao(Reserva reservaPaiDivisao) {
        this.reservaPaiDivisao = reservaPaiDivisao;
    }

    public Reserva getReservaPaiJuncao() {
        return reservaPaiJuncao;
    }

    public void setReservaPaiJuncao(Reserva reservaPaiJuncao) {
        this.reservaPaiJuncao = reservaPaiJuncao;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Representante getRepresentante() {
        return representante;
    }

    public void setRepresentante(Representante representante) {
        this.representante = representante;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public PreReserva getPreReserva() {
        return preReserva;
    }

    public void setPreReserva(PreReserva preReserva) {
        this.preReserva = preReserva;
    }

    public Regional getRegional() {
        return regional;
    }

    public void setRegional(Regional regional) {
        this.regional = regional;
    }

    public Set<Reserva> getReservasFilhasDivisao() {
        return reservasFilhasDivisao;
    }

    public void setReservasFilhasDivisao(Set<Reserva> reservasFilhasDivisao) {
        this.reservasFilhasDivisao = reservasFilhasDivisao;
    }

    public Set<Reserva> getReservasFilhasJuncao() {
        return reservasFilhasJuncao;
    }

    public void setReservasFilhasJuncao(Set<Reserva> reservasFilhasJuncao) {
        this.reservasFilhasJuncao = reservasFilhasJuncao;
    }

    public Set<Solicitacao> getSolicitacoes() {
        return solicitacoes;
    }

    public void setSolicitacoes(final Set<Solicitacao> solicitacoes) {
        this.solicitacoes = solicitacoes;
    }

    public Set<OrcamentoItem> getOrcamentoItems() {
        return orcamentoItems;
    }

    public void setOrcamentoItems(Set<OrcamentoItem> orcamentoItems) {
        this.orcamentoItems = orcamentoItems;
    }

    public Set<PedidoItem> getPedItems() {
        return pedItems;
    }

    public void setPedItems(Set<PedidoItem> pedItems) {
        this.pedItems = pedItems;
    }

    public Set<Queue> getQueues() {
        return queues;
    }

    public void setQueues(Set<Queue> queues) {
        this.queues = queues;
    }

    ///////////////////////////
    ///// Metodos Negócios ///
    //////////////////////////

    @JsonIgnore
    @Transient
    public double getEstoque() {
        // Returns 0 for a null quantity; otherwise returns quantidadeOriginal widened to double.
        // It is neither persisted nor serialized to JSON.
        return quantidadeOriginal == null ? 0 : quantidadeOriginal;
    }

    /**
     * Safe to call more than once: with an original quantity of 10, two calls add 10 to the
     * product only once, because the flag is set on the first call.
     */
    public void empenharEstoque() {
        if (isEstoqueEmpenhado()) return;

        this.estoqueEmpenhado = true;
        if (this.produto != null) this.produto.somarReservaEmpenhada(quantidadeOriginal);
    }

    /**
     * Does the reverse of empenharEstoque and returns early unless stock is committed, so the
     * product's total is reduced at most once per commitment.
     */
    public void liberarEmpenhoEstoque() {
        if (isNotEstoqueEmpenhado()) return;

        this.estoqueEmpenhado = false;
        if (this.produto != null) this.produto.subtrairReservaEmpenhada(quantidadeOriginal);
    }

    /**
     * Sets usada, sets status USADO and zeroes the balance; usadaTotvs is left unchanged.
     */
    public void marcarUsada() {
        this.usada = true;
        this.status = ReservaStatusType.USADO;

        limparSaldo();
    }

    /**
     * usadaTotvs is cleared before the balance is restored, so igualarQuantidadeDeSaldoComOriginal
     * always takes its else branch: an original of 5 gives a balance of 5, and a null original
     * gives 0.
     */
    public void desmarcarUsada() {
        this.usada = false;
        this.usadaTotvs = false;
        this.status = ReservaStatusType.PRONTO_PARA_USO;
        igualarQuantidadeDeSaldoComOriginal();
    }

    /**
     * Marks the reservation used in the external system exactly when the balance is null or below
     * 1.
     */
    public void validarUsadaTotvs() {
        this.usadaTotvs = isQntSaldoZero();
    }

    /**
     * Derives both the flag and the status from the balance: a balance of 0 gives usada true and
     * status USADO, and a balance of 3 gives usada false and status PRONTO_PARA_USO.
     */
    public void validarUsada() {
        this.usada = isQntSaldoZero();
        this.status = Boolean.TRUE.equals(this.usada) ? ReservaStatusType.USADO : ReservaStatusType.PRONTO_PARA_USO;
    }

    /**
     * Passes 80, the OBSERVACAO column length, to ModelUtil.ajustarTamanhoString, unlike
     * setObservacao, which stores the value as given.
     */
    @Transient
    public void setObservacaoAjustarTamanho(final String observacao) {
        this.observacao = ModelUtil.ajustarTamanhoString(observacao, 80);
    }

    ///////////////////
    ///// FORMULÁRIOS //
    //////////////////

    @Transient
    public boolean isNotUsada() {
        return !isUsada();
    }

    public boolean isUsada() {
        return Boolean.TRUE.equals(this.usada);
    }

    public void setUsada(Boolean usada) {
        this.usada = usada;
    }

    @Transient
    public final boolean isNotDeleted() {
        return !isDeleted();
    }

    /**
     * A null flag counts as not deleted.
     */
    public final boolean isDeleted() {
        return Boolean.TRUE.equals(this.deleted);
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * A reservation used in the external system keeps no balance. Otherwise the balance becomes
     * the original quantity when it is at least 1, else 0: an original of -2 or null gives 0.
     */
    public void igualarQuantidadeDeSaldoComOriginal() {
        if (this.isUsadaTotvs()) this.quantidadeSaldo = 0;
        else {
            this.quantidadeSaldo = this.quantidadeOriginal != null && this.quantidadeOriginal >= 1 ? this.quantidadeOriginal : 0;
        }
    }

    /**
     * An empty balance gives SEM_SALDO and leaves statusAprovacao as it was; any positive balance
     * gives PRONTO_PARA_USO and statusAprovacao INTEGRADO.
     */
    public void validarStatusTotvs() {
        this.status = isQntSaldoZero() ? ReservaStatusType.SEM_SALDO : ReservaStatusType.PRONTO_PARA_USO;

        if (ReservaStatusType.PRONTO_PARA_USO.equals(this.status)) {
            this.statusAprovacao = StatusAprovacaoType.INTEGRADO;
        }
    }

    @Transient
    public boolean isNotUsadaTotvs() {
        return !isUsadaTotvs();
    }

    public boolean isUsadaTotvs() {
        return Boolean.TRUE.equals(this.usadaTotvs);
    }

    ///////////////////
    ///// TOTVS PROTHEUS //
    //////////////////

    @Transient
    public final boolean isNotCadastradoProtheus() {
        return !this.isCadastradoProtheus();
    }

    // IS Integrado
    @Transient
    public final boolean isCadastradoProtheus() {
        // Both null and the default 0 count as not registered.
        return id_SC0010 != null && id_SC0010 > 0;
    }

    /////////////////////////////
    // WorkFlow Reservas  IF   //
    /////////////////////////////

    @Transient
    public boolean isNotEstoqueEmpenhado() {
        return !isEstoqueEmpenhado();
    }

    public boolean isEstoqueEmpenhado() {
        return Boolean.TRUE.equals(this.estoqueEmpenhado);
    }

    @Transient
    public boolean isQntSaldoMaiorQueZero() {
        // Besides returning the result, it writes 0 into a null balance, so calling it changes the
        // entity.
        this.quantidadeSaldo = this.quantidadeSaldo == null ? 0 : this.quantidadeSaldo;

        return this.quantidadeSaldo > 0;
    }

    @Transient
    public boolean isQntOriginalMaiorQueZero() {
        // Like the balance check above, it writes 0 into a null original quantity.
        this.quantidadeOriginal = this.quantidadeOriginal == null ? 0 : this.quantidadeOriginal;

        return this.quantidadeOriginal > 0;
    }

    @Transient
    public boolean isQntSaldoZero() {
        // Reads only and never writes: null and negative balances both count as zero.
        return this.quantidadeSaldo == null || this.quantidadeSaldo < 1;
    }

    @Transient
    public boolean isQntSaldoIgualOriginal() {
        // Two null quantities compare as equal.
        return Objects.equals(this.quantidadeSaldo, this.quantidadeOriginal);
    }

    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        final List<String> ignoreProp = new LinkedList<>();

        ignoreProp.add("id");

        if (this.produto == null || this.produto.getId() == null || this.produto.getId() == 0)
            ignoreProp.add("produto");
        if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId() == 0)
            ignoreProp.add("cliente");
        if (this.representante == null || this.representante.getIdUsuario() == null || this.representante.getIdUsuario() == 0)
            ignoreProp.add("representante");
        if (this.usuario == null || this.usuario.getId() == null || this.usuario.getId() == 0)
            ignoreProp.add("usuario");
        if (this.preReserva == null || this.preReserva.getId() == null || this.preReserva.getId() == 0)
            ignoreProp.add("preReserva");
        if (this.regional == null || this.regional.getId() == null || this.regional.getId() == 0)
            ignoreProp.add("regional");
        if (this.reservaPaiJuncao == null || this.reservaPaiJuncao.getId() == null)
            ignoreProp.add("reservaPaiJuncao");

        return ignoreProp.toArray(String[]::new);
    }

    //////////////////////////////////////////////////////////////////
    ///// ##### CORE METHODS OBJECT!   EQUALS, HASHCODE E TOSTRIN###//
    /////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Reserva reserva)) return false;
        // Auditoria's equals must also hold before the ids are compared, and two instances whose
        // ids are both null pass the id check.
        if (!super.equals(o)) return false;

        return Objects.equals(id, reserva.id);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the superclass hash with the id, matching the fields equals compares.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes the lazy references by calling their toString and leaves out every collection.
        return "Reserva{" +
                "id=" + id +
                ", codigo_SC0010='" + codigo_SC0010 + '\'' +
                ", filial=" + filial +
                ", status=" + status +
                ", statusAprovacao=" + statusAprovacao +
                ", queueOrigin=" + queueOrigin +
                ", quantidadeOriginal=" + quantidadeOriginal +
                ", quantidadeSaldo=" + quantidadeSaldo +
                ", quantidadeEliminada=" + quantidadeEliminada +
                ", quantidadeSaldoDivisao=" + quantidadeSaldoDivisao +
                ", quantidadeJuncao=" + quantidadeJuncao +
                ", dataValidade=" + dataValidade +
                ", observacao='" + observacao + '\'' +
                ", id_SC0010=" + id_SC0010 +
                ", syncTotvs=" + syncTotvs +
                ", usada=" + usada +
                ", usadaTotvs=" + usadaTotvs +
                ", estoqueEmpenhado=" + estoqueEmpenhado +
                ", deleted=" + deleted +
                ", reservaPaiDivisao=" + reservaPaiDivisao +
                ", reservaPaiJuncao=" + reservaPaiJuncao +
                ", produto=" + produto +
                ", cliente=" + cliente +
                ", representante=" + representante +
                ", usuario=" + usuario +
                ", preReserva=" + preReserva +
                ", regional=" + regional +
                "} " + super.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    //// CONTRACT DE NEGÓCIO DTO! (FILTER / PROTHEUS / MODEL)///
    //////////////////////////////////////////////////////////////////////////

    @Contract(" -> new")
    public final @NotNull ReservaProtheusDTO toProtheusDTO() {
        // Each conversion passes this entity to the target's constructor and returns a new object.
        return new ReservaProtheusDTO(this);
    }

    @Contract(" -> new")
    public final @NotNull ReservaModelDto toModelDTO() {
        return new ReservaModelDto(this);
    }

    @Contract(" -> new")
    public final @NotNull ReservaFilter toFilter() {
        return new ReservaFilter(this);
    }

    //////////////////////////////////////////////////////////////////////////
    ////*****                REGRAS DE NEGÓCIO                         ********
    //////////////////////////////////////////////////////////////////////////

    public boolean haveNotPreReserva() {
        return !havePreReserva();
    }

    public boolean havePreReserva() {
        // A pre-reservation counts only when it is present and has a positive id.
        return this.preReserva != null && this.preReserva.getId() != null && this.preReserva.getId() > 0;
    }

    /**
     * The order matters: eliminarResiduos copies the balance into quantidadeEliminada before
     * limparSaldo zeroes it. With a balance of 4 and an original of 10, the result is eliminated
     * 4, original 0 and balance 0. Swapped, the eliminated quantity would be recorded as 0.
     */
    public void delete() {
        // 1- Eliminar resíduos
        eliminarResiduos();
        // 2- Zerar saldo
        limparSaldo();
        // 3- Marcar como deletada e ajustar o Status Aprovacao
        this.deleted = true;
        // A reservation registered in the external system gets SINCRONISMO; one that was never
        // registered gets DELETADO.
        this.statusAprovacao = isCadastradoProtheus() ? StatusAprovacaoType.SINCRONISMO : StatusAprovacaoType.DELETADO;
    }

    public void limparSaldo() {
        this.quantidadeSaldo = 0;
    }

    public void marcarUsadoTotvs() {
        this.usadaTotvs = true;
    }

    public final void eliminarResiduos() {
        // A null balance is recorded as 0 eliminated; the original quantity is always reset to 0.
        this.quantidadeEliminada = this.quantidadeSaldo == null ? 0 : this.quantidadeSaldo;
        this.quantidadeOriginal = 0;
    }

    public void atribuirSaldoDivisao() {
        // The whole original quantity becomes the amount available to hand to division children.
        this.quantidadeSaldoDivisao = this.quantidadeOriginal;
    }

    public void zerarSaldoDivisao() {
        this.quantidadeSaldoDivisao = 0;
    }

    public void zerarQuantidadeJuncao() {
        this.quantidadeJuncao = 0;
    }

    /**
     * The balance and eliminated quantity are zeroed even when there is no parent. With a parent
     * whose quantidadeSaldoDivisao is 6, the child ends with original 6 and balance 0, and takes
     * the parent's user and filial.
     */
    public void mergePaiDivisao() {
        this.quantidadeSaldo = 0;
        this.quantidadeEliminada = 0;

        if (this.reservaPaiDivisao == null) return;

        this.quantidadeOriginal = this.reservaPaiDivisao.getQuantidadeSaldoDivisao();

        this.usuario = reservaPaiDivisao.getUsuario();
        this.filial = reservaPaiDivisao.getFilial();
    }

    public void ajustarQuantidadeSaldoDivisao(final int saldoQuantidadeOriginalDivisao) {
        // Example: an original of 10 and an argument of 4 leave 6 for division. quantidadeOriginal
        // must not be null here, since it is unboxed for the subtraction.
        this.quantidadeSaldoDivisao = this.quantidadeOriginal - saldoQuantidadeOriginalDivisao;
    }


    ///////////////////////////////////////////
    //////// GERENCIA DE QUEUES       ///////
    ///////////////////////////////////////

    public void addStatusProntoParaUso() {
        this.status = ReservaStatusType.PRONTO_PARA_USO;
    }

    public void addStatusQueueDividido() {
        this.status = ReservaStatusType.QUEUE_DIVIDIDO;
    }

    public void addStatusQueueJuncao() {
        this.status = ReservaStatusType.QUEUE_JUNCAO;
    }

    /**
     * loadQueueOrigin runs first, so the embedded object exists before it is updated.
     */
    public void addQueueOriginStatusValidated() {
        loadQueueOrigin();
        this.queueOrigin.addQueueOriginStatusValidated();
    }

    ///////////////////////////////////////////
    //////// VALORES DEFAULT          ///////
    ///////////////////////////////////////

    public void defaultValues() {
        //String Empty
        if (this.codigo_SC0010 == null) this.codigo_SC0010 = "";

        //Enums
        if (this.filial == null) this.filial = FilialType.SANTA_CATARINA; //Default SC
        // Each field is replaced only when null, so values already set, such as those mapped from
        // a DTO, are kept.
        if (this.status == null) this.status = ReservaStatusType.EDICAO;
        if (this.statusAprovacao == null) this.statusAprovacao = StatusAprovacaoType.EMPTY;

        //Integer
        if (this.quantidadeOriginal == null) this.quantidadeOriginal = 0;
        if (this.quantidadeSaldo == null) this.quantidadeSaldo = 0;
        if (this.quantidadeEliminada == null) this.quantidadeEliminada = 0;
        if (this.quantidadeSaldoDivisao == null) this.quantidadeSaldoDivisao = 0;
        if (this.quantidadeJuncao == null) this.quantidadeJuncao = 0;
        if (this.observacao == null) this.observacao = "";
        // 0 here keeps isCadastradoProtheus false until a real id is assigned.
        if (this.id_SC0010 == null) this.id_SC0010 = 0;

        //Bollean
        if (this.syncTotvs == null) this.syncTotvs = false;
        if (this.usada == null) this.usada = false;
        if (this.usadaTotvs == null) this.usadaTotvs = false;
        if (this.estoqueEmpenhado == null) this.estoqueEmpenhado = false;
        if (this.deleted == null) this.deleted = false;

        // Queue Origin
        loadQueueOrigin();
    }

    /**
     * Creates the embedded object when it is missing, then calls its defaultValues whether it was
     * new or already there.
     */
    public void loadQueueOrigin() {
        if (this.queueOrigin == null) this.queueOrigin = new QueueOrigin();
        this.queueOrigin.defaultValues();
    }
}
