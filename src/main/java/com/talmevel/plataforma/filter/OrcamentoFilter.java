/*
 * Collects search criteria for budgets: scalar fields, nested filters for related entities, sets
 * of registration phases to include or exclude, and regional ids. A filter is built empty, from an
 * id or id list, from an entity, or from a mix of nested filters routed by type through
 * assignFilter. Callers then refine it with the carregar methods, which create nested filters
 * lazily, and with the add and limpar methods. canHaveItens gates item lookups on a positive id.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.filter.external.PrimeNgFilter;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class OrcamentoFilter implements EntityFilter<Integer> {

	/**
	 * Sort settings, stored and returned as given, with no default.
	 */
	private SortMeta sort;

	private Integer id;
	/**
	 * Set only by the list constructor or setIds, and kept as the same list object.
	 */
	private List<Integer> ids;
	private String observacao;
	private OrcamentoFaseCadastroType faseCadastro;
	private BigDecimal valorTotalGT;
	private Boolean calcularMargem;
	private Boolean integrarPedidoAutomatico;

	private ClienteFilter cliente;
	private RepresentanteFilter representante;
	private PedidoFilter pedido;
	private OrcamentoItemFilter item;
	private CondicaoPagamentoFilter condicaoPagamento;
	private TransportadoraFilter transportadora;
	private ProdutoFilter produto;
	private RegionalFilter regional;
	private VoucherFilter vouchers;
	private SolicitacaoFilter solicitacoes;
	private PropostaFilter proposta;

	/**
	 * Two separate date criteria, each held as a PrimeNgFilter and null until set.
	 */
	private PrimeNgFilter dataCadastro0;
	private PrimeNgFilter dataCadastro1;

	/**
	 * Starts null; addIdsRegionais creates an ArrayList on first use, so duplicate ids are kept.
	 */
	private List<Integer> idsRegionais;

	/**
	 * Inclusion and exclusion phase sets. addFasesCadastro merges into an existing inclusion set,
	 * while the methods that fill fasesCadastroNotIn replace it.
	 */
	private Set<OrcamentoFaseCadastroType> fasesCadastro;
	private Set<OrcamentoFaseCadastroType> fasesCadastroNotIn;

	/**
	 * Only ignoreDeleted defaults to true; the other flags start false.
	 */
	private boolean orderByDataAltaracao;
	private boolean margemComValor = false;
	private boolean fetchAll = false;
	private boolean ignoreDeleted = true;

	public OrcamentoFilter() {
	}

	public OrcamentoFilter(Integer id) {
		this.id = id;
	}

	public OrcamentoFilter(List<Integer> ids) {
		this.ids = ids;
	}

	/**
	 * A null budget keeps the defaults. Otherwise ignoreDeleted follows the entity's deleted
	 * state, and a non-null id short-circuits the rest, so observacao and faseCadastro are copied
	 * only for budgets without an id.
	 */
	public OrcamentoFilter(final Orcamento orcamento) {
		if (orcamento == null) {
			return;
		}
		this.ignoreDeleted = orcamento.isNotDeletado();
		if (orcamento.getId() != null) {
			this.id = orcamento.getId();
			return;
		}
		this.observacao = ModelUtil.validarString(orcamento.getObservacao());
		this.faseCadastro = orcamento.getFaseCadastro();
	}

	/**
	 * Routes each nested filter into its field by runtime type through assignFilter. Null entries
	 * are skipped, a later filter of the same type overwrites an earlier one, and an unsupported
	 * type aborts construction with an exception.
	 */
	public OrcamentoFilter(final EntityFilter<?>... values) {
		if (EmptyUtil.isEmpty(values)) {
			return;
		}
		for (EntityFilter<?> value : values) {
			assignFilter(value);
		}
	}

	public SortMeta getSort() {
		return sort;
	}

	public void setSort(SortMeta sort) {
		this.sort = sort;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public OrcamentoFaseCadastroType getFaseCadastro() {
		return faseCadastro;
	}

	public void setFaseCadastro(OrcamentoFaseCadastroType faseCadastro) {
		this.faseCadastro = faseCadastro;
	}

	public Boolean getCalcularMargem() {
		return calcularMargem;
	}

	public void setCalcularMargem(Boolean calcularMargem) {
		this.calcularMargem = calcularMargem;
	}

	public Boolean getIntegrarPedidoAutomatico() {
		return integrarPedidoAutomatico;
	}

	public void setIntegrarPedidoAutomatico(Boolean integrarPedidoAutomatico) {
		this.integrarPedidoAutomatico = integrarPedidoAutomatico;
	}

	public ClienteFilter getCliente() {
		return cliente;
	}

	public void setCliente(ClienteFilter cliente) {
		this.cliente = cliente;
	}

	public RepresentanteFilter getRepresentante() {
		return representante;
	}

	public void setRepresentante(RepresentanteFilter representante) {
		this.representante = representante;
	}

	public PedidoFilter getPedido() {
		return pedido;
	}

	public void setPedido(PedidoFilter pedido) {
		this.pedido = pedido;
	}

	public OrcamentoItemFilter getItem() {
		return item;
	}

	public void setItem(OrcamentoItemFilter item) {
		this.item = item;
	}

	public CondicaoPagamentoFilter getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(CondicaoPagamentoFilter condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public TransportadoraFilter getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(TransportadoraFilter transportadora) {
		this.transportadora = transportadora;
	}

	public ProdutoFilter getProduto() {
		return produto;
	}

	public void setProduto(ProdutoFilter produto) {
		this.produto = produto;
	}

	public RegionalFilter getRegional() {
		return regional;
	}

	public void setRegional(RegionalFilter regional) {
		this.regional = regional;
	}

	public VoucherFilter getVouchers() {
		return vouchers;
	}

	public void setVouchers(VoucherFilter vouchers) {
		this.vouchers = vouchers;
	}

	public SolicitacaoFilter getSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(SolicitacaoFilter solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	public PropostaFilter getProposta() {
		return proposta;
	}

	public void setProposta(PropostaFilter proposta) {
		this.proposta = proposta;
	}

	public PrimeNgFilter getDataCadastro0() {
		return dataCadastro0;
	}

	public void setDataCadastro0(PrimeNgFilter dataCadastro0) {
		this.dataCadastro0 = dataCadastro0;
	}

	public PrimeNgFilter getDataCadastro1() {
		return dataCadastro1;
	}

	public void setDataCadastro1(PrimeNgFilter dataCadastro1) {
		this.dataCadastro1 = dataCadastro1;
	}

	public List<Integer> getIdsRegionais() {
		return idsRegionais;
	}

	public void setIdsRegionais(List<Integer> idsRegionais) {
		this.idsRegionais = idsRegionais;
	}

	public boolean isMargemComValor() {
		return margemComValor;
	}

	public void setMargemComValor(boolean margemComValor) {
		this.margemComValor = margemComValor;
	}

	@Override
	public boolean isFetchAll() {
		return fetchAll;
	}

	@Override
	public void setFetchAll(boolean fetchAll) {
		this.fetchAll = fetchAll;
	}

	public Set<OrcamentoFaseCadastroType> getFasesCadastro() {
		return fasesCadastro;
	}

	public void setFasesCadastro(Set<OrcamentoFaseCadastroType> fasesCadastro) {
		this.fasesCadastro = fasesCadastro;
	}

	public Set<OrcamentoFaseCadastroType> getFasesCadastroNotIn() {
		return fasesCadastroNotIn;
	}

	public void setFasesCadastroNotIn(Set<OrcamentoFaseCadastroType> fasesCadastroNotIn) {
		this.fasesCadastroNotIn = fasesCadastroNotIn;
	}

	public boolean isOrderByDataAltaracao() {
		return orderByDataAltaracao;
	}

	public void setOrderByDataAltaracao(boolean orderByDataAltaracao) {
		this.orderByDataAltaracao = orderByDataAltaracao;
	}

	public BigDecimal getValorTotalGT() {
		return valorTotalGT;
	}

	public void setValorTotalGT(BigDecimal valorTotalGT) {
		this.valorTotalGT = valorTotalGT;
	}

	@Override
	public boolean isIgnoreDeleted() {
		return ignoreDeleted;
	}

	@Override
	public void setIgnoreDeleted(boolean ignoreDeleted) {
		this.ignoreDeleted = ignoreDeleted;
	}

	/**
	 * Replaces the phase set with the set JsonUtil.stringifyToSet builds from the given text.
	 */
	public void setFasesCadastroStringify(final String stringify) {
		this.fasesCadastro = JsonUtil.stringifyToSet(stringify, OrcamentoFaseCadastroType.class);
	}

	/**
	 * Replaces the inclusion set with the phases getPermitidoEdicao returns, rather than merging
	 * into it; addFasesCadastroEdicao does the same.
	 */
	public void carregarEditar() {
		this.fasesCadastro = OrcamentoFaseCadastroType.getPermitidoEdicao();
	}

	public void addFasesCadastroEdicao() {
		this.fasesCadastro = OrcamentoFaseCadastroType.getPermitidoEdicao();
	}

	/**
	 * Merges: with no set yet, the given phases become the set; otherwise they are added to the
	 * existing one, so calling with A and then B leaves {A, B}.
	 */
	public void addFasesCadastro(final OrcamentoFaseCadastroType... values) {
		if (fasesCadastro == null) {
			this.fasesCadastro = CollectionUtil.arrayToSet(values);
			return;
		}
		fasesCadastro.addAll(CollectionUtil.arrayToSet(values));
	}

	/**
	 * Replaces the exclusion set, so calling with A and then B leaves only {B}.
	 */
	public void addFasesCadastroNotIn(final OrcamentoFaseCadastroType... values) {
		this.fasesCadastroNotIn = CollectionUtil.arrayToSet(values);
	}

	/**
	 * Also replaces the exclusion set, discarding any phases added before.
	 */
	public void addFasesCadastroNaoCalcularMargem() {
		this.fasesCadastroNotIn = OrcamentoFaseCadastroType.getFaseNaoCalcularMargem();
	}

	/**
	 * Ignores a null regional, or one without an id, instead of adding null to the list.
	 */
	public void addIdsRegionais(final Regional regional) {
		if (regional == null || regional.getId() == null) {
			return;
		}
		this.addIdsRegionais(regional.getId());
	}

	public void addIdsRegionais(final Integer id) {
		if (idsRegionais == null) {
			idsRegionais = new ArrayList<>();
		}
		idsRegionais.add(id);
	}

	/**
	 * The Integer parameter selects List.remove(Object), which removes the first equal element
	 * rather than the element at that index. With no list yet, nothing happens.
	 */
	public void removeIdsRegionais(final Integer id) {
		if (idsRegionais == null) {
			return;
		}
		idsRegionais.remove(id);
	}

	/**
	 * Each no-argument carregar method creates its nested filter only when it is absent, so
	 * existing criteria survive repeated calls.
	 */
	public void carregarPedido() {
		if (pedido == null) {
			pedido = new PedidoFilter();
		}
	}

	/**
	 * Always replaces the item filter with a new one for this id, unlike the no-argument overload.
	 */
	public void carregarItem(Integer id) {
		item = new OrcamentoItemFilter(id);
	}

	public void carregarItem() {
		if (item == null) {
			item = new OrcamentoItemFilter();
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

	public void carregarVouchers() {
		if (vouchers == null) {
			vouchers = new VoucherFilter();
		}
	}

	/**
	 * Always replaces the representative filter, discarding any criteria set on the old one.
	 */
	public void carregarRepresentante(Integer id) {
		representante = new RepresentanteFilter(id);
	}

	public void carregarRepresentante() {
		if (representante == null) {
			representante = new RepresentanteFilter();
		}
	}

	public boolean canNotHaveItens() {
		return !canHaveItens();
	}

	/**
	 * Only an id above zero allows item lookups: id 5 gives true, while 0, a negative value or
	 * null gives false.
	 */
	public boolean canHaveItens() {
		return id != null && id > 0;
	}

	/**
	 * Each limpar method resets a single field to null and leaves the other criteria untouched.
	 */
	public void limparFaseCadastro() {
		this.faseCadastro = null;
	}

	public void limparFasesCadastro() {
		this.fasesCadastro = null;
	}

	public void limparRegional() {
		this.regional = null;
	}

	public void limparIntegrarPedidoAutomatico() {
		this.integrarPedidoAutomatico = null;
	}

	/**
	 * Uses a type-pattern switch. Any type without a case, VoucherFilter included, reaches the
	 * default branch and throws FiltroNaoSuportadoException with this class name and the filter.
	 */
	private void assignFilter(final EntityFilter<?> filter) {
		if (filter == null) {
			return;
		}
		switch (filter) {
			case OrcamentoItemFilter orcamentoItemFilter -> item = orcamentoItemFilter;
			case PedidoFilter pedidoFilter -> pedido = pedidoFilter;
			case ClienteFilter clienteFilter -> cliente = clienteFilter;
			case RepresentanteFilter representanteFilter -> representante = representanteFilter;
			case ProdutoFilter produtoFilter -> produto = produtoFilter;
			case RegionalFilter regionalFilter -> regional = regionalFilter;
			case TransportadoraFilter transportadoraFilter -> transportadora = transportadoraFilter;
			case CondicaoPagamentoFilter condicaoPagamentoFilter -> condicaoPagamento = condicaoPagamentoFilter;
			case SolicitacaoFilter solicitacaoFilter -> solicitacoes = solicitacaoFilter;
			case PropostaFilter propostaFilter -> proposta = propostaFilter;
			default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
		}
	}

}
