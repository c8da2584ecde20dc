/*
 * Holds the search criteria for OrcamentoItem queries as mutable fields: single values, an id set,
 * nested filters for related entities, and boolean flags. The criteria are set in one of three
 * ways: through setters, from an example entity, or from a list of other filters that are routed
 * by their runtime type. The carregar methods create an empty nested filter only when none is
 * present. The limpar methods drop a nested filter again. haveCabecalho reports whether the
 * orcamento filter carries an id.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.exception.FiltroNaoSuportadoException;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;

import java.math.BigDecimal;
import java.util.Set;

/**
 * The Integer type argument matches the type of id returned by getId and accepted by setId.
 */
public final class OrcamentoItemFilter implements EntityFilter<Integer> {

    private Integer id;
    private Set<Integer> idsIn;
    private Integer quantidadeE;
    private Integer quantidadeLTE;
    private Integer quantidadeGTE;
    private Integer quantidadePedidoE;
    /**
     * These three Boolean fields, together with produto and orcamento, are the only criteria the
     * example constructor copies from an entity.
     */
    private Boolean bloqueioMargem;
    private Boolean gerarPedido;
    private Boolean pedidoParcial;
    private BigDecimal descontoPagamentoAntecipadoGT;
    private BigDecimal descontoPagamentoAntecipadoPorcentoGT;

    private ProdutoFilter produto;
    private OrcamentoFilter orcamento;
    private ReservaFilter reserva;
    private PreReservaFilter preReservas;
    private PedidoItemFilter pedidoItem;
    private Boolean cubagemInvalida;

    /**
     * The primitive flags start with fixed defaults: ignoreDeleted is true and every other flag is
     * false. Only the example constructor sets ignoreDeleted from data instead of leaving the
     * default.
     */
    private boolean pedidoParcialOrQuantidadePedidoE = false;
    private boolean orderBySequencial = false;
    private boolean fetchAll = false;
    private boolean ignoreDeleted = true;
    private boolean ignoreEmPedidos = false;
    private boolean haveNotUltimoPreco = false;

    public OrcamentoItemFilter() {
    }

    public OrcamentoItemFilter(final Integer id) {
        this.id = id;
    }

    /**
     * A null example leaves every default in place. ignoreDeleted is read before the id check, so
     * it is set even for a lookup by id. A positive id wins and skips every other field: an
     * example with id 5 gives a filter with only id = 5 and ignoreDeleted. A null, zero or
     * negative id falls through, and the entity's criteria are copied instead.
     */
    public OrcamentoItemFilter(final OrcamentoItem exemplo) {
        if (exemplo == null) {
            return;
        }

        this.ignoreDeleted = exemplo.isNotDeletado();

        if (exemplo.getId() != null && exemplo.getId() > 0) {
            this.id = exemplo.getId();
            return;
        }

        this.bloqueioMargem = exemplo.getBloqueioMargem();
        this.gerarPedido = exemplo.getGerarPedido();
        this.pedidoParcial = exemplo.getPedidoParcial();
        // Each related entity is turned into a filter through its own toFilter. A missing relation
        // leaves the nested filter null rather than an empty filter.
        this.produto = exemplo.getProduto() == null ? null : exemplo.getProduto().toFilter();
        this.orcamento = exemplo.getOrcamento() == null ? null : exemplo.getOrcamento().toFilter();
    }

    /**
     * A null or empty argument list leaves all defaults. Filters are applied in order, so a later
     * filter of the same type replaces an earlier one. An unsupported filter throws during
     * construction, so no partly built object is returned.
     */
    public OrcamentoItemFilter(final EntityFilter<?>... filters) {
        if (EmptyUtil.isEmpty(filters)) {
            return;
        }

        for (final EntityFilter<?> filter : filters) {
            applyFilter(filter);
        }
    }

    private void applyFilter(final EntityFilter<?> filter) {
        // This null guard is needed because a pattern switch with no case null throws
        // NullPointerException on a null value.
        if (filter == null) {
            return;
        }

        // Only these four filter types are accepted. Any other EntityFilter, including
        // PreReservaFilter, reaches the default branch and throws FiltroNaoSuportadoException,
        // which is given this class's name and the rejected filter.
        switch(filter){
            case OrcamentoFilter orcamentoFilter -> orcamento = orcamentoFilter;
            case PedidoItemFilter pedidoItemFilter -> pedidoItem = pedidoItemFilter;
            case ProdutoFilter produtoFilter -> produto = produtoFilter;
            case ReservaFilter reservaFilter -> reserva = reservaFilter;
            default -> throw new FiltroNaoSuportadoException(getClass().getName(), filter);
        }
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public Set<Integer> getIdsIn() {
        return idsIn;
    }

    public void setIdsIn(final Set<Integer> idsIn) {
        this.idsIn = idsIn;
    }

    public Integer getQuantidadeE() {
        return this.quantidadeE;
    }

    public void setQuantidadeE(final Integer quantidadeE) {
        this.quantidadeE = quantidadeE;
    }

    public Integer getQuantidadeLTE() {
        return this.quantidadeLTE;
    }

    public void setQuantidadeLTE(final Integer quantidadeLTE) {
        this.quantidadeLTE = quantidadeLTE;
    }

    public Integer getQuantidadeGTE() {
        return this.quantidadeGTE;
    }

    public void setQuantidadeGTE(final Integer quantidadeGTE) {
        this.quantidadeGTE = quantidadeGTE;
    }

    public Integer getQuantidadePedidoE() {
        return quantidadePedidoE;
    }

    public void setQuantidadePedidoE(final Integer quantidadePedidoE) {
        this.quantidadePedidoE = quantidadePedidoE;
    }

    public Boolean getBloqueioMargem() {
        return this.bloqueioMargem;
    }

    public void setBloqueioMargem(final Boolean bloqueioMargem) {
        this.bloqueioMargem = bloqueioMargem;
    }

    public Boolean getGerarPedido() {
        return this.gerarPedido;
    }

    public void setGerarPedido(final Boolean gerarPedido) {
        this.gerarPedido = gerarPedido;
    }

    public Boolean getPedidoParcial() {
        return pedidoParcial;
    }

    public void setPedidoParcial(final Boolean pedidoParcial) {
        this.pedidoParcial = pedidoParcial;
    }

    public BigDecimal getDescontoPagamentoAntecipadoGT() {
        return this.descontoPagamentoAntecipadoGT;
    }

    public void setDescontoPagamentoAntecipadoGT(final BigDecimal descontoPagamentoAntecipadoGT) {
        this.descontoPagamentoAntecipadoGT = descontoPagamentoAntecipadoGT;
    }

    public BigDecimal getDescontoPagamentoAntecipadoPorcentoGT() {
        return descontoPagamentoAntecipadoPorcentoGT;
    }

    public void setDescontoPagamentoAntecipadoPorcentoGT(final BigDecimal descontoPagamentoAntecipadoPorcentoGT) {
        this.descontoPagamentoAntecipadoPorcentoGT = descontoPagamentoAntecipadoPorcentoGT;
    }

    public ProdutoFilter getProduto() {
        return this.produto;
    }

    public void setProduto(final ProdutoFilter produto) {
        this.produto = produto;
    }

    public OrcamentoFilter getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(final OrcamentoFilter orcamento) {
        this.orcamento = orcamento;
    }

    public ReservaFilter getReserva() {
        return this.reserva;
    }

    public void setReserva(final ReservaFilter reserva) {
        this.reserva = reserva;
    }

    public PreReservaFilter getPreReservas() {
        return this.preReservas;
    }

    public void setPreReservas(final PreReservaFilter preReservas) {
        this.preReservas = preReservas;
    }

    public PedidoItemFilter getPedidoItem() {
        return pedidoItem;
    }

    public void setPedidoItem(final PedidoItemFilter pedidoItem) {
        this.pedidoItem = pedidoItem;
    }

    public Boolean getCubagemInvalida() {
        return cubagemInvalida;
    }

    public void setCubagemInvalida(Boolean cubagemInvalida) {
        this.cubagemInvalida = cubagemInvalida;
    }

    public boolean isPedidoParcialOrQuantidadePedidoE() {
        return pedidoParcialOrQuantidadePedidoE;
    }

    public void setPedidoParcialOrQuantidadePedidoE(final boolean pedidoParcialOrQuantidadePedidoE) {
        this.pedidoParcialOrQuantidadePedidoE = pedidoParcialOrQuantidadePedidoE;
    }

    public boolean isOrderBySequencial() {
        return orderBySequencial;
    }

    public void setOrderBySequencial(final boolean orderBySequencial) {
        this.orderBySequencial = orderBySequencial;
    }

    @Override
    public boolean isFetchAll() {
        return fetchAll;
    }

    @Override
    public void setFetchAll(final boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    public boolean isIgnoreEmPedidos() {
        return ignoreEmPedidos;
    }

    public void setIgnoreEmPedidos(final boolean ignoreEmPedidos) {
        this.ignoreEmPedidos = ignoreEmPedidos;
    }

    public boolean isHaveNotUltimoPreco() {
        return haveNotUltimoPreco;
    }

    public void setHaveNotUltimoPreco(final boolean haveNotUltimoPreco) {
        this.haveNotUltimoPreco = haveNotUltimoPreco;
    }

    /**
     * This is the negation of haveCabecalho, so it is also true when an orcamento filter exists
     * but has no id.
     */
    public boolean haveNotCabecalho() {
        return !haveCabecalho();
    }

    /**
     * This requires an orcamento filter with a non-null id. An empty filter created by
     * carregarOrcamento() gives false, and so does a null orcamento after limparOrcamento.
     */
    public boolean haveCabecalho() {
        return this.orcamento != null && this.orcamento.getId() != null;
    }

    /**
     * This always replaces the current produto filter with a new one built from the id, even if a
     * produto filter already exists. The no-arg overload keeps an existing filter instead.
     */
    public void carregarProduto(final Integer idProduto) {
        this.produto = new ProdutoFilter(idProduto);
    }

    /**
     * The name says add, but the set built from the arguments replaces any set stored before;
     * earlier ids are not merged in.
     */
    public void addIdsIn(final Integer... idsIn) {
        this.idsIn = CollectionUtil.arrayToSet(idsIn);
    }

    /**
     * This can be called more than once safely: it creates an empty ProdutoFilter only when none
     * exists, so criteria already on the produto filter are kept.
     */
    public void carregarProduto() {
        if (this.produto == null) {
            this.produto = new ProdutoFilter();
        }
    }

    /**
     * This creates an empty ReservaFilter only when reserva is null, so criteria already set are
     * kept.
     */
    public void carregarReserva() {
        if (this.reserva == null) {
            this.reserva = new ReservaFilter();
        }
    }

    /**
     * This creates an empty PreReservaFilter only when preReservas is null. It is the main way to
     * attach this filter, because the varargs constructor rejects this type.
     */
    public void carregarPreReservas() {
        if (this.preReservas == null) {
            this.preReservas = new PreReservaFilter();
        }
    }

    /**
     * This creates an empty PedidoItemFilter only when pedidoItem is null, so criteria already set
     * are kept.
     */
    public void carregarPedidoItem() {
        if (this.pedidoItem == null) {
            this.pedidoItem = new PedidoItemFilter();
        }
    }

    /**
     * This replaces any orcamento filter with one built from the id. For a non-null id,
     * haveCabecalho then returns true.
     */
    public void carregarOrcamento(final Integer idOrcamento) {
        this.orcamento = new OrcamentoFilter(idOrcamento);
    }

    /**
     * This adds an empty OrcamentoFilter only when none exists. The new filter has no id, so on
     * its own it does not make haveCabecalho true.
     */
    public void carregarOrcamento() {
        if (this.orcamento == null) {
            this.orcamento = new OrcamentoFilter();
        }
    }

    /**
     * Setting this to null makes haveCabecalho return false and haveNotCabecalho return true.
     */
    public void limparOrcamento() {
        this.orcamento = null;
    }

    public void limparReserva() {
        this.reserva = null;
    }

    /**
     * The nested filters are printed through their own toString. Only the fields named in the
     * string below appear in the output.
     */
    @Override
    public String toString() {
        return "OrcamentoItemFilter{" + "id=" + id + ", quantidadeLTE=" + quantidadeLTE + ", bloqueioMargem="
                + bloqueioMargem + ", gerarPedido=" + gerarPedido + ", pedidoParcial=" + pedidoParcial + ", produto=" + produto + ", orcamento="
                + orcamento + ", reserva=" + reserva + ", pedidoItem=" + pedidoItem + ", cubagemInvalida=" + cubagemInvalida + ", orderBySequencial=" + orderBySequencial
                + ", fetchAll=" + fetchAll + ", ignoreDelete=" + ignoreDeleted + ", ignoreEmPedidos=" + ignoreEmPedidos + ", haveNotUltimoPreco=" + haveNotUltimoPreco + '}';
    }
}
