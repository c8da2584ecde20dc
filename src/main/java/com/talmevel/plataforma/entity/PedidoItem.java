/*
 * Stores one line of a sales order and links it to its order, its product, an optional stock
 * reservation and an optional quote line, along with the line's prices, discounts, commissions,
 * taxes, volume and stock flags. Apart from the empty and id-pair constructors, instances are
 * built from one of four sources: a PedidoItemProtheusDto record, a quote line being turned into
 * an order line, a Reserva, or a PedidoItemModelDto; toModelDTO and toFilter convert the other
 * way. After construction, callers run the calculation methods, and their order matters:
 * calcularValorTotal must run before calcularValorFatura or calcularComissaoValor, because both
 * read valorTotal. Stock is committed either through the reservation or through the product's
 * committed queue, and the estoqueEmpenhado flag keeps a line from being counted twice. Nullable
 * Boolean flags are read through is* methods that treat null as false.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.model.PedidoItemModelDto;
import com.talmevel.plataforma.dto.totvs.PedidoItemProtheusDto;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.DescontoType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.util.BusinessRuleUtil;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.ModelUtil;
import com.talmevel.plataforma.util.ParseUtil;
import com.talmevel.plataforma.util.TotvsProtheusUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;

/**
 * Mapped to PEDIDO_ITEM and audited by Hibernate Envers, so field changes are kept as revisions;
 * unknown JSON properties are ignored on input. Natural order follows the product code in
 * compareTo, while equals and hashCode add id and id_SC6010 on top of Auditoria's own checks, so
 * the two can disagree: two lines of the same product compare as 0 yet are not equal.
 */
@Entity
@Audited
@Table(name = "PEDIDO_ITEM")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PedidoItem extends Auditoria implements Serializable, Comparable<PedidoItem> {

	private static final long serialVersionUID = 8304318246118809074L;

	/**
	 * Filled by the database identity column on insert; the PedidoItemProtheusDto constructor
	 * keeps an incoming platform id only when it is 1 or more, and isExistsId reports whether any
	 * id is set.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	@Column(name = "DESCRICAO", nullable = true)
	private String descricao;

	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO_DESCONTO", nullable = true)
	private DescontoType tipoDesconto;

	/**
	 * Copied from the quote line or the model DTO, and forced to 1 by transformarMarketing.
	 */
	@Column(name = "SEQUENCIAL", nullable = true)
	private Integer sequencial;

	@Column(name = "ITEM")
	private Integer item;

	@Column(name = "QUANTIDADE_VENDIDA", nullable = true)
	private Integer quantidadeVendida;

	@Column(name = "QUANTIDADE_LIBERADA", nullable = true)
	private Integer quantidadeLiberada;

	/**
	 * Bean Validation and the column both cap this at 6 characters, so a longer value from
	 * PedidoItemProtheusDto or the model DTO fails on validation.
	 */
	@Size(max = 6)
	@Column(name = "NUMERO_RESERVA", length = 6, nullable = true)
	private String numeroReserva;

	@Column(name = "ARMAZEM", nullable = true)
	private String armazem;

	@Size(max = 15)
	@Column(name = "ENDERECO_PADRAO_ARMAZEM", nullable = true)
	private String enderecoPadraoArmazem;

	@Column(name = "CODIGO_PEDIDO_COMPRA_CLIENTE", nullable = true)
	private String codigoPedidoCompraCliente;

	@Column(name = "LOTE_PRODUTO", nullable = true)
	private String loteProduto;

	@Column(name = "CODIGO_EXECUCAO_WMS", nullable = true)
	private String codigoExecucaoWMS;

	@Column(name = "CODIGO_ENDERECO_WMS", nullable = true)
	private String codigoEnderecoWMS;

	@Column(name = "NUMERO_PEDIDO_COMPRA", nullable = true)
	private String numeroPedidoCompra;

	@Column(name = "ITEM_PEDIDO_COMPRA", nullable = true)
	private String itemPedidoCompra;

	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO_OPERACAO_WEB", length = 90, nullable = true)
	private OperacaoWebType tipoOperacaoWeb;

	@Column(name = "ACRESCIMO_DESCONTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal acrescimoDesconto;

	/**
	 * Stored with four decimals, while the other percentage columns keep two; it is the input to
	 * the BusinessRuleUtil commission rule in calcularComissaoPorcentagem(BigDecimal).
	 */
	@Column(name = "ACRESCIMO_DESCONTO_PORCENTO", nullable = true, scale = 4, precision = 18)
	private BigDecimal acrescimoDescontoPorcento;

	@Column(name = "ACRESCIMO", nullable = true, scale = 2, precision = 18)
	private BigDecimal acrescimo;

	/**
	 * Drives the markup commission tiers in calcularComissaoPorcentagem() when no class discount
	 * percentage applies; only its integer part is compared.
	 */
	@Column(name = "ACRESCIMO_PORCENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal acrescimoPorcento;

	@Column(name = "DESCONTO_CLASSE", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoClasse;

	/**
	 * When CalculadoraBD.isMaiorQueZero accepts this value, it picks the commission tier in
	 * calcularComissaoPorcentagem() ahead of acrescimoPorcento.
	 */
	@Column(name = "DESCONTO_CLASSE_PORCENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoClassePorcento;

	@Column(name = "DESCONTO_FRETE", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoFrete;

	@Column(name = "DESCONTO_TOTAL", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoTotal;

	@Column(name = "DESCONTO_TOTAL_PORCENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoTotalPorcento;

	@Column(name = "DESCONTO_FRETE_PORCENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoFretePorcento;

	@Column(name = "DESCONTO_PAGAMENTO_ANTECIPADO", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoPagamentoAntecipado;

	@Column(name = "DESCONTO_PAGAMENTO_ANTECIPADO_PORCENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal descontoPagamentoAntecipadoPorcento;

	@Column(name = "COMISSAO_PORCENTO", nullable = true, scale = 2, precision = 18)
	private BigDecimal comissaoPorcento;

	@Column(name = "COMISSAO", nullable = true, scale = 2, precision = 18)
	private BigDecimal comissao;

	@Column(name = "COMISSAO_PORCENTO_2", nullable = true, scale = 2, precision = 18)
	private BigDecimal comissaoPorcento2;

	@Column(name = "COMISSAO_2", nullable = true, scale = 2, precision = 18)
	private BigDecimal comissao2;

	/**
	 * Bean Validation rejects null. calcularValorTotal fills this as precoVenda times
	 * quantidadeVendida, and both the commission value and valorTotalFatura are derived from it.
	 */
	@NotNull
	@Column(name = "VALOR_TOTAL", nullable = false, scale = 2, precision = 18)
	private BigDecimal valorTotal;

	/**
	 * Holds valorTotal plus the embedded tax total, or valorTotal alone when imposto is null, as
	 * set by calcularValorFatura.
	 */
	@NotNull
	@Column(name = "VALOR_TOTAL_FATURA", nullable = false, scale = 2, precision = 18)
	private BigDecimal valorTotalFatura;

	@NotNull
	@Column(name = "PRECO_LISTA", nullable = false, scale = 2, precision = 18)
	private BigDecimal precoLista;

	@NotNull
	@Column(name = "PRECO_VENDA", nullable = false, scale = 2, precision = 18)
	private BigDecimal precoVenda;

	@Column(name = "ALICOTA_DESPESA", nullable = false, scale = 2, precision = 18)
	private BigDecimal alicotaDespesa;

	@Column(name = "VALOR_DESPESA", nullable = false, scale = 2, precision = 18)
	private BigDecimal valorDespesa;

	@Column(name = "ALICOTA_FRETE", nullable = false, scale = 2, precision = 18)
	private BigDecimal alicotaFrete;

	@Column(name = "VALOR_FRETE", nullable = false, scale = 2, precision = 18)
	private BigDecimal valorFrete;

	/**
	 * Serves as the base in isPrecoVendaUltrapassaLimiteMargem. It is set only by the model DTO
	 * constructor and its setter.
	 */
	@Column(name = "VALOR_LIMITE_MARGEM", nullable = false, scale = 2, precision = 18)
	private BigDecimal valorLimiteMargem;

	@Column(name = "MARGEM", nullable = true, scale = 2, precision = 18)
	private BigDecimal margem;

	@Column(name = "MARGEM_GROSS", nullable = true, scale = 2, precision = 18)
	private BigDecimal margemGross;

	/**
	 * Scale 7 matches the rounding in calcularCubagem, so the stored value keeps every digit that
	 * method produces.
	 */
	@Column(name = "CUBAGEM", nullable = true, scale = 7, precision = 19)
	private BigDecimal cubagem;

	/**
	 * Nullable. isCubagemInvalida reads null as false, so an unset flag counts as a valid volume.
	 */
	@Column(name = "CUBAGEM_INVALIDA", nullable = true)
	private Boolean cubagemInvalida;

	/**
	 * The embedded tax columns live in this same table. calcularValorFatura recomputes their total
	 * before adding it, and zerarPreco replaces the whole object with a new Imposto.
	 */
	@Embedded
	private Imposto imposto;

	/**
	 * Holds the id taken from PedidoItemProtheusDto.id(); null or 0 means the line is not
	 * integrated (isNotIntegrado). It is part of equals and hashCode. mergeIntegracao sets it only
	 * while it is null, and roolbackIntegracao and limparIdSC6010 clear it.
	 */
	@Column(name = "ID_SC6010", nullable = true)
	private Integer id_SC6010;

	/**
	 * Set to true by the PedidoItemProtheusDto constructor and copied from the model DTO; apart
	 * from its setter, nothing else in this class changes it.
	 */
	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean syncTotvs;

	/**
	 * Soft-delete flag set by deletar. Deleted lines are never reported by isEstoqueNotValido and
	 * never match in isQuantidadeIgual.
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	@Column(name = "BLOQUEIO_MARGEM", nullable = true)
	private Boolean bloqueioMargem;

	/**
	 * Guards the product's committed queue: empenharEstoque adds the quantity only while this is
	 * not TRUE, and liberarEmpenhoEstoque subtracts only while it is, so repeated calls change the
	 * queue at most once.
	 */
	@Column(name = "ESTOQUE_EMPENHADO", nullable = true)
	private Boolean estoqueEmpenhado;

	/**
	 * Nullable. isPromocional and inverterPromocional both read null as false.
	 */
	@Column(name = "PROMOCIONAL")
	private Boolean promocional;

	/**
	 * Loaded lazily. When serialized, the nested order leaves out itens and pedidoItens so the
	 * order-to-items loop is not written back, while allowSetters still accepts those properties
	 * on input.
	 */
	@JsonIgnoreProperties(value = { "itens", "pedidoItens" }, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PEDIDO", nullable = true)
	private Pedido pedido;

	/**
	 * Required by both Bean Validation and the join column. Several calculations fall back to the
	 * product (price, volume) or skip their work when it is null.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "pedidoItens", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PRODUTO", nullable = false)
	private Produto produto;

	@JsonIgnoreProperties(value = { "pedItems" }, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_RESERVA", nullable = true)
	private Reserva reserva;

	/**
	 * When serialized, the nested quote line leaves out its own item list, its quote and its
	 * product.
	 */
	@JsonIgnoreProperties(value = { "pedidoItens", "orcamento", "produto" }, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ORCAMENTO_ITEM", nullable = true)
	private OrcamentoItem orcamentoItem;

	/**
	 * Metodo construtor vazio
	 */
	public PedidoItem() {

	}

	/**
	 * Metodo construtor
	 * 
	 * @param idPedido int
	 * @param idProdudo int
	 */
	public PedidoItem(final int idPedido, final int idProdudo) {
		// Wraps the two ids in new Pedido and Produto instances and leaves every other field null.
		this.pedido = new Pedido(idPedido);
		this.produto = new Produto(idProdudo);
	}

	/**
	 * Metodo construtor
	 * 
	 * @param dto PedidoItemProtheusDto
	 */
	public PedidoItem(final PedidoItemProtheusDto dto) {
		// A null DTO leaves every field null, exactly as the empty constructor does.
		if (dto == null)
			return;

		this.id_SC6010 = dto.id();
		// Keeps a platform id only when it is 1 or more; 0, a negative value or null leave id
		// null, so isExistsId reports false.
		this.id = dto.idPlataforma() != null && dto.idPlataforma() >= 1 ? dto.idPlataforma() : null;
		this.item = ParseUtil.stringToInteger(dto.item());
		this.quantidadeVendida = ParseUtil.stringToInteger(dto.qntVendida());
		this.quantidadeLiberada = ParseUtil.stringToInteger(dto.qntLiberada());
		this.numeroReserva = TotvsProtheusUtil.ajustarString(dto.numeroReserva());
		this.armazem = TotvsProtheusUtil.ajustarString(dto.armazem());
		this.enderecoPadraoArmazem = TotvsProtheusUtil.ajustarString(dto.enderecoPadraoArmazem());
		this.loteProduto = TotvsProtheusUtil.ajustarString(dto.lote());
		// precoLista must be set before the three discount amounts below, because each is computed
		// from it and its percentage through CalculadoraBD.valorPorcentagem.
		this.precoLista = CalculadoraBD.setValor(dto.precoListaProduto());
		this.descontoClassePorcento = CalculadoraBD.setValor(dto.descontoClasse());
		this.descontoClasse = CalculadoraBD.valorPorcentagem(this.precoLista, this.descontoClassePorcento);
		this.descontoFretePorcento = CalculadoraBD.setValor(dto.descontoFrete());
		this.descontoFrete = CalculadoraBD.valorPorcentagem(this.precoLista, this.descontoFretePorcento);
		this.descontoPagamentoAntecipadoPorcento = CalculadoraBD.setValor(dto.descontoPagamentoAntecipado());
		this.descontoPagamentoAntecipado = CalculadoraBD.valorPorcentagem(this.precoLista, this.descontoPagamentoAntecipadoPorcento);
		// precoVenda must likewise come before the two commission amounts. Here they are
		// percentages of the unit sale price, not of valorTotal as in calcularComissaoValor.
		this.precoVenda = CalculadoraBD.setValor(dto.precoVenda());
		this.comissaoPorcento = CalculadoraBD.setValor(dto.percentualComissao1());
		this.comissao = CalculadoraBD.valorPorcentagem(this.precoVenda, this.comissaoPorcento);
		this.comissaoPorcento2 = CalculadoraBD.setValor(dto.percentualComissao2());
		this.comissao2 = CalculadoraBD.valorPorcentagem(this.precoVenda, this.comissaoPorcento2);
		this.margem = CalculadoraBD.setValor(dto.margem());

		// The tax total is computed before valorTotalFatura reads it. Without a tax block in the
		// DTO, a new Imposto is used so that getValorTotalImposto can still be called.
		if (dto.imposto() != null) {
			this.imposto = dto.imposto().toEmbed();
			this.imposto.calcularTotalImposto();
		} else {
			this.imposto = new Imposto();
		}

		// Multiplies by the raw dto.qntVendida() value, not by the parsed quantidadeVendida.
		this.valorTotal = CalculadoraBD.multiplicar(this.precoVenda, dto.qntVendida());
		this.valorTotalFatura = CalculadoraBD.somar(this.valorTotal, this.imposto.getValorTotalImposto());
		// Looks up the operation type by code, then by its long description, and finally falls
		// back to OUTROS, so the field is never null after this constructor.
		this.tipoOperacaoWeb = OperacaoWebType.findByValorProtheus(dto.tipoOperacao());

		if (this.tipoOperacaoWeb == null) {

			this.tipoOperacaoWeb = OperacaoWebType.findByValorProtheusExtenso(dto.tipoOperacaoExtenso());

			if (this.tipoOperacaoWeb == null)
				this.tipoOperacaoWeb = OperacaoWebType.OUTROS;
		}

		// The order and product are built from dto.numeroPedido() and dto.codigoProduto() through
		// their own constructors, and syncTotvs is set to true for every line built this way.
		this.pedido = new Pedido(dto.numeroPedido());
		this.produto = new Produto(dto.codigoProduto());
		this.syncTotvs = true;
	}

	/**
	 * Metodo construtor
	 * 
	 * @param orcamentoItem OrcamentoItem
	 * @param pedido Pedido
	 */
	public PedidoItem(final OrcamentoItem orcamentoItem, final Pedido pedido) {
		if (orcamentoItem == null)
			return;

		// A line converted from a quote is always VENDAS and takes the quote line's
		// quantidadeGeracaoPedido as its sold quantity. Neither id nor id_SC6010 is copied, so the
		// new line reports isNotExistsId and isNotIntegrado.
		this.tipoOperacaoWeb = OperacaoWebType.VENDAS;
		this.sequencial = orcamentoItem.getSequencial();
		this.item = orcamentoItem.getItem();
		this.quantidadeVendida = orcamentoItem.getQuantidadeGeracaoPedido();
		this.acrescimoDesconto = orcamentoItem.getAcrescimoDesconto();
		this.acrescimoDescontoPorcento = orcamentoItem.getAcrescimoDescontoPorcento();
		this.descontoClasse = orcamentoItem.getDescontoClasse();
		this.descontoClassePorcento = orcamentoItem.getDescontoClassePorcento();
		this.descontoFrete = orcamentoItem.getDescontoFrete();
		this.descontoFretePorcento = orcamentoItem.getDescontoFretePorcento();
		this.descontoTotal = orcamentoItem.getDescontoTotal();
		this.descontoTotalPorcento = orcamentoItem.getDescontoTotalPorcento();
		this.descontoPagamentoAntecipado = orcamentoItem.getDescontoPagamentoAntecipado();
		this.descontoPagamentoAntecipadoPorcento = orcamentoItem.getDescontoPagamentoAntecipadoPorcento();
		this.comissaoPorcento = orcamentoItem.getComissaoPorcento();
		this.comissao = orcamentoItem.getComissao();
		this.comissaoPorcento2 = orcamentoItem.getComissaoPorcento2();
		this.comissao2 = orcamentoItem.getComissao2();
		this.valorTotal = orcamentoItem.getValorTotal();
		this.valorTotalFatura = orcamentoItem.getValorTotalFatura();
		this.precoLista = orcamentoItem.getPrecoLista();
		this.precoVenda = orcamentoItem.getPrecoVenda();
		this.alicotaDespesa = orcamentoItem.getAlicotaDespesa();
		this.valorDespesa = orcamentoItem.getValorDespesa();
		this.alicotaFrete = orcamentoItem.getAlicotaFrete();
		this.valorFrete = orcamentoItem.getValorFrete();
		this.imposto = orcamentoItem.getImposto();
		this.margem = orcamentoItem.getMargem();
		this.cubagem = orcamentoItem.getCubagem();
		this.estoqueEmpenhado = orcamentoItem.getEstoqueEmpenhado();
		this.numeroPedidoCompra = orcamentoItem.getNumeroPedidoCompra();
		this.itemPedidoCompra = orcamentoItem.getItemPedidoCompra();
		this.promocional = orcamentoItem.getPromocional();
		// Product and reservation come from the quote line, while pedido is the argument, which
		// may be null.
		this.produto = orcamentoItem.getProduto();
		this.reserva = orcamentoItem.getReserva();
		this.orcamentoItem = orcamentoItem;
		this.pedido = pedido;
	}

	/**
	 * Metodo construtor
	 * 
	 * @param rsv Reserva
	 */
	public PedidoItem(final Reserva rsv) {
		if (rsv == null)
			return;

		// item is set to 0. reserva must be assigned before ajustarQuantidadeComReserva, which
		// reads it to copy quantidadeOriginal into quantidadeVendida. The product is taken from
		// the reservation only when it has one.
		this.item = 0;
		this.reserva = rsv;
		this.ajustarQuantidadeComReserva();
		final Produto prd = rsv.getProduto();

		if (prd != null)
			this.produto = prd;
	}

	/**
	 * Metodo construtor
	 * 
	 * @param dto PedidoItemModelDto
	 */
	public PedidoItem(final PedidoItemModelDto dto) {
		if (dto == null)
			return;

		// Copies the model DTO field by field: text goes through ModelUtil.validarString, amounts
		// through CalculadoraBD.validar, and each nested DTO through its toEntity only when it is
		// non-null. estoqueEmpenhado, margemGross and cubagem are not read from the DTO.
		this.id = dto.id();
		this.id_SC6010 = dto.id_SC6010();
		this.descricao = ModelUtil.validarString(dto.descricao());
		this.tipoDesconto = dto.tipoDesconto();
		this.sequencial = dto.sequencial();
		this.item = dto.item();
		this.quantidadeVendida = dto.quantidadeVendida();
		this.quantidadeLiberada = dto.quantidadeLiberada();
		this.numeroReserva = ModelUtil.validarString(dto.numeroReserva());
		this.armazem = ModelUtil.validarString(dto.armazem());
		this.enderecoPadraoArmazem = ModelUtil.validarString(dto.enderecoPadraoArmazem());
		this.codigoPedidoCompraCliente = ModelUtil.validarString(dto.codigoPedidoCompraCliente());
		this.loteProduto = ModelUtil.validarString(dto.loteProduto());
		this.codigoExecucaoWMS = ModelUtil.validarString(dto.codigoExecucaoWMS());
		this.codigoEnderecoWMS = ModelUtil.validarString(dto.codigoEnderecoWMS());
		this.numeroPedidoCompra = ModelUtil.validarString(dto.numeroPedidoCompra());
		this.itemPedidoCompra = ModelUtil.validarString(dto.itemPedidoCompra());
		this.tipoOperacaoWeb = dto.tipoOperacaoWeb();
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
		this.comissao = CalculadoraBD.validar(dto.comissao());
		this.comissaoPorcento = CalculadoraBD.validar(dto.comissaoPorcento());
		this.comissao2 = CalculadoraBD.validar(dto.comissao2());
		this.comissaoPorcento2 = CalculadoraBD.validar(dto.comissaoPorcento2());
		this.valorTotal = CalculadoraBD.validar(dto.valorTotal());
		this.valorTotalFatura = CalculadoraBD.validar(dto.valorTotalFatura());
		this.precoLista = CalculadoraBD.validar(dto.precoLista());
		this.precoVenda = CalculadoraBD.validar(dto.precoVenda());
		this.alicotaDespesa = CalculadoraBD.validar(dto.alicotaDespesa());
		this.valorDespesa = CalculadoraBD.validar(dto.valorDespesa());
		this.alicotaFrete = CalculadoraBD.validar(dto.alicotaFrete());
		this.valorFrete = CalculadoraBD.validar(dto.valorFrete());
		this.valorLimiteMargem = CalculadoraBD.validar(dto.valorLimiteMargem());
		this.margem = CalculadoraBD.validar(dto.margem());
		this.bloqueioMargem = dto.bloqueioMargem();
		this.cubagemInvalida = dto.cubagemInvalida();
		this.promocional = dto.promocional();
		this.deletado = dto.deletado();
		this.syncTotvs = dto.syncTotvs();
		this.imposto = dto.imposto() == null ? null : dto.imposto().toEntity();
		this.pedido = dto.pedido() == null ? null : dto.pedido().toEntity();
		this.produto = dto.produto() == null ? null : dto.produto().toEntity();
		this.reserva = dto.reserva() == null ? null : dto.reserva().toEntity();
		this.orcamentoItem = dto.orcamentoItem() == null ? null : dto.orcamentoItem().toEntity();
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public DescontoType getTipoDesconto() {
		return this.tipoDesconto;
	}

	public void setTipoDesconto(DescontoType tipoDesconto) {
		this.tipoDesconto = tipoDesconto;
	}

	public Integer getSequencial() {
		return this.sequencial;
	}

	public void setSequencial(Integer sequencial) {
		this.sequencial = sequencial;
	}

	public Integer getItem() {
		return this.item;
	}

	public void setItem(Integer item) {
		this.item = item;
	}

	public Integer getQuantidadeVendida() {
		return this.quantidadeVendida;
	}

	public void setQuantidadeVendida(Integer quantidadeVendida) {
		this.quantidadeVendida = quantidadeVendida;
	}

	public Integer getQuantidadeLiberada() {
		return this.quantidadeLiberada;
	}

	public void setQuantidadeLiberada(Integer quantidadeLiberada) {
		this.quantidadeLiberada = quantidadeLiberada;
	}

	public String getNumeroReserva() {
		return this.numeroReserva;
	}

	public void setNumeroReserva(String numeroReserva) {
		this.numeroReserva = numeroReserva;
	}

	public String getArmazem() {
		return this.armazem;
	}

	public void setArmazem(String armazem) {
		this.armazem = armazem;
	}

	public String getEnderecoPadraoArmazem() {
		return this.enderecoPadraoArmazem;
	}

	public void setEnderecoPadraoArmazem(String enderecoPadraoArmazem) {
		this.enderecoPadraoArmazem = enderecoPadraoArmazem;
	}

	public String getCodigoPedidoCompraCliente() {
		return this.codigoPedidoCompraCliente;
	}

	public void setCodigoPedidoCompraCliente(String codigoPedidoCompraCliente) {
		this.codigoPedidoCompraCliente = codigoPedidoCompraCliente;
	}

	public String getLoteProduto() {
		return this.loteProduto;
	}

	public void setLoteProduto(String loteProduto) {
		this.loteProduto = loteProduto;
	}

	public String getCodigoExecucaoWMS() {
		return this.codigoExecucaoWMS;
	}

	public void setCodigoExecucaoWMS(String codigoExecucaoWMS) {
		this.codigoExecucaoWMS = codigoExecucaoWMS;
	}

	public String getCodigoEnderecoWMS() {
		return this.codigoEnderecoWMS;
	}

	public void setCodigoEnderecoWMS(String codigoEnderecoWMS) {
		this.codigoEnderecoWMS = codigoEnderecoWMS;
	}

	public String getNumeroPedidoCompra() {
		return this.numeroPedidoCompra;
	}

	public void setNumeroPedidoCompra(String numeroPedidoCompra) {
		this.numeroPedidoCompra = numeroPedidoCompra;
	}

	public String getItemPedidoCompra() {
		return this.itemPedidoCompra;
	}

	public void setItemPedidoCompra(String itemPedidoCompra) {
		this.itemPedidoCompra = itemPedidoCompra;
	}

	public OperacaoWebType getTipoOperacaoWeb() {
		return this.tipoOperacaoWeb;
	}

	public void setTipoOperacaoWeb(OperacaoWebType tipoOperacaoWeb) {
		this.tipoOperacaoWeb = tipoOperacaoWeb;
	}

	public BigDecimal getAcrescimoDesconto() {
		return this.acrescimoDesconto;
	}

	public void setAcrescimoDesconto(BigDecimal acrescimoDesconto) {
		this.acrescimoDesconto = acrescimoDesconto;
	}

	public BigDecimal getAcrescimoDescontoPorcento() {
		return this.acrescimoDescontoPorcento;
	}

	public void setAcrescimoDescontoPorcento(BigDecimal acrescimoDescontoPorcento) {
		this.acrescimoDescontoPorcento = acrescimoDescontoPorcento;
	}

	public BigDecimal getAcrescimo() {
		return this.acrescimo;
	}

	public void setAcrescimo(BigDecimal acrescimo) {
		this.acrescimo = acrescimo;
	}

	public BigDecimal getAcrescimoPorcento() {
		return this.acrescimoPorcento;
	}

	public void setAcrescimoPorcento(BigDecimal acrescimoPorcento) {
		this.acrescimoPorcento = acrescimoPorcento;
	}

	public BigDecimal getDescontoClasse() {
		return this.descontoClasse;
	}

	public void setDescontoClasse(BigDecimal descontoClasse) {
		this.descontoClasse = descontoClasse;
	}

	public BigDecimal getDescontoClassePorcento() {
		return this.descontoClassePorcento;
	}

	public void setDescontoClassePorcento(BigDecimal descontoClassePorcento) {
		this.descontoClassePorcento = descontoClassePorcento;
	}

	public BigDecimal getDescontoFrete() {
		return this.descontoFrete;
	}

	public void setDescontoFrete(BigDecimal descontoFrete) {
		this.descontoFrete = descontoFrete;
	}

	public BigDecimal getDescontoTotal() {
		return this.descontoTotal;
	}

	public void setDescontoTotal(BigDecimal descontoTotal) {
		this.descontoTotal = descontoTotal;
	}

	public BigDecimal getDescontoTotalPorcento() {
		return this.descontoTotalPorcento;
	}

	public void setDescontoTotalPorcento(BigDecimal descontoTotalPorcento) {
		this.descontoTotalPorcento = descontoTotalPorcento;
	}

	public BigDecimal getDescontoFretePorcento() {
		return this.descontoFretePorcento;
	}

	public void setDescontoFretePorcento(BigDecimal descontoFretePorcento) {
		this.descontoFretePorcento = descontoFretePorcento;
	}

	public BigDecimal getDescontoPagamentoAntecipado() {
		return this.descontoPagamentoAntecipado;
	}

	public void setDescontoPagamentoAntecipado(BigDecimal descontoPagamentoAntecipado) {
		this.descontoPagamentoAntecipado = descontoPagamentoAntecipado;
	}

	public BigDecimal getDescontoPagamentoAntecipadoPorcento() {
		return this.descontoPagamentoAntecipadoPorcento;
	}

	public void setDescontoPagamentoAntecipadoPorcento(BigDecimal descontoPagamentoAntecipadoPorcento) {
		this.descontoPagamentoAntecipadoPorcento = descontoPagamentoAntecipadoPorcento;
	}

	public BigDecimal getComissaoPorcento() {
		return this.comissaoPorcento;
	}

	public void setComissaoPorcento(BigDecimal comissaoPorcento) {
		this.comissaoPorcento = comissaoPorcento;
	}

	public BigDecimal getComissao() {
		return this.comissao;
	}

	public void setComissao(BigDecimal comissao) {
		this.comissao = comissao;
	}

	public BigDecimal getComissaoPorcento2() {
		return this.comissaoPorcento2;
	}

	public void setComissaoPorcento2(BigDecimal comissaoPorcento2) {
		this.comissaoPorcento2 = comissaoPorcento2;
	}

	public BigDecimal getComissao2() {
		return this.comissao2;
	}

	public void setComissao2(BigDecimal comissao2) {
		this.comissao2 = comissao2;
	}

	public BigDecimal getValorTotal() {
		return this.valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorTotalFatura() {
		return this.valorTotalFatura;
	}

	public void setValorTotalFatura(BigDecimal valorTotalFatura) {
		this.valorTotalFatura = valorTotalFatura;
	}

	public BigDecimal getPrecoLista() {
		return this.precoLista;
	}

	public void setPrecoLista(BigDecimal precoLista) {
		this.precoLista = precoLista;
	}

	public BigDecimal getPrecoVenda() {
		return this.precoVenda;
	}

	public void setPrecoVenda(BigDecimal precoVenda) {
		this.precoVenda = precoVenda;
	}

	public BigDecimal getAlicotaDespesa() {
		return this.alicotaDespesa;
	}

	public void setAlicotaDespesa(BigDecimal alicotaDespesa) {
		this.alicotaDespesa = alicotaDespesa;
	}

	public BigDecimal getValorDespesa() {
		return this.valorDespesa;
	}

	public void setValorDespesa(BigDecimal valorDespesa) {
		this.valorDespesa = valorDespesa;
	}

	public BigDecimal getAlicotaFrete() {
		return this.alicotaFrete;
	}

	public void setAlicotaFrete(BigDecimal alicotaFrete) {
		this.alicotaFrete = alicotaFrete;
	}

	public BigDecimal getValorFrete() {
		return this.valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public BigDecimal getValorLimiteMargem() {
		return this.valorLimiteMargem;
	}

	public void setValorLimiteMargem(BigDecimal valorLimiteMargem) {
		this.valorLimiteMargem = valorLimiteMargem;
	}

	public BigDecimal getMargem() {
		return this.margem;
	}

	public void setMargem(BigDecimal margem) {
		this.margem = margem;
	}

	public BigDecimal getMargemGross() {
		return this.margemGross;
	}

	public void setMargemGross(BigDecimal margemGross) {
		this.margemGross = margemGross;
	}

	public BigDecimal getCubagem() {
		return this.cubagem;
	}

	public void setCubagem(BigDecimal cubagem) {
		this.cubagem = cubagem;
	}

	public Boolean getCubagemInvalida() {
		return this.cubagemInvalida;
	}

	@Transient
	public boolean isNotCubagemInvalida() {
		// A null cubagemInvalida counts as valid, so this returns true in that case.
		return !this.isCubagemInvalida();
	}

	public Imposto getImposto() {
		return this.imposto;
	}

	public void setImposto(Imposto imposto) {
		this.imposto = imposto;
	}

	public Integer getId_SC6010() {
		return this.id_SC6010;
	}

	public void setId_SC6010(Integer id_SC6010) {
		this.id_SC6010 = id_SC6010;
	}

	public Boolean getSyncTotvs() {
		return this.syncTotvs;
	}

	public void setSyncTotvs(Boolean syncTotvs) {
		this.syncTotvs = syncTotvs;
	}

	public Boolean getDeletado() {
		return this.deletado;
	}

	public Boolean getBloqueioMargem() {
		return this.bloqueioMargem;
	}

	public void setBloqueioMargem(Boolean bloqueioMargem) {
		this.bloqueioMargem = bloqueioMargem;
	}

	public Boolean getEstoqueEmpenhado() {
		return this.estoqueEmpenhado;
	}

	public Boolean getPromocional() {
		return this.promocional;
	}

	public Pedido getPedido() {
		return this.pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public Produto getProduto() {
		return this.produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public Reserva getReserva() {
		return this.reserva;
	}

	public void setReserva(Reserva reserva) {
		this.reserva = reserva;
	}

	public OrcamentoItem getOrcamentoItem() {
		return this.orcamentoItem;
	}

	public void setOrcamentoItem(OrcamentoItem orcamentoItem) {
		this.orcamentoItem = orcamentoItem;
	}

	/**
	 * Metodo para calcular a cubagem
	 */
	public void calcularCubagem() {
		// Without a product, the volume is reset to zero instead of keeping an earlier value.
		if (this.produto == null) {
			this.cubagem = BigDecimal.ZERO;
			return;
		}

		// Multiplies the product's height, width and length by quantidadeVendida through
		// CalculadoraBD.multiplicarValoresBruto, then rounds to 7 decimals to match the column
		// scale.
		final BigDecimal total = //
				CalculadoraBD.multiplicarValoresBruto(//
						this.produto.getCubagemAltura(), //
						this.produto.getCubagemLargura(), //
						this.produto.getCubagemComprimeto(), //
						this.quantidadeVendida);

		this.cubagem = CalculadoraBD.arredondar(total, 7);
	}

	/**
	 * Metodo para calcular comissao fixa
	 * 
	 * @param comissaoFixaProcentagem {@link BigDecimal}
	 */
	public final void calcularComissaoFixa(final BigDecimal comissaoFixaProcentagem) {
		// valorTotal is refreshed first because calcularComissaoValor takes a percentage of it. A
		// null argument is stored as zero percent rather than null.
		this.calcularValorTotal();
		this.comissaoPorcento = comissaoFixaProcentagem == null ? BigDecimal.ZERO : comissaoFixaProcentagem;
		this.calcularComissaoValor();
	}

	/**
	 * Metodo para calcular a comissao
	 * 
	 * @param descontoEstadoComFaixaAdcional {@link BigDecimal}
	 */
	public final void calcularComissao(final BigDecimal descontoEstadoComFaixaAdcional) {
		// Runs in the same order as calcularComissaoFixa, but the percentage comes from
		// BusinessRuleUtil using the given value and acrescimoDescontoPorcento.
		this.calcularValorTotal();
		this.calcularComissaoPorcentagem(descontoEstadoComFaixaAdcional);
		this.calcularComissaoValor();
	}

	/**
	 * Metodo para calcular a comissao
	 */
	public final void calcularComissao() {
		// Same order again, but the percentage comes from the tier table in
		// calcularComissaoPorcentagem() instead of an outside value.
		this.calcularValorTotal();
		this.calcularComissaoPorcentagem();
		this.calcularComissaoValor();
	}

	/**
	 * Metodo para calcular os valores
	 */
	public final void calcularValoresTotais() {
		// Computes the total, then the invoice value (taxes added to the fresh total), then resets
		// margem and margemGross to zero, so any margin has to be worked out again after this
		// call.
		this.calcularValorTotal();
		this.calcularValorFatura();
		this.limparMargem();
	}

	/**
	 * Metodo para calcular valor da comissao
	 */
	public final void calcularComissaoValor() {
		// A null percentage gives zero commission. Otherwise the commission is a percentage of
		// valorTotal, so it reflects the last total computed, not the current price and quantity.
		if (this.comissaoPorcento == null) {
			this.comissao = BigDecimal.ZERO;
			return;
		}

		this.comissao = CalculadoraBD.valorPorcentagem(this.valorTotal, this.comissaoPorcento);
	}

	/**
	 * Metodo para calcular o valor total
	 */
	public final void calcularValorTotal() {
		// When the sale price is null or zero (per CalculadoraBD.isIgualAZero) and the product has
		// a price, that price is used first. For example, precoVenda 0, product price 12.50 and
		// quantity 4 give precoVenda 12.50 and valorTotal from multiplying 12.50 by 4.
		if ((this.precoVenda == null || CalculadoraBD.isIgualAZero(this.precoVenda)) && this.produto != null && this.produto.getPrecoVenda() != null) {
			this.precoVenda = this.produto.getPrecoVenda();
		}

		this.valorTotal = CalculadoraBD.multiplicar(this.precoVenda, this.quantidadeVendida);
	}

	/**
	 * Metodo para calcular o valor da fatura
	 */
	public final void calcularValorFatura() {
		// Recomputes the tax total before reading it, so edits to single tax fields are picked up.
		// With no tax object, the invoice value equals the goods total.
		if (this.imposto != null) {
			this.imposto.calcularTotalImposto();
			this.valorTotalFatura = CalculadoraBD.somar(this.valorTotal, this.imposto.getValorTotalImposto());
		} else {
			this.valorTotalFatura = this.valorTotal;
		}
	}

	/**
	 * Metodo de roolback de integracao
	 */
	public final void roolbackIntegracao() {
		// Removes the link to the external record: afterwards isNotIntegrado is true and
		// mergeIntegracao can set a new id. margem becomes null here, whereas limparMargem sets it
		// to zero.
		this.id_SC6010 = null;
		this.margem = null;
	}

	/**
	 * Metodo para ajustar a quantidade com a reserva
	 */
	public final void ajustarQuantidadeComReserva() {
		// Acts only when a reservation is attached; the sold quantity then becomes the
		// reservation's original quantity and replaces any earlier value.
		if (this.reserva != null) {
			this.quantidadeVendida = this.reserva.getQuantidadeOriginal();
		}
	}

	/**
	 * Metodo para ajustar a operacao web
	 */
	public final void ajustarOperacaoWeb() {
		// Leaves the current type unchanged when the order or its model is missing.
		if (this.pedido == null || this.pedido.getModelo() == null) {
			return;
		}

		OperacaoWebType type;

		// Maps the order model to an operation type: AMOSTRA to REMESSA_DOACAO, BONIFICACAO, TROCA
		// and VENDA to their matching types, and any other model to OUTROS.
		switch (this.pedido.getModelo()) {
			case AMOSTRA:
				type = OperacaoWebType.REMESSA_DOACAO;
				break;
			case BONIFICACAO:
				type = OperacaoWebType.BONIFICACAO;
				break;
			case TROCA:
				type = OperacaoWebType.TROCA;
				break;
			case VENDA:
				type = OperacaoWebType.VENDAS;
				break;
			default:
				type = OperacaoWebType.OUTROS;
		}

		this.tipoOperacaoWeb = type;
	}

	/**
	 * Metodo para empenhar o estoque
	 */
	public void empenharEstoque() {
		// With a reservation whose id is above 0, the reservation is marked as used and neither
		// the product queue nor estoqueEmpenhado is touched; one call never takes both paths.
		if (this.haveReserva()) {
			this.reserva.marcarUsada();
			return;
		}

		// Does nothing when there is no product or the quantity is already committed, so a second
		// call does not add the quantity again.
		if (this.produto == null || this.isEstoqueEmpenhado())
			return;

		this.estoqueEmpenhado = true;
		// Adds the quantidadeVendida current at this call. liberarEmpenhoEstoque subtracts the
		// value current at its own call, so the queue returns to its earlier level only if the
		// quantity is the same at both calls.
		this.produto.somarFilaEmpenhada(this.quantidadeVendida);
	}

	/**
	 * Metodo para liberar o empenho do estoque
	 */
	public void liberarEmpenhoEstoque() {
		// Mirrors empenharEstoque: with a reservation, its balance is reset to the original
		// quantity and the product is left alone.
		if (this.haveReserva()) {
			this.reserva.igualarQuantidadeDeSaldoComOriginal();
			return;
		}

		// Releases only while the flag is TRUE, so a line that was never committed, or was already
		// released, leaves the product queue untouched.
		if (this.produto == null || this.isNotEstoqueEmpenhado())
			return;

		this.estoqueEmpenhado = false;
		this.produto.reduzirFilaEmpenhada(this.quantidadeVendida);
	}

	/**
	 * Metodo para limpar a margem
	 */
	public final void limparMargem() {
		this.margem = BigDecimal.ZERO;
		this.margemGross = BigDecimal.ZERO;
	}

	/**
	 * Metodo para zerar o preco
	 */
	public void zerarPreco() {
		// Replaces the taxes with a new Imposto and sets both totals to zero without using the
		// quantity. With a product, list and sale price are reset to the product's sale price, so
		// a later calcularValorTotal again gives price times quantity.
		this.imposto = new Imposto();
		this.valorTotal = BigDecimal.ZERO;
		this.valorTotalFatura = BigDecimal.ZERO;

		if (this.produto != null) {
			this.precoLista = this.produto.getPrecoVenda();
			this.precoVenda = this.precoLista;
		}
	}

	/**
	 * Metodo para deletar o item
	 */
	public void deletar() {
		this.deletado = true;
	}

	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		// Builds the names of properties a caller can skip. id is always included, and each
		// association is added when it is null, has a null id or has id 0. For example, a line
		// with a saved product (id 7) and no order, reservation or quote line returns id, pedido,
		// reserva, orcamentoItem in that order.
		final List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");

		if (this.pedido == null || this.pedido.getId() == null || this.pedido.getId() == 0) {
			ignoreProp.add("pedido");
		}

		if (this.produto == null || this.produto.getId() == null || this.produto.getId() == 0) {
			ignoreProp.add("produto");
		}

		if (this.reserva == null || this.reserva.getId() == null || this.reserva.getId() == 0) {
			ignoreProp.add("reserva");
		}

		if (this.orcamentoItem == null || this.orcamentoItem.getId() == null || this.orcamentoItem.getId() == 0) {
			ignoreProp.add("orcamentoItem");
		}

		return ignoreProp.toArray(String[]::new);
	}

	public void inverterPromocional() {
		// Null counts as false, so the first call on an unset flag sets it to true.
		this.promocional = !Boolean.TRUE.equals(this.promocional);
	}

	@JsonIgnore
	@Transient
	public boolean isNotPromocional() {
		return !this.isPromocional();
	}

	public boolean isPromocional() {
		return Boolean.TRUE.equals(this.promocional);
	}

	public void setPromocional(Boolean promocional) {
		this.promocional = promocional;
	}

	public boolean isIgualId(final PedidoItem i) {
		// Returns false when this line has no id, or when the other line is missing, has no id or
		// has id 0; two unsaved lines never match.
		if (this.id == null || i == null || i.getId() == null || i.getId() == 0)
			return false;

		return this.id.equals(i.getId());
	}

	@Transient
	public boolean isItemIntegracaoIgual(final PedidoItem i) {
		// Matches on id_SC6010 only when this line has one and the other line is integrated,
		// meaning its id_SC6010 is neither null nor 0.
		if (this.id_SC6010 == null || i == null || i.isNotIntegrado())
			return false;

		return this.id_SC6010.equals(i.getId_SC6010());
	}

	public boolean isCubagemInvalida() {
		return Boolean.TRUE.equals(this.cubagemInvalida);
	}

	public void setCubagemInvalida(Boolean cubagemInvalida) {
		this.cubagemInvalida = cubagemInvalida;
	}

	public boolean isNotIntegrado() {
		// 0 counts as not integrated, the same check mergeIntegracao applies to incoming ids.
		return this.id_SC6010 == null || this.id_SC6010 == 0;
	}

	@Transient
	public boolean isNotEstoqueEmpenhado() {
		return !this.isEstoqueEmpenhado();
	}

	public boolean isEstoqueEmpenhado() {
		return Boolean.TRUE.equals(this.estoqueEmpenhado);
	}

	public void setEstoqueEmpenhado(Boolean estoqueEmpenhado) {
		this.estoqueEmpenhado = estoqueEmpenhado;
	}

	@JsonIgnore
	@Transient
	public boolean isNotQuantidadeZerada() {
		return !this.isQuantidadeZerada();
	}

	@JsonIgnore
	@Transient
	public boolean isQuantidadeZerada() {
		// A null quantity counts as zero.
		return this.quantidadeVendida == null || this.quantidadeVendida == 0;
	}

	@JsonIgnore
	@Transient
	public boolean isEstoqueNotValido() {
		// Deleted lines are never reported as lacking stock.
		if (this.isDeletado())
			return false;

		double estoque = 0;

		// Available stock is the attached reservation's original quantity (from any Reserva
		// object, even one without an id), otherwise the product's online stock when its stock
		// list is not empty, otherwise 0.
		if (this.reserva != null) {
			estoque = this.reserva.getQuantidadeOriginal() == null ? 0 : Double.parseDouble(this.reserva.getQuantidadeOriginal().toString());
		}

		else if (this.produto != null && EmptyUtil.isNotEmpty(this.produto.getEstoques())) {
			estoque = this.produto.getEstoqueOnline();
		}

		// Invalid when the quantity is null, the stock is below 1, or the quantity exceeds the
		// stock. For example, quantity 5 with a reservation of 3 is invalid, 3 of 3 is valid, and
		// with neither source any quantity is invalid.
		return this.quantidadeVendida == null || estoque < 1 || this.quantidadeVendida > estoque;
	}

	@Transient
	public boolean isNotExistsId() {
		return !this.isExistsId();
	}

	@Transient
	public boolean isExistsId() {
		return this.id != null;
	}

	@Transient
	public boolean isNotDeletado() {
		return !this.isDeletado();
	}

	public boolean isDeletado() {
		return Boolean.TRUE.equals(this.deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	@Transient
	public boolean isNotQuantidadeIgual(final PedidoItem item) {
		// Negates isQuantidadeIgual, so it also returns true in every case that method's guard
		// rejects, including equal ids or missing products.
		return !this.isQuantidadeIgual(item);
	}

	@JsonIgnore
	@Transient
	public boolean haveNotReserva() {
		return !this.haveReserva();
	}

	@JsonIgnore
	@Transient
	public boolean haveReserva() {
		// A reservation counts only when its id is above 0. An unsaved Reserva object is ignored
		// here, although isEstoqueNotValido still reads its quantity.
		return this.reserva != null && this.reserva.getId() != null && this.reserva.getId() > 0;
	}

	public void limparReserva() {
		this.reserva = null;
	}

	/**
	 * Metodo para fundir com o item de integracao
	 * 
	 * @param i PedidoItem
	 */
	public void mergeIntegracao(final PedidoItem i) {
		// Takes the other line's id_SC6010 only when this line's is null (an existing 0 is kept)
		// and the other's is non-zero, so an existing link is never overwritten.
		if (i == null || this.id_SC6010 != null || i.getId_SC6010() == null || i.getId_SC6010() == 0) {
			return;
		}

		this.id_SC6010 = i.getId_SC6010();
	}

	/**
	 * Metodo para saber se a quantidade e igual
	 * 
	 * @param item PedidoItem
	 * @return boolean
	 */
	@Transient
	public final boolean isQuantidadeIgual(final PedidoItem item) {
		//@formatter:off
		if (this.isDeletado() || this.quantidadeVendida == null || 
			item == null || item.isDeletado() || 	
			this.id == null || item.getId() == null || 
			this.id.equals(item.getId()) ||
			item.getQuantidadeVendida() == null || 
			this.produto == null || item.getProduto() == null ||
			this.produto.getId() == null || item.getProduto().getId() == null) 
			return false;

		// Reached only for two different saved lines, because the guard returns false when the ids
		// are equal. Both must be undeleted and have quantities and product ids. Returns true when
		// quantity and product id both match, for example ids 10 and 11, both product 5, quantity
		// 2.
		return this.quantidadeVendida.equals(item.getQuantidadeVendida()) && this.produto.getId().equals(item.getProduto().getId());
		//@formatter:on
	}

	@Transient
	public final Cliente getCliente() {
		if (this.pedido == null)
			return null;

		return this.pedido.getCliente() == null ? null : this.pedido.getCliente();
	}

	@Override
	public int compareTo(PedidoItem item) {
		// A missing line or product on either side compares as 0, so in a stable sort such lines
		// keep their relative position. Otherwise the result follows getCodigo_SB1010 of the two
		// products.
		if (item == null || item.produto == null || this.produto == null)
			return 0;

		return this.produto.getCodigo_SB1010().compareTo(item.produto.getCodigo_SB1010());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines Auditoria's hash with id and id_SC6010, the same fields equals compares after
		// super.equals.
		int result = super.hashCode();
		result = prime * result + Objects.hash(id, id_SC6010);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Auditoria's equality must hold first, then the exact class and both ids must match. So
		// two unsaved, unintegrated lines with null ids are equal whenever Auditoria's check
		// passes.
		if (!super.equals(obj))
			return false;

		if (this.getClass() != obj.getClass())
			return false;

		PedidoItem other = (PedidoItem) obj;
		return Objects.equals(this.id, other.id) && Objects.equals(this.id_SC6010, other.id_SC6010);
	}

	@Override
	public String toString() {
		//@formatter:off
		return "PedidoItem [" + 
				"id=" + this.id + ", " + 
				"descricao=" + this.descricao + ", " + 
				"tipoDesconto=" + this.tipoDesconto + ", " + 
				"sequencial=" + this.sequencial + ", " + 
				"item=" + this.item + ", " + 
				"quantidadeVendida=" + this.quantidadeVendida + ", " + 
				"quantidadeLiberada=" + this.quantidadeLiberada + ", " + 
				"numeroReserva=" + this.numeroReserva + ", " + 
				"armazem=" + this.armazem + ", " + 
				"enderecoPadraoArmazem=" + this.enderecoPadraoArmazem + ", " + 
				"codigoPedidoCompraCliente=" + this.codigoPedidoCompraCliente + ", " + 
				"loteProduto=" + this.loteProduto + ", " + 
				"codigoExecucaoWMS=" + this.codigoExecucaoWMS + ", " + 
				"codigoEnderecoWMS=" + this.codigoEnderecoWMS + ", " + 
				"numeroPedidoCompra=" + this.numeroPedidoCompra + ", " + 
				"itemPedidoCompra=" + this.itemPedidoCompra + ", " + 
				"tipoOperacaoWeb=" + this.tipoOperacaoWeb + ", " + 
				"acrescimoDesconto=" + this.acrescimoDesconto + ", " + 
				"acrescimoDescontoPorcento=" + this.acrescimoDescontoPorcento + ", " + 
				"acrescimo=" + this.acrescimo + ", " + 
				"acrescimoPorcento=" + this.acrescimoPorcento + ", " + 
				"descontoClasse=" + this.descontoClasse + ", " + 
				"descontoClassePorcento=" + this.descontoClassePorcento + ", " + 
				"descontoFrete=" + this.descontoFrete + ", " + 
				"descontoTotal=" + this.descontoTotal + ", " + 
				"descontoTotalPorcento=" + this.descontoTotalPorcento + ", " + 
				"descontoFretePorcento=" + this.descontoFretePorcento + ", " + 
				"descontoPagamentoAntecipado=" + this.descontoPagamentoAntecipado + ", " + 
				"descontoPagamentoAntecipadoPorcento=" + this.descontoPagamentoAntecipadoPorcento + ", " + 
				"comissaoPorcento=" + this.comissaoPorcento + ", " + 
				"comissao=" + this.comissao + ", " + 
				"comissaoPorcento2=" + this.comissaoPorcento2 + ", " + 
				"comissao2=" + this.comissao2 + ", " + 
				"valorTotal=" + this.valorTotal + ", " + 
				"valorTotalFatura=" + this.valorTotalFatura + ", " + 
				"precoLista=" + this.precoLista + ", " + 
				"precoVenda=" + this.precoVenda + ", " + 
				"alicotaDespesa=" + this.alicotaDespesa + ", " + 
				"valorDespesa=" + this.valorDespesa + ", " + 
				"alicotaFrete=" + this.alicotaFrete + ", " + 
				"valorFrete=" + this.valorFrete + ", " + 
				"margem=" + this.margem + ", " + 
				"imposto=" + this.imposto + ", " + 
				"id_SC6010=" + this.id_SC6010 + ", " + 
				"syncTotvs=" + this.syncTotvs + ", " + 
				"deletado=" + this.deletado + ", " + 
				"bloqueioMargem=" + this.bloqueioMargem + ", " + 
				"pedido=" + this.pedido + ", " + 
				"produto=" + this.produto + ", " + 
				"reserva=" + this.reserva + ", " + 
				"orcamentoItem=" + this.orcamentoItem + ", " + 
				"cadastradoPor=" + this.cadastradoPor + ", " + 
				"ultimaModificacaoPor=" + this.ultimaModificacaoPor + ", " + 
				"dataUltimaAlteracao=" + this.dataUltimaAlteracao + "]";
		//@formatter:on
	}

	/**
	 * Metodo para converter entidade em {@link PedidoItemFilter}
	 * 
	 * @return {@link PedidoItemFilter}
	 */
	public final PedidoItemFilter toFilter() {
		return new PedidoItemFilter(this);
	}

	/**
	 * Metodo para converter entidade em {@link PedidoItemModelDto}
	 * 
	 * @return {@link PedidoItemModelDto}
	 */
	public final PedidoItemModelDto toModelDTO() {
		return new PedidoItemModelDto(this);
	}

	/**
	 * Metodo pra calcular a comissao em porcentagem
	 * 
	 * @param descEstMin {@link BigDecimal}
	 */
	@SuppressWarnings("deprecation")
	private void calcularComissaoPorcentagem(BigDecimal descEstMin) {
		// Sets the commission percentage from BusinessRuleUtil.comissaoPorcento, using the passed
		// value and acrescimoDescontoPorcento; the deprecation warning is suppressed for this
		// method.
		this.comissaoPorcento = BusinessRuleUtil.comissaoPorcento(descEstMin, this.acrescimoDescontoPorcento);
	}

	/**
	 * Metodo para calcular comissao
	 */
	private void calcularComissaoPorcentagem() {
		// Class discount takes priority over markup. An accepted class discount selects 3, 5 or 7
		// percent by its integer part (19 and up, 14 to 18, below 14), so 18.9 truncates to 18 and
		// gets 5.
		if (CalculadoraBD.isMaiorQueZero(this.descontoClassePorcento)) {
			if (this.descontoClassePorcento.intValue() >= 19) {
				this.comissaoPorcento = CalculadoraBD.setValor(3);
			} else if (this.descontoClassePorcento.intValue() >= 14) {
				this.comissaoPorcento = CalculadoraBD.setValor(5);
			} else {
				this.comissaoPorcento = CalculadoraBD.setValor(7);
			}
		} else if (CalculadoraBD.isMaiorQueZero(this.acrescimoPorcento)) {
			// Otherwise the markup tiers apply by integer part: 65 and up give 40, 50 give 35, 35
			// give 30, 25 give 25, 15 give 20, 10 give 15, 5 give 13, anything lower gives 10. For
			// example, 49.99 truncates to 49 and gets 30.
			if (this.acrescimoPorcento.intValue() >= 65) {
				this.comissaoPorcento = CalculadoraBD.setValor(40);
			} else if (this.acrescimoPorcento.intValue() >= 50) {
				this.comissaoPorcento = CalculadoraBD.setValor(35);
			} else if (this.acrescimoPorcento.intValue() >= 35) {
				this.comissaoPorcento = CalculadoraBD.setValor(30);
			} else if (this.acrescimoPorcento.intValue() >= 25) {
				this.comissaoPorcento = CalculadoraBD.setValor(25);
			} else if (this.acrescimoPorcento.intValue() >= 15) {
				this.comissaoPorcento = CalculadoraBD.setValor(20);
			} else if (this.acrescimoPorcento.intValue() >= 10) {
				this.comissaoPorcento = CalculadoraBD.setValor(15);
			} else if (this.acrescimoPorcento.intValue() >= 5) {
				this.comissaoPorcento = CalculadoraBD.setValor(13);
			} else {
				this.comissaoPorcento = CalculadoraBD.setValor(10);
			}
		} else {
			// When neither percentage applies, the default is 10.
			this.comissaoPorcento = CalculadoraBD.setValor(10);
		}
	}

	/**
	 * Metodo para transformar o item em marketing
	 */
	public void transformarMarketing() {
		// Turns the line into a donation shipment with sequence and item 1 and quantity 0, so
		// isQuantidadeZerada becomes true and totals later computed from the quantity use zero.
		this.tipoOperacaoWeb = OperacaoWebType.REMESSA_DOACAO;
		this.sequencial = 1;
		this.item = 1;
		this.quantidadeVendida = 0;
	}

	/**
	 * Metodo para limpar ID_SC6010
	 */
	public void limparIdSC6010() {
		this.id_SC6010 = null;
	}

	/**
	 * Metodo para informar se nao e remessa de doacao<br>
	 * Verifica se o tipo de operacao web
	 * 
	 * @return boolean
	 */
	public boolean isNotRemessaDoacao() {
		// Not a strict negation of isRemessaDoacao: with no operation type, both methods return
		// false.
		return this.tipoOperacaoWeb != null && !this.isRemessaDoacao();
	}

	/**
	 * Metodo para informar se e remessa de doacao<br>
	 * Verifica se o tipo de operacao web
	 * 
	 * @return boolean
	 */
	public boolean isRemessaDoacao() {
		return this.tipoOperacaoWeb != null && this.tipoOperacaoWeb.isRemessaDoacao();
	}

	/**
	 * Metodo para informar se o preco de venda ultrapassa o limite da margem
	 * 
	 * @return boolean
	 */
	public boolean isPrecoVendaUltrapassaLimiteMargem() {
		// Delegates to CalculadoraBD.isBaseMaiorValor with valorLimiteMargem as the base and
		// precoVenda as the compared value; neither value is recalculated first.
		return CalculadoraBD.isBaseMaiorValor(this.valorLimiteMargem, this.precoVenda);
	}

	/**
	 * Metodo para informar se a quantidade da reserva e igual
	 * 
	 * @return boolean
	 */
	public boolean isEqualQuantidadeReserva() {
		// Compares the reservation's original quantity with the sold quantity. Right after
		// ajustarQuantidadeComReserva has copied one into the other, this holds whenever that
		// quantity is non-null.
		return this.reserva != null && this.reserva.getQuantidadeOriginal().equals(this.quantidadeVendida);
	}
}
