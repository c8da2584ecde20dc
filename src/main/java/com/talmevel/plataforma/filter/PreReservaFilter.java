/*
 * Holds query criteria for PreReserva records. These include sort options, approval and status
 * sets, and nested filters for product, representative, client, region, budget item and
 * reservation. The entity constructor stops at the first key it finds, the primary id and then
 * id_ZZR010, and only without both does it copy the code, approval status and related filters.
 * Status sets can be filled from varargs or from a serialized string through JsonUtil, and each of
 * those calls replaces the whole set. The carregar methods either replace a nested filter with one
 * keyed by id, or create an empty one when none is set.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.type.PreReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.Set;

/**
 * @see com.talmevel.plataforma.entity.PreReserva
 */
public final class PreReservaFilter implements EntityFilter<Integer> {

    /**
     * Sort metadata, set only through its setter; descOrder and ascOrder are separate flags.
     */
    private SortMeta sort;
    private Integer id;
    /**
     * Set only through its setter; neither the constructors nor toString use it.
     */
    private Integer idCoalesce;
    private Integer id_ZZR010;
    private String codigo_ZZR010;

    /**
     * Null means the criterion is not set; the add and stringify methods below replace these sets
     * rather than merge into them.
     */
    private Set<StatusAprovacaoType> statusAprovacao;
    private Set<PreReservaStatusType> status;

    private ProdutoFilter produto;

    private RepresentanteFilter representante;

    private ClienteFilter cliente;

    private RegionalFilter regional;

    private OrcamentoItemFilter orcamentoItem;

    private ReservaFilter reserva;

    /**
     * All flags start false except ignoreDeleted, which the entity constructor may overwrite from
     * the entity's deleted state.
     */
    private boolean syncTotvs = false;
    private boolean fetchAll = false;
    private boolean descOrder = false;
    private boolean ascOrder = false;
    private boolean ignoreDeleted = true;

    public PreReservaFilter() {
    }

    public PreReservaFilter(final Integer id) {
        this.id = id;
    }

    /**
     * A null entity keeps the defaults. Status and reserva are never copied from the entity, so
     * those criteria come only from setters or the helper methods below.
     */
    public PreReservaFilter(final PreReserva entity) {
        if (entity == null) {
            return;
        }

        // Taken before the early returns, so it also holds for filters keyed only by id or only by
        // id_ZZR010.
        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        if (entity.getId_ZZR010() != null) {
            this.id_ZZR010 = entity.getId_ZZR010();
            return;
        }

        // The code passes through ModelUtil.validarString before being stored.
        this.codigo_ZZR010 = ModelUtil.validarString(entity.getCodigo_ZZR010());

        // The entity's single approval status is passed as a one-element varargs array and becomes
        // the whole statusAprovacao set.
        addStatusAprovacao(entity.getStatusAprovacao());

        // Each relation is converted with its own toFilter; a null relation leaves that criterion
        // null.
        this.produto = entity.getProduto() == null ? null : entity.getProduto().toFilter();
        this.representante = entity.getRepresentante() == null ? null : entity.getRepresentante().toFilter();
        this.cliente = entity.getCliente() == null ? null : entity.getCliente().toFilter();
        this.regional = entity.getRegional() == null ? null : entity.getRegional().toFilter();
        this.orcamentoItem = entity.getOrcamentoItem() == null ? null : entity.getOrcamentoItem().toFilter();

    }

    public SortMeta getSort() {
        return sort;
    }

    public void setSort(final SortMeta sort) {
        this.sort = sort;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getIdCoalesce() {
        return idCoalesce;
    }

    public void setIdCoalesce(final Integer idCoalesce) {
        this.idCoalesce = idCoalesce;
    }

    public Integer getId_ZZR010() {
        return id_ZZR010;
    }

    public void setId_ZZR010(final Integer id_ZZR010) {
        this.id_ZZR010 = id_ZZR010;
    }

    public String getCodigo_ZZR010() {
        return codigo_ZZR010;
    }

    public void setCodigo_ZZR010(final String codigo_ZZR010) {
        this.codigo_ZZR010 = codigo_ZZR010;
    }

    public Set<StatusAprovacaoType> getStatusAprovacao() {
        return statusAprovacao;
    }

    public void setStatusAprovacao(final Set<StatusAprovacaoType> statusAprovacao) {
        this.statusAprovacao = statusAprovacao;
    }

    public Set<PreReservaStatusType> getStatus() {
        return status;
    }

    public void setStatus(final Set<PreReservaStatusType> status) {
        this.status = status;
    }

    public ProdutoFilter getProduto() {
        return produto;
    }

    public void setProduto(final ProdutoFilter produto) {
        this.produto = produto;
    }

    public RepresentanteFilter getRepresentante() {
        return representante;
    }

    public void setRepresentante(final RepresentanteFilter representante) {
        this.representante = representante;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(final ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public RegionalFilter getRegional() {
        return regional;
    }

    public void setRegional(final RegionalFilter regional) {
        this.regional = regional;
    }

    public OrcamentoItemFilter getOrcamentoItem() {
        return orcamentoItem;
    }

    public void setOrcamentoItem(final OrcamentoItemFilter orcamentoItem) {
        this.orcamentoItem = orcamentoItem;
    }

    public ReservaFilter getReserva() {
        return reserva;
    }

    public void setReserva(final ReservaFilter reserva) {
        this.reserva = reserva;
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

    public boolean isDescOrder() {
        return descOrder;
    }

    public void setDescOrder(final boolean descOrder) {
        this.descOrder = descOrder;
    }

    public boolean isAscOrder() {
        return ascOrder;
    }

    public void setAscOrder(final boolean ascOrder) {
        this.ascOrder = ascOrder;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /* :: Functional  Methods  :: */

    public void setStatusAprovacaoStringify(final String stringify) {
        // Parses the string through JsonUtil into a set of StatusAprovacaoType, replacing any set
        // already held.
        this.statusAprovacao = JsonUtil.stringifyToSet(stringify, StatusAprovacaoType.class);
    }

    /**
     * Despite the name, this assigns a fresh set built from values. Calling it with A and then
     * with B leaves a set built only from B.
     */
    public void addStatusAprovacao(final StatusAprovacaoType... values) {
        this.statusAprovacao = CollectionUtil.arrayToSet(values);
    }

    /**
     * Same replacement behaviour as setStatusAprovacaoStringify, for PreReservaStatusType.
     */
    public void setStatusStringify(final String stringify) {
        this.status = JsonUtil.stringifyToSet(stringify, PreReservaStatusType.class);
    }

    public void addStatus(final PreReservaStatusType... values) {
        this.status = CollectionUtil.arrayToSet(values);
    }

    /**
     * Replaces any existing orcamentoItem filter with one keyed only by the given id;
     * carregarReserva below does the same for reserva.
     */
    public void carregarOrcamentoItem(Integer id) {
        this.orcamentoItem = new OrcamentoItemFilter(id);
    }

    public void carregarReserva(final Integer id) {
        this.reserva = new ReservaFilter(id);
    }

    /**
     * The id is unboxed with intValue, so a null id throws NullPointerException before any filter
     * is built.
     */
    public void carregarRepresentante(final Integer id) {
        this.representante = new RepresentanteFilter(id.intValue());
    }

    /**
     * Keeps an existing representative filter and its criteria, and creates an empty one only when
     * none is set.
     */
    public void carregarRepresentante() {
        if (representante == null) {
            this.representante = new RepresentanteFilter();
        }
    }

    /**
     * Resets status to null, the same state as a newly built filter.
     */
    public void limparStatus() {
        this.status = null;
    }

    /**
     * Lists most fields as text. idCoalesce and status are not included, and ignoreDeleted appears
     * under the label ignoreDelete.
     */
    @Override
    public String toString() {
        return "PreReservaFilter{" +
                "sort=" + sort +
                ", id=" + id +
                ", id_ZZR010=" + id_ZZR010 +
                ", codigo_ZZR010='" + codigo_ZZR010 + '\'' +
                ", statusAprovacao=" + statusAprovacao +
                ", produto=" + produto +
                ", representante=" + representante +
                ", cliente=" + cliente +
                ", regional=" + regional +
                ", orcamentoItem=" + orcamentoItem +
                ", reserva=" + reserva +
                ", syncTotvs=" + syncTotvs +
                ", fetchAll=" + fetchAll +
                ", descOrder=" + descOrder +
                ", ascOrder=" + ascOrder +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
