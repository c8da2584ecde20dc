/*
 * Holds the criteria for querying products: scalar fields for ids, codes, flags and status, sets
 * for ids, statuses and sales channels, and nested filters for related entities. Constructors seed
 * it from an id, a code, a product entity or a list of nested filters routed by their runtime
 * type. carregarRestricoesVenda and the listagem methods apply a fixed group of sale restrictions,
 * creating nested family, group and client-product filters through the load methods, which build
 * each one once and return the same instance on later calls. Lombok generates the getters,
 * setters, toString and no-argument constructor.
 */
package com.talmevel.plataforma.filter;

import static com.talmevel.plataforma.util.EmptyUtil.isEmpty;
import static com.talmevel.plataforma.util.JsonUtil.stringifyToEnumSet;
import static com.talmevel.plataforma.util.ModelUtil.validarString;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;
import static java.util.Objects.requireNonNull;

import com.talmevel.plataforma.constants.entity.ProdutoConst;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.type.CanalVendasType;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.filter.type.ProdutoFiltroType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ProdutoFilter implements EntityFilter<Integer> {

	private @Nullable Integer id;
	private @Nullable Integer id_SB1010;

	/**
	 * Insertion-ordered sets: adding the same id twice keeps one entry, and iteration follows the
	 * order of the add calls.
	 */
	private Set<Integer> ids = new LinkedHashSet<>();
	private Set<Integer> idsNotIn = new LinkedHashSet<>();

	private @Nullable Boolean idNull;
	private @Nullable String codigo_SB1010;
	private @Nullable String codigo_SB1010Equals;
	private @Nullable String codigoConsolidador;
	private @Nullable String codigoBarras;
	private @Nullable String codigoNCM;
	private @Nullable String codigoEan;
	private @Nullable Character curva;
	private @Nullable String descricao;
	private @Nullable ProdutoFiltroType tipo;
	private @Nullable Boolean bloqueado;
	private @Nullable Boolean promocional;
	private @Nullable Boolean multiploLiberado;
	private @Nullable Boolean tipoOne;
	private @Nullable Boolean tipoPro;
	private @Nullable Boolean descontoAdicionalMargem;
	private @Nullable Boolean bloqueioMargem;

	private @Nullable ProdutoStatusType status;

	/**
	 * Both start as empty EnumSets, never null; the add methods append to them, while
	 * setStatusTypesStringify and carregarCanalVendasCanVenda replace the whole set.
	 */
	private EnumSet<ProdutoStatusType> statusTypes = EnumSet.noneOf(ProdutoStatusType.class);
	private EnumSet<CanalVendasType> canaisVendas = EnumSet.noneOf(CanalVendasType.class);

	private @Nullable String familiasStringify;
	private @Nullable String gruposStringify;

	private @Nullable ProdutoEstoqueFilter estoque;
	private @Nullable ProdutoFamiliaFilter familia;
	private @Nullable ProdutoGrupoFilter grupo;
	private @Nullable ArquivoFilter imagem;
	private @Nullable ImpostosAvantFilter impostos;

	private @Nullable OrcamentoItemFilter orcamentoItens;
	private @Nullable PedidoItemFilter pedidoItens;
	private @Nullable PropostaItemFilter propostaItens;
	private @Nullable SolicitacaoFilter solicitacoes;
	private @Nullable VoucherFilter vouchers;
	private @Nullable PreReservaFilter preReservas;
	private @Nullable ReservaFilter reservas;
	private @Nullable ClienteProdutoFilter clienteProduto;
	private @Nullable TabelaPrecoItemB2bFilter tabelaPrecoItensB2b;

	/**
	 * Primitive flags default to false, unlike the boxed Boolean fields above, which can hold null
	 * and are set back to null by the clear methods.
	 */
	private boolean tipoOneOuPro = false;
	private boolean grupoOuFamiliaMarketing = false;
	private boolean pedidoAmostra = false;
	private boolean statusVendaOrOutletComSaldo = false;
	private boolean isStatusVendaELancamentoOrOutletComSaldo = false;

	public ProdutoFilter(final Integer id) {
		this.id = id;
	}

	public ProdutoFilter(final String codigo_SB1010) {
		this.codigo_SB1010 = codigo_SB1010;
	}

	/**
	 * Sets only one identifier, checked in priority order, and each match returns at once: a
	 * positive id, then a positive id_SB1010, then a non-blank code as an exact match. For
	 * example, id null, id_SB1010 0 and code "ABC" leave just codigo_SB1010Equals set.
	 */
	public ProdutoFilter(final Produto entity) {
		requireNonNull(entity);

		if (nonNull(entity.getId()) && entity.getId() > 0) {
			this.id = entity.getId();
			return;
		}

		if (entity.getId_SB1010() > 0) {
			this.id_SB1010 = entity.getId_SB1010();
			return;
		}

		if (StringUtils.isNotBlank(entity.getCodigo_SB1010())) {
			this.codigo_SB1010Equals = entity.getCodigo_SB1010();
			return;
		}

		// Reached only when there is no positive id, no positive id_SB1010 and the code is blank,
		// so the filter falls back to the entity's other attributes, passing the strings through
		// validarString.
		this.codigo_SB1010 = validarString(entity.getCodigo_SB1010());
		this.codigoConsolidador = validarString(entity.getCodigoConsolidador_SB1010());
		this.codigoBarras = validarString(entity.getCodigoBarras());
		this.codigoNCM = validarString(entity.getCodigoNCM());
		this.curva = entity.getCurva();
		this.descricao = validarString(entity.getDescricao());
		this.bloqueado = entity.isBloqueado();
		this.multiploLiberado = entity.isMultiploLiberado();
		this.tipoOne = entity.isTipoOne();
		this.tipoPro = entity.isTipoPro();
	}

	/**
	 * Null or empty varargs, as judged by isEmpty, leave every field at its default; when two
	 * values share a type, the later one overwrites the earlier.
	 */
	public ProdutoFilter(final EntityFilter<?>... values) {
		if (isEmpty(values)) {
			return;
		}

		for (final EntityFilter<?> value : values) {
			assignFilter(value);
		}
	}

	/**
	 * Replaces statusTypes outright, so statuses added earlier through addStatusType are lost.
	 */
	public void setStatusTypesStringify(final String stringify) {
		this.statusTypes = stringifyToEnumSet(stringify, ProdutoStatusType.class);
	}

	public void addStatusType(final ProdutoStatusType... values) {
		Collections.addAll(this.statusTypes, values);
	}

	public void addCanalVendas(final CanalVendasType... values) {
		Collections.addAll(this.canaisVendas, values);
	}

	public void addIds(final Integer... values) {
		Collections.addAll(this.ids, values);
	}

	public void addIdsNotIn(final Integer... values) {
		Collections.addAll(this.idsNotIn, values);
	}

	/**
	 * After the restrictions, both tipoOne and tipoPro are forced to false; listagemOne and
	 * listagemPro set only their own flag to true and leave the other unchanged.
	 */
	public void listagemNormal() {
		carregarRestricoesVenda();
		this.tipoOne = false;
		this.tipoPro = false;
	}

	public void listagemOne() {
		carregarRestricoesVenda();
		this.tipoOne = true;
	}

	public void listagemPro() {
		carregarRestricoesVenda();
		this.tipoPro = true;
	}

	/**
	 * Excludes blocked products, turns on the sale-or-outlet-with-stock flag, excludes one family
	 * and one group, and replaces the sales channels with those that can sell. Calling
	 * loadClienteProduto creates an empty client-product filter if none exists, so the
	 * client-specific restriction is applied only when a client id was set beforehand.
	 */
	public void carregarRestricoesVenda() {
		this.bloqueado = false;
		this.statusVendaOrOutletComSaldo = true;
		this.loadFamilia().setIdNotEquals(ProdutoConst.ID_FAMILIA_FORA_LINHA);
		this.loadGrupo().setIdNotEquals(ProdutoConst.ID_GRUPO_SEM_COMERCIALIZACAO);
		carregarCanalVendasCanVenda();

		if (loadClienteProduto().getIdCliente() != null) {
			loadClienteProduto().setProdutoBloqueioVenda(false);
			loadClienteProduto().setOnPredicates(true);
		}
	}

	/**
	 * Overwrites canaisVendas instead of merging, so any channel added earlier is dropped.
	 */
	public void carregarCanalVendasCanVenda() {
		this.canaisVendas = CanalVendasType.getCanVenda();
	}

	/**
	 * Lazy creation lets callers chain setters on the nested filter; later calls return the same
	 * object, so changes accumulate.
	 */
	public ProdutoEstoqueFilter loadEstoque() {
		if (isNull(this.estoque)) {
			this.estoque = new ProdutoEstoqueFilter();
		}

		return this.estoque;
	}

	public ProdutoGrupoFilter loadGrupo() {
		if (isNull(this.grupo)) {
			this.grupo = new ProdutoGrupoFilter();
		}

		return this.grupo;
	}

	public ProdutoFamiliaFilter loadFamilia() {
		if (isNull(this.familia)) {
			this.familia = new ProdutoFamiliaFilter();
		}

		return this.familia;
	}

	public ArquivoFilter loadImagem() {
		if (isNull(this.imagem)) {
			this.imagem = new ArquivoFilter();
		}

		return this.imagem;
	}

	public ClienteProdutoFilter loadClienteProduto() {
		if (isNull(this.clienteProduto)) {
			this.clienteProduto = new ClienteProdutoFilter();
		}

		return this.clienteProduto;
	}

	/**
	 * Resets to null rather than false, so the criterion is no longer set at all.
	 */
	public void clearId() {
		this.id = null;
	}

	public void clearBloqueioMargem() {
		this.bloqueioMargem = null;
	}

	public void clearTipoOne() {
		this.tipoOne = null;
	}

	public void clearTipoPro() {
		this.tipoPro = null;
	}

	/**
	 * A null element makes requireNonNull throw NullPointerException before any field changes;
	 * otherwise a pattern switch stores the filter in the field matching its runtime type.
	 */
	private void assignFilter(final EntityFilter<?> filter) {
		requireNonNull(filter);

		switch (filter) {
			case final OrcamentoItemFilter orcamentoItemFilter -> this.orcamentoItens = orcamentoItemFilter;
			case final PedidoItemFilter pedidoItemFilter -> this.pedidoItens = pedidoItemFilter;
			case final PropostaItemFilter propostaItemFilter -> this.propostaItens = propostaItemFilter;
			case final SolicitacaoFilter solicitacaoFilter -> this.solicitacoes = solicitacaoFilter;
			case final VoucherFilter voucherFilter -> this.vouchers = voucherFilter;
			case final ProdutoEstoqueFilter produtoEstoqueFilter -> this.estoque = produtoEstoqueFilter;
			case final ProdutoFamiliaFilter produtoFamiliaFilter -> this.familia = produtoFamiliaFilter;
			case final ProdutoGrupoFilter produtoGrupoFilter -> this.grupo = produtoGrupoFilter;
			case final ArquivoFilter arquivoFilter -> this.imagem = arquivoFilter;
			case final ImpostosAvantFilter impostosAvantFilter -> this.impostos = impostosAvantFilter;
			case final ReservaFilter reservaFilter -> this.reservas = reservaFilter;
			case final PreReservaFilter preReservaFilter -> this.preReservas = preReservaFilter;
			case final ClienteProdutoFilter clienteProdutoFilter -> this.clienteProduto = clienteProdutoFilter;
			case final TabelaPrecoItemB2bFilter tabelaPrecoItensB2BFilter -> this.tabelaPrecoItensB2b = tabelaPrecoItensB2BFilter;
			// Any type without a case, such as another ProdutoFilter, is rejected with this
			// class's name and the filter passed in.
			default -> throw new FiltroNaoSuportadoException(this.getClass().getName(), filter);
		}
	}
}
