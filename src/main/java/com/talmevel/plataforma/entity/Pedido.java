/*
 * Holds one sales order as a JPA entity mapped to table PEDIDO, with Envers auditing, along with
 * the order's parties, money totals, approval statuses and the ids it receives from the ERP side.
 * Orders are built in three ways: from an ERP DTO (PedidoProtheusDto), from a budget (Orcamento),
 * or from a model DTO (PedidoModelDTO). They leave again through toProtheusDTO, toModelDTO and
 * toFilter. faseCadastro carries the lifecycle. It is moved by the change*, rollback and merge
 * methods and read by most of the boolean predicates. Bonus, marketing and sample orders are
 * derived in place by the transformar* methods, which copy the header from a parent sale order.
 * Items live in the persisted itens set and in a separate transient itensList.
 */
package com.talmevel.plataforma.entity;

import com.talmevel.plataforma.dto.embed.ImpostoDto;
import com.talmevel.plataforma.dto.model.ClienteModelDto;
import com.talmevel.plataforma.dto.model.CondicaoPagamentoModelDto;
import com.talmevel.plataforma.dto.model.OrcamentoModelDTO;
import com.talmevel.plataforma.dto.model.PedidoModelDTO;
import com.talmevel.plataforma.dto.model.RegionalModelDto;
import com.talmevel.plataforma.dto.model.RepresentanteModelDto;
import com.talmevel.plataforma.dto.model.TransportadoraModelDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.dto.totvs.PedidoItemProtheusDto;
import com.talmevel.plataforma.dto.totvs.PedidoProtheusDto;
import com.talmevel.plataforma.dto.totvs.PedidoStatusProtheusDto;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.PedidoStatusRastreamentoType;
import com.talmevel.plataforma.entity.type.PedidoType;
import com.talmevel.plataforma.entity.type.ProcessoAprovacaoType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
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
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Persisted as one PEDIDO row and audited by Envers, except the collections marked NotAudited.
 * ignoreUnknown lets JSON carrying extra fields still deserialize. toString also reads
 * cadastradoPor, ultimaModificacaoPor and dataUltimaAlteracao, which come from Auditoria.
 */
@Entity
@Audited
@Table(name = "PEDIDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pedido extends Auditoria implements Serializable {

	private static final long serialVersionUID = -9058004925266331014L;

	/**
	 * The database assigns this through an identity column, so it stays null until the insert. The
	 * DTO constructors turn ids below 1 into null, so such objects count as unsaved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID", nullable = false, updatable = false)
	private Integer id;

	/**
	 * Parent sale order of a bonus or marketing order, set by transformarBonificacao and
	 * transformarMarketing. Ignoring the parent's bonificacoes and marketings in JSON stops the
	 * parent from serializing its children again.
	 */
	@JsonIgnoreProperties({ "bonificacoes", "marketings" })
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "ID_PEDIDO_VENDA", nullable = true)
	private Pedido pedidoVenda;

	/**
	 * Required both by validation and by the column. The ERP constructor fills it through
	 * FilialType.findByValorProtheus, so whatever that lookup returns for an unknown code ends up
	 * here.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "FILIAL", nullable = false, length = 14)
	private FilialType filial;

	@Enumerated(EnumType.STRING)
	@Column(name = "MODELO", nullable = true)
	private PedidoModeloType modelo;

	/**
	 * Registration phase. The budget constructor sets it to EM_CONSTRUCAO. It is changed by the
	 * change* methods, both rollbacks, validarFaseCadastroPeloStatusAprovacao and the two ERP
	 * merges. Every predicate that delegates to it returns false when it is null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "FASE_CADASTRO", nullable = true)
	private PedidoFaseCadastroType faseCadastro;

	/**
	 * transformarBonificacao starts this at NOVO. Together with statusAprovacaoMarketing it
	 * decides in validarFaseCadastroPeloStatusAprovacao whether the phase moves to SINCRONISMO.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS_APROVACAO_BONIFICACAO", nullable = true)
	private StatusAprovacaoType statusAprovacaoBonificacao;

	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS_APROVACAO_MARKETING", nullable = true)
	private StatusAprovacaoType statusAprovacaoMarketing;

	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS_APROVACAO_MARGEM", nullable = true)
	private StatusAprovacaoType statusAprovacaoMargem;

	/**
	 * The column is non-null, so the field starts from ProcessoAprovacaoType.getDefault() instead
	 * of null. No constructor in this class assigns it.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "PROCESSO_APROVACAO", nullable = false, length = 22)
	private ProcessoAprovacaoType processoAprovacao = ProcessoAprovacaoType.getDefault();

	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO", nullable = true)
	private PedidoType tipo;

	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO_FRETE", nullable = true)
	private FreteType tipoFrete;

	@Enumerated(EnumType.STRING)
	@Column(name = "MOTIVO", nullable = true)
	private MotivoType motivo;

	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS_RASTREAMENTO", nullable = true)
	private PedidoStatusRastreamentoType statusRastreamento;

	/**
	 * ERP-side order number. With id_SC5010 it decides isIntegradoProtheus, and both rollbacks
	 * clear both fields together.
	 */
	@Column(name = "NUMERO_SC5010", nullable = true)
	private String numero_SC5010;

	@Column(name = "MENSAGEM_NOTA", nullable = true)
	private String mensagemNota;

	@Column(name = "CODIGO_PEDIDO_COMPRA_CLIENTE", nullable = true)
	private String codigoPedidoCompraCliente;

	@Column(name = "EMAIL_CARTAO_CREDITO", nullable = true)
	private String emailCartaoCredito;

	/**
	 * Money columns use precision 18 and scale 2. When the ERP DTO carries taxes, this value is
	 * copied from the embedded Imposto total.
	 */
	@Column(name = "VALOR_IMPOSTOS", scale = 2, precision = 18, nullable = true)
	private BigDecimal valorImpostos;

	/**
	 * valorDespesa and valorFrete map to non-null columns, so any path that inserts a new order
	 * has to give both a value.
	 */
	@Column(name = "VALOR_DESPESA", scale = 2, precision = 18, nullable = false)
	private BigDecimal valorDespesa;

	@Column(name = "VALOR_FRETE", scale = 2, precision = 18, nullable = false)
	private BigDecimal valorFrete;

	@Column(name = "VALOR_TOTAL", scale = 2, precision = 18, nullable = true)
	private BigDecimal valorTotal;

	@Column(name = "VALOR_TOTAL_FATURA", scale = 2, precision = 18, nullable = true)
	private BigDecimal valorTotalFatura;

	/**
	 * Filled only by the budget constructor, from the budget's valorTotalVoucher.
	 */
	@Column(name = "VALOR_TOTAL_VOUCHER_VENDA", scale = 2, precision = 18, nullable = true)
	private BigDecimal valorTotalVoucherVenda;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_EMISSAO", nullable = true)
	private LocalDateTime dataEmissao;

	/**
	 * sincronizarProtheus sets this only while it is null, so the first sync time is kept.
	 */
	@Column(name = "DATA_INTEGRACAO", nullable = true)
	private LocalDateTime dataIntegracao;

	@Column(name = "DATA_EMISSAO_NOTA", nullable = true)
	private LocalDate dataEmissaoNota;

	/**
	 * Zeroed by limparMargem and by the bonus and marketing transforms, and set to null by both
	 * rollbacks.
	 */
	@Column(name = "MARGEM", scale = 2, precision = 18, nullable = true)
	private BigDecimal margem;

	@Column(name = "MARGEM_GROSS", scale = 2, precision = 18, nullable = true)
	private BigDecimal margemGross;

	@Column(name = "COMISSAO_REPRESENTANTE", scale = 2, precision = 18, nullable = true)
	private BigDecimal comissaoRepresentante;

	@Column(name = "COMISSAO_REPRESENTANTE_2", scale = 2, precision = 18, nullable = true)
	private BigDecimal comissaoRepresentante2;

	@Column(name = "BLOQUEIO_MARGEM", nullable = true)
	private Boolean bloqueioMargem;

	@Column(name = "BLOQUEIO_FINANCEIRO", nullable = true)
	private Boolean bloqueioFinanceiro;

	@Column(name = "RECALCULADO", nullable = true)
	private Boolean recalculado;

	/**
	 * Grown by addTentativaIntegracao, which treats null or non-positive values as "no attempts
	 * yet".
	 */
	@Column(name = "TENTATIVAS_INTEGRACAO", nullable = true)
	private Integer tentativasIntegracao;

	/**
	 * ERP-side record id. A value above 0 together with a non-blank numero_SC5010 marks the order
	 * as integrated.
	 */
	@Column(name = "ID_SC5010", nullable = true)
	private Integer id_SC5010;

	@Column(name = "SYNC_TOTVS", nullable = true)
	private Boolean syncTotvs;

	/**
	 * Soft-delete flag. isDeletado compares it with Boolean.TRUE, so null counts as not deleted.
	 */
	@Column(name = "DELETADO", nullable = true)
	private Boolean deletado;

	@Column(name = "NUMERO_NOTA_FISCAL", nullable = true)
	private String numeroNotaFiscal;

	@Column(name = "EMAIL_FISCAL_CAIXA_SAIDA", nullable = true)
	private Boolean emailFiscalCaixaDeSaida;

	@Column(name = "MENSAGEM_FISCAL", nullable = true)
	private String mensagemFiscal;

	/**
	 * Read through haveCalcularMargem, where null counts as false. fazerCalculoMargem and the
	 * model-DTO constructor set it to true.
	 */
	@Column(name = "CALCULAR_MARGEM", nullable = true)
	private Boolean calcularMargem;

	/**
	 * Scale 7 with precision 19. mergeSum fills it and isCubagemInvalida compares it against a
	 * ceiling.
	 */
	@Column(name = "CUBAGEM", scale = 7, precision = 19, nullable = true)
	private BigDecimal cubagem;

	/**
	 * Read through haveVoucherTrava, where null counts as false.
	 */
	@Column(name = "VOUCHER_TRAVA", nullable = true)
	private Boolean voucherTrava;

	/**
	 * Required. Ignoring the customer's pedidos on output stops recursion back into orders, and
	 * allowSetters keeps that property accepted on input.
	 */
	@NotNull
	@JsonIgnoreProperties(value = "pedidos", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CLIENTE", nullable = false)
	private Cliente cliente;

	/**
	 * The ignore list cuts every back-link from the representative to orders, budgets, the user
	 * and the manager hierarchy when serializing, while input still accepts them.
	 */
	@NotNull
	@JsonIgnoreProperties(value = {"orcamentos", "pedidos", "usuario", "gerenteRegional", "gerenteNacional",
			"paiPreposto", "representantesNacional", "representantesRegional", "prepostos" }, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_REPRESENTANTE", nullable = false)
	private Representante representante;

	@JsonIgnoreProperties(value = {"orcamentos", "pedidos", "usuario", "gerenteRegional", "gerenteNacional",
			"paiPreposto", "representantesNacional", "representantesRegional", "prepostos" }, allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_REPRESENTANTE_2", nullable = true)
	private Representante representante2;

	/**
	 * Budget this order came from. The budget constructor sets it, and bonus and marketing orders
	 * inherit their parent's.
	 */
	@JsonIgnoreProperties(value = "pedidos", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ORCAMENTO", nullable = true)
	private Orcamento orcamento;

	@JsonIgnoreProperties(value = "pedidos", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_TRANSPORTADORA", nullable = true)
	private Transportadora transportadora;

	@JsonIgnoreProperties(value = "pedidos", allowSetters = true)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CONDICAO_PAGAMENTO", nullable = true)
	private CondicaoPagamento condicaoPagamento;

	/**
	 * JsonBackReference means Jackson leaves this out on output; it is the back side of a
	 * managed/back reference pair.
	 */
	@JsonBackReference
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_REGIONAL", nullable = true)
	private Regional regional;

	/**
	 * Embedded tax breakdown. zerarPreco and the bonus and marketing transforms replace it with a
	 * new Imposto(), and mergeSum rebuilds it from item sums.
	 */
	@Embedded
	private Imposto imposto;

	/**
	 * Mapped by the same pedidoVenda field as marketings, so the mapping itself does not split
	 * children by modelo. Not tracked by Envers.
	 */
	@NotAudited
	@JsonIgnoreProperties("pedidoVenda")
	@OneToMany(mappedBy = "pedidoVenda", fetch = FetchType.LAZY)
	private Set<Pedido> bonificacoes;

	@NotAudited
	@JsonIgnoreProperties("pedidoVenda")
	@OneToMany(mappedBy = "pedidoVenda", fetch = FetchType.LAZY)
	private Set<Pedido> marketings;

	/**
	 * PedidoItem.pedido owns this relation; addItem and removeItem set that side too. After the
	 * ERP constructor it may hold an immutable Set.of().
	 */
	@NotAudited
	@JsonIgnoreProperties(value = "pedido", allowSetters = true)
	@OneToMany(mappedBy = "pedido", fetch = FetchType.LAZY)
	private Set<PedidoItem> itens;

	@NotAudited
	@JsonIgnoreProperties("pedido")
	@OneToMany(mappedBy = "pedido", fetch = FetchType.LAZY)
	private Set<NotaFiscalSaida> notas;

	/**
	 * JsonManagedReference makes this the serialized forward side of the Solicitacao relation.
	 */
	@NotAudited
	@JsonManagedReference
	@OneToMany(mappedBy = "pedido", fetch = FetchType.LAZY)
	private Set<Solicitacao> solicitacoes;

	/**
	 * Transient, not persisted and left out of JSON. A list counterpart to itens that keeps
	 * insertion order and duplicates; addItemList and limparItensListDeletados work on it.
	 */
	@NotAudited
	@JsonIgnore
	@Transient
	private List<PedidoItem> itensList;

	public Pedido() {
		// construtor padrao
	}

	public Pedido(final Integer id) {
		this.id = id;
	}

	public Pedido(final String numero_SC5010) {
		this.numero_SC5010 = ModelUtil.validarString(numero_SC5010);
	}

	/**
	 * A null DTO leaves an empty order with only field defaults.
	 */
	public Pedido(final PedidoProtheusDto dto) {
		if (dto == null) {
			return;
		}

		this.id_SC5010 = dto.id();
		// Examples: idPlataforma null or 0 gives id null (unsaved); 42 gives 42.
		this.id = dto.idPlataforma() != null && dto.idPlataforma() >= 1 ? dto.idPlataforma() : null;
		this.filial = FilialType.findByValorProtheus(dto.filial());
		this.tipo = PedidoType.findByValorProtheus(dto.tipo());
		this.tipoFrete = FreteType.findByValorProtheus(dto.tipoFrete());

		this.numero_SC5010 = TotvsProtheusUtil.ajustarString(dto.numero());
		this.mensagemNota = TotvsProtheusUtil.ajustarString(dto.mensagemNotaFiscal());
		this.numeroNotaFiscal = TotvsProtheusUtil.ajustarString(dto.numeroNotaFiscal());

		this.valorDespesa = CalculadoraBD.setValor(dto.valorDespesa());
		this.valorFrete = CalculadoraBD.setValor(dto.valorFrete());
		this.valorTotal = CalculadoraBD.setValor(dto.valorTotal());

		this.dataEmissao = TotvsProtheusUtil.ajustarLocalDataTime(dto.dataEmissao());
		this.dataIntegracao = TotvsProtheusUtil.ajustarLocalDataTime(dto.dataIntegracaoWeb());

		this.comissaoRepresentante = CalculadoraBD.setValor(dto.comissaoVendedor1());
		this.comissaoRepresentante2 = CalculadoraBD.setValor(dto.comissaoVendedor2());

		this.bloqueioMargem = TotvsProtheusUtil.toBooleanCuston(dto.bloqueioMargem());
		this.bloqueioFinanceiro = TotvsProtheusUtil.toBooleanCuston(dto.bloqueioFinanceiro());

		// Items without an ERP id are dropped. An empty or missing list becomes the immutable
		// Set.of(), which addItem replaces before adding because it tests emptiness first.
		// LinkedHashSet keeps the DTO order.
		this.itens = EmptyUtil.isEmpty(dto.itens()) ? Set.of()
				: dto.itens().stream().filter(i -> Objects.nonNull(i.id())).map(PedidoItemProtheusDto::toEntity)
						.collect(Collectors.toCollection(LinkedHashSet::new));

		// Only when taxes are present. Otherwise imposto and valorImpostos stay null.
		if (dto.imposto() != null) {
			this.imposto = dto.imposto().toEmbed();
			this.valorImpostos = this.imposto.getValorTotalImposto();
		}

		// Each reference is a new instance built from codes in the DTO, not an entity loaded from
		// the database. representante2 is built even from whatever codigoVendedor2 holds.
		this.cliente = new Cliente(dto.codigoCliente(), dto.lojaCliente());
		this.representante = new Representante(dto.codigoVendedor1());
		this.representante2 = new Representante(dto.codigoVendedor2());
		this.transportadora = new Transportadora(dto.codigoTransportadora());
		this.condicaoPagamento = new CondicaoPagamento(dto.codigoCondicaoPagamento());
		this.regional = new Regional(dto.siglaRegional());
	}

	/**
	 * A null budget leaves an empty order with only field defaults.
	 */
	public Pedido(final Orcamento orcamento) {
		if (orcamento == null) {
			return;
		}

		// Sets calcularMargem to true and zeroes both margins. The margins are then overwritten
		// from the budget below, so of this call only the flag remains.
		this.fazerCalculoMargem();
		this.dataEmissao = LocalDateTime.now();
		this.tipo = PedidoType.NORMAL;
		this.modelo = PedidoModeloType.VENDA;
		this.faseCadastro = PedidoFaseCadastroType.EM_CONSTRUCAO;

		// A blank or null budget e-mail becomes ""; anything else is trimmed, e.g. " a@b " gives
		// "a@b".
		this.emailCartaoCredito = StringUtils.isBlank(orcamento.getEmailCartaoCredito()) ? ""
				: orcamento.getEmailCartaoCredito().trim();

		// The observation is carried into mensagemNota only when the flag is exactly TRUE; null
		// counts as false.
		if (Boolean.TRUE.equals(orcamento.getExportarObservacao())) {
			this.mensagemNota = TotvsProtheusUtil.ajustarString(orcamento.getObservacao());
		}

		this.filial = orcamento.getFilial();
		this.tipoFrete = orcamento.getTipoFrete();
		this.valorFrete = orcamento.getValorFrete();
		this.valorTotalVoucherVenda = orcamento.getValorTotalVoucher();
		this.margem = orcamento.getMargem();
		this.margemGross = orcamento.getMargemGross();
		this.cliente = orcamento.getCliente();
		this.representante = orcamento.getRepresentante();
		this.representante2 = orcamento.getRepresentante2();
		this.transportadora = orcamento.getTransportadora();
		this.condicaoPagamento = orcamento.getCondicaoPagamento();
		this.regional = orcamento.getRegional();
		// The budget's Imposto instance is assigned by reference, not copied.
		this.imposto = orcamento.getImposto();
		this.orcamento = orcamento;
	}

	/**
	 * A null DTO leaves an empty order with only field defaults.
	 */
	public Pedido(final PedidoModelDTO dto) {
		if (dto == null) {
			return;
		}

		// Ids below 1 become null so the order is treated as unsaved; e.g. 0 gives null and 15
		// gives 15.
		this.id = dto.id() < 1 ? null : dto.id();
		this.id_SC5010 = dto.id_SC5010();
		this.pedidoVenda = dto.getPedidoVendaEntity();

		this.filial = dto.filial();
		this.modelo = dto.modelo();
		this.faseCadastro = dto.faseCadastro();
		this.statusAprovacaoBonificacao = dto.statusAprovacaoBonificacao();
		this.statusAprovacaoMarketing = dto.statusAprovacaoMarketing();
		this.statusAprovacaoMargem = dto.statusAprovacaoMargem();
		this.tipo = dto.tipo();
		this.tipoFrete = dto.tipoFrete();
		this.motivo = dto.motivo();

		// Strings pass through ModelUtil.validarString, and money values below pass through
		// CalculadoraBD.validar.
		this.mensagemFiscal = ModelUtil.validarString(dto.mensagemFiscal());
		this.mensagemNota = ModelUtil.validarString(dto.mensagemNota());

		this.codigoPedidoCompraCliente = ModelUtil.validarString(dto.codigoPedidoCompraCliente());
		this.emailCartaoCredito = ModelUtil.validarString(dto.emailCartaoCredito());

		this.valorImpostos = CalculadoraBD.validar(dto.valorImpostos());
		this.valorDespesa = CalculadoraBD.validar(dto.valorDespesa());
		this.valorFrete = CalculadoraBD.validar(dto.valorFrete());
		this.valorTotal = CalculadoraBD.validar(dto.valorTotal());
		this.valorTotalFatura = CalculadoraBD.validar(dto.valorTotalFatura());

		this.dataEmissao = dto.dataEmissao();
		this.dataIntegracao = dto.dataIntegracao();
		this.dataEmissaoNota = dto.dataEmissaoNota();

		this.margem = CalculadoraBD.validar(dto.margem());
		this.margemGross = CalculadoraBD.validar(dto.margemGross());

		this.comissaoRepresentante = CalculadoraBD.validar(dto.comissaoRepresentante());
		this.comissaoRepresentante2 = CalculadoraBD.validar(dto.comissaoRepresentante2());

		this.bloqueioMargem = dto.bloqueioMargem();
		this.bloqueioFinanceiro = dto.bloqueioFinanceiro();

		this.recalculado = dto.recalculado();
		this.tentativasIntegracao = dto.tentativasIntegracao();
		this.syncTotvs = dto.syncTotvs();
		this.deletado = dto.deletado();

		// This path sets the flag to true whatever the DTO holds.
		this.calcularMargem = true;
		this.numeroNotaFiscal = ModelUtil.validarString(dto.numeroNotaFiscal());

		this.emailFiscalCaixaDeSaida = dto.emailFiscalCaixaDeSaida();
		this.mensagemFiscal = ModelUtil.validarString(dto.mensagemFiscal());

		// The related entities and the embedded tax come from the DTO's own *Entity helpers.
		this.cliente = dto.getClienteEntity();
		this.representante = dto.getRepresentanteEntity();
		this.representante2 = dto.getRepresentante2Entity();
		this.orcamento = dto.getOrcamentoEntity();
		this.transportadora = dto.getTransportadoraEntity();
		this.condicaoPagamento = dto.getCondicaoPagamentoEntity();
		this.regional = dto.getRegionalEntity();
		this.imposto = dto.getImpostoEntity();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Pedido getPedidoVenda() {
		return pedidoVenda;
	}

	public void setPedidoVenda(Pedido pedidoVenda) {
		this.pedidoVenda = pedidoVenda;
	}

	public FilialType getFilial() {
		return filial;
	}

	public void setFilial(FilialType filial) {
		this.filial = filial;
	}

	public PedidoModeloType getModelo() {
		return modelo;
	}

	public void setModelo(PedidoModeloType modelo) {
		this.modelo = modelo;
	}

	public PedidoFaseCadastroType getFaseCadastro() {
		return faseCadastro;
	}

	public void setFaseCadastro(PedidoFaseCadastroType faseCadastro) {
		this.faseCadastro = faseCadastro;
	}

	public StatusAprovacaoType getStatusAprovacaoBonificacao() {
		return statusAprovacaoBonificacao;
	}

	public void setStatusAprovacaoBonificacao(StatusAprovacaoType statusAprovacaoBonificacao) {
		this.statusAprovacaoBonificacao = statusAprovacaoBonificacao;
	}

	public StatusAprovacaoType getStatusAprovacaoMarketing() {
		return statusAprovacaoMarketing;
	}

	public void setStatusAprovacaoMarketing(StatusAprovacaoType statusAprovacaoMarketing) {
		this.statusAprovacaoMarketing = statusAprovacaoMarketing;
	}

	public StatusAprovacaoType getStatusAprovacaoMargem() {
		return statusAprovacaoMargem;
	}

	public void setStatusAprovacaoMargem(StatusAprovacaoType statusAprovacaoMargem) {
		this.statusAprovacaoMargem = statusAprovacaoMargem;
	}

	public ProcessoAprovacaoType getProcessoAprovacao() {
		return processoAprovacao;
	}

	public void setProcessoAprovacao(ProcessoAprovacaoType processoAprovacao) {
		this.processoAprovacao = processoAprovacao;
	}

	public PedidoType getTipo() {
		return tipo;
	}

	public void setTipo(PedidoType tipo) {
		this.tipo = tipo;
	}

	public FreteType getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(FreteType tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public MotivoType getMotivo() {
		return motivo;
	}

	public void setMotivo(MotivoType motivo) {
		this.motivo = motivo;
	}

	public PedidoStatusRastreamentoType getStatusRastreamento() {
		return statusRastreamento;
	}

	public void setStatusRastreamento(PedidoStatusRastreamentoType statusRastreamento) {
		this.statusRastreamento = statusRastreamento;
	}

	public String getNumero_SC5010() {
		return numero_SC5010;
	}

	public void setNumero_SC5010(String numero_SC5010) {
		this.numero_SC5010 = numero_SC5010;
	}

	public String getMensagemNota() {
		return mensagemNota;
	}

	public void setMensagemNota(String mensagemNota) {
		this.mensagemNota = mensagemNota;
	}

	public String getCodigoPedidoCompraCliente() {
		return codigoPedidoCompraCliente;
	}

	public void setCodigoPedidoCompraCliente(String codigoPedidoCompraCliente) {
		this.codigoPedidoCompraCliente = codigoPedidoCompraCliente;
	}

	public String getEmailCartaoCredito() {
		return emailCartaoCredito;
	}

	public void setEmailCartaoCredito(String emailCartaoCredito) {
		this.emailCartaoCredito = emailCartaoCredito;
	}

	public BigDecimal getValorImpostos() {
		return valorImpostos;
	}

	public void setValorImpostos(BigDecimal valorImpostos) {
		this.valorImpostos = valorImpostos;
	}

	public BigDecimal getValorDespesa() {
		return valorDespesa;
	}

	public void setValorDespesa(BigDecimal valorDespesa) {
		this.valorDespesa = valorDespesa;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorTotalFatura() {
		return valorTotalFatura;
	}

	public void setValorTotalFatura(BigDecimal valorTotalFatura) {
		this.valorTotalFatura = valorTotalFatura;
	}

	public BigDecimal getValorTotalVoucherVenda() {
		return valorTotalVoucherVenda;
	}

	public void setValorTotalVoucherVenda(BigDecimal valorTotalVoucherVenda) {
		this.valorTotalVoucherVenda = valorTotalVoucherVenda;
	}

	public LocalDateTime getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDateTime dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDateTime getDataIntegracao() {
		return dataIntegracao;
	}

	public void setDataIntegracao(LocalDateTime dataIntegracao) {
		this.dataIntegracao = dataIntegracao;
	}

	public LocalDate getDataEmissaoNota() {
		return dataEmissaoNota;
	}

	public void setDataEmissaoNota(LocalDate dataEmissaoNota) {
		this.dataEmissaoNota = dataEmissaoNota;
	}

	public BigDecimal getMargem() {
		return margem;
	}

	public void setMargem(BigDecimal margem) {
		this.margem = margem;
	}

	public BigDecimal getMargemGross() {
		return margemGross;
	}

	public void setMargemGross(BigDecimal margemGross) {
		this.margemGross = margemGross;
	}

	public BigDecimal getComissaoRepresentante() {
		return comissaoRepresentante;
	}

	public void setComissaoRepresentante(BigDecimal comissaoRepresentante) {
		this.comissaoRepresentante = comissaoRepresentante;
	}

	public BigDecimal getComissaoRepresentante2() {
		return comissaoRepresentante2;
	}

	public void setComissaoRepresentante2(BigDecimal comissaoRepresentante2) {
		this.comissaoRepresentante2 = comissaoRepresentante2;
	}

	public Boolean getBloqueioMargem() {
		return bloqueioMargem;
	}

	public void setBloqueioMargem(Boolean bloqueioMargem) {
		this.bloqueioMargem = bloqueioMargem;
	}

	public Boolean getBloqueioFinanceiro() {
		return bloqueioFinanceiro;
	}

	public void setBloqueioFinanceiro(Boolean bloqueioFinanceiro) {
		this.bloqueioFinanceiro = bloqueioFinanceiro;
	}

	public Boolean getRecalculado() {
		return recalculado;
	}

	public void setRecalculado(Boolean recalculado) {
		this.recalculado = recalculado;
	}

	public Integer getTentativasIntegracao() {
		return tentativasIntegracao;
	}

	public void setTentativasIntegracao(Integer tentativasIntegracao) {
		this.tentativasIntegracao = tentativasIntegracao;
	}

	public Integer getId_SC5010() {
		return id_SC5010;
	}

	public void setId_SC5010(Integer id_SC5010) {
		this.id_SC5010 = id_SC5010;
	}

	public Boolean getSyncTotvs() {
		return syncTotvs;
	}

	public void setSyncTotvs(Boolean syncTotvs) {
		this.syncTotvs = syncTotvs;
	}

	public Boolean getDeletado() {
		return deletado;
	}

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public Boolean getEmailFiscalCaixaDeSaida() {
		return emailFiscalCaixaDeSaida;
	}

	public void setEmailFiscalCaixaDeSaida(Boolean emailFiscalCaixaDeSaida) {
		this.emailFiscalCaixaDeSaida = emailFiscalCaixaDeSaida;
	}

	public String getMensagemFiscal() {
		return mensagemFiscal;
	}

	public void setMensagemFiscal(String mensagemFiscal) {
		this.mensagemFiscal = mensagemFiscal;
	}

	public Boolean getCalcularMargem() {
		return calcularMargem;
	}

	public void setCalcularMargem(Boolean calcularMargem) {
		this.calcularMargem = calcularMargem;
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

	public Representante getRepresentante2() {
		return representante2;
	}

	public void setRepresentante2(Representante representante2) {
		this.representante2 = representante2;
	}

	public Orcamento getOrcamento() {
		return orcamento;
	}

	public void setOrcamento(Orcamento orcamento) {
		this.orcamento = orcamento;
	}

	public Transportadora getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
	}

	public CondicaoPagamento getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public Regional getRegional() {
		return regional;
	}

	public void setRegional(Regional regional) {
		this.regional = regional;
	}

	public Imposto getImposto() {
		return imposto;
	}

	public void setImposto(Imposto imposto) {
		this.imposto = imposto;
	}

	public Set<Pedido> getBonificacoes() {
		return bonificacoes;
	}

	public void setBonificacoes(Set<Pedido> bonificacoes) {
		this.bonificacoes = bonificacoes;
	}

	public Set<Pedido> getMarketings() {
		return marketings;
	}

	public void setMarketings(Set<Pedido> marketings) {
		this.marketings = marketings;
	}

	public Set<PedidoItem> getItens() {
		return itens;
	}

	public void setItens(Set<PedidoItem> itens) {
		this.itens = itens;
	}

	public Set<NotaFiscalSaida> getNotas() {
		return notas;
	}

	public void setNotas(Set<NotaFiscalSaida> notas) {
		this.notas = notas;
	}

	public Set<Solicitacao> getSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(Set<Solicitacao> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	public List<PedidoItem> getItensList() {
		return itensList;
	}

	public void setItensList(List<PedidoItem> itensList) {
		this.itensList = itensList;
	}

	/**
	 * Sets the back-reference before adding. When itens is null or empty it is replaced by a new
	 * HashSet sized for one, which also swaps out an immutable empty set. Duplicates follow
	 * PedidoItem equality.
	 */
	public void addItem(PedidoItem item) {
		item.setPedido(this);
		if (EmptyUtil.isEmpty(itens)) {
			this.itens = HashSet.newHashSet(1);
		}
		this.itens.add(item);
	}

	/**
	 * Does nothing on an empty set. Otherwise the item's back-reference is cleared even when the
	 * item was not in the set.
	 */
	public void removeItem(PedidoItem item) {
		if (EmptyUtil.isEmpty(itens))
			return;
		this.itens.remove(item);
		item.setPedido(null);
	}

	/**
	 * Same as addItem but for itensList, where the same item can appear twice.
	 */
	public void addItemList(PedidoItem item) {
		item.setPedido(this);
		if (EmptyUtil.isEmpty(itensList)) {
			this.itensList = new ArrayList<>(1);
		}
		this.itensList.add(item);
	}

	/**
	 * Examples: null, 0 or -2 becomes 1, and 3 becomes 4.
	 */
	public void addTentativaIntegracao() {
		if (this.tentativasIntegracao != null && this.tentativasIntegracao > 0) {
			// Posfixa
			this.tentativasIntegracao++;
		} else {
			this.tentativasIntegracao = 1;
		}
	}

	/**
	 * These phase setters change only faseCadastro.
	 */
	public void changeToEdicao() {
		this.faseCadastro = PedidoFaseCadastroType.EDICAO;
	}

	public void changeToSincronismo() {
		this.faseCadastro = PedidoFaseCadastroType.SINCRONISMO;
	}

	public void changeToAguardandoBonificacao() {
		this.faseCadastro = PedidoFaseCadastroType.AGUARDANDO_BONIFICA;
	}

	/**
	 * Marks an integration error and clears the ERP id and number, so isIntegradoProtheus returns
	 * false afterwards. Both margins become null, not zero.
	 */
	public void integracaoRoolback() {
		this.faseCadastro = PedidoFaseCadastroType.ERRO_INTEGRACAO;
		this.id_SC5010 = null;
		this.numero_SC5010 = null;
		this.margem = null;
		this.margemGross = null;
	}

	/**
	 * Same clearing as integracaoRoolback, but the phase becomes CANCELADO.
	 */
	public void cancelarRoolback() {
		this.faseCadastro = PedidoFaseCadastroType.CANCELADO;
		this.id_SC5010 = null;
		this.numero_SC5010 = null;
		this.margem = null;
		this.margemGross = null;
	}

	/**
	 * Sets the sync flag each time, and the integration date only the first time.
	 */
	public void sincronizarProtheus() {
		this.syncTotvs = true;
		if (this.dataIntegracao == null) {
			this.dataIntegracao = LocalDateTime.now();
		}
	}

	/**
	 * The ERP id and number are copied even when they are null. The phase changes only for a
	 * non-blank status, and then per-item data is matched.
	 */
	public void complementarDTO(PedidoProtheusDto dto) {
		if (dto == null) {
			return;
		}

		this.id_SC5010 = dto.id();
		this.numero_SC5010 = dto.numero();
		if (StringUtils.isNotBlank(dto.status())) {
			this.faseCadastro = PedidoFaseCadastroType.findByValorProtheus(dto.status());
		}

		var itensDTO = dto.itens();
		if (EmptyUtil.isNotEmpty(itensDTO) && EmptyUtil.isNotEmpty(itens)) {
			// Only items that already have an id take part. Each looks for a DTO item whose
			// idPlataforma equals that id; findAny means any one of several matches may win, and
			// unmatched items stay unchanged. The work grows as items times DTO items.
			this.itens.stream().filter(PedidoItem::isExistsId).forEach(i -> {
				var aux = itensDTO.stream().filter(iDTO -> i.getId().equals(iDTO.idPlataforma())).findAny().orElse(null);
				if (aux != null) {
					i.setId_SC6010(aux.id());
					i.setMargem(CalculadoraBD.setValor(aux.margem()));
				}
			});
		}
	}

	/**
	 * Keeps non-deleted items in a new HashSet built by a parallel stream. The field then points
	 * to the new set, so holders of the old set don't see the change.
	 */
	public void limparItensDeletados() {
		if (EmptyUtil.isEmpty(itens))
			return;
		this.itens = this.itens.parallelStream().filter(PedidoItem::isNotDeletado).collect(Collectors.toCollection(HashSet::new));
	}

	/**
	 * List version of limparItensDeletados; the new ArrayList keeps the filtered elements but not
	 * a guaranteed order, since the stream is parallel.
	 */
	public void limparItensListDeletados() {
		if (EmptyUtil.isEmpty(itensList))
			return;
		this.itensList = this.itensList.parallelStream().filter(PedidoItem::isNotDeletado).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * Turns the order into a sample. Emission becomes now, freight becomes CIF, payment condition
	 * becomes a new CondicaoPagamento built from the fixed code "628", and the carrier is taken
	 * from the customer, or null when there is no customer.
	 */
	public void transformarAmostra() {
		if (!PedidoModeloType.AMOSTRA.equals(this.modelo)) {
			this.modelo = PedidoModeloType.AMOSTRA;
		}
		this.dataEmissao = LocalDateTime.now();
		this.tipoFrete = FreteType.CIF;
		this.condicaoPagamento = new CondicaoPagamento("628");
		this.transportadora = cliente  == null ? null : cliente.getTransportadora();
	}

	/**
	 * Turns this order into a bonus order hanging off pedido. It copies the header, zeroes totals,
	 * margins and both commissions, and resets the tax. pedido must be non-null: a null throws on
	 * getFilial after tipo, modelo, status and date were already changed.
	 */
	public void transformarBonificacao(Pedido pedido) {
		this.tipo = PedidoType.NORMAL;
		this.modelo = PedidoModeloType.BONIFICACAO;
		this.statusAprovacaoBonificacao = StatusAprovacaoType.NOVO;
		this.dataEmissao = LocalDateTime.now();
		this.filial = pedido.getFilial();
		this.tipoFrete = pedido.getTipoFrete();
		this.valorFrete = pedido.getValorFrete();
		this.valorTotal = BigDecimal.ZERO;
		this.valorTotalFatura = BigDecimal.ZERO;
		this.margem = BigDecimal.ZERO;
		this.margemGross = BigDecimal.ZERO;
		this.comissaoRepresentante = BigDecimal.ZERO;
		this.comissaoRepresentante2 = BigDecimal.ZERO;
		this.cliente = pedido.getCliente();
		this.representante = pedido.getRepresentante();
		this.representante2 = pedido.getRepresentante2();
		this.transportadora = pedido.getTransportadora();
		this.condicaoPagamento = new CondicaoPagamento("628");
		this.regional = pedido.getRegional();
		this.imposto = new Imposto();
		this.orcamento = pedido.getOrcamento();
		this.pedidoVenda = pedido;
	}

	/**
	 * Like transformarBonificacao, but it sets the marketing status and does not copy valorFrete,
	 * so the current freight value stays.
	 */
	public void transformarMarketing(final Pedido pedido) {
		this.tipo = PedidoType.NORMAL;
		this.modelo = PedidoModeloType.MARKETING;
		this.statusAprovacaoMarketing = StatusAprovacaoType.NOVO;
		this.dataEmissao = LocalDateTime.now();
		this.valorTotal = BigDecimal.ZERO;
		this.valorTotalFatura = BigDecimal.ZERO;
		this.margem = BigDecimal.ZERO;
		this.margemGross = BigDecimal.ZERO;
		this.comissaoRepresentante = BigDecimal.ZERO;
		this.comissaoRepresentante2 = BigDecimal.ZERO;
		this.condicaoPagamento = new CondicaoPagamento("628");
		this.imposto = new Imposto();
		this.cliente = pedido.getCliente();
		this.representante = pedido.getRepresentante();
		this.representante2 = pedido.getRepresentante2();
		this.transportadora = pedido.getTransportadora();
		this.filial = pedido.getFilial();
		this.tipoFrete = pedido.getTipoFrete();
		this.regional = pedido.getRegional();
		this.orcamento = pedido.getOrcamento();
		this.pedidoVenda = pedido;
	}

	/**
	 * Flags the margin for recalculation and zeroes both margins.
	 */
	public void fazerCalculoMargem() {
		this.calcularMargem = true;
		this.limparMargem();
	}

	public void limparMargem() {
		this.margem = BigDecimal.ZERO;
		this.margemGross = BigDecimal.ZERO;
	}

	/**
	 * Resets the tax and sets freight, both totals and the first representative commission to
	 * zero.
	 */
	public void zerarPreco() {
		this.imposto = new Imposto();
		this.valorFrete = BigDecimal.ZERO;
		this.valorTotal = BigDecimal.ZERO;
		this.valorTotalFatura = BigDecimal.ZERO;
		this.comissaoRepresentante = BigDecimal.ZERO;
	}

	/**
	 * Returns property names for references that are null or have a null or zero id. "id" always
	 * comes first. Example: with no customer and no second representative, the result starts
	 * ["id", "cliente", "representante2", ...]. Representatives are checked by getIdUsuario
	 * instead of getId.
	 */
	@JsonIgnore
	@Transient
	public String[] ignorePropNullRefs() {
		List<String> ignoreProp = new LinkedList<>();
		ignoreProp.add("id");
		if (this.cliente == null || this.cliente.getId() == null || this.cliente.getId() == 0)
			ignoreProp.add("cliente");
		if (this.representante == null || this.representante.getIdUsuario() == null || this.representante.getIdUsuario() == 0)
			ignoreProp.add("representante");
		if (this.representante2 == null || this.representante2.getIdUsuario() == null || this.representante2.getIdUsuario() == 0)
			ignoreProp.add("representante2");
		if (this.orcamento == null || this.orcamento.getId() == null || this.orcamento.getId() == 0)
			ignoreProp.add("orcamento");
		if (this.transportadora == null || this.transportadora.getId() == null || this.transportadora.getId() == 0)
			ignoreProp.add("transportadora");
		if (this.condicaoPagamento == null || this.condicaoPagamento.getId() == null || this.condicaoPagamento.getId() == 0)
			ignoreProp.add("condicaoPagamento");
		if (this.regional == null || this.regional.getId() == null || this.regional.getId() == 0)
			ignoreProp.add("regional");
		return ignoreProp.toArray(String[]::new);
	}

	/**
	 * True when the order is already integrated or its phase forbids deletion; a null phase alone
	 * does not block.
	 */
	public boolean isFaseCadastroIncompativelParaDeleteException() {
		return this.isIntegradoProtheus() || (this.faseCadastro != null && this.faseCadastro.isIncompativelParaDelete());
	}

	/**
	 * Example: id_SC5010 5 with numero "   " gives false, and id_SC5010 5 with numero "123" gives
	 * true.
	 */
	public boolean isIntegradoProtheus() {
		return id_SC5010 != null && id_SC5010 > 0 && StringUtils.isNotBlank(numero_SC5010);
	}

	/**
	 * Examples: 100 items gives true whatever the cubage; with 99 items only isCubagemInvalida
	 * decides.
	 */
	public boolean precisaDividirPedido(final BigDecimal cubagemMaxima) {
		return (EmptyUtil.isNotEmpty(this.itens) && this.itens.size() > 99) || this.isCubagemInvalida(cubagemMaxima);
	}

	/**
	 * The comparison is delegated to CalculadoraBD.isBaseMaiorValor, with this order's cubage as
	 * the base and the ceiling as the value.
	 */
	public boolean isCubagemInvalida(final BigDecimal cubagemMaxima) {
		return CalculadoraBD.isBaseMaiorValor(this.cubagem, cubagemMaxima);
	}

	@Transient
	public boolean haveNotCalcularMargem() {
		return !this.haveCalcularMargem();
	}

	@Transient
	public boolean haveCalcularMargem() {
		return Boolean.TRUE.equals(this.calcularMargem);
	}

	@Transient
	@JsonIgnore
	public boolean haveNotVoucherTrava() {
		return !this.haveVoucherTrava();
	}

	@Transient
	@JsonIgnore
	public boolean haveVoucherTrava() {
		return Boolean.TRUE.equals(this.voucherTrava);
	}

	public BigDecimal getCubagem() {
		return cubagem;
	}

	public void setCubagem(BigDecimal cubagem) {
		this.cubagem = cubagem;
	}

	public Boolean getVoucherTrava() {
		return voucherTrava;
	}

	public void setVoucherTrava(Boolean voucherTrava) {
		this.voucherTrava = voucherTrava;
	}

	@Transient
	public boolean isNotDeletado() {
		return !this.isDeletado();
	}

	public boolean isDeletado() {
		return Boolean.TRUE.equals(deletado);
	}

	public void setDeletado(Boolean deletado) {
		this.deletado = deletado;
	}

	@Transient
	public boolean isNotIdentico(final Pedido pedido) {
		return !this.isIdentico(pedido);
	}

	/**
	 * Gives false unless both ids are present and differ, p is not deleted, both item sets are
	 * non-empty and equal in size, and the models match with this model non-null. It then counts
	 * items of this that have some isQuantidadeIgual match in p. The break counts each item of
	 * this at most once, though one item of p may match several.
	 */
	@Transient
	public boolean isIdentico(final Pedido p) {
		if (this.id == null || p == null || p.getId() == null || this.id.equals(p.getId()) || p.isDeletado() || EmptyUtil.isEmpty(p.getItens()) || EmptyUtil.isEmpty(this.itens))
			return false;

		if (this.itens.size() != p.getItens().size())
			return false;

		if (this.modelo == null || !this.modelo.equals(p.getModelo()))
			return false;

		var tamanho = this.itens.size();
		var qntIgual = 0;

		for (var i : this.itens) {
			for (var pi : p.getItens()) {
				if (i.isQuantidadeIgual(pi)) {
					qntIgual++;
					break;
				}
			}
		}

		// Example: 3 items, where 2 find a match, gives qntIgual 2, not equal to 3, so the result
		// is false.
		return tamanho == qntIgual;
	}

	@Transient
	public boolean isLimparReservasItens() {
		// True once the phase is FATURADO or any note number is set, even while the phase lags
		// behind.
		return PedidoFaseCadastroType.FATURADO.equals(this.faseCadastro) || StringUtils.isNotBlank(this.numeroNotaFiscal);
	}

	public boolean canNotIntegrar() {
		return this.faseCadastro != null && this.faseCadastro.canNotIntegrar();
	}

	public boolean canIntegrar() {
		return this.faseCadastro != null && this.faseCadastro.canIntegrar();
	}

	@Transient
	public boolean isNotPedidoDeMarketing() {
		return !this.isPedidoDeMarketing();
	}

	@Transient
	public boolean isPedidoDeMarketing() {
		return this.modelo != null && this.modelo.isMarketing();
	}

	@Transient
	public boolean haveAjustesParaIntegrarAprovador() {
		return this.faseCadastro != null && this.faseCadastro.haveAjustesParaIntegrarAprovador();
	}

	@Transient
	public boolean haveNotTransportadora() {
		return !this.haveTransportadora();
	}

	@Transient
	public boolean haveTransportadora() {
		return this.transportadora != null && this.transportadora.getId() != null;
	}

	@Transient
	public boolean isBonificacaoIntegrada() {
		return this.faseCadastro != null && this.isPedidoDeBonificacao() && this.faseCadastro.isIntegrado();
	}

	@Transient
	public boolean isMarketingIntegrado() {
		return this.faseCadastro != null && this.isPedidoDeMarketing() && this.faseCadastro.isIntegrado();
	}

	@Transient
	public boolean isNotPedidoDeBonificacao() {
		return !this.isPedidoDeBonificacao();
	}

	@Transient
	public boolean isPedidoDeBonificacao() {
		return this.modelo != null && this.modelo.isBonificacao();
	}

	/**
	 * With a null modelo both isNotVenda and isVenda return false.
	 */
	public boolean isNotVenda() {
		return this.modelo != null && !this.isVenda();
	}

	@JsonIgnore
	@Transient
	public boolean isVenda() {
		return this.modelo != null && this.modelo.isVenda();
	}
	
	@JsonIgnore
	@Transient
	public boolean isAmostra() {
		return this.modelo != null && this.modelo.isAmostra();
	}	

	public boolean haveNotItemQntZero() {
		return !this.haveItemQntZero();
	}

	@JsonIgnore
	@Transient
	public boolean haveItemQntZero() {
		// Throws when itens is null. The empty-set case returns false.
		return this.itens.parallelStream().anyMatch(PedidoItem::isQuantidadeZerada);
	}

	@JsonIgnore
	@Transient
	public Set<PedidoItem> getItensQntZerada() {
		// Returns an immutable empty set when no item has zero quantity; otherwise a new mutable
		// HashSet of those items.
		return this.haveNotItemQntZero() ? Collections.emptySet() : this.itens.stream().filter(PedidoItem::isQuantidadeZerada).collect(Collectors.toCollection(HashSet::new));
	}

	@JsonIgnore
	@Transient
	public PedidoModelDTO getPedidoVendaModelDTO() {
		// Each of these getters converts its reference to a model DTO, or returns null when the
		// reference is absent.
		return this.pedidoVenda == null ? null : this.pedidoVenda.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public ClienteModelDto getClienteModelDTO() {
		return this.cliente == null ? null : this.cliente.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public RepresentanteModelDto getRepresentanteModelDTO() {
		return this.representante == null ? null : this.representante.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public RepresentanteModelDto getRepresentanteModelDTO2() {
		return this.representante2 == null ? null : this.representante2.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public OrcamentoModelDTO getOrcamentoModelDTO() {
		return this.orcamento == null ? null : this.orcamento.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public TransportadoraModelDto getTransportadoraModelDTO() {
		return this.transportadora == null ? null : this.transportadora.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public CondicaoPagamentoModelDto getCondicaoPagamentoModelDTO() {
		return this.condicaoPagamento == null ? null : this.condicaoPagamento.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public RegionalModelDto getRegionalModelDTO() {
		return this.regional == null ? null : this.regional.toModelDTO();
	}

	@JsonIgnore
	@Transient
	public ImpostoDto getImpostoModelDTO() {
		return this.imposto == null ? null : this.imposto.toModelDTO();
	}

	/**
	 * Cases. Both statuses null: no change. Only bonus null: SINCRONISMO when marketing is
	 * SINCRONISMO. Only marketing null: SINCRONISMO when bonus is SINCRONISMO. Both set:
	 * SINCRONISMO only when both are SINCRONISMO. In every other case the phase stays as it was.
	 */
	public void validarFaseCadastroPeloStatusAprovacao() {
		if (this.statusAprovacaoBonificacao == null || this.statusAprovacaoMarketing == null) {
			if (this.statusAprovacaoBonificacao == null) {
				if (StatusAprovacaoType.SINCRONISMO.equals(this.statusAprovacaoMarketing)) {
					this.faseCadastro = PedidoFaseCadastroType.SINCRONISMO;
				}
			} else if (this.statusAprovacaoMarketing == null) {
				if (StatusAprovacaoType.SINCRONISMO.equals(this.statusAprovacaoBonificacao)) {
					this.faseCadastro = PedidoFaseCadastroType.SINCRONISMO;
				}
			}
		} else {
			if (StatusAprovacaoType.SINCRONISMO.equals(this.statusAprovacaoMarketing)
					&& StatusAprovacaoType.SINCRONISMO.equals(this.statusAprovacaoBonificacao)) {
				this.faseCadastro = PedidoFaseCadastroType.SINCRONISMO;
			}
		}
	}

	public void mergePedidoStatusProtheusDTO(final PedidoStatusProtheusDto dto) {
		// A null DTO or an unsaved order is ignored.
		if (dto == null || this.id == null)
			return;

		// Applies only when the DTO refers to this order's own id. The phase changes only for a
		// non-blank status, while number, note, note date and ERP id are overwritten
		// unconditionally.
		if (this.id.equals(dto.id())) {
			if (StringUtils.isNotBlank(dto.status())) {
				this.faseCadastro = PedidoFaseCadastroType.findByValorProtheus(dto.status());
			}
			this.numero_SC5010 = TotvsProtheusUtil.ajustarString(dto.numero());
			this.numeroNotaFiscal = TotvsProtheusUtil.ajustarString(dto.nota());
			this.dataEmissaoNota = TotvsProtheusUtil.toLocalDate(dto.dataEmissaoNota());
			this.id_SC5010 = dto.id_SC5010();
		}
	}

	/**
	 * Combines the parent's hash with the id. Example: id 7 gives 31 * super + 38, since
	 * Objects.hash(7) is 31 + 7; a null id contributes 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(id);
		return result;
	}

	/**
	 * The parent's equals must agree and the runtime class must be exactly the same. Two orders
	 * whose ids are both null compare equal here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Pedido other = (Pedido) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// Calls toString on pedidoVenda, which prints its own parent in turn, and on every
		// reference, so the output walks the whole parent chain.
		return "Pedido{id=" + this.id + ", pedidoVenda=" + this.pedidoVenda + ", filial=" + this.filial + ", modelo=" + this.modelo + ", faseCadastro=" + this.faseCadastro + ", statusAprovacaoBonificacao=" + this.statusAprovacaoBonificacao + ", statusAprovacaoMarketing=" + this.statusAprovacaoMarketing + ", statusAprovacaoMargem=" + this.statusAprovacaoMargem + ", tipo=" + this.tipo + ", tipoFrete=" + this.tipoFrete + ", motivo=" + this.motivo + ", statusRastreamento=" + this.statusRastreamento + ", numero_SC5010='" + this.numero_SC5010 + "'" + ", mensagemNota='" + this.mensagemNota + "'" + ", codigoPedidoCompraCliente='" + this.codigoPedidoCompraCliente + "'" + ", emailCartaoCredito='" + this.emailCartaoCredito + "'" + ", valorImpostos=" + this.valorImpostos + ", valorDespesa=" + this.valorDespesa + ", valorFrete=" + this.valorFrete + ", valorTotal=" + this.valorTotal + ", valorTotalFatura=" + this.valorTotalFatura + ", valorTotalVoucherVenda=" + this.valorTotalVoucherVenda + ", dataEmissao=" + this.dataEmissao + ", dataIntegracao=" + this.dataIntegracao + ", dataEmissaoNota=" + this.dataEmissaoNota + ", margem=" + this.margem + ", margemGross=" + this.margemGross + ", comissaoRepresentante=" + this.comissaoRepresentante + ", comissaoRepresentante2=" + this.comissaoRepresentante2 + ", bloqueioMargem=" + this.bloqueioMargem + ", bloqueioFinanceiro=" + this.bloqueioFinanceiro + ", recalculado=" + this.recalculado + ", tentativasIntegracao=" + this.tentativasIntegracao + ", id_SC5010=" + this.id_SC5010 + ", syncTotvs=" + this.syncTotvs + ", deletado=" + this.deletado + ", numeroNotaFiscal='" + this.numeroNotaFiscal + "'" + ", emailFiscalCaixaDeSaida=" + this.emailFiscalCaixaDeSaida + ", mensagemFiscal='" + this.mensagemFiscal + "'" + ", calcularMargem=" + this.calcularMargem + ", cubagem=" + this.cubagem + ", cliente=" + this.cliente + ", representante=" + this.representante + ", representante2=" + this.representante2 + ", orcamento=" + this.orcamento + ", transportadora=" + this.transportadora + ", condicaoPagamento=" + this.condicaoPagamento + ", regional=" + this.regional + ", imposto=" + this.imposto + ", cadastradoPor='" + this.cadastradoPor + "'" + ", ultimaModificacaoPor='" + this.ultimaModificacaoPor + "'" + ", dataUltimaAlteracao=" + this.dataUltimaAlteracao + "}";
	}

	/**
	 * Each conversion delegates to a constructor taking this entity.
	 */
	public PedidoProtheusDto toProtheusDTO() {
		return new PedidoProtheusDto(this);
	}

	public PedidoModelDTO toModelDTO() {
		return new PedidoModelDTO(this);
	}

	public PedidoFilter toFilter() {
		return new PedidoFilter(this);
	}

	public boolean isFaturado() {
		return this.faseCadastro != null && this.faseCadastro.isFaturado();
	}

	/**
	 * A null DTO is ignored. Otherwise the tax is rebuilt and cubage, both commissions, both
	 * totals and freight are replaced from the item sums.
	 */
	public void mergeSum(final PedidoItemHeadSumDto dto) {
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
	}

	
}
