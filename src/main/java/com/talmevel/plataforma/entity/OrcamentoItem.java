/*
 * Persists one item of an Orcamento as an audited JPA entity and recomputes its values in place on
 * its own fields. Those values cover product, quantities, prices, discounts, commissions, tax,
 * margins and voucher shares. Constructors seed an item from a PropostaItem, a PedidoItem, a
 * Reserva, a model DTO or another item, and callers then drive the calculators. calcularValorTotal
 * produces the valorTotal that the invoice, commission, IPI and margin steps read, so it has to
 * run first. Voucher handling needs a snapshot from atribuirValorTotalOriginal, then a
 * coefficient, a share and a per-unit price, in that order. Stock methods move quantities between
 * quantidade, quantidadePedido and quantidadeEstoque, and reserve or release stock through the
 * linked Reserva or the Produto queue, guarded by estoqueEmpenhado.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.constants.BusinessRuleConst;
import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.model.OrcamentoItemModelDto;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.DescontoType;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.repository.aggregation.PrecoVendaDataEmissaoNotaUltimoPraticadoAgg;
import com.talmevel.plataforma.util.BusinessRuleUtil;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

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
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.NamedStoredProcedureQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.ParameterMode;
import jakarta.persistence.StoredProcedureParameter;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Getter
@Audited
@Entity
@ToString
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@Table(name = "ORCAMENTO_ITEM")
@NamedStoredProcedureQuery(
        name = "procMargemCabecalhoOrcamento",
        procedureName = "PROC_PLAT_MARGEM_CABECALHO_ORCAMENTO",
        parameters = {
                @StoredProcedureParameter(name = "id", type = Integer.class, mode = ParameterMode.IN)
        }
)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrcamentoItem extends Auditoria implements Serializable, Comparable<OrcamentoItem> {

    private static final long serialVersionUID = -7881604937202673664L;

    /**
     * *************************
     * ATTRIBUTES
     * *************************
     */

    @Id
    @Setter
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", updatable = false)
    private Integer id;

    // Código sequencial
    @Setter
    @Column(name = "SEQUENCIAL", nullable = true)
    private Integer sequencial;

    // Item number within the Orcamento; the Reserva constructor and zerarDefault set it to 0, and
    // initializeNullProperties replaces null with 0 to satisfy the non-null column.
    @Setter
    @NotNull
    @Column(name = "ITEM", nullable = false)
    private Integer item;

    // Stored by enum constant name, so renaming a DescontoType constant stops existing rows from
    // mapping back to it.
    @Setter
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO_DESCONTO", nullable = true)
    private DescontoType tipoDesconto;

    // Campo Pedido de compra do cliente
    @Setter
    @Size(max = 15)
    @Column(name = "NUMERO_PEDIDO_COMPRA", length = 15)
    private String numeroPedidoCompra;

    // Campo Item Pedido de Compra
    @Setter
    @Size(max = 6)
    @Column(name = "ITEM_PEDIDO_COMPRA", length = 6)
    private String itemPedidoCompra;

    /**
     * Quantidade de um determinado produto do orçamento item.
     */
    @Setter
    @NotNull
    @Column(name = "QUANTIDADE", nullable = false)
    private Integer quantidade;

    /**
     * Quantidade real do produto que foi enviada para o pedido de venda.
     */
    @Setter
    @Column(name = "QUANTIDADE_PEDIDO", nullable = true)
    private Integer quantidadePedido;

    // Stock seen for this item: written by setQuantidadeVenda and by isEstoqueNotValido when stock
    // does not cover the order quantity, and read by getQuantidadeGeracaoPedido as the cap for
    // partial orders.
    @Setter
    @Column(name = "QUANTIDADE_ESTOQUE", nullable = true)
    private Integer quantidadeEstoque;

    // Valor de acrescimo ou desconto sobre o valor de venda unitário do produto
    @Setter
    @Column(name = "ACRESCIMO_DESCONTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal acrescimoDesconto;

    // Porcentagem de acrescimo ou desconto sobre o valor de venda unitário do produto
    @Setter
    @Column(name = "ACRESCIMO_DESCONTO_PORCENTO", nullable = true, scale = 4, precision = 18)
    private BigDecimal acrescimoDescontoPorcento;

    // Valor de acrescimo sobre o valor de venda unitário do produto
    @Setter
    @Column(name = "ACRESCIMO", nullable = true, scale = 2, precision = 18)
    private BigDecimal acrescimo;

    // Porcentagem de acrescimo sobre o valor de venda unitário do produto
    @Setter
    @Column(name = "ACRESCIMO_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal acrescimoPorcento;

    // Valor de desconto sobre o valor de venda unitário do produto
    @Setter
    @Column(name = "DESCONTO_CLASSE", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoClasse;

    // Porcentagem de desconto sobre o valor de venda unitário do produto
    @Setter
    @Column(name = "DESCONTO_CLASSE_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoClassePorcento;

    // Valor de desconto sobre frete do produto
    @Setter
    @Column(name = "DESCONTO_FRETE", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoFrete;

    // Porcentagem de desconto sobre o frete do produto
    @Setter
    @Column(name = "DESCONTO_FRETE_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoFretePorcento;

    // Valor de desconto sobre o pagamento do do produto
    @Setter
    @Column(name = "DESCONTO_PAGAMENTO_ANTECIPADO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoPagamentoAntecipado;

    // Porcentagem de desconto sobre o pagamento do do produto
    @Setter
    @Column(name = "DESCONTO_PAGAMENTO_ANTECIPADO_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoPagamentoAntecipadoPorcento;

    // Valor do desconto total sobre o valor unitário do produto
    @Setter
    @Column(name = "DESCONTO_TOTAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoTotal;

    // Porcentagem do desconto total sobre o valor unitário do produto
    @Setter
    @Column(name = "DESCONTO_TOTAL_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoTotalPorcento;

    // Valor do desconto que não pode ser ultrapassado para o ordçamento do produto
    @Setter
    @Column(name = "DESCONTO_MAXIMO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoMaximo;

    // Porcentagem do desconto que não pode ser ultrapassado para o ordçamento do produto
    @Setter
    @Column(name = "DESCONTO_MAXIMO_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal descontoMaximoPorcento;

    // Comissão sobre o valor total do item.
    @Setter
    @Column(name = "COMISSAO_PORCENTO", nullable = true, scale = 2, precision = 18)
    private BigDecimal comissaoPorcento;

    // Comissão sobre o valor total do item.
    @Setter
    @Column(name = "COMISSAO", nullable = true, scale = 2, precision = 18)
    private BigDecimal comissao;

    // Comissão sobre o valor total do item.
    @Setter
    @Column(name = "COMISSAO_PORCENTO_2", nullable = true, scale = 2, precision = 18)
    private BigDecimal comissaoPorcento2;

    // Comissão sobre o valor total do item.
    @Setter
    @Column(name = "COMISSAO_2", nullable = true, scale = 2, precision = 18)
    private BigDecimal comissao2;

    // Holds precoVenda multiplied by quantidade after calcularValorTotal; commission, IPI, margin,
    // the voucher coefficient and the voucher snapshot are all computed from it, so it goes stale
    // if price or quantity change without recalculation.
    @NotNull
    @Setter
    @Column(name = "VALOR_TOTAL", nullable = false, scale = 2, precision = 18)
    private BigDecimal valorTotal;

    // valorTotal plus the Imposto total from calcularValorFatura, or valorTotal alone when the
    // item has no Imposto.
    @Setter
    @NotNull
    @Column(name = "VALOR_TOTAL_FATURA", nullable = false, scale = 2, precision = 18)
    private BigDecimal valorTotalFatura;

    // Filled from the product's sale price by initializeProduto, or from the approved product
    // price of the B2B table by calcularValoresComTabelaPrecoB2b.
    @NotNull
    @Setter
    @Column(name = "PRECO_LISTA", nullable = false, scale = 2, precision = 18)
    private BigDecimal precoLista;

    // Unit price. calcularValorTotal replaces a null or zero value with the product's price, and
    // subtrairPrecoVendaComRateioVoucher overwrites it with the voucher-adjusted unit price.
    @NotNull
    @Setter
    @Column(name = "PRECO_VENDA", nullable = false, scale = 2, precision = 18)
    private BigDecimal precoVenda;

    // Preço de venda do último praticado
    @Setter
    @Column(name = "PRECO_VENDA_ULTIMO_PRATICADO", nullable = true, scale = 2, precision = 18)
    private BigDecimal precoVendaUltimoPraticado;

    // Alicota de custo de despesa
    @Setter
    @Column(name = "ALICOTA_DESPESA", nullable = false, scale = 2, precision = 18)
    private BigDecimal alicotaDespesa;

    // Valor de despesa
    @Setter
    @Column(name = "VALOR_DESPESA", nullable = false, scale = 2, precision = 18)
    private BigDecimal valorDespesa;

    // Alicota de custo de frete
    @Setter
    @Column(name = "ALICOTA_FRETE", nullable = false, scale = 2, precision = 18)
    private BigDecimal alicotaFrete;

    // Valor do frete
    @Setter
    @Column(name = "VALOR_FRETE", nullable = false, scale = 2, precision = 18)
    private BigDecimal valorFrete;

    // Valor limite de margem do preço de venda
    @Setter
    @Column(name = "VALOR_LIMITE_MARGEM", nullable = false, scale = 2, precision = 18)
    private BigDecimal valorLimiteMargem;

    // Net margin percentage written by calcularMargem; limparMargem, and through it
    // calcularValoresTotais, resets it to zero, so calcularMargem must run after the totals.
    @Setter
    @Column(name = "MARGEM", nullable = true, scale = 2, precision = 18)
    private BigDecimal margem;

    // Margin percentage computed like margem but without the expense share, so with a non-negative
    // expense share it is never below margem.
    @Setter
    @Column(name = "MARGEM_GROSS", nullable = true, scale = 2, precision = 18)
    private BigDecimal margemGross;

    // Scale 7 matches the rounding applied in calcularCubagem.
    @Setter
    @Column(name = "CUBAGEM", nullable = true, scale = 7, precision = 19)
    private BigDecimal cubagem;

    // Coeficiente sobre o valor total e o montante total do orçamento, utilizado para calculo do voucher
    @Setter
    @Column(name = "COEFICIENTE", nullable = true, scale = 8, precision = 19)
    private BigDecimal coeficiente;

    // Valor rateio do voucher com base no valor total e pelo montante total do orçamento, utilizado para calculo do voucher
    @Setter
    @Column(name = "VALOR_RATEIO_VOUCHER", nullable = true, scale = 2, precision = 19)
    private BigDecimal valorRateioVoucher;

    // Valor total com voucher
    @Setter
    @Column(name = "VALOR_TOTAL_VOUCHER", nullable = true, scale = 2, precision = 19)
    private BigDecimal valorTotalVoucher;

    // Valor máximo do voucher utilizado como base da porcentage definico no orçamento
    @Setter
    @Column(name = "VALOR_MAXIMO_VOUCHER", nullable = true, scale = 2, precision = 19)
    private BigDecimal valorMaximoVoucher;

    // Valores anteriores
    @Setter
    @Column(name = "VALOR_TOTAL_ORIGINAL", nullable = true, scale = 2, precision = 19)
    private BigDecimal valorTotalOriginal;

    // Snapshot of valorTotalFatura taken by atribuirValorTotalFaturaOriginal and reset by
    // zerarValorTotalFaturaOriginal.
    @Setter
    @Column(name = "VALOR_TOTAL_FATURA_ORIGINAL", nullable = true, scale = 2, precision = 19)
    private BigDecimal valorTotalFaturaOriginal;

    // Snapshot of precoVenda from atribuirPrecoVendaOriginal; subtrairPrecoVendaComRateioVoucher
    // falls back to it when no voucher total or quantity applies.
    @Setter
    @Column(name = "PRECO_VENDA_ORIGINAL", nullable = true, scale = 2, precision = 18)
    private BigDecimal precoVendaOriginal;

    // Paired with precoVendaUltimoPraticado: mergeUltimoPreco sets both and limparUltimoPreco
    // clears both.
    @Setter
    @Column(name = "DATA_EMISSAO_NOTA_ULTIMO_PRATICADO", nullable = true)
    private LocalDate dataEmissaoNotaUltimoPraticado;

    // Null counts as false in isCubagemInvalida; the copy constructor carries this flag over.
    @Setter
    @Column(name = "CUBAGEM_INVALIDA", nullable = true)
    private Boolean cubagemInvalida;

    // Only Boolean.TRUE means blocked; null and false both read as not blocked in
    // isBloqueioMargem.
    @Setter
    @Column(name = "BLOQUEIO_MARGEM", nullable = true)
    private Boolean bloqueioMargem;

    // Only Boolean.TRUE counts. It gates the integration checks and ajustarQuantidadePedido. The
    // proposal, reserva and copy constructors set it to true, and
    // limparGeracaoItensComQuantidadeIntegrada clears it.
    @Setter
    @Column(name = "GERAR_PEDIDO", nullable = true)
    private Boolean gerarPedido;

    // Switches the quantity rules in getQuantidadeEmpenho, getQuantidadeGeracaoPedido,
    // ajustarQuantidadePedido, isEstoqueNotValido and isValidaQuantidadePedido; desbloquear sets
    // it back to false.
    @Setter
    @Column(name = "PEDIDO_PARCIAL", nullable = true)
    private Boolean pedidoParcial;

    // Guard flag: empenharEstoque adds to the product queue only while it is not TRUE and
    // liberarEmpenhoEstoque reduces the queue only while it is, so repeated calls do not
    // double-count.
    @Setter
    @Column(name = "ESTOQUE_EMPENHADO", nullable = true)
    private Boolean estoqueEmpenhado;

    // Promotional items never carry a margin excess: calcularMargemUltrapassada,
    // initializeTabelaPrecoItemB2b, calcularValoresComTabelaPrecoB2b and
    // calcularValorMargemUltrapassada all zero it for them.
    @Setter
    @Column(name = "PROMOCIONAL")
    private Boolean promocional;

    // Per-unit margin excess; the field initializer runs before any constructor body, so even an
    // item whose constructor returned early on null input has zero here for the non-null column.
    @Setter
    @Column(name = "MARGEM_ULTRAPASSADA", nullable = false, scale = 2, precision = 18)
    private BigDecimal margemUltrapassada = BigDecimal.ZERO;

    // Per-unit excess times quantidade, recomputed by calcularValorMargemUltrapassada and
    // calcularMargemUltrapassada.
    @Setter
    @Column(name = "MARGEM_ULTRAPASSADA_TOTAL", nullable = false, scale = 2, precision = 18)
    private BigDecimal margemUltrapassadaTotal = BigDecimal.ZERO;

    // Soft-delete marker; a TRUE value makes isProntoParaIntegracao and the related checks false.
    @Setter
    @Column(name = "DELETADO", nullable = true)
    private Boolean deletado;

    /**
     * *************************
     * EMBEDDABLE IMPOSTO
     * *************************
     */
    @Setter
    @JsonProperty("imposto")
    @Embedded
    private Imposto imposto;

    /**
     * *************************
     * ASSOCIATIONS MANY TO ONE
     * *************************
     */

    @Setter
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnoreProperties(value = {"itens", "representante", "pedidos", "cliente"}, allowSetters = true)
    @JoinColumn(name = "ID_ORCAMENTO")
    private Orcamento orcamento;

    // Required product. It supplies the fallback sale price, average cost, dimensions, online
    // stock, sales multiple and stock queue used by the calculators.
    @Setter
    @NotNull
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnoreProperties(value = "orcamentoItens", allowSetters = true)
    @JoinColumn(name = "ID_PRODUTO", nullable = false)
    private Produto produto;

    // Optional reserve; when present with a positive id it replaces the product's stock queue in
    // empenharEstoque and liberarEmpenhoEstoque.
    @Setter
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnoreProperties(value = {"orcamentoItems", "preReserva"}, allowSetters = true)
    @JoinColumn(name = "ID_RESERVA", nullable = true)
    private Reserva reserva;

    // Item da proposta de origem (PROPOSTA_ITEM)
    @Setter
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_PROPOSTA_ITEM")
    private PropostaItem propostaItem;

    // Source of approved prices and margin excess for calcularValoresComTabelaPrecoB2b and
    // initializeTabelaPrecoItemB2b; as a back reference it is not written during JSON
    // serialization.
    @Setter
    @ToString.Exclude
    @JsonBackReference
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TABELA_PRECO_ITEM_B2B")
    private TabelaPrecoItemB2b tabelaPrecoItemB2b;

    /**
     * *************************
     * ASSOCIATIONS ONE TO MANY
     * *************************
     */

    // Itens de pedido vinculados a este item do orçamento
    @Setter
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties("orcamentoItem")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "orcamentoItem")
    private Set<PedidoItem> pedidoItens;

    // Inverse side mapped by PreReserva.orcamentoItem, so links are persisted from the PreReserva
    // side and changing this set alone writes nothing; it is excluded from auditing.
    @Setter
    @ToString.Exclude
    @NotAudited
    @JsonIgnoreProperties("orcamentoItem")
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "orcamentoItem")
    private Set<PreReserva> preReservas;

    /**
     * *************************
     * MANY-TO-MANY LINK ASSOCIATION
     * *************************
     */
    @Setter
    @ToString.Exclude
    @NotAudited
    @JsonManagedReference
    @ManyToMany
    @JoinTable(
            name = "ORCAMENTO_ITEM_LIG_TAG",
            joinColumns = {@JoinColumn(name = "ID_ORCAMENTO_ITEM")},
            inverseJoinColumns = {@JoinColumn(name = "ID_TAG")})
    private Set<Tag> tags;


    /**
     * Construtor utilizado para gerar um item de orçamento a partir de um item de proposta.
     */
    public OrcamentoItem(final PropostaItem propostaItem, final Orcamento orcamento) {
        // With either argument null the constructor returns at once, leaving every field null
        // except the margin-excess defaults.
        if (propostaItem == null || orcamento == null) return;

        this.sequencial = propostaItem.getSequencial();
        this.item = propostaItem.getItem();
        this.quantidade = propostaItem.getQuantidade();
        this.acrescimoDesconto = propostaItem.getAcrescimoDesconto();
        this.acrescimoDescontoPorcento = propostaItem.getAcrescimoDescontoPorcento();
        this.descontoPagamentoAntecipado = propostaItem.getDescontoPagamentoAntecipado();
        this.descontoPagamentoAntecipadoPorcento = propostaItem.getDescontoPagamentoAntecipadoPorcento();
        this.descontoMaximo = propostaItem.getDescontoMaximo();
        this.comissao = propostaItem.getComissao();
        this.comissaoPorcento = propostaItem.getComissaoPorcento();
        // Prices, totals, margins and tax are copied as they are, without running any calculator.
        this.precoLista = propostaItem.getPrecoLista();
        this.precoVenda = propostaItem.getPrecoVenda();
        this.valorTotal = propostaItem.getValorTotal();
        this.valorTotalFatura = propostaItem.getValorTotalFatura();
        this.tipoDesconto = propostaItem.getTipoDesconto();
        this.margem = propostaItem.getMargem();
        this.margemGross = propostaItem.getMargemGross();
        this.promocional = propostaItem.getPromocional();
        // The source's getDeleted value becomes this item's soft-delete flag.
        this.deletado = propostaItem.getDeleted();
        // Forced to true regardless of the proposal, so a new item counts for order generation
        // unless it is deleted.
        this.gerarPedido = true;

        this.imposto = propostaItem.getImposto();

        this.produto = propostaItem.getProduto();
        this.propostaItem = propostaItem;

        this.orcamento = orcamento;
    }

    /**
     * Construtor utilizado para gerar um item de orçamento a partir de um item de pedido.
     */
    public OrcamentoItem(final PedidoItem pedidoItem) {
        // Null input leaves a bare item. Otherwise no Orcamento is linked and gerarPedido stays
        // null, so isGerarPedido is false until a caller sets it.
        if (pedidoItem == null) return;

        this.item = pedidoItem.getItem();
        // The sold quantity of the order item becomes this item's quantity.
        this.quantidade = pedidoItem.getQuantidadeVendida();
        this.descontoClasse = pedidoItem.getDescontoClasse();
        this.descontoClassePorcento = pedidoItem.getDescontoClassePorcento();
        this.descontoFrete = pedidoItem.getDescontoFrete();
        this.descontoFretePorcento = pedidoItem.getDescontoFretePorcento();
        this.descontoTotal = pedidoItem.getDescontoTotal();
        this.descontoTotalPorcento = pedidoItem.getDescontoTotalPorcento();
        this.descontoPagamentoAntecipado = pedidoItem.getDescontoPagamentoAntecipado();
        this.descontoPagamentoAntecipadoPorcento = pedidoItem.getDescontoPagamentoAntecipadoPorcento();
        this.comissaoPorcento = pedidoItem.getComissaoPorcento();
        this.comissao = pedidoItem.getComissao();
        this.comissaoPorcento2 = pedidoItem.getComissaoPorcento2();
        this.comissao2 = pedidoItem.getComissao2();
        this.valorTotal = pedidoItem.getValorTotal();
        this.valorTotalFatura = pedidoItem.getValorTotalFatura();
        this.precoLista = pedidoItem.getPrecoLista();
        this.precoVenda = pedidoItem.getPrecoVenda();
        this.alicotaDespesa = pedidoItem.getAlicotaDespesa();
        this.valorDespesa = pedidoItem.getValorDespesa();
        this.alicotaFrete = pedidoItem.getAlicotaFrete();
        this.valorFrete = pedidoItem.getValorFrete();
        this.imposto = pedidoItem.getImposto();

        this.produto = pedidoItem.getProduto();
    }

    /**
     * Construtor utilizado para gerar um item de orçamento a partir de uma reserva.
     */
    public OrcamentoItem(final Reserva rsv) {
        if (rsv == null) return;

        // Item number 0 is a placeholder until the item is numbered within its Orcamento.
        this.item = 0;
        this.gerarPedido = true;
        this.reserva = rsv;
        // Must follow the reserva assignment because ajustarQuantidadeComReserva reads
        // this.reserva; the quantity becomes the reserve's original quantity.
        this.ajustarQuantidadeComReserva();

        Produto prd = rsv.getProduto();
        // When the reserve has no product, produto stays null and the non-null product rule is
        // left to the caller.
        if (prd != null) this.produto = prd;
    }

    /**
     * Construtor utilizado para gerar itens do orçamento
     */
    public OrcamentoItem(final OrcamentoItemModelDto dto) {
        // A null DTO yields an item with only the margin-excess defaults.
        if (dto == null) return;

        this.id = dto.id();
        this.sequencial = dto.sequencial();
        this.item = dto.item();
        this.tipoDesconto = dto.tipoDesconto();
        // Strings pass through ModelUtil.validarString and monetary values through
        // CalculadoraBD.validar before being stored.
        this.numeroPedidoCompra = ModelUtil.validarString(dto.numeroPedidoCompra());
        this.itemPedidoCompra = ModelUtil.validarString(dto.itemPedidoCompra());
        this.quantidade = dto.quantidade();
        this.quantidadePedido = dto.quantidadePedido();
        this.quantidadeEstoque = dto.quantidadeEstoque();
        this.acrescimoDesconto = CalculadoraBD.validar(dto.acrescimoDesconto());
        this.acrescimoDescontoPorcento = CalculadoraBD.validar(dto.acrescimoDescontoPorcento());
        this.acrescimo = CalculadoraBD.validar(dto.acrescimo());
        this.acrescimoPorcento = CalculadoraBD.validar(dto.acrescimoPorcento());
        this.descontoClasse = CalculadoraBD.validar(dto.descontoClasse());
        this.descontoClassePorcento = CalculadoraBD.validar(dto.descontoClassePorcento());
        this.descontoFrete = CalculadoraBD.validar(dto.descontoFrete());
        this.descontoFretePorcento = CalculadoraBD.validar(dto.descontoFretePorcento());
        this.descontoPagamentoAntecipado = CalculadoraBD.validar(dto.descontoPagamentoAntecipado());
        this.descontoPagamentoAntecipadoPorcento = CalculadoraBD.validar(dto.descontoPagamentoAntecipadoPorcento());
        this.descontoTotal = CalculadoraBD.validar(dto.descontoTotal());
        this.descontoTotalPorcento = CalculadoraBD.validar(dto.descontoTotalPorcento());
        this.descontoMaximo = CalculadoraBD.validar(dto.descontoMaximo());
        this.descontoMaximoPorcento = CalculadoraBD.validar(dto.descontoMaximoPorcento());
        this.comissao = CalculadoraBD.validar(dto.comissao());
        this.comissaoPorcento = CalculadoraBD.validar(dto.comissaoPorcento());
        this.comissao2 = CalculadoraBD.validar(dto.comissao2());
        this.comissaoPorcento2 = CalculadoraBD.validar(dto.comissaoPorcento2());
        this.valorTotal = CalculadoraBD.validar(dto.valorTotal());
        this.valorTotalFatura = CalculadoraBD.validar(dto.valorTotalFatura());
        this.precoLista = CalculadoraBD.validar(dto.precoLista());
        this.precoVenda = CalculadoraBD.validar(dto.precoVenda());
        this.precoVendaUltimoPraticado = CalculadoraBD.validar(dto.precoVendaUltimoPraticado());
        this.alicotaDespesa = CalculadoraBD.validar(dto.alicotaDespesa());
        this.valorDespesa = CalculadoraBD.validar(dto.valorDespesa());
        this.alicotaFrete = CalculadoraBD.validar(dto.alicotaFrete());
        this.valorFrete = CalculadoraBD.validar(dto.valorFrete());
        this.margem = CalculadoraBD.validar(dto.margem());
        this.margemGross = CalculadoraBD.validar(dto.margemGross());
        this.cubagem = CalculadoraBD.validar(dto.cubagem());
        this.dataEmissaoNotaUltimoPraticado = dto.dataEmissaoNotaUltimoPraticado();
        this.bloqueioMargem = dto.bloqueioMargem();
        this.cubagemInvalida = dto.cubagemInvalida();
        this.gerarPedido = dto.gerarPedido();
        this.pedidoParcial = dto.pedidoParcial();
        this.promocional = dto.promocional();
        this.deletado = dto.deletado();
        // Nested DTOs are converted with their own toEntity; a null nested value stays null rather
        // than becoming an empty entity.
        this.imposto = dto.imposto() == null ? null : dto.imposto().toEntity();
        this.orcamento = dto.orcamento() == null ? null : dto.orcamento().toEntity();
        this.produto = dto.produto() == null ? null : dto.produto().toEntity();
        this.reserva = dto.reserva() == null ? null : dto.reserva().toEntity();
    }

    /**
     * Construtor utilizado para gerar um orçamento item por copia.
     */
    public OrcamentoItem(final OrcamentoItem entity, final int idOrcamento) {
        // Copies only identity, quantity and flag fields. Prices, totals and tax stay null
        // although their columns are non-null, so a calculation must follow before saving.
        if (entity == null) return;
        this.sequencial = entity.getSequencial();
        this.item = entity.getItem();
        this.tipoDesconto = entity.getTipoDesconto();
        this.quantidade = entity.getQuantidade();
        this.cubagemInvalida = entity.getCubagemInvalida();

        // The copy is always marked for order generation, whatever the source item had.
        this.gerarPedido = true;
        this.produto = entity.getProduto();
        // Links to the target Orcamento by id through a new Orcamento(idOrcamento) reference
        // instead of the source item's Orcamento.
        this.orcamento = new Orcamento(idOrcamento);
    }

    // Delegates with a null reserve.
    public OrcamentoItem(final Orcamento entity, final Produto produto) {
        this(entity, produto, null);
    }

    // Sets only the three references; every value field stays null apart from the margin-excess
    // defaults.
    public OrcamentoItem(final Orcamento entity, final Produto produto, final Reserva reserva) {
        this.orcamento = entity;
        this.produto = produto;
        this.reserva = reserva;
    }

    public boolean isCubagemInvalida() {
        return Boolean.TRUE.equals(this.cubagemInvalida);
    }

    public void zerarCoeficiente() {
        this.coeficiente = BigDecimal.ZERO;
    }

    // Share of this item in the Orcamento, valorTotal divided by the given total at 8 decimals to
    // match the column scale. For example, 300 of 1000 gives 0.30000000.
    public void calcularCoeficiente(final BigDecimal valorTotalSemImposto) {
        this.coeficiente = CalculadoraBD.dividirBruto(this.getValorTotal(), valorTotalSemImposto, 8);
    }

    public void zerarValorTotalOriginal() {
        this.valorTotalOriginal = BigDecimal.ZERO;
    }

    public void zerarValorTotalFaturaOriginal() {
        this.valorTotalFaturaOriginal = BigDecimal.ZERO;
    }

    public void zerarValorMaximoVoucher() {
        this.valorTotalVoucher = BigDecimal.ZERO;
    }

    // Resets the share to zero and restores the voucher total to the valorTotalOriginal snapshot,
    // so atribuirValorTotalOriginal must have run.
    public void zerarValorTotalVoucher() {
        this.valorRateioVoucher = BigDecimal.ZERO;
        this.valorTotalVoucher = this.valorTotalOriginal;
    }

    // Takes the pre-voucher snapshot; the voucher methods subtract from this value, not from
    // valorTotal.
    public void atribuirValorTotalOriginal() {
        this.valorTotalOriginal = this.valorTotal;
    }

    public void atribuirValorTotalFaturaOriginal() {
        this.valorTotalFaturaOriginal = this.valorTotalFatura;
    }

    public void zerarPrecoVendaOriginal() {
        this.precoVendaOriginal = BigDecimal.ZERO;
    }

    public void atribuirPrecoVendaOriginal() {
        this.precoVendaOriginal = this.precoVenda;
    }

    // The share is zero when either the coefficient or the voucher is zero, otherwise coefficient
    // times voucher. The voucher total is the snapshot minus the share: coefficient 0.3 and
    // voucher 50 give a share of 15, and a snapshot of 300 leaves 285.
    public void calcularRateioVoucher(final BigDecimal valorVoucher) {
        this.valorRateioVoucher = CalculadoraBD.isAnyIgualAZero(this.getCoeficiente(), valorVoucher) ? BigDecimal.ZERO : CalculadoraBD.multiplicar(this.getCoeficiente(), valorVoucher);
        this.valorTotalVoucher = CalculadoraBD.subtrair(this.valorTotalOriginal, this.valorRateioVoucher);
    }

    // Sets the share directly, bypassing the coefficient, then derives the voucher total from the
    // snapshot in the same way.
    public void atribuirRateioVoucher(final BigDecimal valorVoucher) {
        this.valorRateioVoucher = valorVoucher;
        this.valorTotalVoucher = CalculadoraBD.subtrair(this.valorTotalOriginal, this.valorRateioVoucher);
    }

    // Keeps the price from before the call so it can be put back if the adjusted price is not
    // positive.
    public void subtrairPrecoVendaComRateioVoucher() {
        BigDecimal aux = new BigDecimal(this.precoVenda.toString());
        // With no usable quantity or a zero voucher total, the price reverts to the validated
        // precoVendaOriginal. Otherwise the voucher total is spread over the units: 285 over 3
        // units gives 95.
        this.precoVenda = quantidade == null || quantidade < 1 || CalculadoraBD.isIgualAZero(this.valorTotalVoucher) ? CalculadoraBD.validar(this.precoVendaOriginal) : CalculadoraBD.dividir(this.valorTotalVoucher, quantidade);

        // A non-positive price cancels the voucher for this item: share and voucher total go to
        // zero and the price returns to its value before the call.
        if (CalculadoraBD.isMenorOuIgualZero(this.precoVenda)) {
            this.valorRateioVoucher = BigDecimal.ZERO;
            this.valorTotalVoucher = BigDecimal.ZERO;
            this.precoVenda = aux;
        }
    }

    public void addCentavoPrecoVenda() {
        this.precoVenda = CalculadoraBD.somar(this.precoVenda, CalculadoraConst.CENT);
    }

    public void removeCentavoPrecoVenda() {
        this.precoVenda = CalculadoraBD.subtrair(this.precoVenda, CalculadoraConst.CENT);
    }


    // valorTotal is recalculated first because the commission value is a percentage of it; the
    // percentage comes from BusinessRuleUtil using the given discount total and
    // acrescimoDescontoPorcento.
    public final void calcularComissao(final BigDecimal descontoTotal) {
        this.calcularValorTotal();
        this.calcularComissaoPorcentagem(descontoTotal);
        this.calcularComissaoValor();
    }

    // A null fixed rate becomes zero, so the commission value also becomes zero rather than
    // keeping an old amount.
    public final void calcularComissaoFixa(final BigDecimal comissaoFixaPorcentagem) {
        this.calcularValorTotal();
        this.comissaoPorcento = comissaoFixaPorcentagem == null ? BigDecimal.ZERO : comissaoFixaPorcentagem;
        this.calcularComissaoValor();
    }

    // The order matters: the invoice total adds tax to the fresh valorTotal, the margin excess
    // uses quantidade, and the margins are cleared last because they depend on the old totals;
    // calcularMargem has to run again afterwards.
    public final void calcularValoresTotais() {
        this.calcularValorTotal();
        this.calcularValorFatura();
        this.calcularValorMargemUltrapassada();
        this.limparMargem();
    }

    // Without a product the volume is zero. Otherwise height, width, length and quantity are
    // multiplied unrounded and the result is rounded to 7 decimals.
    public void calcularCubagem() {
        if (this.produto == null) {
            this.cubagem = BigDecimal.ZERO;
            return;
        }

        BigDecimal total = CalculadoraBD.multiplicarValoresBruto(this.produto.getCubagemAltura(), this.produto.getCubagemLargura(), this.produto.getCubagemComprimeto(), this.quantidade);
        this.cubagem = CalculadoraBD.arredondar(total, 7);
    }

    private void calcularComissaoPorcentagem(BigDecimal descontoTotal) {
        this.comissaoPorcento = BusinessRuleUtil.comissaoPorcento(descontoTotal, this.getAcrescimoDescontoPorcento());
    }

    // A null percentage leaves comissao unchanged; otherwise it becomes that percentage of
    // valorTotal.
    public final void calcularComissaoValor() {
        if (this.comissaoPorcento == null) return;
        this.comissao = CalculadoraBD.valorPorcentagem(this.valorTotal, this.comissaoPorcento);
    }

    // A missing product or tax record clears both margins instead of leaving stale values.
    public void calcularMargem(final ImpostosAvant imposto, final BigDecimal difalProcentagem, final BigDecimal fretePorcentagem, final String sigaUf) {
        if (this.produto == null || imposto == null) {
            this.limparMargem();
            return;
        }

        // Each tax amount is the ImpostosAvant rate applied as a percentage of valorTotal.
        BigDecimal valorPis = CalculadoraBD.valorPorcentagem(this.valorTotal, imposto.getValpis());
        BigDecimal valorCof = CalculadoraBD.valorPorcentagem(this.valorTotal, imposto.getValcof());
        BigDecimal valorIcm = CalculadoraBD.valorPorcentagem(this.valorTotal, imposto.getValicm());

        BigDecimal valorZFC = CalculadoraBD.valorPorcentagem(this.valorTotal, imposto.getDesczc());
        BigDecimal valorZFP = CalculadoraBD.valorPorcentagem(this.valorTotal, imposto.getDesczp());
        BigDecimal valorZonaFranca = CalculadoraBD.somarBruto(valorZFC, valorZFP);
        // The margin base is valorTotal minus both Zona Franca discounts; freight and expense
        // shares and both margin ratios are taken against this base.
        BigDecimal valorGeralItem = CalculadoraBD.subtrairBruto(this.valorTotal, valorZonaFranca);
        BigDecimal valorDifal = CalculadoraBD.valorPorcentagem(this.valorTotal, difalProcentagem);

        // For UF "SP" the freight share is the base times the fixed factor 0.028; for any other UF
        // it is the percentage (10 minus fretePorcentagem) of the base.
        BigDecimal valorFreteMargem = "SP".equals(sigaUf) ? CalculadoraBD.multiplicarBruto(valorGeralItem, "0.028") :
                CalculadoraBD.valorPorcentagem(valorGeralItem, CalculadoraBD.subtrairBruto("10", fretePorcentagem));
        BigDecimal valorDespesaMargem = CalculadoraBD.multiplicarBruto(valorGeralItem, BusinessRuleConst.VALOR_PORCENTAGEM_DE_DESPESAS);

        // Cost is the product's average cost times quantidade, unrounded.
        BigDecimal valorCusto = CalculadoraBD.multiplicarBruto(this.produto.getCustoMedio(), this.quantidade);

        // Gross deductions add up cost, PIS, COFINS, ICMS, commission, freight share, Zona Franca
        // discounts and DIFAL.
        BigDecimal valorDescGross = CalculadoraBD.somarValoresBruto(valorCusto, valorPis, valorCof, valorIcm, this.comissao, valorFreteMargem, valorZonaFranca, valorDifal);
        // The net deductions are the gross deductions plus the expense share, which is the only
        // difference between margem and margemGross.
        BigDecimal valorDescLiq = CalculadoraBD.somarBruto(valorDescGross, valorDespesaMargem);

        // Margin percentage is (base minus deductions) divided by base times 100. A base of 1000
        // with 700 of gross deductions gives 30; adding 50 of expenses gives a net margin of 25.
        BigDecimal valorMargemGrossItem = CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralItem, valorDescGross), valorGeralItem), CalculadoraConst.HUNDRED);
        BigDecimal valorMargemItem = CalculadoraBD.multiplicar(CalculadoraBD.dividirBruto(CalculadoraBD.subtrairBruto(valorGeralItem, valorDescLiq), valorGeralItem), CalculadoraConst.HUNDRED);

        this.margemGross = valorMargemGrossItem;
        this.margem = valorMargemItem;
    }

    public final void calcularValorTotal() {
        // A missing or zero price falls back to the product's sale price, but only when the
        // product has one.
        if ((this.precoVenda == null || CalculadoraBD.isIgualAZero(this.precoVenda)) && produto != null && produto.getPrecoVenda() != null) {
            this.precoVenda = this.produto.getPrecoVenda();
        }
        // Price 12.50 and quantity 4 give 50.00; the fallback above applies before this
        // multiplication.
        this.valorTotal = CalculadoraBD.multiplicar(this.precoVenda, this.quantidade);
    }

    public final void calcularValorFatura() {
        if (this.imposto != null) {
            // The tax total is recalculated before it is read so the invoice reflects the current
            // Imposto values.
            this.imposto.calcularTotalImposto();
            this.valorTotalFatura = CalculadoraBD.somar(this.valorTotal, this.imposto.getValorTotalImposto());
        } else {
            this.valorTotalFatura = this.valorTotal;
        }
    }

    private void calcularValorMargemUltrapassada() {
        // The total excess is zero for a non-positive per-unit excess, zero quantity or a
        // promotional item; otherwise it is per-unit times quantity, so 2.50 for 4 units gives
        // 10.00.
        if (CalculadoraBD.isMenorOuIgualZero(this.margemUltrapassada) || quantidade.equals(0) || isPromocional()) {
            this.margemUltrapassadaTotal = BigDecimal.ZERO;
            return;
        }
        this.margemUltrapassadaTotal = CalculadoraBD.multiplicar(this.margemUltrapassada, this.quantidade);
    }

    // Quantity to release from the product queue; it also replaces null quantities with 0.
    // Partial: quantidade minus quantidadePedido, floored at 0. Otherwise: quantidadePedido when
    // positive, else quantidade. For example, 10 and 7 gives 3 when partial and 7 otherwise.
    private int getQuantidadeEmpenho() {
        this.quantidade = this.quantidade == null ? 0 : this.quantidade;
        this.quantidadePedido = this.quantidadePedido == null ? 0 : this.quantidadePedido;

        if (Boolean.TRUE.equals(this.pedidoParcial)) {
            int qnt = (this.quantidade - this.quantidadePedido);
            return Math.max(qnt, 0);
        }
        return this.quantidadePedido > 0 ? this.quantidadePedido : this.quantidade;
    }

    // Quantity an order would take, also used by empenharEstoque; it writes 0 over null quantities
    // as a side effect. For a partial item with quantidade 10, quantidadePedido 4 and stock 3, the
    // remaining 6 is capped to 3. For a non-partial item it returns quantidade.
    public final Integer getQuantidadeGeracaoPedido() {
        this.quantidade = this.quantidade == null ? 0 : this.quantidade;

        if (Boolean.TRUE.equals(this.pedidoParcial)) {
            this.quantidadeEstoque = this.quantidadeEstoque == null ? 0 : this.quantidadeEstoque;
            this.quantidadePedido = this.quantidadePedido == null ? 0 : this.quantidadePedido;

            int qnt = (this.quantidade - this.quantidadePedido);
            return qnt > this.quantidadeEstoque ? this.quantidadeEstoque : qnt;
        }

        return this.quantidade;
    }

    // Negative amounts add nothing, so quantidadePedido never decreases here.
    public void adicionarQntPedido(final int qnt) {
        if (this.quantidadePedido == null) this.quantidadePedido = 0;
        this.quantidadePedido += Math.max(qnt, 0);
    }

    /**
     * Ajusta a quantidade do item ao estoque, aplicando o métido dos multiplos de vendas.
     * Ex.: Quantidade > Estoque = Estoque, quando o estoque é múltiplo de venda;
     *
     * @param estoque Quantidade em estoque.
     */
    public void ajustarQuantidadeVendaDentroMultiplo(final int estoque) {
        // A product with a multiple of 0 leaves the quantity untouched. With multiple 12 and stock
        // 6, the quantity becomes 0. With multiple 6 and stock 24, the remainder is 0 and a
        // quantity of 30 is capped to 24.
        if (this.quantidade == null) quantidade = 0;
        if (this.produto == null || this.produto.getMultiplo() == 0) return;

        int multiplo = this.produto.getMultiplo();

        if (multiplo > estoque) {
            this.quantidade = 0;
            return;
        }

        int diferenca = (estoque % multiplo);
        if (diferenca == 0) {
            if (quantidade > estoque) this.quantidade = estoque;
            return;
        }

        this.quantidade -= diferenca;
    }

    // Records the stock and raises quantidadePedido to at most quantidade. Already-ordered 2 with
    // stock 5 and quantity 6 reaches 6. With quantity 10, the stock only covers up to 7.
    public final void setQuantidadeVenda(final int estoque) {
        this.quantidadePedido = this.quantidadePedido == null ? 0 : this.quantidadePedido;
        this.quantidade = this.quantidade == null ? 0 : this.quantidade;
        this.quantidadeEstoque = estoque;

        if ((quantidadePedido + quantidadeEstoque) >= quantidade) {
            quantidadePedido += (this.quantidade - this.quantidadePedido);
        } else {
            quantidadePedido += quantidadeEstoque;
        }
    }

    // Partial items keep their ordered quantity; for other items with gerarPedido TRUE the ordered
    // quantity becomes the full quantity.
    public final void ajustarQuantidadePedido() {
        if (this.quantidade == null) this.quantidade = 0;

        if (Boolean.TRUE.equals(this.pedidoParcial)) return;

        if (Boolean.TRUE.equals(this.gerarPedido))
            this.quantidadePedido = this.quantidade;
    }

    public final void ajustarQuantidadeComReserva() {
        if (this.reserva != null) this.quantidade = this.reserva.getQuantidadeOriginal();
    }

    public boolean isNotEqualQuantidadeReserva() {
        return !this.isEqualQuantidadeReserva();
    }

    // True only when a reserve is linked and its original quantity equals quantidade.
    public boolean isEqualQuantidadeReserva() {
        return (this.reserva != null && this.reserva.getQuantidadeOriginal().equals(this.quantidade));
    }

    public boolean isValorTotalVoucherMaiorZero() {
        return this.valorTotalVoucher != null && this.valorTotalVoucher.compareTo(BigDecimal.ZERO) > 0;
    }

    // Clearing the partial flag and the ordered quantity makes getQuantidadeGeracaoPedido return
    // the full quantity again.
    public final void desbloquear() {
        this.pedidoParcial = false;
        this.quantidadePedido = 0;
    }

    public final void limparMargem() {
        this.margem = BigDecimal.ZERO;
        this.margemGross = BigDecimal.ZERO;
    }

    public void limparReserva() {
        this.reserva = null;
    }

    // Replaces the tax record with a new Imposto, zeroes both totals and then reloads list price
    // and promotional flag from the product.
    public void zerarPreco() {
        this.imposto = new Imposto();
        this.valorTotal = BigDecimal.ZERO;
        this.valorTotalFatura = BigDecimal.ZERO;
        this.initializeProduto();
    }

    // With a reserve, its balance is cleared and it is marked used, and neither the product queue
    // nor estoqueEmpenhado is touched. Without one, the product queue grows by
    // getQuantidadeGeracaoPedido once.
    public void empenharEstoque() {
        if (this.haveReserva()) {
            this.reserva.limparSaldo();
            this.reserva.marcarUsada();
            return;
        }

        if (this.produto == null || this.isEstoqueEmpenhado()) return;

        this.estoqueEmpenhado = true;
        this.produto.somarFilaEmpenhada(this.getQuantidadeGeracaoPedido());
    }

    // The reserve path restores its balance to the original quantity. Otherwise the product queue
    // shrinks by getQuantidadeEmpenho and the flag is cleared, so a second call does nothing.
    public void liberarEmpenhoEstoque() {
        if (this.haveReserva()) {
            this.reserva.igualarQuantidadeDeSaldoComOriginal();
            return;
        }

        if (this.produto == null || this.isNotEstoqueEmpenhado()) return;

        this.estoqueEmpenhado = false;
        this.produto.reduzirFilaEmpenhada(this.getQuantidadeEmpenho());
    }

    // A null aggregate keeps the previous last-price values.
    public void mergeUltimoPreco(PrecoVendaDataEmissaoNotaUltimoPraticadoAgg agg) {
        if (agg == null) return;
        this.precoVendaUltimoPraticado = agg.precoVendaUltimoPraticado();
        this.dataEmissaoNotaUltimoPraticado = agg.dataEmissaoNota();
    }

    public void limparUltimoPreco() {
        this.precoVendaUltimoPraticado = null;
        this.dataEmissaoNotaUltimoPraticado = null;
    }

    // Based on the valorTotalOriginal snapshot, so atribuirValorTotalOriginal has to run first.
    public void atribuirValorMaximoVoucherPorPorcentagem(final BigDecimal porcentagem) {
        this.valorMaximoVoucher = CalculadoraBD.valorPorcentagem(this.valorTotalOriginal, porcentagem);
    }

    // Lista as referências sem id válido, para serem ignoradas na cópia de propriedades
    @JsonIgnore
    @Transient
    public String[] ignorePropNullRefs() {
        List<String> ignoreProp = new LinkedList<>();

        // A reference counts as missing when it is null or its id is null or 0. A product with id
        // 0 adds "produto".
        if (this.orcamento == null || this.orcamento.getId() == null || this.orcamento.getId() == 0)
            ignoreProp.add("orcamento");

        if (this.produto == null || this.produto.getId() == null || this.produto.getId() == 0)
            ignoreProp.add("produto");

        if (this.reserva == null || this.reserva.getId() == null || this.reserva.getId() == 0)
            ignoreProp.add("reserva");

        return ignoreProp.toArray(String[]::new);
    }

    /******************************************************
     * ASSERT METHODS
     ******************************************************/

    @JsonIgnore
    @Transient
    public boolean isEstoqueNotValido() {
        // Partial items and items whose stock is already reserved are never reported as short.
        if (this.isParcial() || this.isEstoqueEmpenhado()) return false;

        double estoque = 0;

        // A linked reserve's original quantity takes precedence over the product's online stock,
        // and a product without stock records counts as 0.
        if (this.reserva != null)
            estoque = this.reserva.getQuantidadeOriginal() == null ? 0 : Double.parseDouble(this.reserva.getQuantidadeOriginal().toString());

        else if (this.produto != null && EmptyUtil.isNotEmpty(this.produto.getEstoques())) estoque = produto.getEstoqueOnline();

        // Side effect: when stock does not exceed the order quantity, quantidadeEstoque is set to
        // the stock.
        if (estoque <= this.getQuantidadeGeracaoPedido()) this.quantidadeEstoque = (int) estoque;

        // Reserve quantity 5 with quantidade 8 reports a shortage; online stock 20 with quantidade
        // 8 does not.
        return this.quantidade == null || estoque < 1 || this.quantidade > estoque;
    }

    public boolean isNotEstoqueEmpenhado() {
        return !this.isEstoqueEmpenhado();
    }

    public boolean isEstoqueEmpenhado() {
        return Boolean.TRUE.equals(this.estoqueEmpenhado);
    }

    // A null flag becomes true.
    public void inverterPromocional() {
        this.promocional = !Boolean.TRUE.equals(this.promocional);
    }

    // Goes through getQuantidadeGeracaoPedido, so null quantities become 0 before the check.
    public void limparGeracaoItensComQuantidadeIntegrada() {
        if (this.getQuantidadeGeracaoPedido() > 0) this.gerarPedido = false;
    }

    @JsonIgnore
    @Transient
    public boolean isNotPromocional() {
        return !this.isPromocional();
    }

    public boolean isPromocional() {
        return Boolean.TRUE.equals(this.promocional);
    }

    @JsonIgnore
    @Transient
    public boolean isNotQuantidadeZerada() {
        return !this.isQuantidadeZerada();
    }

    @JsonIgnore
    @Transient
    public boolean isQuantidadeZerada() {
        return this.quantidade == null || this.quantidade == 0;
    }

    @Transient
    public final boolean isIntegracaoAprovacao() {
        // Ready for integration and not partial.
        return this.isProntoParaIntegracao() && this.isNotParcial();
    }

    @Transient
    public final boolean isNotProntoParaIntegracao() {
        return !this.isProntoParaIntegracao();
    }

    @Transient
    public final boolean isProntoParaIntegracao() {
        return this.isNotDeletado() && this.isGerarPedido();
    }

    @Transient
    public final boolean isProntoParaIntegracaoBasic() {
        // Same test as isProntoParaIntegracao: not deleted and gerarPedido TRUE.
        return this.isNotDeletado() && this.isGerarPedido();
    }

    @Transient
    public final boolean isNotSemGerarPedido() {
        return !this.isSemGerarPedido();
    }

    @Transient
    public final boolean isSemGerarPedido() {
        return this.isNotDeletado() && this.isGerarPedido();
    }

    @Transient
    public final boolean isNotDeletado() {
        return !this.isDeletado();
    }

    public final boolean isDeletado() {
        return Boolean.TRUE.equals(this.deletado);
    }

    @Transient
    public final boolean isNotValidaQuantidadePedido() {
        return !this.isValidaQuantidadePedido();
    }

    @Transient
    public final boolean isValidaQuantidadePedido() {
        // A missing or non-positive quantity is never valid.
        if (this.quantidade == null || this.quantidade < 1) return false;

        // With a live reserve, the quantity is valid only when it equals the reserve's original
        // quantity exactly.
        if (this.reserva != null && this.reserva.getId() != null && this.reserva.isNotDeleted())
            return this.quantidade.equals(this.reserva.getQuantidadeOriginal());

        // Only an explicit FALSE checks stock: online product stock first, then quantidadeEstoque,
        // and false when neither is available.
        if (Boolean.FALSE.equals(this.pedidoParcial)) {
            if (this.produto != null) return this.quantidade <= this.produto.getEstoqueOnline();
            else if (this.quantidadeEstoque != null) return this.quantidade <= this.quantidadeEstoque;
            else return false;

        } else if (this.quantidadePedido == null || this.quantidadePedido < this.quantidade) {
            // A null or TRUE partial flag passes while less than the full quantity has been
            // ordered; quantity 10 with 4 ordered is valid, with 10 ordered it is not.
            return true;
        }

        return false;
    }

    @Transient
    public final boolean isNotParcial() {
        return !this.isParcial();
    }

    public final boolean isParcial() {
        return Boolean.TRUE.equals(this.pedidoParcial);
    }


    @Transient
    public final boolean isNotBloqueioMargem() {
        return !this.isBloqueioMargem();
    }

    public final boolean isBloqueioMargem() {
        return Boolean.TRUE.equals(this.bloqueioMargem);
    }

    @JsonIgnore
    @Transient
    public boolean haveNotReserva() {
        return !this.haveReserva();
    }

    @JsonIgnore
    @Transient
    public boolean haveReserva() {
        // Requires a positive id, so an unsaved reserve counts as none and stock handling then
        // uses the product queue.
        return reserva != null && reserva.getId() != null && reserva.getId() > 0;
    }

    // Adds the proposed amount to the current share and checks the sum against valorMaximoVoucher.
    public boolean isVoucherUltrapassaValorMaximo(final BigDecimal valor) {
        BigDecimal valorTotalMaximo = CalculadoraBD.somar(this.valorRateioVoucher, valor);
        return CalculadoraBD.isBaseMaiorValor(valorTotalMaximo, this.valorMaximoVoucher);
    }


    /******************************************************
     * GETTER METHODS
     ******************************************************/

    @Transient
    public final Cliente getCliente() {
        // An item without an Orcamento has no customer.
        if (this.orcamento == null) return null;
        return this.orcamento.getCliente() == null ? null : this.orcamento.getCliente();
    }

    /**
     * **********************************************************
     * OVERRIDE METHODS
     * **********************************************************
     */

    @Override
    public int compareTo(final OrcamentoItem item) {
        // When either side lacks a product the items compare as equal, so a stable sort keeps
        // their relative order.
        if (item == null || item.produto == null || this.produto == null) return 0;
        return this.produto.getCodigo_SB1010().compareTo(item.produto.getCodigo_SB1010());
    }

    /**
     * **********************************************************
     * CONVERT ENTITY -> FILTER | MODEL DTO
     * **********************************************************
     */

    public final OrcamentoItemFilter toFilter() {
        return new OrcamentoItemFilter(this);
    }

    public final OrcamentoItemModelDto toModelDTO() {
        return new OrcamentoItemModelDto(this);
    }

    /**
     * **********************************************************
     * CONVERT ENTITY -> PEDIDO ITEM
     * **********************************************************
     */

    public PedidoItem toPedidoItem(final Pedido pedido) {
        // Delegates to the PedidoItem constructor that takes this item and the target order.
        return new PedidoItem(this, pedido);
    }

    public boolean isGerarPedido() {
        return Boolean.TRUE.equals(this.gerarPedido);
    }

    // Compares valorLimiteMargem with the current unit price through
    // CalculadoraBD.isBaseMaiorValor.
    public boolean isPrecoVendaUltrapassaLimiteMargem() {
        return CalculadoraBD.isBaseMaiorValor(this.valorLimiteMargem, this.precoVenda);
    }

    // Gives defaults to the fields declared @NotNull, except produto: 0 for counts and zero for
    // money.
    public void initializeNullProperties() {
        this.item = this.item != null ? this.item : 0;
        this.quantidade = this.quantidade != null ? this.quantidade : 0;
        this.valorTotal = this.valorTotal != null ? this.valorTotal : BigDecimal.ZERO;
        this.valorTotalFatura = this.valorTotalFatura != null ? this.valorTotalFatura : BigDecimal.ZERO;
        this.precoLista = this.precoLista != null ? this.precoLista : BigDecimal.ZERO;
        this.precoVenda = this.precoVenda != null ? this.precoVenda : BigDecimal.ZERO;
    }

    public void carregarImposto() {
        if (imposto == null) imposto = new Imposto();
    }

    // IPI is calculated from valorTotal, so it should follow calcularValorTotal; without an
    // Imposto nothing happens, and carregarImposto creates one.
    public void calcularImpostoIpi() {
        if (imposto == null) return;
        imposto.calcularIpi(valorTotal);
    }

    // Unlike initializeNullProperties, this overwrites existing values as well.
    public void zerarDefault() {
        this.valorTotal = BigDecimal.ZERO;
        this.precoVenda = BigDecimal.ZERO;
        this.valorTotalFatura = BigDecimal.ZERO;
        this.precoLista = BigDecimal.ZERO;
        this.item = 0;
        this.quantidade = 0;
    }

    // The product's sale price becomes the list price, not the item's sale price.
    public void initializeProduto() {
        if (produto == null) return;
        this.precoLista = this.produto.getPrecoVenda();
        this.promocional = this.produto.isPromocional();
    }

    // Without a table or for a promotional item both excess values become zero. Otherwise only the
    // per-unit value is copied and the total is left to calcularValorMargemUltrapassada.
    public void initializeTabelaPrecoItemB2b() {
        if (tabelaPrecoItemB2b == null || this.isPromocional()) {
            this.margemUltrapassada = BigDecimal.ZERO;
            this.margemUltrapassadaTotal = BigDecimal.ZERO;
            return;
        }
        this.margemUltrapassada = tabelaPrecoItemB2b.getMargemUltrapassada();
    }

    @Override
    public boolean equals(Object o) {
        // Requires the superclass check to pass and equal ids; two unsaved items both have a null
        // id, so for them the superclass check alone decides.
        if (!(o instanceof OrcamentoItem that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // The identity id is assigned on insert, so the hash of a new item changes once it is
        // persisted.
        return Objects.hash(super.hashCode(), id);
    }

    // Overwrites list price, sale price and discount with the table's approved values and zeroes
    // the early-payment discount.
    public void calcularValoresComTabelaPrecoB2b() {
        if (this.tabelaPrecoItemB2b == null) return;

        this.precoLista = tabelaPrecoItemB2b.getPrecoVendaProdutoAprovado();
        this.precoVenda = tabelaPrecoItemB2b.getPrecoVendaAprovado();
        this.acrescimoDesconto = tabelaPrecoItemB2b.getDescontoAprovado();
        this.margemUltrapassada = this.isPromocional() ? BigDecimal.ZERO : tabelaPrecoItemB2b.getMargemUltrapassadaAprovado();

        this.descontoPagamentoAntecipado = BigDecimal.ZERO;
        this.descontoPagamentoAntecipadoPorcento = BigDecimal.ZERO;
        // The percentage is the rule-of-three result subtracted from 100, then negated: a result
        // of 90 stores -10.
        this.acrescimoDescontoPorcento = CalculadoraConst.HUNDRED.subtract(CalculadoraBD.regraDeTres(this.precoLista, this.precoVenda, CalculadoraConst.HUNDRED, 4)).negate();
    }

    // Promotional items get zero excess per unit and in total.
    public void calcularMargemUltrapassada(BigDecimal descontoEstadoMinimo) {
        if (this.isPromocional()) {
            margemUltrapassada = BigDecimal.ZERO;
            margemUltrapassadaTotal = BigDecimal.ZERO;
            return;
        }

        // The threshold is the list price minus the given minimum state discount taken as a
        // percentage of the sale price.
        final BigDecimal margem = CalculadoraBD.subtrair(this.precoLista, CalculadoraBD.valorPorcentagem(this.precoVenda, descontoEstadoMinimo));
        // The excess is zero when CalculadoraBD.isBaseMenorValor holds for the threshold against
        // the sale price; otherwise it is the threshold minus the sale price.
        margemUltrapassada = CalculadoraBD.isBaseMenorValor(margem, this.precoVenda) ? BigDecimal.ZERO : CalculadoraBD.subtrair(margem, this.precoVenda);
        // The total excess is the per-unit excess times quantidade, matching
        // calcularValorMargemUltrapassada.
        margemUltrapassadaTotal = CalculadoraBD.multiplicar(this.margemUltrapassada, this.quantidade);
    }
}
