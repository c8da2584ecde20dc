/*
 * Holds the criteria for looking up Reserva records: identifiers, flags, a status set to include
 * and one to exclude, approval statuses, and nested filters for related entities. Among those
 * nested filters are other ReservaFilter instances for reservations linked by division and
 * junction, so one filter can reach across several reservations. Criteria enter through the
 * constructors, the setters, helper methods that replace whole status sets, and carregar methods
 * that create nested filters when needed. The constructor that takes a Reserva copies only the
 * first identifier it finds. The class only stores values and has no query logic, so how each
 * field is applied is decided by the code that reads it through the getters.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.filter.embed.QueueOriginFilter;
import com.talmevel.plataforma.util.CollectionUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"NullableProblems", "rawtypes"})
public final class ReservaFilter implements EntityFilter<Integer> {

    private SortMeta sort;
    private Integer id;
    // Holds an identifier to exclude, as opposed to id, which selects a single record.
    private Integer idNotEqual;
    private Integer id_SC0010;
    private String codigo_SC0010;
    private Boolean usada;
    private Boolean usadaTotvs;
    private Integer quantidadeSaldoDivisao;
    private Integer quantidadeSaldoDivisaoGT;
    // status lists values to include and statusNotIn lists values to exclude. They are separate
    // fields and may both be set on the same filter.
    private Set<ReservaStatusType> status;
    private Set<ReservaStatusType> statusNotIn;
    private Set<StatusAprovacaoType> statusAprovacoes;
    private ProdutoFilter produto;
    private RepresentanteFilter representante;
    private UsuarioFilter usuario;
    private ClienteFilter cliente;
    private PreReservaFilter preReserva;
    private PedidoItemFilter pedidoItem;
    private OrcamentoItemFilter orcamentoItem;
    private RegionalFilter regional;
    // The four fields below are filters of this same type, so each one may hold nested filters of
    // its own. toString prints them recursively.
    private ReservaFilter paiDivisao;
    private ReservaFilter paiJuncao;
    private ReservaFilter filhoDivisao;
    private ReservaFilter filhoJuncao;
    private QueueOriginFilter queueOrigin;
    private boolean isPrecisaoCodigo = false;
    private boolean syncTotvs = false;
    private boolean fetchAll = false;
    private boolean fetchDTO = false;
    private boolean descOrder = false;
    private boolean ascOrder = false;
    // Starts as true. The Reserva constructor overwrites it with the entity's isNotDeleted value,
    // and the other constructors leave it as it is.
    private boolean ignoreDeleted = true;


    public ReservaFilter() {
    }

    public ReservaFilter(Integer id) {
        this.id = id;
    }

    public ReservaFilter(final String codigo) {
        this.codigo_SC0010 = codigo;
    }

    // Copies identity or search fields from an entity, and the first identifier found wins.
    // Example: an entity with id 0 and id_SC0010 15 gives a filter holding only id_SC0010 = 15 and
    // ignoreDeleted. An entity with both of these null falls through to the code, approval status,
    // flags and related filters.
    public ReservaFilter(final Reserva entity) {
        // A null entity gives an empty filter that keeps the default ignoreDeleted of true.
        if(entity == null) {
            return;
        }

        // This is set before the early returns, so every branch carries the entity's deleted flag.
        this.ignoreDeleted = entity.isNotDeleted();

        // An id of zero counts as no id, so an entity holding 0 moves on to the next identifier
        // instead of matching record 0.
        if(entity.getId() != null && entity.getId().intValue() != 0) {
            this.id = entity.getId();
            return;
        }

        if(entity.getId_SC0010() != null) {
            this.id_SC0010 = entity.getId_SC0010();
            return;
        }

        // A blank code becomes null and any other code is trimmed, so "  AB1 " is stored as "AB1".
        this.codigo_SC0010 = StringUtils.isBlank(entity.getCodigo_SC0010()) ? null : entity.getCodigo_SC0010().trim();
        // Replaces any approval set with one built from the entity's single approval status.
        this.addStatusAprovacoes(entity.getStatusAprovacao());

        this.usada = entity.getUsada();
        this.usadaTotvs = entity.getUsadaTotvs();

        // Each related entity builds its own filter through toFilter. A null relation leaves the
        // matching field null.
        this.produto = entity.getProduto() == null ? null : entity.getProduto().toFilter();
        this.representante = entity.getRepresentante() == null ? null : entity.getRepresentante().toFilter();
        this.usuario = entity.getUsuario() == null ? null : entity.getUsuario().toFilter();
        this.cliente = entity.getCliente() == null ? null : entity.getCliente().toFilter();
        this.preReserva = entity.getPreReserva() == null ? null : entity.getPreReserva().toFilter();
        this.regional = entity.getRegional() == null ? null : entity.getRegional().toFilter();
    }

    // Stores the reference it is given, so later changes to that filter object also show through
    // this one.
    public ReservaFilter(OrcamentoItemFilter filter) {
        this.orcamentoItem = filter;
    }

    public ReservaFilter(PedidoItemFilter filter) {
        this.pedidoItem = filter;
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

    public Integer getId_SC0010() {
        return id_SC0010;
    }

    public void setId_SC0010(Integer id_SC0010) {
        this.id_SC0010 = id_SC0010;
    }

    public Integer getIdNotEqual() {
        return idNotEqual;
    }

    public void setIdNotEqual(Integer idNotEqual) {
        this.idNotEqual = idNotEqual;
    }

    public String getCodigo_SC0010() {
        return codigo_SC0010;
    }

    public void setCodigo_SC0010(String codigo_SC0010) {
        this.codigo_SC0010 = codigo_SC0010;
    }

    public Boolean getUsada() {
        return usada;
    }

    public void setUsada(Boolean usada) {
        this.usada = usada;
    }

    public Boolean getUsadaTotvs() {
        return usadaTotvs;
    }

    public void setUsadaTotvs(Boolean usadaTotvs) {
        this.usadaTotvs = usadaTotvs;
    }

    public Integer getQuantidadeSaldoDivisao() {
        return quantidadeSaldoDivisao;
    }

    public void setQuantidadeSaldoDivisao(Integer quantidadeSaldoDivisao) {
        this.quantidadeSaldoDivisao = quantidadeSaldoDivisao;
    }

    public Integer getQuantidadeSaldoDivisaoGT() {
        return quantidadeSaldoDivisaoGT;
    }

    public void setQuantidadeSaldoDivisaoGT(Integer quantidadeSaldoDivisaoGT) {
        this.quantidadeSaldoDivisaoGT = quantidadeSaldoDivisaoGT;
    }

    public Set<ReservaStatusType> getStatus() {
        return status;
    }

    public void setStatus(Set<ReservaStatusType> status) {
        this.status = status;
    }

    public Set<ReservaStatusType> getStatusNotIn() {
        return statusNotIn;
    }

    public void setStatusNotIn(Set<ReservaStatusType> statusNotIn) {
        this.statusNotIn = statusNotIn;
    }

    public Set<StatusAprovacaoType> getStatusAprovacoes() {
        return statusAprovacoes;
    }

    public void setStatusAprovacoes(Set<StatusAprovacaoType> statusAprovacoes) {
        this.statusAprovacoes = statusAprovacoes;
    }

    public ProdutoFilter getProduto() {
        return produto;
    }

    public void setProduto(ProdutoFilter produto) {
        this.produto = produto;
    }

    public RepresentanteFilter getRepresentante() {
        return representante;
    }

    public void setRepresentante(RepresentanteFilter representante) {
        this.representante = representante;
    }

    public UsuarioFilter getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioFilter usuario) {
        this.usuario = usuario;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public PreReservaFilter getPreReserva() {
        return preReserva;
    }

    public void setPreReserva(PreReservaFilter preReserva) {
        this.preReserva = preReserva;
    }

    public PedidoItemFilter getPedidoItem() {
        return pedidoItem;
    }

    public void setPedidoItem(PedidoItemFilter pedidoItem) {
        this.pedidoItem = pedidoItem;
    }

    public OrcamentoItemFilter getOrcamentoItem() {
        return orcamentoItem;
    }

    public void setOrcamentoItem(OrcamentoItemFilter orcamentoItem) {
        this.orcamentoItem = orcamentoItem;
    }

    public RegionalFilter getRegional() {
        return regional;
    }

    public void setRegional(RegionalFilter regional) {
        this.regional = regional;
    }

    public ReservaFilter getPaiDivisao() {
        return paiDivisao;
    }

    public void setPaiDivisao(ReservaFilter paiDivisao) {
        this.paiDivisao = paiDivisao;
    }

    public ReservaFilter getPaiJuncao() {
        return paiJuncao;
    }

    public void setPaiJuncao(ReservaFilter paiJuncao) {
        this.paiJuncao = paiJuncao;
    }

    public ReservaFilter getFilhoDivisao() {
        return filhoDivisao;
    }

    public void setFilhoDivisao(ReservaFilter filhoDivisao) {
        this.filhoDivisao = filhoDivisao;
    }

    public ReservaFilter getFilhoJuncao() {
        return filhoJuncao;
    }

    public void setFilhoJuncao(ReservaFilter filhoJuncao) {
        this.filhoJuncao = filhoJuncao;
    }

    public QueueOriginFilter getQueueOrigin() {
        return queueOrigin;
    }

    public void setQueueOrigin(QueueOriginFilter queueOrigin) {
        this.queueOrigin = queueOrigin;
    }

    public boolean isPrecisaoCodigo() {
        return isPrecisaoCodigo;
    }

    public void setPrecisaoCodigo(boolean precisaoCodigo) {
        isPrecisaoCodigo = precisaoCodigo;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    @Override
    public boolean isFetchAll() {
        return fetchAll;
    }

    @Override
    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    public boolean isFetchDTO() {
        return fetchDTO;
    }

    public void setFetchDTO(boolean fetchDTO) {
        this.fetchDTO = fetchDTO;
    }

    public boolean isDescOrder() {
        return descOrder;
    }

    public void setDescOrder(boolean descOrder) {
        this.descOrder = descOrder;
    }

    public boolean isAscOrder() {
        return ascOrder;
    }

    public void setAscOrder(boolean ascOrder) {
        this.ascOrder = ascOrder;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    // HELPERS

    public void setStatusStringify(final String stringify) {
        // Parses the string with JsonUtil into a set of ReservaStatusType and replaces the whole
        // status set; it does not merge.
        this.status = JsonUtil.stringifyToSet(stringify, ReservaStatusType.class);
    }

    public void setStatusAprovacaoStringify(final String stringify) {
        this.statusAprovacoes = JsonUtil.stringifyToSet(stringify, StatusAprovacaoType.class);
    }

    public StatusAprovacaoType getStatusAprovacao() {
        // Returns null when the set is null or empty. Otherwise it returns the first element the
        // set's iterator gives, so with several values the result depends on the set's iteration
        // order.
        return EmptyUtil.isEmpty(statusAprovacoes) ? null : statusAprovacoes.stream().findFirst().orElse(null);
    }

    public void setStatusAprovacao(StatusAprovacaoType statusAprovacao) {
        // Replaces all approval statuses with this one value, so a set that held two values now
        // holds one.
        addStatusAprovacoes(statusAprovacao);
    }

    public void addStatus(final ReservaStatusType... values) {
        // Builds a new set from values and puts it in place of the current status set. It does not
        // merge with the earlier contents. The other add methods behave the same way.
        this.status = CollectionUtil.arrayToSet(values);
    }

    public void addStatusAprovacoes(final StatusAprovacaoType... values) {
        this.statusAprovacoes = CollectionUtil.arrayToSet(values);
    }

    public void addStatusNotIn(final ReservaStatusType... values) {
        this.statusNotIn = CollectionUtil.arrayToSet(values);
    }

    public void addStatusNotValidarRemocao() {
        // Puts in place of the exclusion set whatever getStatusNotValidarRemocao returns.
        this.statusNotIn = ReservaStatusType.getStatusNotValidarRemocao();
    }

    public void addStatusNotEdit() {
        // Puts the getValidNotEdit statuses into the inclusion set. addStatusNotInNotEdit below
        // puts that same set into the exclusion set instead.
        this.status = ReservaStatusType.getValidNotEdit();
    }

    public void addStatusNotInNotEdit() {
        this.statusNotIn = ReservaStatusType.getValidNotEdit();
    }

    public void addStatusAprovacaoNotEdit() {
        // Replaces the approval set with the result of StatusAprovacaoType.getStatusNotEdit.
        this.statusAprovacoes = StatusAprovacaoType.getStatusNotEdit();
    }

    public void clearStatus() {
        // Has the same effect as limparStatus. A null set means no status values are held.
        this.status = null;
    }

    public void clearStatusAprovacoes() {
        this.statusAprovacoes = null;
    }


    //Instanciação automatica
    public void carregarProduto() {
        // Creates the filter only when none exists, so criteria already set on produto are kept.
        // The other no-argument carregar methods follow this same rule.
        if(this.produto == null) {
            this.produto = new ProdutoFilter();
        }
    }

    public void carregarPaiDivisao(Integer id) {
         // The overloads that take an id always replace the nested filter with a new one holding
         // only that id, and any earlier criteria on it are dropped.
         this.paiDivisao = new ReservaFilter(id);
    }

     public void carregarPaiDivisao() {
        if(this.paiDivisao == null) {
             this.paiDivisao = new ReservaFilter();
        }
    }

    public void carregarPaiJuncao(Integer id) {
        this.paiJuncao = new ReservaFilter(id);
    }

    public void carregarPaiJuncao() {
        if(this.paiJuncao == null) {
            this.paiJuncao = new ReservaFilter();
        }
    }

    public void carregarFilhoDivisao(Integer id) {
        this.filhoDivisao = new ReservaFilter(id);
    }

    public void carregarFilhoDivisao() {
        if(this.filhoDivisao == null) {
            this.filhoDivisao = new ReservaFilter();
        }
    }

    public void carregarFilhoJuncao(Integer id) {
        this.filhoJuncao = new ReservaFilter(id);
    }

    public void carregarFilhoJuncao() {
        if(this.filhoJuncao == null) {
            this.filhoJuncao = new ReservaFilter();
        }
    }

    public void carregarOrcamentoItem(Integer id) {
        this.orcamentoItem = new OrcamentoItemFilter(id);
    }

    public void carregarOrcamentoItem() {
        if(this.orcamentoItem == null) {
            this.orcamentoItem = new OrcamentoItemFilter();
        }
    }

    public void carregarPedidoItem(Integer id) {
        this.pedidoItem = new PedidoItemFilter(id);
    }

    public void carregarPedidoItem() {
        if(this.pedidoItem == null) {
            this.pedidoItem = new PedidoItemFilter();
        }
    }

    public void carregarRepresentante(Integer id) {
        // id.intValue() throws NullPointerException for a null id. The other id overloads pass the
        // Integer through to the constructor unchanged.
        this.representante = new RepresentanteFilter(id.intValue());
    }

    public void carregarRepresentante() {
        if(this.representante == null) {
            this.representante = new RepresentanteFilter();
        }
    }

    public void carregarQueueOrigin() {
        if(this.queueOrigin == null) {
            this.queueOrigin = new QueueOriginFilter();
        }
    }

   public void limparStatusAprovacoes() {
       // Has the same effect as clearStatusAprovacoes.
       this.statusAprovacoes = null;
   }

   public void limparStatus() {
       this.status = null;
   }

   public void limparStatusNotIn() {
       // This is the only method here that empties the exclusion set.
       this.statusNotIn = null;
   }

    @Override
    public String toString() {
        // Nested filters are printed through their own toString, so a chain of paiDivisao or
        // filhoJuncao filters is printed in full.
        return "ReservaFilter{" +
                "sort=" + sort +
                ", id=" + id +
                ", idNotEqual=" + idNotEqual +
                ", id_SC0010=" + id_SC0010 +
                ", codigo_SC0010='" + codigo_SC0010 + '\'' +
                ", usada=" + usada +
                ", usadaTotvs=" + usadaTotvs +
                ", quantidadeSaldoDivisao=" + quantidadeSaldoDivisao +
                ", quantidadeSaldoDivisaoGT=" + quantidadeSaldoDivisaoGT +
                ", status=" + status +
                ", statusAprovacoes=" + statusAprovacoes +
                ", produto=" + produto +
                ", representante=" + representante +
                ", usuario=" + usuario +
                ", cliente=" + cliente +
                ", preReserva=" + preReserva +
                ", pedidoItem=" + pedidoItem +
                ", orcamentoItem=" + orcamentoItem +
                ", regional=" + regional +
                ", paiDivisao=" + paiDivisao +
                ", paiJuncao=" + paiJuncao +
                ", filhoDivisao=" + filhoDivisao +
                ", filhoJuncao=" + filhoJuncao +
                ", isPrecisaoCodigo=" + isPrecisaoCodigo +
                ", syncTotvs=" + syncTotvs +
                ", fetchAll=" + fetchAll +
                ", fetchDTO=" + fetchDTO +
                ", descOrder=" + descOrder +
                ", ascOrder=" + ascOrder +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
