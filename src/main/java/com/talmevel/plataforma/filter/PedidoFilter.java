/*
 * Holds the criteria for selecting Pedido records as a mutable bean: scalar values, sets of phase,
 * model and approval-process enums, flags, and nested filters for related entities, including
 * another PedidoFilter for a linked order. Constructors seed it from nothing, from an id, from one
 * related entity filter, or from a Pedido. After that, callers fill it through setters and through
 * helper methods. Some helpers replace a whole collection, some lazily create a nested filter only
 * when it is absent, and some add to or remove from the approval-process sets in place. Most
 * fields start null or false, while ignoreDeleted starts true.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.ProcessoAprovacaoType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.filter.external.PrimeNgFilter;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Implements EntityFilter with Integer as the id type; getId, setId, isFetchAll, setFetchAll,
 * isIgnoreDeleted and setIgnoreDeleted are the members it overrides.
 */
public final class PedidoFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer idOrVenda;
    private Integer id_SC5010;
    private Boolean id_SC5010Null;
    private Integer id_SC5010GT;
    private Integer idUsuario;
    private String numero_SC5010;
    private String numero_SC5010Equals;
    private String numeroNotaFiscal;
    private PedidoFaseCadastroType faseCadastro;
    private PedidoModeloType modelo;
    /**
     * Starts as an empty EnumSet rather than null because addProcessoAprovacaoIn and
     * removeProcessoAprovacaoIn change this set in place; if setProcessoAprovacaoIn stores null,
     * those two methods then throw NullPointerException.
     */
    private EnumSet<ProcessoAprovacaoType> processoAprovacaoIn = EnumSet.noneOf(ProcessoAprovacaoType.class);
    /**
     * Same rule as processoAprovacaoIn: it must stay non-null for addProcessoAprovacaoNotIn and
     * removeProcessoAprovacaoNotIn to work, since both mutate it directly.
     */
    private EnumSet<ProcessoAprovacaoType> processoAprovacaoNotIn = EnumSet.noneOf(ProcessoAprovacaoType.class);
    private Boolean modeloNull;

    private LocalDate dataInicialFaturamento;
    private LocalDate dataFinalFaturamentoDate;
    private LocalDate dataInicialEmissaoNota;
    private LocalDate dataEmissaoNota;
    private Boolean emailFiscalCaixaDeSaida;
    private Boolean calcularMargem;
    private Boolean voucherTrava;

    private OrcamentoFilter orcamento;
    /**
     * A nested filter of this same class, so one order's criteria can hold another's;
     * carregarPedidoVendaDaBonificacao and carregarPedidoVendaDoMarketing fill it with an id-only
     * filter.
     */
    private PedidoFilter pedidoVenda;
    private ClienteFilter cliente;
    private TransportadoraFilter transportadora;
    private CondicaoPagamentoFilter condicaoPagamento;
    private RepresentanteFilter representante;
    private RepresentanteFilter representante2;
    private PedidoItemFilter item;
    private ReservaFilter reserva;
    private RegionalFilter regional;
    private SolicitacaoFilter solicitacoes;
    private NotaFiscalSaidaFilter notasFiscaisSaida;

    private Integer idBonificacao;
    private Integer idMarketing;
    private LocalDateTime dataAlteracaoMenorOuIgualQue;
    private PrimeNgFilter dataCadastro0;
    private PrimeNgFilter dataCadastro1;

    /**
     * These start null. The helper methods below replace the three sets whole instead of adding to
     * them, while idsRegionais is appended to by addIdsRegionais.
     */
    private Set<PedidoFaseCadastroType> fasesCadastro;
    private Set<PedidoFaseCadastroType> fasesCadastroNot;
    private Set<PedidoModeloType> modelos;
    private List<Integer> idsRegionais;

    private boolean orFasesCadastroAndId_SC5010GT = false;
    private boolean margemComValor = false;
    private boolean numeroNotaExistente = false;
    private boolean proximaIntegracao = false;
    private boolean syncTotvs = false;

    private boolean fetchAll = false;
    private boolean onlyDelete = false;
    /**
     * Defaults to true, unlike every other flag here; the Pedido constructor overwrites it with
     * entity.isNotDeletado().
     */
    private boolean ignoreDeleted = true;
    private boolean orderByDataUltimaAlteracao = false;

    /**
     * Leaves every criterion at its default: null values, false flags, empty approval-process sets
     * and ignoreDeleted set to true.
     */
    public PedidoFilter() {
    }

    /**
     * Sets only id and nothing else, which is how the carregarPedidoVenda helpers build their
     * id-only nested filter.
     */
    public PedidoFilter(final Integer id) {
	this.id = id;
    }

    /**
     * Attaches the given filter to the matching nested slot and leaves every other field at its
     * default. The early return on null is required, because a pattern switch without a case null
     * throws NullPointerException for a null selector. Only four filter types are accepted; any
     * other type reaches the default branch and raises FiltroNaoSuportadoException with this
     * class's name and the filter.
     */
    public PedidoFilter(final EntityFilter<?> filter) {
	if (filter == null) {
	    return;
	}

	switch (filter) {
	    case final OrcamentoFilter orcamentoFilter -> this.orcamento = orcamentoFilter;
	    case final SolicitacaoFilter solicitacaoFilter -> this.solicitacoes = solicitacaoFilter;
	    case final PedidoItemFilter pedidoItemFilter -> this.item = pedidoItemFilter;
	    case final NotaFiscalSaidaFilter notaFiscalSaidaFilter -> this.notasFiscaisSaida = notaFiscalSaidaFilter;
	    default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
	}
    }

    /**
     * Seeds exactly one identifying criterion, chosen by priority: id first, then id_SC5010, then
     * numero_SC5010. For an entity with id 7 and id_SC5010 3, only id becomes 7, and the method
     * returns before id_SC5010 is read.
     */
    public PedidoFilter(final Pedido entity) {
	if (entity == null) {
	    return;
	}

	// Runs before the identifier checks so the deletion flag is copied whichever branch returns.
	this.ignoreDeleted = entity.isNotDeletado();

	if (entity.getId() != null) {
	    this.id = entity.getId();
	    return;
	}

	if (entity.getId_SC5010() != null) {
	    this.id_SC5010 = entity.getId_SC5010();
	    return;
	}

	// Reached only when both ids are null; the number is passed through ModelUtil.validarString
	// before it is stored.
	this.numero_SC5010 = ModelUtil.validarString(entity.getNumero_SC5010());
    }

    @Override
    public Integer getId() {
	return id;
    }

    @Override
    public void setId(final Integer id) {
	this.id = id;
    }

    public Integer getIdOrVenda() {
	return idOrVenda;
    }

    public void setIdOrVenda(final Integer idOrVenda) {
	this.idOrVenda = idOrVenda;
    }

    public Integer getIdUsuario() {
	return idUsuario;
    }

    public void setIdUsuario(final Integer idUsuario) {
	this.idUsuario = idUsuario;
    }

    public Integer getId_SC5010() {
	return id_SC5010;
    }

    public void setId_SC5010(final Integer id_SC5010) {
	this.id_SC5010 = id_SC5010;
    }

    public Boolean getId_SC5010Null() {
	return id_SC5010Null;
    }

    public void setId_SC5010Null(final Boolean id_SC5010Null) {
	this.id_SC5010Null = id_SC5010Null;
    }

    public Integer getId_SC5010GT() {
	return id_SC5010GT;
    }

    public void setId_SC5010GT(final Integer id_SC5010GT) {
	this.id_SC5010GT = id_SC5010GT;
    }

    public String getNumero_SC5010() {
	return numero_SC5010;
    }

    public void setNumero_SC5010(final String numero_SC5010) {
	this.numero_SC5010 = numero_SC5010;
    }

    public String getNumero_SC5010Equals() {
	return numero_SC5010Equals;
    }

    public void setNumero_SC5010Equals(final String numero_SC5010Equals) {
	this.numero_SC5010Equals = numero_SC5010Equals;
    }

    public String getNumeroNotaFiscal() {
	return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(final String numeroNotaFiscal) {
	this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public PedidoFaseCadastroType getFaseCadastro() {
	return faseCadastro;
    }

    public void setFaseCadastro(final PedidoFaseCadastroType faseCadastro) {
	this.faseCadastro = faseCadastro;
    }

    public PedidoModeloType getModelo() {
	return modelo;
    }

    public void setModelo(final PedidoModeloType modelo) {
	this.modelo = modelo;
    }

    /**
     * Returns the live set rather than a copy, so a caller that changes it changes this filter's
     * criteria.
     */
    public EnumSet<ProcessoAprovacaoType> getProcessoAprovacaoIn() {
        return processoAprovacaoIn;
    }

    /**
     * Replaces the set wholesale, discarding values added earlier through addProcessoAprovacaoIn.
     */
    public void setProcessoAprovacaoIn(EnumSet<ProcessoAprovacaoType> processoAprovacaoIn) {
        this.processoAprovacaoIn = processoAprovacaoIn;
    }

    public EnumSet<ProcessoAprovacaoType> getProcessoAprovacaoNotIn() {
        return processoAprovacaoNotIn;
    }

    /**
     * Replaces the set wholesale, discarding values added earlier through
     * addProcessoAprovacaoNotIn.
     */
    public void setProcessoAprovacaoNotIn(EnumSet<ProcessoAprovacaoType> processoAprovacaoNotIn) {
        this.processoAprovacaoNotIn = processoAprovacaoNotIn;
    }

    public Boolean getModeloNull() {
	return modeloNull;
    }

    public void setModeloNull(final Boolean modeloNull) {
	this.modeloNull = modeloNull;
    }

    public Set<PedidoModeloType> getModelos() {
	return modelos;
    }

    public void setModelos(final Set<PedidoModeloType> modelos) {
	this.modelos = modelos;
    }

    public LocalDate getDataInicialFaturamento() {
	return dataInicialFaturamento;
    }

    public void setDataInicialFaturamento(final LocalDate dataInicialFaturamento) {
	this.dataInicialFaturamento = dataInicialFaturamento;
    }

    public LocalDate getDataFinalFaturamentoDate() {
	return dataFinalFaturamentoDate;
    }

    public void setDataFinalFaturamentoDate(final LocalDate dataFinalFaturamentoDate) {
	this.dataFinalFaturamentoDate = dataFinalFaturamentoDate;
    }

    public LocalDate getDataEmissaoNota() {
	return dataEmissaoNota;
    }

    public void setDataEmissaoNota(final LocalDate dataEmissaoNota) {
	this.dataEmissaoNota = dataEmissaoNota;
    }

    public LocalDate getDataInicialEmissaoNota() {
	return dataInicialEmissaoNota;
    }

    public void setDataInicialEmissaoNota(final LocalDate dataInicialEmissaoNota) {
	this.dataInicialEmissaoNota = dataInicialEmissaoNota;
    }

    public Boolean getEmailFiscalCaixaDeSaida() {
	return emailFiscalCaixaDeSaida;
    }

    public void setEmailFiscalCaixaDeSaida(final Boolean emailFiscalCaixaDeSaida) {
	this.emailFiscalCaixaDeSaida = emailFiscalCaixaDeSaida;
    }

    public Boolean getCalcularMargem() {
	return calcularMargem;
    }

    public void setCalcularMargem(final Boolean calcularMargem) {
	this.calcularMargem = calcularMargem;
    }

    public Boolean getVoucherTrava() {
	return voucherTrava;
    }

    public void setVoucherTrava(Boolean voucherTrava) {
	this.voucherTrava = voucherTrava;
    }

    public OrcamentoFilter getOrcamento() {
	return orcamento;
    }

    public void setOrcamento(final OrcamentoFilter orcamento) {
	this.orcamento = orcamento;
    }

    public PedidoFilter getPedidoVenda() {
	return pedidoVenda;
    }

    public void setPedidoVenda(final PedidoFilter pedidoVenda) {
	this.pedidoVenda = pedidoVenda;
    }

    public ClienteFilter getCliente() {
	return cliente;
    }

    public void setCliente(final ClienteFilter cliente) {
	this.cliente = cliente;
    }

    public TransportadoraFilter getTransportadora() {
	return transportadora;
    }

    public void setTransportadora(final TransportadoraFilter transportadora) {
	this.transportadora = transportadora;
    }

    public CondicaoPagamentoFilter getCondicaoPagamento() {
	return condicaoPagamento;
    }

    public void setCondicaoPagamento(final CondicaoPagamentoFilter condicaoPagamento) {
	this.condicaoPagamento = condicaoPagamento;
    }

    public RepresentanteFilter getRepresentante() {
	return representante;
    }

    public void setRepresentante(final RepresentanteFilter representante) {
	this.representante = representante;
    }

    public RepresentanteFilter getRepresentante2() {
	return representante2;
    }

    public void setRepresentante2(final RepresentanteFilter representante2) {
	this.representante2 = representante2;
    }

    public PedidoItemFilter getItem() {
	return item;
    }

    public void setItem(final PedidoItemFilter item) {
	this.item = item;
    }

    public ReservaFilter getReserva() {
	return reserva;
    }

    public void setReserva(final ReservaFilter reserva) {
	this.reserva = reserva;
    }

    public RegionalFilter getRegional() {
	return regional;
    }

    public void setRegional(final RegionalFilter regional) {
	this.regional = regional;
    }

    public SolicitacaoFilter getSolicitacoes() {
	return solicitacoes;
    }

    public void setSolicitacoes(final SolicitacaoFilter solicitacoes) {
	this.solicitacoes = solicitacoes;
    }

    public NotaFiscalSaidaFilter getNotasFiscaisSaida() {
	return notasFiscaisSaida;
    }

    public void setNotasFiscaisSaida(final NotaFiscalSaidaFilter notasFiscaisSaida) {
	this.notasFiscaisSaida = notasFiscaisSaida;
    }

    public Integer getIdBonificacao() {
	return idBonificacao;
    }

    public void setIdBonificacao(final Integer idBonificacao) {
	this.idBonificacao = idBonificacao;
    }

    public Integer getIdMarketing() {
	return idMarketing;
    }

    public void setIdMarketing(final Integer idMarketing) {
	this.idMarketing = idMarketing;
    }

    public LocalDateTime getDataAlteracaoMenorOuIgualQue() {
	return dataAlteracaoMenorOuIgualQue;
    }

    public void setDataAlteracaoMenorOuIgualQue(final LocalDateTime dataAlteracaoMenorOuIgualQue) {
        this.dataAlteracaoMenorOuIgualQue = dataAlteracaoMenorOuIgualQue;
    }

    public PrimeNgFilter getDataCadastro0() {
	return dataCadastro0;
    }

    public void setDataCadastro0(final PrimeNgFilter dataCadastro0) {
        this.dataCadastro0 = dataCadastro0;
    }

    public PrimeNgFilter getDataCadastro1() {
	return dataCadastro1;
    }

    public void setDataCadastro1(final PrimeNgFilter dataCadastro1) {
	this.dataCadastro1 = dataCadastro1;
    }

    public Set<PedidoFaseCadastroType> getFasesCadastro() {
	return fasesCadastro;
    }

    public void setFasesCadastro(final Set<PedidoFaseCadastroType> fasesCadastro) {
	this.fasesCadastro = fasesCadastro;
    }

    public Set<PedidoFaseCadastroType> getFasesCadastroNot() {
	return fasesCadastroNot;
    }

    public void setFasesCadastroNot(final Set<PedidoFaseCadastroType> fasesCadastroNot) {
	this.fasesCadastroNot = fasesCadastroNot;
    }


    /**
     * Returns the live list, which stays null until addIdsRegionais or setIdsRegionais gives it
     * one.
     */
    public List<Integer> getIdsRegionais() {
	return idsRegionais;
    }

    public void setIdsRegionais(final List<Integer> idsRegionais) {
	this.idsRegionais = idsRegionais;
    }

    public boolean isOrFasesCadastroAndId_SC5010GT() {
	return orFasesCadastroAndId_SC5010GT;
    }

    public void setOrFasesCadastroAndId_SC5010GT(final boolean orFasesCadastroAndId_SC5010GT) {
	this.orFasesCadastroAndId_SC5010GT = orFasesCadastroAndId_SC5010GT;
    }

    public boolean isMargemComValor() {
	return margemComValor;
    }

    public void setMargemComValor(final boolean margemComValor) {
	this.margemComValor = margemComValor;
    }

    public boolean isNumeroNotaExistente() {
	return numeroNotaExistente;
    }

    public void setNumeroNotaExistente(final boolean numeroNotaExistente) {
	this.numeroNotaExistente = numeroNotaExistente;
    }

    public boolean isProximaIntegracao() {
	return proximaIntegracao;
    }

    public void setProximaIntegracao(final boolean proximaIntegracao) {
	this.proximaIntegracao = proximaIntegracao;
    }

    public boolean isSyncTotvs() {
	return syncTotvs;
    }

    public void setSyncTotvs(final boolean syncTotvs) {
	this.syncTotvs = syncTotvs;
    }


    @Override
    public boolean isFetchAll() {
	return fetchAll;
    }

    @Override
    public void setFetchAll(final boolean fetchAll) {
	this.fetchAll = fetchAll;
    }

    public boolean isOnlyDelete() {
	return onlyDelete;
    }

    public void setOnlyDelete(final boolean onlyDelete) {
	this.onlyDelete = onlyDelete;
    }

    @Override
    public boolean isIgnoreDeleted() {
	return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
	this.ignoreDeleted = ignoreDeleted;
    }

    public boolean isOrderByDataUltimaAlteracao() {
        return orderByDataUltimaAlteracao;
    }

    public void setOrderByDataUltimaAlteracao(boolean orderByDataUltimaAlteracao) {
        this.orderByDataUltimaAlteracao = orderByDataUltimaAlteracao;
    }

    /**
     * Pedidos recém criados que aguardam uma integração numerável ou não(SC5010)
     */
    public void adicionarFasesCadastroPosIntegracao() {
	// Replaces fasesCadastroNot with these nine phases instead of adding to it, so exclusions set
	// earlier through addFasesCadastroNot or setFasesCadastroNot are lost.
	addFasesCadastroNot(PedidoFaseCadastroType.PROCESSANDO,
			    PedidoFaseCadastroType.FINALIZADO,
			    PedidoFaseCadastroType.FISCAL,
			    PedidoFaseCadastroType.FINANCEIRO,
			    PedidoFaseCadastroType.CREDITO,
			    PedidoFaseCadastroType.LOGISTICA,
			    PedidoFaseCadastroType.AGUARDANDO_FATURAMENTO,
			    PedidoFaseCadastroType.FATURADO,
			    PedidoFaseCadastroType.IMPORTADO_PROTHEUS);
    }

    public void addFasesCadastroCannotDelete() {
	// Assigns the set returned by the enum, replacing any current fasesCadastro; fasesCadastroNot
	// is left unchanged.
	fasesCadastro = PedidoFaseCadastroType.getStatusCannotDelete();
    }

    public void addFasesCadastroEdicao() {
	// Like addFasesCadastroCannotDelete, this replaces fasesCadastro outright with the set the
	// enum returns.
	fasesCadastro = PedidoFaseCadastroType.getStatusEdicao();
    }

    /**
     * Replaces rather than accumulates: a new set is built from the arguments each time, so
     * calling it with FISCAL and then with FATURADO leaves only FATURADO.
     */
    public void addFasesCadastro(final PedidoFaseCadastroType... values) {
	fasesCadastro = CollectionUtil.arrayToSet(values);
    }

    /**
     * Replaces fasesCadastroNot with a set built from the arguments; earlier exclusions are not
     * kept.
     */
    public void addFasesCadastroNot(final PedidoFaseCadastroType... values) {
	fasesCadastroNot = CollectionUtil.arrayToSet(values);
    }

    /**
     * Parses the given string through JsonUtil into a set of phases and replaces fasesCadastro
     * with the result.
     */
    public void setFasesCadastroStringfly(final String stringfly) {
	fasesCadastro = JsonUtil.stringifyToSet(stringfly, PedidoFaseCadastroType.class);
    }

    /**
     * Replaces modelos with a set built from the arguments; the single-value modelo field is not
     * touched.
     */
    public void addModelos(final PedidoModeloType... values) {
	modelos = CollectionUtil.arrayToSet(values);
    }

    public void addIdsRegionais(final Regional regional) {
	// Skips a null regional or one without an id, so this overload never passes a null id on to
	// the list.
	if (regional == null || regional.getId() == null) {
	    return;
	}
	addIdsRegionais(regional.getId());
    }

    /**
     * Creates the list on first use with capacity 1, so idsRegionais stays null until an id is
     * added. It appends without checks, so a repeated id is stored twice and a null id is stored
     * as well.
     */
    public void addIdsRegionais(final Integer id) {
	if (idsRegionais == null) {
	    idsRegionais = new ArrayList<>(1);
	}
	idsRegionais.add(id);
    }

    public void addProcessoAprovacaoIn(ProcessoAprovacaoType... values) {
        // Adds to the existing set in place, keeping earlier values; an EnumSet ignores repeated
        // constants but throws NullPointerException on a null element.
        Collections.addAll(processoAprovacaoIn, values);
    }

    public void addProcessoAprovacaoNotIn(ProcessoAprovacaoType... values) {
        Collections.addAll(processoAprovacaoNotIn, values);
    }

    public void removeProcessoAprovacaoIn(ProcessoAprovacaoType... values) {
        // Set.of throws IllegalArgumentException when the same constant is passed twice and
        // NullPointerException for a null, before anything is removed; constants not in the set
        // are ignored.
        processoAprovacaoIn.removeAll(Set.of(values));
    }

    public void removeProcessoAprovacaoNotIn(ProcessoAprovacaoType... values) {
        // Same Set.of rules as removeProcessoAprovacaoIn apply: duplicate or null arguments throw
        // before the set changes.
        processoAprovacaoNotIn.removeAll(Set.of(values));
    }

    public void removeIdsRegionais(final Integer id) {
	// Returns quietly when no list exists yet.
	if (idsRegionais == null) {
	    return;
	}
	// Because id is an Integer, List.remove(Object) runs, removing the first element equal to id
	// rather than the element at index id; any later duplicate remains.
	idsRegionais.remove(id);
    }

    /**
     * Each limpar method resets one criterion to null, which is also its starting value.
     */
    public void limparModeloNull() {
	modeloNull = null;
    }

    public void limparFasesCadastro() {
	fasesCadastro = null;
    }

    public void limparId_SC5010GT() {
	id_SC5010GT = null;
    }

    public void limparModelo() {
	modelo = null;
    }

    public void limparModelos() {
	modelos = null;
    }

    /**
     * Quando o pedido está vinculado a um orçamento
     */
    public void carregarOrcamento(final Integer id) {
	// Replaces orcamento with a new id-only filter, discarding any criteria it held; the
	// no-argument form below keeps an existing one.
	orcamento = new OrcamentoFilter(id);
    }

    public void carregarOrcamento() {
	// Creates an empty nested filter only when none exists, so repeated calls keep the first
	// filter and the criteria already put on it.
	if (orcamento == null) {
	    orcamento = new OrcamentoFilter();
	}
    }

    public void carregarItem(final Integer id) {
	// Replaces item with a new id-only filter, unlike carregarItem without arguments, which keeps
	// an existing one.
	item = new PedidoItemFilter(id);
    }

    public void carregarItem() {
	if (item == null) {
	    item = new PedidoItemFilter();
	}
    }

    public void carregarCliente() {
	if (cliente == null) {
	    cliente = new ClienteFilter();
	}
    }

    public void carregarCondicaoPagamento() {
	if (condicaoPagamento == null) {
	    condicaoPagamento = new CondicaoPagamentoFilter();
	}
    }

    public void carregarTransportadora() {
	if (transportadora == null) {
	    transportadora = new TransportadoraFilter();
	}
    }

    public void carregarRegional() {
	if (regional == null) {
	    regional = new RegionalFilter();
	}
    }

    public void carregarRepresentante(final Integer id) {
	// Replaces representante with an id-only filter; representante2 is not affected.
	representante = new RepresentanteFilter(id);
    }

    public void carregarRepresentante() {
	if (representante == null) {
	    representante = new RepresentanteFilter();
	}
    }

    /**
     * Builds an id-only PedidoFilter for the linked sales order and overwrites modelo with
     * BONIFICACAO, replacing any model already chosen; modelos is not touched.
     */
    public void carregarPedidoVendaDaBonificacao(final Integer id) {
	pedidoVenda = new PedidoFilter(id);
	modelo = PedidoModeloType.BONIFICACAO;
    }

    /**
     * Same as carregarPedidoVendaDaBonificacao, except that modelo is set to MARKETING.
     */
    public void carregarPedidoVendaDoMarketing(final Integer id) {
	pedidoVenda = new PedidoFilter(id);
	modelo = PedidoModeloType.MARKETING;
    }

    public void carregarPedidoVenda() {
	if (pedidoVenda == null) {
	    pedidoVenda = new PedidoFilter();
	}
    }

    public void limparFaseCadastro() {
	faseCadastro = null;
    }

    public boolean canNotHaveItens() {
	return !canHaveItens();
    }

    /**
     * True only for a positive id: null, 0 or -3 give false, and 12 gives true.
     */
    public boolean canHaveItens() {
	//quando já persistiu, pode  ter ou não itens de pedido
	//fases de nao persistiro caso de primeira persistencia
	return id != null && id > 0;
    }

    @Override
    public String toString() {
        // Nested filters are rendered through their own toString, so a pedidoVenda prints
        // recursively inside this output; null criteria appear as the text null, and string
        // criteria are wrapped in single quotes.
        return "PedidoFilter{" +
                "id=" + id +
                ", idOrVenda=" + idOrVenda +
                ", id_SC5010=" + id_SC5010 +
                ", idUsuario=" + idUsuario +
                ", numero_SC5010='" + numero_SC5010 + '\'' +
                ", numeroNotaFiscal='" + numeroNotaFiscal + '\'' +
                ", faseCadastro=" + faseCadastro +
                ", modelo=" + modelo +
                ", dataInicialFaturamento=" + dataInicialFaturamento +
                ", dataFinalFaturamentoDate=" + dataFinalFaturamentoDate +
                ", dataInicialEmissaoNota=" + dataInicialEmissaoNota +
                ", dataEmissaoNota=" + dataEmissaoNota +
                ", emailFiscalCaixaDeSaida=" + emailFiscalCaixaDeSaida +
                ", calcularMargem=" + calcularMargem +
                ", voucherTrava=" + voucherTrava +
                ", orcamento=" + orcamento +
                ", pedidoVenda=" + pedidoVenda +
                ", cliente=" + cliente +
                ", transportadora=" + transportadora +
                ", condicaoPagamento=" + condicaoPagamento +
                ", representante=" + representante +
                ", representante2=" + representante2 +
                ", item=" + item +
                ", reserva=" + reserva +
                ", regional=" + regional +
                ", solicitacoes=" + solicitacoes +
                ", notasFiscaisSaida=" + notasFiscaisSaida +
                ", idBonificacao=" + idBonificacao +
                ", idMarketing=" + idMarketing +
                ", dataAlteracaoMenorOuIgualQue=" + dataAlteracaoMenorOuIgualQue +
                ", dataCadastro0=" + dataCadastro0 +
                ", dataCadastro1=" + dataCadastro1 +
                ", fasesCadastro=" + fasesCadastro +
                ", fasesCadastroNot=" + fasesCadastroNot +
                ", idsRegionais=" + idsRegionais +
                ", margemComValor=" + margemComValor +
                ", numeroNotaExistente=" + numeroNotaExistente +
                ", proximaIntegracao=" + proximaIntegracao +
                ", syncTotvs=" + syncTotvs +
                ", fetchAll=" + fetchAll +
                ", onlyDelete=" + onlyDelete +
                ", ignoreDelete=" + ignoreDeleted +
                ", orderByDataUltimaAlteracao=" + orderByDataUltimaAlteracao +
                '}';
    }
}
