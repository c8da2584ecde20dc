/*
 * Maps a quote to the ORCAMENTO table under Envers auditing and links it to a client, one or two
 * representatives, a carrier, a payment condition, a regional, and an optional proposal or B2B
 * price table. It also holds the sets of items, orders, vouchers and requests. Constructors build
 * a quote in one of four ways: by cloning another quote, from a proposal, from an order, or from a
 * model DTO. Mutators reshape the item set by replacing it with filtered copies, and they reset,
 * snapshot or merge the totals, margins and voucher limits. Derived boolean checks read the phase,
 * the flags, the payment condition and the items. Conversion methods pass the entity to the DTO,
 * filter and order constructors.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.model.OrcamentoModelDTO;
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.OrcamentoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import jakarta.persistence.CascadeType;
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
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Unknown JSON properties are ignored on read. Every association is excluded from toString, so
 * printing a quote does not touch lazy relations or loop back through them.
 */
@Entity
@Audited
@Table(name = "ORCAMENTO")
@Getter
@Setter
@NoArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class Orcamento extends Auditoria implements Serializable {

  @Serial
  private static final long serialVersionUID = 4188822794974333813L;

  /**
   * Assigned by the database identity column on insert and never updated afterwards.
   * ignorePropNullRefs always puts "id" first in its list.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "ID", updatable = false)
  private Integer id;

  /**
   * Stored by enum constant name, so renaming a FilialType constant stops existing rows from
   * mapping; the column holds at most 14 characters.
   */
  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "FILIAL", length = 14, nullable = false)
  private FilialType filial;

  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "TIPO", nullable = false)
  private OrcamentoType tipo;

  /**
   * May be null. The phase checks below treat null as not voucher, not finalized and not
   * incompatible, and isNotFaseCadastroVoucher also returns false for null.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "FASE_CADASTRO", nullable = true)
  private OrcamentoFaseCadastroType faseCadastro;

  @Enumerated(EnumType.STRING)
  @Column(name = "TIPO_FRETE", nullable = true)
  private FreteType tipoFrete;

  @Size(max = 250)
  @Column(name = "OBSERVACAO", nullable = true, length = 250)
  private String observacao;

  @Size(max = 250)
  @Column(name = "MENSAGEM_NOTA", nullable = true, length = 250)
  private String mensagemNota;

  @Size(max = 100)
  @Column(name = "EMAIL_CARTAO_CREDITO", nullable = true, length = 100)
  private String emailCartaoCredito;

  /**
   * valorFrete through valorTotalVoucher share precision 18 and scale 2 in the schema.
   */
  @Column(name = "VALOR_FRETE", nullable = true, scale = 2, precision = 18)
  private BigDecimal valorFrete;

  @Column(name = "VALOR_TOTAL", nullable = true, scale = 2, precision = 18)
  private BigDecimal valorTotal;

  /**
   * Snapshot of valorTotal, set by atribuirValorTotalOriginal or overwritten by mergeSum. Both the
   * voucher ceiling and getDiferencaVoucher are computed against it.
   */
  @Column(name = "VALOR_TOTAL_ORIGINAL", nullable = true, scale = 2, precision = 18)
  private BigDecimal valorTotalOriginal;

  @Column(name = "VALOR_TOTAL_FATURA", nullable = true, scale = 2, precision = 18)
  private BigDecimal valorTotalFatura;

  @Column(name = "VALOR_TOTAL_FATURA_ORIGINAL", nullable = true, scale = 2, precision = 18)
  private BigDecimal valorTotalFaturaOriginal;

  @Column(name = "MARGEM", nullable = true, scale = 2, precision = 18)
  private BigDecimal margem;

  @Column(name = "MARGEM_GROSS", nullable = true, scale = 2, precision = 18)
  private BigDecimal margemGross;

  @Column(name = "MARGEM_GERAR_PEDIDO", nullable = true, scale = 2, precision = 18)
  private BigDecimal margemGerarPedido;

  @Column(name = "MARGEM_GROSS_GERAR_PEDIDO", nullable = true, scale = 2, precision = 18)
  private BigDecimal margemGrossGerarPedido;

  @Column(name = "COMISSAO_REPRESENTANTE", nullable = true, scale = 2, precision = 18)
  private BigDecimal comissaoRepresentante;

  @Column(name = "COMISSAO_REPRESENTANTE_2", nullable = true, scale = 2, precision = 18)
  private BigDecimal comissaoRepresentante2;

  /**
   * Amount already taken by vouchers. isVoucherUltrapassaValorMaximo adds a candidate amount to it
   * before comparing the sum with valorMaximoVoucher.
   */
  @Column(name = "VALOR_TOTAL_VOUCHER", nullable = true, scale = 2, precision = 18)
  private BigDecimal valorTotalVoucher;

  /**
   * Starts at zero because the column is not nullable. mergeSum later replaces it with whatever
   * the DTO carries.
   */
  @Column(name = "MARGEM_ULTRAPASSADA_TOTAL", nullable = false, scale = 2, precision = 18)
  private BigDecimal margemUltrapassadaTotal = BigDecimal.ZERO;

  @Column(name = "INTEGRAR_PEDIDO_AUTOMATICO", nullable = true)
  private Boolean integrarPedidoAutomatico;

  @Column(name = "EXPORTAR_OBSERVACAO", nullable = true)
  private Boolean exportarObservacao;

  /**
   * Soft-delete flag; isDeletado treats null the same as false.
   */
  @Column(name = "DELETADO", nullable = true)
  private Boolean deletado;

  /** Atributo de configuração de execução do processo de cálculo da margem */
  @Column(name = "CALCULAR_MARGEM", nullable = true)
  private Boolean calcularMargem;

  /**
   * Kept at seven decimal places, unlike the monetary columns. mergeSum sets it and
   * isCubagemInvalida compares it against a maximum.
   */
  @Column(name = "CUBAGEM", nullable = true, scale = 7, precision = 19)
  private BigDecimal cubagem;

  @Column(name = "VALOR_MAXIMO_VOUCHER", nullable = true, scale = 2, precision = 19)
  private BigDecimal valorMaximoVoucher;

  @Size(max = 255)
  @Column(name = "DESCRICAO_DIVISAO", length = 255)
  private String descricaoDivisao;

  /**
   * Set only by the cloning constructor and not updatable afterwards. The JSON ignore on its
   * origin, items, orders and requests stops serialization from walking a chain of clones.
   */
  @ToString.Exclude
  @JsonIgnoreProperties({"orcamentoOrigem", "itens", "pedidos", "solicitacoes"})
  @ManyToOne(fetch = FetchType.LAZY, optional = true)
  @JoinColumn(name = "ID_ORCAMENTO_ORIGEM", nullable = true, updatable = false)
  private Orcamento orcamentoOrigem;

  /**
   * Required. Ignoring the client's "orcamentos" in JSON breaks the cycle back to this quote,
   * while allowSetters still lets incoming JSON set that property.
   */
  @ToString.Exclude
  @NotNull
  @JsonIgnoreProperties(value = "orcamentos", allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_CLIENTE", nullable = false)
  private Cliente cliente;

  /**
   * Required main representative. The ignore list cuts the representative's own quotes, orders,
   * user and hierarchy links out of this quote's JSON.
   */
  @ToString.Exclude
  @NotNull
  @JsonIgnoreProperties(
      value = {
        "orcamentos",
        "pedidos",
        "usuario",
        "gerenteRegional",
        "gerenteNacional",
        "paiPreposto",
        "representantesNacional",
        "representantesRegional",
        "prepostos"
      },
      allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
  private Representante representante;

  /**
   * Optional second representative with the same JSON exclusions. ignorePropNullRefs checks it by
   * getIdUsuario, like the main one.
   */
  @ToString.Exclude
  @JsonIgnoreProperties(
      value = {
        "orcamentos",
        "pedidos",
        "usuario",
        "gerenteRegional",
        "gerenteNacional",
        "paiPreposto",
        "representantesNacional",
        "representantesRegional",
        "prepostos"
      },
      allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_REPRESENTANTE_2", nullable = true)
  private Representante representante2;

  /**
   * The join column is not nullable, so a carrier must be present when the quote is saved. The
   * proposal constructor takes it as an argument.
   */
  @ToString.Exclude
  @JsonIgnoreProperties(value = {"orcamentos", "pedidos"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_TRANSPORTADORA", nullable = false)
  private Transportadora transportadora;

  @ToString.Exclude
  @JsonIgnoreProperties(value = {"orcamentos", "pedidos"}, allowSetters = true)
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_CONDICAO_PAGAMENTO", nullable = false)
  private CondicaoPagamento condicaoPagamento;

  /**
   * Back side of a Jackson managed reference, so it is omitted when a quote is written to JSON.
   */
  @ToString.Exclude
  @JsonBackReference
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_REGIONAL", nullable = false)
  private Regional regional;

  /**
   * Named back reference. Only the proposal constructor sets it here.
   */
  @ToString.Exclude
  @JsonBackReference("proposta")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_PROPOSTA")
  private Proposta proposta;

  @ToString.Exclude
  @JsonBackReference("tabelaPrecoB2b")
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "ID_TABELA_PRECO_B2B")
  private TabelaPrecoB2b tabelaPrecoB2b;

  /**
   * Tax values held inline in this row. zerarPreco swaps in an empty Imposto, and mergeSum builds
   * one from the item totals.
   */
  @Embedded private Imposto imposto;

  /**
   * Not audited, and removing a quote cascades the removal to its items. The limpar* filters
   * replace this set with a new HashSet, so any reference held to the old set goes stale.
   */
  @ToString.Exclude
  @NotAudited
  @JsonIgnoreProperties(value = "orcamento", allowSetters = true)
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "orcamento", cascade = CascadeType.REMOVE)
  private Set<OrcamentoItem> itens;

  @ToString.Exclude
  @NotAudited
  @JsonIgnoreProperties(
      value = {"orcamento", "representante", "cliente"},
      allowSetters = true)
  @OneToMany(fetch = FetchType.LAZY, mappedBy = "orcamento")
  private Set<Pedido> pedidos;

  /**
   * Read-only inverse side (mappedBy), not audited. JSON skips each voucher's link back to the
   * quote.
   */
  @ToString.Exclude
  @NotAudited
  @JsonIgnoreProperties(value = {"orcamento"})
  @OneToMany(mappedBy = "orcamento", fetch = FetchType.LAZY)
  private Set<Voucher> vouchers;

  /**
   * Forward side of a Jackson managed reference, so it is written while the requests' back side is
   * skipped.
   */
  @ToString.Exclude
  @NotAudited
  @JsonManagedReference
  @OneToMany(mappedBy = "orcamento", fetch = FetchType.LAZY)
  private Set<Solicitacao> solicitacoes;

  /**
   * Reference-only instance carrying just the id. Every other field stays null except
   * margemUltrapassadaTotal, which starts at zero.
   */
  public Orcamento(Integer id) {
    super();
    this.id = id;
  }

  /**
   * Starts a clone that points back to its source, copies only the branch, and forces type CLONADO
   * and phase EDICAO. Client and representative become id-only references. Items, amounts, carrier
   * and other links are not copied. A null source yields an empty quote with no type or branch.
   */
  public Orcamento(
      final Orcamento entity, final int idCliente, final int idRepresentante) {
    super();

    if (entity == null) {
      return;
    }

    this.orcamentoOrigem = entity;
    this.filial = entity.getFilial();
    this.tipo = OrcamentoType.CLONADO;
    this.faseCadastro = OrcamentoFaseCadastroType.EDICAO;
    this.cliente = new Cliente(idCliente);
    this.representante = new Representante(idRepresentante);
  }

  /**
   * Creates an editable quote from a proposal with CIF freight and the default branch. Totals,
   * margins, commission, deleted flag, payment condition, representative and taxes come from the
   * proposal, while client, regional and carrier come from the arguments. A null proposal leaves
   * everything unset.
   */
  public Orcamento(
      final Proposta proposta,
      final Cliente cliente,
      final Regional regional,
      final Transportadora transportadora) {
    super();

    if (proposta == null) {
      return;
    }

    this.tipo = OrcamentoType.PROPOSTA;
    this.faseCadastro = OrcamentoFaseCadastroType.EDICAO;
    this.filial = FilialType.getDefault();
    this.tipoFrete = FreteType.CIF;
    this.valorTotal = proposta.getValorTotal();
    this.valorTotalFatura = proposta.getValorTotalFatura();
    this.margem = proposta.getMargem();
    this.margemGross = proposta.getMargemGross();
    this.comissaoRepresentante = proposta.getComissaoRepresentante();
    this.deletado = proposta.getDeleted();
    this.regional = regional;
    this.transportadora = transportadora;
    this.condicaoPagamento = proposta.getCondicaoPagamento();
    this.representante = proposta.getRepresentante();
    this.imposto = proposta.getImposto();
    this.proposta = proposta;
    this.cliente = cliente;
  }

  public Orcamento(final Pedido pedido) {
    super();

    if (pedido == null) {
      return;
    }

    // Items go through addItem so each one points back to this quote before the header fields are
    // copied from the order.
    for (PedidoItem item : pedido.getItens()) {
      this.addItem(new OrcamentoItem(item));
    }

    // Leaves faseCadastro null, so the phase checks read an order-derived quote as having no
    // phase.
    this.tipo = OrcamentoType.IMPORTADO_PROTHEUS;
    this.filial = pedido.getFilial();
    this.tipoFrete = pedido.getTipoFrete();
    this.mensagemNota = pedido.getMensagemNota();
    this.valorFrete = pedido.getValorFrete();
    this.valorTotal = pedido.getValorTotal();
    this.margem = pedido.getMargem();
    this.margemGross = pedido.getMargemGross();
    this.comissaoRepresentante = pedido.getComissaoRepresentante();
    this.comissaoRepresentante2 = pedido.getComissaoRepresentante2();
    this.cliente = pedido.getCliente();
    this.representante = pedido.getRepresentante();
    this.representante2 = pedido.getRepresentante2();
    this.transportadora = pedido.getTransportadora();
    this.condicaoPagamento = pedido.getCondicaoPagamento();
    this.regional = pedido.getRegional();
    this.imposto = pedido.getImposto();
  }

  /**
   * Copies the id, so the result can stand for an existing row. Strings and amounts go through the
   * ModelUtil and CalculadoraBD helpers, and each nested DTO is converted only when present.
   * Original totals, voucher fields and cubagem are not taken from the DTO. calcularMargem is
   * forced to true, so haveCalcularMargem holds for every quote built this way.
   */
  public Orcamento(final OrcamentoModelDTO dto) {
    super();

    if (dto == null) {
      return;
    }

    this.id = dto.id();
    this.filial = dto.filial();
    this.tipo = dto.tipo();
    this.faseCadastro = dto.faseCadastro();
    this.tipoFrete = dto.tipoFrete();
    this.observacao = ModelUtil.validarString(dto.observacao());
    this.mensagemNota = ModelUtil.validarString(dto.mensagemNota());
    this.emailCartaoCredito = ModelUtil.validarString(dto.emailCartaoCredito());
    this.valorFrete = CalculadoraBD.validar(dto.valorFrete());
    this.valorTotal = CalculadoraBD.validar(dto.valorTotal());
    this.valorTotalFatura = CalculadoraBD.validar(dto.valorTotalFatura());
    this.margem = CalculadoraBD.validar(dto.margem());
    this.margemGross = CalculadoraBD.validar(dto.margemGross());
    this.margemGerarPedido = CalculadoraBD.validar(dto.margemGerarPedido());
    this.margemGrossGerarPedido = CalculadoraBD.validar(dto.margemGrossGerarPedido());
    this.comissaoRepresentante = CalculadoraBD.validar(dto.comissaoRepresentante());
    this.comissaoRepresentante2 = CalculadoraBD.validar(dto.comissaoRepresentante2());
    this.integrarPedidoAutomatico = dto.integrarPedidoAutomatico();
    this.exportarObservacao = dto.exportarObservacao();
    this.deletado = dto.deletado();
    this.cliente = dto.cliente() == null ? null : dto.cliente().toEntity();
    this.representante = dto.representante() == null ? null : dto.representante().toEntity();
    this.representante2 = dto.representante2() == null ? null : dto.representante2().toEntity();
    this.transportadora = dto.transportadora() == null ? null : dto.transportadora().toEntity();
    this.condicaoPagamento =
        dto.condicaoPagamento() == null ? null : dto.condicaoPagamento().toEntity();
    this.regional = dto.regional() == null ? null : dto.regional().toEntity();
    this.imposto = dto.imposto() == null ? null : dto.imposto().toEntity();
    this.calcularMargem = true;
  }

  /**
   * Sets the item's back-reference before storing it so the relation is mapped from the item side.
   * A null or empty set is replaced by a fresh HashSet first.
   */
  public void addItem(OrcamentoItem item) {
    item.setOrcamento(this);

    if (EmptyUtil.isEmpty(this.itens)) {
      this.itens = HashSet.newHashSet(1);
    }

    this.itens.add(item);
  }

  /**
   * Blank input is ignored. The first non-blank value is stored as is, and later ones are appended
   * after a newline: "A" then "B" gives "A\nB".
   */
  public void addDescricaoDivisao(String descricaoDivisao) {
    if (StringUtils.isBlank(descricaoDivisao)) {
      return;
    }

    if (StringUtils.isBlank(this.descricaoDivisao)) {
      this.descricaoDivisao = descricaoDivisao;
      return;
    }

    this.descricaoDivisao = this.descricaoDivisao + "\n" + descricaoDivisao;
  }

  /**
   * Unlinks the item after removing it. Nothing happens, not even the unlink, when the set is null
   * or empty.
   */
  public void removeItem(OrcamentoItem item) {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens.remove(item);
    item.setOrcamento(null);
  }

  /**
   * Removes the item from the set but keeps the item's link to this quote, unlike removeItem.
   */
  public void removeItemIntegracao(OrcamentoItem item) {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens.remove(item);
  }

  public void zerarValorMaximoVoucher() {
    this.valorMaximoVoucher = BigDecimal.ZERO;
  }

  public void zerarValorTotalVoucher() {
    this.valorTotalVoucher = BigDecimal.ZERO;
  }

  /**
   * Ceiling is a percentage of valorTotalOriginal, so atribuirValorTotalOriginal or mergeSum must
   * have set that snapshot first.
   */
  public void atribuirValorMaximoVoucherPorPorcentagem(final BigDecimal porcentagem) {
    this.valorMaximoVoucher = CalculadoraBD.valorPorcentagem(this.valorTotalOriginal, porcentagem);
  }

  /**
   * Adds the candidate amount to the amount already used by vouchers and asks
   * CalculadoraBD.isBaseMaiorValor whether that sum exceeds valorMaximoVoucher.
   */
  public boolean isVoucherUltrapassaValorMaximo(final BigDecimal valor) {
    final BigDecimal valorTotalMaximo = CalculadoraBD.somar(this.valorTotalVoucher, valor);

    return CalculadoraBD.isBaseMaiorValor(valorTotalMaximo, this.valorMaximoVoucher);
  }

  /**
   * Copies the reference. BigDecimal is immutable, so later reassignments of valorTotal leave the
   * snapshot unchanged.
   */
  public void atribuirValorTotalOriginal() {
    this.valorTotalOriginal = this.valorTotal;
  }

  public void atribuirValorTotalFaturaOriginal() {
    this.valorTotalFaturaOriginal = this.valorTotalFatura;
  }

  public void zerarValorTotalOriginal() {
    this.valorTotalOriginal = BigDecimal.ZERO;
  }

  public void zerarValorTotalFaturaOriginal() {
    this.valorTotalFaturaOriginal = BigDecimal.ZERO;
  }

  /**
   * Soft-deleted items are dropped first, then every remaining item is unblocked. If nothing
   * remains after filtering, no item is touched.
   */
  public void limparGerarPedido() {
    this.limparItensDeletados();

    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    for (OrcamentoItem i : this.itens) {
      i.desbloquear();
    }
  }

  /**
   * Keeps only items for which isSemGerarPedido holds, in a new HashSet. The discarded items still
   * point to this quote.
   */
  public void limparItensSemGerarPedido() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens =
        this.itens.stream()
            .filter(OrcamentoItem::isSemGerarPedido)
            .collect(Collectors.toCollection(HashSet::new));
  }

  /**
   * Same replacement, filtered by isIntegracaoAprovacao. It uses a parallel stream, so the
   * predicate may run on several threads at once.
   */
  public void limparItensParaIntegracaoAprovacao() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens =
        this.itens.parallelStream()
            .filter(OrcamentoItem::isIntegracaoAprovacao)
            .collect(Collectors.toCollection(HashSet::new));
  }

  /**
   * Marks items with a positive generation quantity as not to be generated. intValue truncates, so
   * a quantity of 0.5 counts as zero and that item is left unchanged.
   */
  public void limparGeracaoItensComQuantidadeIntegrada() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    for (OrcamentoItem item : this.itens) {
      if (item.getQuantidadeGeracaoPedido().intValue() > 0) {
        item.setGerarPedido(false);
      }
    }
  }

  /**
   * Keeps only items ready for integration in a new HashSet; a null or empty set is left as it is.
   */
  public void limparItensParaIntegracao() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens =
        this.itens.stream()
            .filter(OrcamentoItem::isProntoParaIntegracao)
            .collect(Collectors.toCollection(HashSet::new));
  }

  /**
   * Parallel variant filtered by isProntoParaIntegracaoBasic, with the same replace-the-set
   * behaviour.
   */
  public void limparItensParaIntegracaoBasic() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens =
        this.itens.parallelStream()
            .filter(OrcamentoItem::isProntoParaIntegracaoBasic)
            .collect(Collectors.toCollection(HashSet::new));
  }

  /**
   * Filters out soft-deleted items into a new set. limparGerarPedido relies on this running before
   * it unblocks items.
   */
  public void limparItensDeletados() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens =
        this.itens.stream()
            .filter(OrcamentoItem::isNotDeletado)
            .collect(Collectors.toCollection(HashSet::new));
  }

  /**
   * Each item adjusts its own order quantity; a null or empty set is skipped.
   */
  public void ajustarQuantidades() {
    if (EmptyUtil.isEmpty(this.itens)) {
      return;
    }

    this.itens.forEach(OrcamentoItem::ajustarQuantidadePedido);
  }

  /**
   * Stores the argument as gross margin and derives the net margin by subtracting
   * VALOR_PORCENTAGEM_DE_DESPESAS multiplied by HUNDRED. A null argument leaves both unchanged,
   * and the order-generation margins are never touched.
   */
  public void atribuirMargemMedia(final BigDecimal margem) {
    if (margem == null) {
      return;
    }

    this.margemGross = margem;
    this.margem =
        CalculadoraBD.subtrair(
            this.margemGross,
            CalculadoraBD.multiplicarBruto(
                BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS, CalculadoraConst.HUNDRED));
  }

  /**
   * Zeroes freight, totals and commission and replaces taxes with a fresh Imposto. Margins,
   * original totals and voucher amounts keep their values.
   */
  public void zerarPreco() {
    this.imposto = new Imposto();
    this.valorFrete = BigDecimal.ZERO;
    this.valorTotal = BigDecimal.ZERO;
    this.valorTotalFatura = BigDecimal.ZERO;
    this.comissaoRepresentante = BigDecimal.ZERO;
  }

  /**
   * Raises the flag and clears all four margin fields, so a recalculation starts from zero.
   */
  public void fazerCalculoMargem() {
    this.calcularMargem = true;
    this.limparMargem();
  }

  /**
   * Overwrites header totals, taxes, cubagem, commissions, voucher total, originals and
   * margemUltrapassadaTotal with the aggregate DTO; margins are not touched. A null in the DTO
   * replaces the stored value, and a null margemUltrapassadaTotal would violate its non-null
   * column on save.
   */
  public void mergeSum(final OrcamentoItemHeadSumDto dto) {
    if (dto == null) {
      return;
    }

    this.imposto = new Imposto(dto);
    this.cubagem = dto.cubagem();
    this.comissaoRepresentante = dto.comissao();
    this.comissaoRepresentante2 = dto.comissao2();
    this.valorTotal = dto.valorTotal();
    this.valorTotalFatura = dto.valorTotalFatura();
    this.valorFrete = dto.valorFrete();
    this.valorTotalVoucher = dto.valorTotalVoucher();
    this.valorTotalOriginal = dto.valorTotalOriginal();
    this.valorTotalFaturaOriginal = dto.valorTotalFaturaOriginal();
    this.margemUltrapassadaTotal = dto.margemUltrapassadaTotal();
  }

  public void limparMargem() {
    this.margem = BigDecimal.ZERO;
    this.margemGross = BigDecimal.ZERO;
    this.margemGerarPedido = BigDecimal.ZERO;
    this.margemGrossGerarPedido = BigDecimal.ZERO;
  }

  public boolean isFaseCadastroEdicao() {
    return OrcamentoFaseCadastroType.EDICAO.equals(this.faseCadastro);
  }

  /**
   * Original total minus current total minus vouchers used. For example, an original of 1000, a
   * current total of 900 and vouchers of 60 give 40. It is skipped by JSON and persistence.
   */
  @JsonIgnore
  @Transient
  public BigDecimal getDiferencaVoucher() {
    final BigDecimal diferencaTotal = CalculadoraBD.subtrair(this.valorTotalOriginal, this.valorTotal);
    return CalculadoraBD.subtrair(diferencaTotal, this.valorTotalVoucher);
  }

  /**
   * Blocks when the payment condition is not bank guarantee or any item is blocked. A null payment
   * condition counts as not bank guarantee, so it blocks.
   */
  @JsonIgnore
  @Transient
  public boolean isBloqueioMargem() {
    return isNotCondicaoPagamentoGarantiaBanco() || hasAnyItemBloqueioMargem();
  }

  @JsonIgnore
  @Transient
  public boolean isNotCondicaoPagamentoGarantiaBanco() {
    return !isCondicaoPagamentoGarantiaBanco();
  }

  @JsonIgnore
  @Transient
  public boolean isCondicaoPagamentoGarantiaBanco() {
    return this.condicaoPagamento != null && this.condicaoPagamento.isGarantiaBanco();
  }

  @JsonIgnore
  @Transient
  public boolean hasAnyItemBloqueioMargem() {
    // An empty or null item set yields false without streaming.
    return EmptyUtil.isNotEmpty(this.itens)
        && this.itens.stream().anyMatch(OrcamentoItem::isBloqueioMargem);
  }

  /**
   * Lists "id" first, then each reference in the order checked when it is null or has a null or
   * zero id; representatives are judged by getIdUsuario. For example, client id 5, representative
   * user id 7 and everything else null gives id, representante2, transportadora,
   * condicaoPagamento, regional.
   */
  @JsonIgnore
  @Transient
  public String[] ignorePropNullRefs() {
    final List<String> ignoreProp = new LinkedList<>();
    ignoreProp.add("id");

    if (cliente == null || cliente.getId() == null || cliente.getId() == 0) {
      ignoreProp.add("cliente");
    }

    if (representante == null
        || representante.getIdUsuario() == null
        || representante.getIdUsuario() == 0) {
      ignoreProp.add("representante");
    }

    if (representante2 == null
        || representante2.getIdUsuario() == null
        || representante2.getIdUsuario() == 0) {
      ignoreProp.add("representante2");
    }

    if (transportadora == null || transportadora.getId() == null || transportadora.getId() == 0) {
      ignoreProp.add("transportadora");
    }

    if (condicaoPagamento == null
        || condicaoPagamento.getId() == null
        || condicaoPagamento.getId() == 0) {
      ignoreProp.add("condicaoPagamento");
    }

    if (regional == null || regional.getId() == null || regional.getId() == 0) {
      ignoreProp.add("regional");
    }

    return ignoreProp.toArray(String[]::new);
  }

  public boolean isMaiorQueZeroMargemUltrapassadaTotal() {
    return CalculadoraBD.isMaiorQueZero(this.margemUltrapassadaTotal);
  }

  /**
   * True when the stored cubagem exceeds the given maximum, as judged by
   * CalculadoraBD.isBaseMaiorValor.
   */
  public boolean isCubagemInvalida(final BigDecimal cubagemMaxima) {
    return CalculadoraBD.isBaseMaiorValor(this.cubagem, cubagemMaxima);
  }

  @Transient
  public boolean haveNotCalcularMargem() {
    return !haveCalcularMargem();
  }

  @Transient
  public boolean haveCalcularMargem() {
    // A null flag counts as false, so haveNotCalcularMargem returns true for it.
    return Boolean.TRUE.equals(this.calcularMargem);
  }

  public boolean isNotIntegrarPedidoAutomatico() {
    return !isIntegrarPedidoAutomatico();
  }

  public boolean isIntegrarPedidoAutomatico() {
    // Null counts as false, so isNotIntegrarPedidoAutomatico is true for a null flag.
    return Boolean.TRUE.equals(this.integrarPedidoAutomatico);
  }

  @Transient
  @JsonIgnore
  public boolean isNotFaseCadastroVoucher() {
    // Unlike the other negations, this one returns false for a null phase, so a quote without a
    // phase is neither voucher nor not-voucher.
    return this.faseCadastro != null && !isFaseCadastroVoucher();
  }

  @Transient
  @JsonIgnore
  public boolean isFaseCadastroVoucher() {
    return this.faseCadastro != null && this.faseCadastro.isVoucher();
  }

  @Transient
  @JsonIgnore
  public boolean isNotFaseCadastroFinalizado() {
    // True when the phase is null, because isFaseCadastroFinalizado is false then.
    return !isFaseCadastroFinalizado();
  }

  @Transient
  @JsonIgnore
  public boolean isFaseCadastroFinalizado() {
    return this.faseCadastro != null && this.faseCadastro.isFinalizado();
  }

  @Transient
  @JsonIgnore
  public boolean isNotFaseCadastroIncompativelParaIntegrarParaAnalise() {
    return !isFaseCadastroIncompativelParaIntegrarParaAnalise();
  }

  @Transient
  @JsonIgnore
  public boolean isFaseCadastroIncompativelParaIntegrarParaAnalise() {
    // Null phase counts as compatible, so the negated check returns true for it.
    return this.faseCadastro != null
        && this.faseCadastro.isFaseCadastroIncompativelParaIntegrarParaAnaliseException();
  }

  @Transient
  public boolean isNotDeletado() {
    return !isDeletado();
  }

  public boolean isDeletado() {
    // Only an explicit TRUE counts as deleted; null and false both count as not deleted.
    return Boolean.TRUE.equals(this.deletado);
  }

  /**
   * Inverte valor de validação de exportação da observação, podendo receber null
   * como valor inicial
   */
  public void inverterExportarObservacao() {
    // Null and false both become true, and true becomes false.
    this.exportarObservacao = !Boolean.TRUE.equals(this.exportarObservacao);
  }

  @Override
  public boolean equals(Object o) {
    // Defers to the superclass before comparing ids, so two new quotes with null ids are equal
    // only if the superclass says so. hashCode also includes id, so an id assigned after a quote
    // is put in a hash set changes its bucket.
    if (this == o) return true;
    if (!(o instanceof Orcamento orcamento)) return false;
    if (!super.equals(o)) return false;
    return Objects.equals(id, orcamento.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), id);
  }

  /**
   * Each conversion hands this entity to the target type's constructor, which decides what to
   * copy.
   */
  public OrcamentoModelDTO toModelDTO() {
    return new OrcamentoModelDTO(this);
  }

  public final OrcamentoFilter toFilter() {
    return new OrcamentoFilter(this);
  }

  public Pedido toPedido() {
    return new Pedido(this);
  }
}
