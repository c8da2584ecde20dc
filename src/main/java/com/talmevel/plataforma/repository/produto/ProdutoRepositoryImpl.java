/*
 * Builds the product (Produto) queries for the repository with the JPA Criteria API, returning
 * entities, id lists, single columns, paged DTO projections and report rows. Most public methods
 * start from a ProdutoFilter and pass it to validarRestricoes or criarRestricoes, which turn each
 * non-null filter field into a WHERE predicate and join families, groups and child collections as
 * needed; the paged methods then add SqlUtil paging and a separate count for the page total. Fetch
 * joins come from verificarFetch and are added before the predicates. The class holds no state
 * besides the injected EntityManager, but pageSelect changes the caller's filter in place before
 * building its predicates and count.
 */
package com.talmevel.plataforma.repository.produto;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.constants.entity.ProdutoConst;
import com.talmevel.plataforma.dto.list.ProdutoDeFamiliaListDto;
import com.talmevel.plataforma.dto.list.ProdutoSelectListDto;
import com.talmevel.plataforma.dto.lite.ProdutoLiteDto;
import com.talmevel.plataforma.dto.model.ProdutoConfigDto;
import com.talmevel.plataforma.dto.model.ProdutoEstoqueOnlineDTO;
import com.talmevel.plataforma.dto.report.ProdutoEstoqueOnlineReportDto;
import com.talmevel.plataforma.dto.report.ProdutoNaoVendidoReportDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.ClienteProduto_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente_;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante_;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey_;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.ProdutoStatusType;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.filter.type.ProdutoFiltroType;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoPredicate;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemPredicate;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemPredicate;
import com.talmevel.plataforma.repository.prereserva.PreReservaPredicate;
import com.talmevel.plataforma.repository.propostaitem.PropostaItemPredicate;
import com.talmevel.plataforma.repository.reserva.ReservaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bPredicate;
import com.talmevel.plataforma.repository.util.StockUtils;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JsonUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.StoredProcedureQuery;
import jakarta.persistence.TransactionRequiredException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Stateless apart from the EntityManager. The only method that writes to an incoming filter is
 * pageSelect, which mutates its ClienteProduto sub-filter before the predicates and the count read
 * it.
 */
public class ProdutoRepositoryImpl implements ProdutoRepositoryQuery {

    /**
     * Container-injected persistence context; every Criteria query and the stored procedure call
     * in this class are created through it.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns only the product id for a filter. Any exception from getSingleResult is swallowed
     * and turned into null, so "no match", "more than one match" and a database error all look the
     * same to the caller.
     */
    @Override
    public Integer findOneId(final ProdutoFilter filtro) {
        // The id query goes through criarRestricoes directly, so the AUTO_COMPLETE tipo has no
        // effect here and a null filter selects every product.
        final TypedQuery<Integer> query = criarQueryId(filtro);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A blank code returns empty without querying. If the code is not blank, it is matched exactly
     * through codigo_SB1010Equals in criarRestricoes.
     */
    @Override
    public Optional<Produto> findByCodigoSB1010(final String codigo_SB1010) {
        if (StringUtils.isBlank(codigo_SB1010)) {
            return Optional.empty();
        }
        final ProdutoFilter filtro = new ProdutoFilter();
        // The Equals field takes precedence over codigo_SB1010 in criarRestricoes, so a search for
        // "A1" does not also return a product coded "XA10" as the LIKE branch would.
        filtro.setCodigo_SB1010Equals(codigo_SB1010);
        return findOne(filtro);
    }

    /**
     * Same pattern as findByCodigoSB1010: a null id short-circuits to empty, otherwise the id
     * becomes the only filter field and findOne runs it.
     */
    @Override
    public Optional<Produto> findByIdSB1010(final Integer id_SB1010) {
        if (id_SB1010 == null) {
            return Optional.empty();
        }
        final ProdutoFilter filtro = new ProdutoFilter();
        filtro.setId_SB1010(id_SB1010);
        return findOne(filtro);
    }

    /**
     * An empty Optional is returned when nothing matches. getSingleResult still throws
     * NonUniqueResultException when more than one row matches.
     */
    @Override
    public Optional<Produto> findOne(final ProdutoFilter filter) {

        // Builds an entity query rather than a projection so that the fetch joins chosen by
        // verificarFetch can load the associations along with the product.
        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        final CriteriaQuery<Produto> criteria = builder.createQuery(Produto.class);

        final Root<Produto> root = criteria.from(Produto.class);

        // Fetches must be registered on the root before the predicates are built; criarRestricoes
        // may then reuse the family or group joins through SqlUtil.getOrCreateJoin.
        this.verificarFetch(root, filter);

        // With an AUTO_COMPLETE filter, the match is decided only by descricao/codigo plus the
        // bloqueado and deleted checks, and all other filter fields are ignored.
        validarRestricoes(criteria, filter, builder, root);

        TypedQuery<Produto> query = manager.createQuery(criteria);
        try {
            // Only NoResultException is caught here, so multiple matches, timeouts and other
            // persistence errors reach the caller.
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException exception) {
            return Optional.empty();
        }
    }

    /**
     * Paged entity listing sorted by description. The rows and the total are two separate queries,
     * and the total is counted from the same filter.
     */
    @Override
    public Page<Produto> findAll(final ProdutoFilter filter, final Pageable pageable) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        final CriteriaQuery<Produto> criteria = builder.createQuery(Produto.class);

        final Root<Produto> root = criteria.from(Produto.class);

        this.verificarFetch(root, filter);

        validarRestricoes(criteria, filter, builder, root);

        // A fixed ascending sort on descricao. The sort in the Pageable is not applied here; only
        // its offset and size are used through SqlUtil.addPageQuery.
        criteria.orderBy(builder.asc(root.get(Produto_.descricao)));

        final TypedQuery<Produto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a separate count query. With 45 matches and a page size of 20, page
        // 2 holds 5 rows and getTotalPages() is 3.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter));
    }

    /**
     * Lightweight paged projection for listing products inside a family; no associations are
     * joined or fetched, so only Produto columns are read.
     */
    @Override
    public Page<ProdutoDeFamiliaListDto> produtoDeFamilia(final ProdutoFilter filtro, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoDeFamiliaListDto> criteria = builder.createQuery(ProdutoDeFamiliaListDto.class);
        Root<Produto> root = criteria.from(Produto.class);

        // multiplo is coalesced to 0 in SQL, so a product with no multiple reaches the DTO as 0
        // and never as null, while bloqueado is passed through unchanged and may be null.
        criteria.select(builder.construct(ProdutoDeFamiliaListDto.class,
                root.get(Produto_.id),
                root.get(Produto_.codigo_SB1010),
                root.get(Produto_.descricao),
                root.get(Produto_.status),
                root.get(Produto_.precoVenda),
                root.get(Produto_.bloqueado),
                builder.coalesce(root.get(Produto_.multiplo), 0)
        ));

        // Restrictions are added after the select; Criteria clauses are independent, so the order
        // of select, where and orderBy does not change the SQL.
        validarRestricoes(criteria, filtro, builder, root);

        criteria.orderBy(builder.asc(root.get(Produto_.descricao)));

        final TypedQuery<ProdutoDeFamiliaListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Paged configuration view with the group and family descriptions. The coalesce defaults keep
     * the flags and the promotional price non-null in the DTO.
     */
    @Override
    public Page<ProdutoConfigDto> config(final ProdutoFilter filtro, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoConfigDto> criteria = builder.createQuery(ProdutoConfigDto.class);
        Root<Produto> root = criteria.from(Produto.class);

        // INNER joins: a product with no group or no family is left out of the rows. The separate
        // count query has no such joins, so it can still include that product in the total.
        Join<Produto, ProdutoGrupo> grupo = root.join(Produto_.grupo, JoinType.INNER);
        Join<Produto, ProdutoFamilia> familia = root.join(Produto_.familia, JoinType.INNER);

        // Defaults are applied in SQL: an empty string for NCM, 0 for multiplo, false for the
        // three flags and CalculadoraConst.ZERO_SCALE_DEFAULT for precoPromocional.
        criteria.select(builder.construct(ProdutoConfigDto.class,
                root.get(Produto_.id),
                root.get(Produto_.codigo_SB1010),
                builder.coalesce(root.get(Produto_.codigoNCM), ""),
                root.get(Produto_.descricao),
                grupo.get(ProdutoGrupo_.descricao),
                familia.get(ProdutoFamilia_.descricao),
                root.get(Produto_.status),
                root.get(Produto_.statusSolicitacao),
                root.get(Produto_.precoVenda),
                builder.coalesce(root.get(Produto_.multiplo), 0),
                builder.coalesce(root.get(Produto_.bloqueado), false),
                builder.coalesce(root.get(Produto_.descontoAdicionalMargem), false),
                builder.coalesce(root.get(Produto_.promocional), false),
                builder.coalesce(root.get(Produto_.precoPromocional), CalculadoraConst.ZERO_SCALE_DEFAULT)
        ));
        criteria.orderBy(builder.asc(root.get(Produto_.descricao)));

        validarRestricoes(criteria, filtro, builder, root);

        TypedQuery<ProdutoConfigDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Paged stock view. Unlike the other listings, a null filter returns an empty page here
     * instead of every product.
     */
    @Override
    public Page<ProdutoEstoqueOnlineDTO> estoqueOnline(final ProdutoFilter filtro, final Pageable pageable) {
        if (filtro == null) {
            return Page.empty();
        }
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoEstoqueOnlineDTO> criteria = builder.createQuery(ProdutoEstoqueOnlineDTO.class);
        Root<Produto> root = criteria.from(Produto.class);

        // LEFT joins, so products with no group or family stay in the result with an empty
        // description, because of the coalesce below.
        Join<Produto, ProdutoGrupo> grupo = root.join(Produto_.grupo, JoinType.LEFT);
        Join<Produto, ProdutoFamilia> familia = root.join(Produto_.familia, JoinType.LEFT);

        // The stock is a computed SQL expression from StockUtils that is evaluated per row in the
        // same query. No separate query is run per product.
        Expression<Double> stock = StockUtils.getStock(builder, root);

        // Every text, status, price and multiple column is coalesced, so the DTO receives "",
        // ProdutoStatusType.EMPTY, the zero-scale default or 0 in place of null.
        criteria.select(builder.construct(ProdutoEstoqueOnlineDTO.class,
                root.get(Produto_.id),
                builder.coalesce(root.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(root.get(Produto_.status), ProdutoStatusType.EMPTY),
                builder.coalesce(grupo.get(ProdutoGrupo_.descricao), ""),
                builder.coalesce(familia.get(ProdutoFamilia_.descricao), ""),
                builder.coalesce(root.get(Produto_.descricao), ""),
                builder.coalesce(root.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Produto_.multiplo), 0),
                stock
        ));

        validarRestricoes(criteria, filtro, builder, root);

        criteria.orderBy(builder.asc(root.get(Produto_.descricao)));

        final TypedQuery<ProdutoEstoqueOnlineDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Paged picker list with prices, box quantities and stock. It can restrict products to one
     * client through a LEFT join on the product's client links.
     */
    @Override
    public Page<ProdutoSelectListDto> pageSelect(final ProdutoFilter filter, final Pageable pageable) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        final CriteriaQuery<ProdutoSelectListDto> criteria = builder.createQuery(ProdutoSelectListDto.class);

        final Root<Produto> root = criteria.from(Produto.class);

        // Built before the join so the stock expression is tied to the same root that the
        // projection and predicates use.
        final Expression<Double> stock = StockUtils.getStock(builder, root);

        // The join is added only when a client id is present. The ON conditions are set on the
        // join, so products with no link row are not removed by the join itself.
        if (filter != null && filter.getClienteProduto() != null && filter.getClienteProduto().getIdCliente() != null) {
            final SetJoin<Produto, ClienteProduto> clienteProduto = root.join(Produto_.clientes, JoinType.LEFT);
            clienteProduto.on(builder.equal(clienteProduto.get(ClienteProduto_.id).get(ClienteProdutoKey_.clienteId), filter.getClienteProduto().getIdCliente()));
            clienteProduto.on(builder.equal(clienteProduto.get(ClienteProduto_.deleted), false));
            // These setters run before criarRestricoes, which reads isOnPredicates to pick
            // ClienteProdutoPredicate.build over buildOn. The changes stay on the caller's filter
            // after return, so calling pageSelect again with the same object skips this block.
            filter.getClienteProduto().setIgnoreDeleted(Boolean.FALSE);
            filter.getClienteProduto().setOnPredicates(Boolean.FALSE);
            filter.getClienteProduto().limparIdCliente();
        }

        // distinct(true) keeps one row per product when the set join on clientes yields several
        // link rows for the same product.
        criteria.select(builder.construct(ProdutoSelectListDto.class,
            root.get(Produto_.id),
            root.get(Produto_.codigo_SB1010),
            root.get(Produto_.descricao),
            root.get(Produto_.precoVenda),
            builder.coalesce(root.get(Produto_.promocional), Boolean.FALSE),
            builder.coalesce(root.get(Produto_.precoPromocional), CalculadoraConst.ZERO_SCALE_DEFAULT),
            builder.coalesce(root.get(Produto_.multiplo), 0),
            builder.coalesce(root.get(Produto_.qntItensCxInt), 0),
            builder.coalesce(root.get(Produto_.qntItensCxExt), 0),
            stock
        )).distinct(true);

        // criarRestricoes is called directly, so the filter's tipo is not consulted and
        // AUTO_COMPLETE behaves like any other filter here.
        criteria.where(criarRestricoes(filter, builder, root));

        criteria.orderBy(
            builder.asc(root.get(Produto_.descricao))
        );

        final TypedQuery<ProdutoSelectListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // criteria.isDistinct() is always true at this point, so the total uses countDistinct to
        // match the de-duplicated rows. The count reads the filter after the mutation above.
        return new PageImpl<>(query.getResultList(), pageable,  this.count(filter, criteria.isDistinct()));
    }

    /**
     * Returns ids in database order, since no orderBy is set. A null filter yields no predicates
     * and so returns every product id.
     */
    @Override
    public List<Integer> findAllIds(final ProdutoFilter filtro) {

        CriteriaBuilder builder = manager.getCriteriaBuilder();

        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);

        Root<Produto> root = criteria.from(Produto.class);

        criteria.select(root.get(Produto_.id));

        criteria.where(criarRestricoes(filtro, builder, root));

        TypedQuery<Integer> query = manager.createQuery(criteria);

        return query.getResultList();
    }

    /**
     * Unpaged entity list with no ordering, using the same fetch and restriction path as findOne.
     */
    @Override
    public List<Produto> findAll(final ProdutoFilter filter) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        final CriteriaQuery<Produto> criteria = builder.createQuery(Produto.class);

        final Root<Produto> root = criteria.from(Produto.class);

        this.verificarFetch(root, filter);

        validarRestricoes(criteria, filter, builder, root);

        final TypedQuery<Produto> query = manager.createQuery(criteria);

        // Autocomplete lookups are capped at 5 rows. Every other tipo returns every match.
        if (filter != null && ProdutoFiltroType.AUTO_COMPLETE.equals(filter.getTipo())) {
            query.setMaxResults(5);
        }

        return query.getResultList();
    }

    /**
     * Consulta produtos não vendidos para os clientes da lista passada
     */
    @Override
    public List<ProdutoNaoVendidoReportDto> naoVendidosCliente(final LocalDate dataRetroativa, final Collection<Integer> idClientes) {
        // The list of sold ids is loaded first and embedded as a NOT IN literal list, so its size
        // grows with the number of distinct products sold to these clients since the date.
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ProdutoNaoVendidoReportDto> criteria = builder.createQuery(ProdutoNaoVendidoReportDto.class);
        final Root<Produto> root = criteria.from(Produto.class);
        // INNER join on the group, which both feeds the group description column and leaves out
        // products that have no group.
        final Join<Produto, ProdutoGrupo> produtoGrupo = root.join(Produto_.grupo, JoinType.INNER);

        // A separate query runs before this one; see buscarProdutosVendidos for which orders count
        // as sales.
        final List<Integer> produtosVendidosIds = this.buscarProdutosVendidos(dataRetroativa, idClientes);

        criteria.select(builder.construct(ProdutoNaoVendidoReportDto.class,
            root.get(Produto_.id),
            root.get(Produto_.codigo_SB1010),
            root.get(Produto_.descricao),
            root.get(Produto_.precoVenda),
            produtoGrupo.get(ProdutoGrupo_.descricao)
        ));

        // famílias 144 e 131 ficam fora do relatório
        criteria.where(
            builder.equal(root.get(Produto_.deleted), false),
            builder.equal(root.get(Produto_.status), ProdutoStatusType.EM_LINHA),
            builder.not(root.get(Produto_.familia).get(ProdutoFamilia_.id).in(ProdutoConst.ID_FAMILIA_MARKETING, ProdutoConst.ID_FAMILIA_FORA_LINHA)),
            builder.not(root.get(Produto_.id).in(produtosVendidosIds))
        );

        // Ordering by the attribute name "descricao" refers to the same column as
        // Produto_.descricao used in the other queries.
        criteria.orderBy(builder.asc(root.get("descricao")));
        final TypedQuery<ProdutoNaoVendidoReportDto> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Consulta IDs dos produtos que os pedidos do cliente com compra retroativa possuem
     */
    private List<Integer> buscarProdutosVendidos(final LocalDate dataRetroativa, final Collection<Integer> idClientes) {
        // Collects the distinct ids of products sold to the given clients: items of invoiced
        // orders whose invoice date is on or after dataRetroativa.
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<PedidoItem> root = criteria.from(PedidoItem.class);
        final Join<PedidoItem, Produto> produto = root.join(PedidoItem_.produto, JoinType.INNER);
        final Join<PedidoItem, Pedido> pedido = root.join(PedidoItem_.pedido, JoinType.INNER);
        final Join<Pedido, Cliente> cliente = pedido.join(Pedido_.cliente, JoinType.INNER);
        // distinct(true) returns each product once even when it was on many invoiced orders, which
        // keeps the NOT IN list in naoVendidosCliente short.
        criteria.select(produto.get("id")).distinct(true);
        // A null deletado counts as not deleted because of the coalesce. The date comparison is
        // inclusive, so an invoice dated exactly dataRetroativa counts as a sale.
        criteria.where(
            builder.equal(builder.coalesce(root.get(PedidoItem_.deletado), Boolean.FALSE), false),
            builder.equal(pedido.get(Pedido_.faseCadastro), PedidoFaseCadastroType.FATURADO),
            builder.greaterThanOrEqualTo(pedido.get(Pedido_.dataEmissaoNota), dataRetroativa),
            cliente.get(Cliente_.id).in(idClientes)
        );

        final TypedQuery<Integer> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Flat projection of most Produto columns into ProdutoLiteDto. No coalesce is applied, so null
     * columns stay null in the DTO.
     */
    @Override
    public ProdutoLiteDto lite(final ProdutoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ProdutoLiteDto> criteria = builder.createQuery(ProdutoLiteDto.class);
        final Root<Produto> root = criteria.from(Produto.class);
        criteria.select(builder.construct(ProdutoLiteDto.class,
            root.get(Produto_.id),
            root.get(Produto_.statusSolicitacao),
            root.get(Produto_.canalVendasType),
            root.get(Produto_.codigo_SB1010),
            root.get(Produto_.codigoConsolidador_SB1010),
            root.get(Produto_.codigoBarras),
            root.get(Produto_.codigoNCM),
            root.get(Produto_.descricaoNCM),
            root.get(Produto_.descricao),
            root.get(Produto_.descricaoEng),
            root.get(Produto_.curva),
            root.get(Produto_.geraPCP),
            root.get(Produto_.status),
            root.get(Produto_.precoVenda),
            root.get(Produto_.aliquotaIPI),
            root.get(Produto_.reserva),
            root.get(Produto_.emFila),
            root.get(Produto_.bloqueado),
            root.get(Produto_.id_SB1010),
            root.get(Produto_.multiplo),
            root.get(Produto_.compUn),
            root.get(Produto_.largUn),
            root.get(Produto_.altUn),
            root.get(Produto_.cbmUn),
            root.get(Produto_.pesoBrutoCx),
            root.get(Produto_.pesoLiqCx),
            root.get(Produto_.compCxInt),
            root.get(Produto_.largCxInt),
            root.get(Produto_.altCxInt),
            root.get(Produto_.qntItensCxInt),
            root.get(Produto_.codBarrasCxInt),
            root.get(Produto_.cubagemCxInt),
            root.get(Produto_.pesoBrutoCxInt),
            root.get(Produto_.pesoLiqCxInt),
            root.get(Produto_.compCxExt),
            root.get(Produto_.largCxExt),
            root.get(Produto_.altCxExt),
            root.get(Produto_.qntItensCxExt),
            root.get(Produto_.codBarrasCxExt),
            root.get(Produto_.cubagemCxExt),
            root.get(Produto_.pesoBrutoCxExt),
            root.get(Produto_.pesoLiqCxExt),
            root.get(Produto_.custoMedio),
            root.get(Produto_.cubagemAltura),
            root.get(Produto_.cubagemLargura),
            root.get(Produto_.cubagemComprimeto),
            root.get(Produto_.cest),
            root.get(Produto_.unidadeMedida),
            root.get(Produto_.syncTotvs),
            root.get(Produto_.deleted),
            root.get(Produto_.multiploLiberado),
            root.get(Produto_.tipoOne),
            root.get(Produto_.tipoPro),
            root.get(Produto_.bloqueioMargem),
            root.get(Produto_.descontoAdicionalMargem),
            root.get(Produto_.linkParaImagem)
        ));

        // A null filter adds no predicates, so the query would cover every product and, with more
        // than one product, end in NonUniqueResultException and a null return.
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<ProdutoLiteDto> query = manager.createQuery(criteria);
        // The four listed exceptions are logged and turned into null. Any other exception reaches
        // the caller.
        try {
            return query == null ? null : query.getSingleResult();
        } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException
                | TransactionRequiredException exception) {
            LogUtil.consoleError(exception);
        }
        return null;
    }

    /**
     * Reads only the description of the single product matched by the filter. It returns null,
     * after logging, when nothing or more than one product matches.
     */
    @Override
    public String filtrarDescricao(final ProdutoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<String> criteria = builder.createQuery(String.class);
        Root<Produto> root = criteria.from(Produto.class);
        criteria.select(root.get(Produto_.descricao));
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<String> query = manager.createQuery(criteria);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException
                | TransactionRequiredException exception) {
            LogUtil.consoleError(exception);
        }
        return null;
    }

    /**
     * Same single-result pattern as filtrarDescricao, for precoVenda. A product whose price column
     * is null also yields null.
     */
    @Override
    public BigDecimal precoVenda(final ProdutoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<Produto> root = criteria.from(Produto.class);
        criteria.select(root.get(Produto_.precoVenda));
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<BigDecimal> query = manager.createQuery(criteria);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException
                | TransactionRequiredException exception) {
            LogUtil.consoleError(exception);
        }
        return null;
    }

    @Override
    public int multiplo(final ProdutoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<Produto> root = criteria.from(Produto.class);
        // The coalesce in SQL lets intValue() be called without a null check when the product
        // exists but has no multiple.
        criteria.select(builder.coalesce(root.get(Produto_.multiplo), 0));
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<Integer> query = manager.createQuery(criteria);
        try {
            // Returns 0 both for "multiple is 0 or null" and for "no single product matched", so
            // callers cannot tell the two apart.
            return query == null ? 0 : query.getSingleResult().intValue();
        } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException
                | TransactionRequiredException exception) {
            LogUtil.consoleError(exception);
        }
        return 0;
    }

    /**
     * Export version of estoqueOnline: the same joins, coalesce defaults and stock expression, but
     * without the id column and returning a plain list with no total count.
     */
    @Override
    public List<ProdutoEstoqueOnlineReportDto> estoqueOnlineExport(final ProdutoFilter filtro, final Pageable pageable) {
        // A null filter gives an empty list, matching estoqueOnline's empty page.
        if (filtro == null) {
            return Collections.emptyList();
        }
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoEstoqueOnlineReportDto> criteria = builder.createQuery(ProdutoEstoqueOnlineReportDto.class);
        Root<Produto> root = criteria.from(Produto.class);

        Join<Produto, ProdutoGrupo> grupo = root.join(Produto_.grupo, JoinType.LEFT);
        Join<Produto, ProdutoFamilia> familia = root.join(Produto_.familia, JoinType.LEFT);

        final Expression<Double> stock = StockUtils.getStock(builder, root);

        criteria.select(builder.construct(ProdutoEstoqueOnlineReportDto.class,
                builder.coalesce(root.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(root.get(Produto_.status), ProdutoStatusType.EMPTY),
                builder.coalesce(grupo.get(ProdutoGrupo_.descricao), ""),
                builder.coalesce(familia.get(ProdutoFamilia_.descricao), ""),
                builder.coalesce(root.get(Produto_.descricao), ""),
                builder.coalesce(root.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Produto_.multiplo), 0),
                stock
        ));

        validarRestricoes(criteria, filtro, builder, root);

        criteria.orderBy(builder.asc(root.get(Produto_.descricao)));

        // The Pageable still limits the export; an export of everything needs a page large enough
        // to hold every match.
        final TypedQuery<ProdutoEstoqueOnlineReportDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return query.getResultList();
    }

    @Override
    public void execImportFamiliaVsGrupo() {
        // Runs the stored procedure registered under the name "procImportProdFamiliaVsGrupo".
        // execute() is called only for its effect, and its return value and any result set are
        // ignored.
        final StoredProcedureQuery procImport = manager.createNamedStoredProcedureQuery("procImportProdFamiliaVsGrupo");
        procImport.execute();
    }

    /**
     * Shared by findOneId; it builds an id-only query with criarRestricoes, so no fetch joins or
     * autocomplete rules apply.
     */
    private TypedQuery<Integer> criarQueryId(final ProdutoFilter filtro) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);

        final Root<Produto> root = criteria.from(Produto.class);

        criteria.select(root.get(Produto_.id));

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Adds fetch joins based only on whether each sub-filter object is present, not on its
     * contents; an empty ProdutoFamiliaFilter still triggers the family fetch.
     */
    private void verificarFetch(final Root<Produto> root, final ProdutoFilter filtro) {

        if (filtro == null) {
            return;
        }

        // Family and group are INNER fetches, so setting either sub-filter also drops products
        // that lack that association, even when the sub-filter has no criteria.
        if (filtro.getFamilia() != null) {
            root.fetch(Produto_.familia, JoinType.INNER);
        }

        if (filtro.getGrupo() != null) {
            root.fetch(Produto_.grupo, JoinType.INNER);
        }

        // Image and stock entries use LEFT fetches, so products without them are still returned
        // with an empty association.
        if (filtro.getImagem() != null) {
            root.fetch(Produto_.imagem, JoinType.LEFT);
        }

        if (filtro.getEstoque() != null) {
            root.fetch(Produto_.estoques, JoinType.LEFT);
        }
    }

    /**
     * Counts products for the paged methods. A null filter returns 0, while the query methods
     * treat a null filter as "no restriction".
     */
    @Override
    public long count(final ProdutoFilter filtro, final boolean distinct) {
        if (filtro == null) {
            return 0L;
        }
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Produto> root = criteria.from(Produto.class);
        // distinct selects COUNT(DISTINCT product); pageSelect passes true so its total matches
        // its de-duplicated rows.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        // The predicates come from ProdutoPredicate.buildSub, which also receives the query,
        // rather than from criarRestricoes or criarRestricoesAutoComplete.
        criteria.where(criarRestricoesSubQuery(filtro, builder, criteria, root));

        return manager.createQuery(criteria).getSingleResult();

    }

    /**
     * Stock of one product by primary key, clamped so callers never see a negative value.
     */
    @Override
    public double getEstoque(final int id) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Double> criteria = builder.createQuery(Double.class);
        Root<Produto> root = criteria.from(Produto.class);
        criteria.select(StockUtils.getStock(builder, root));
        criteria.where(
                builder.equal(root.get(Produto_.id), id)
        );
        TypedQuery<Double> query = manager.createQuery(criteria);
        try {
            final double resultado = query == null ? 0 : query.getSingleResult().doubleValue();
            // Math.max clamps the result: a computed stock of -3.5 is returned as 0, and 12.0 is
            // returned unchanged.
            return Math.max(resultado, 0);
        } catch (final NoResultException | QueryTimeoutException exception) {
            return 0;
        }
    }

    /**
     * Stock for the single product matched by a filter, clamped at 0 like the id version.
     */
    @Override
    public double getEstoque(final ProdutoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Double> criteria = builder.createQuery(Double.class);
        final Root<Produto> root = criteria.from(Produto.class);
        criteria.select(StockUtils.getStock(builder, root));
        // The filter must select at most one product; NonUniqueResultException is not in the catch
        // list and reaches the caller. A null filter has no predicates, so it fails this way
        // whenever there is more than one product.
        criteria.where(criarRestricoes(filter, builder, root));
        final TypedQuery<Double> query = manager.createQuery(criteria);
        try {
            final double resultado = query == null ? 0 : query.getSingleResult().doubleValue();
            return Math.max(resultado, 0);
        } catch (final NoResultException | QueryTimeoutException exception) {
            return 0;
        }
    }

    /**
     * Chooses the predicate builder from the filter's tipo and sets the WHERE clause once. Each
     * call to criteria.where replaces any earlier restriction.
     */
    private <T> void validarRestricoes(
            final CriteriaQuery<T> criteria,
            final ProdutoFilter filtro,
            final CriteriaBuilder builder,
            final Root<Produto> root
    ) {
        // Only AUTO_COMPLETE switches to the reduced autocomplete predicates. A null filter, a
        // null tipo or any other tipo uses the full criarRestricoes.
        if (filtro == null || filtro.getTipo() == null) {
            criteria.where(criarRestricoes(filtro, builder, root));
        } else if (ProdutoFiltroType.AUTO_COMPLETE.equals(filtro.getTipo())) {
            criteria.where(criarRestricoesAutoComplete(filtro, builder, root));
        } else {
            criteria.where(criarRestricoes(filtro, builder, root));
        }
    }

    /**
     * Bridge to ProdutoPredicate.buildSub for the count query. It returns an empty array for a
     * null filter, but count already returns 0 before reaching this point in that case.
     */
    private Predicate[] criarRestricoesSubQuery(
        final ProdutoFilter filtro,
        final CriteriaBuilder builder,
        final CriteriaQuery<?> query,
        final Root<Produto> root
    ) {
        if (filtro == null) {
            return new Predicate[0];
        }
        final List<Predicate> predicates = new LinkedList<>();
        // The predicate list is filled in place by buildSub, and the CriteriaQuery is passed along
        // as well as the root.
        ProdutoPredicate.buildSub(predicates, builder, query, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }

    /**
     * Translates every non-null filter field into a predicate, and all predicates are combined
     * with AND by criteria.where. Joins to families, groups and child collections are created only
     * when their sub-filter needs them.
     */
    private Predicate[] criarRestricoes(
            final ProdutoFilter filtro,
            final CriteriaBuilder builder,
            final Root<Produto> root
    ) {
        // No filter means no predicates, which makes the calling query match every product.
        if (filtro == null) {
            return new Predicate[0];
        }
        final List<Predicate> predicates = new LinkedList<>();
        // Deleted products are excluded only when the filter asks for it; otherwise deleted and
        // live products are both returned.
        if (filtro.isIgnoreDeleted()) {
            predicates.add(builder.equal(root.get(Produto_.deleted), false));
        }
        if (filtro.getId() != null) {
            predicates.add(builder.equal(root.get(Produto_.id), filtro.getId()));
        }
        if (EmptyUtil.isNotEmpty(filtro.getIds())) {
            predicates.add(root.get(Produto_.id).in(filtro.getIds()));
        }
        if (EmptyUtil.isNotEmpty(filtro.getIdsNotIn())) {
            predicates.add(root.get(Produto_.id).in(filtro.getIdsNotIn()).not());
        }
        if (filtro.getId_SB1010() != null) {
            predicates.add(builder.equal(root.get(Produto_.id_SB1010), filtro.getId_SB1010()));
        }
        if (filtro.getStatus() != null) {
            predicates.add(builder.equal(root.get(Produto_.status), filtro.getStatus()));
        }
        // getCanaisVendas() is dereferenced without a null check, so the filter must supply a
        // non-null collection; an empty one adds no restriction.
        if (!filtro.getCanaisVendas().isEmpty()) {
            predicates.add(root.get(Produto_.canalVendasType).in(filtro.getCanaisVendas()));
        }
        if (EmptyUtil.isNotEmpty(filtro.getStatusTypes())) {
            predicates.add(root.get(Produto_.status).in(filtro.getStatusTypes()));
        }
        // The exact code wins over the partial code: when both are set, only the equality
        // predicate is added and codigo_SB1010 is ignored.
        if (StringUtils.isNotBlank(filtro.getCodigo_SB1010Equals())) {
            predicates.add(builder.equal(root.get(Produto_.codigo_SB1010), filtro.getCodigo_SB1010Equals()));
        } else if (StringUtils.isNotBlank(filtro.getCodigo_SB1010())) {
            predicates.add(
                    builder.like(
                            builder.upper(root.get(Produto_.codigo_SB1010)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getCodigo_SB1010())
                    )
            );
        }
        if (StringUtils.isNotBlank(filtro.getCodigoBarras())) {
            predicates.add(
                    builder.like(
                            builder.upper(root.get(Produto_.codigoBarras)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getCodigoBarras())
                    )
            );
        }
        if (StringUtils.isNotBlank(filtro.getCodigoConsolidador())) {
            predicates.add(
                    builder.like(
                            builder.upper(root.get(Produto_.codigoConsolidador_SB1010)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getCodigoConsolidador())
                    )
            );
        }
        if (StringUtils.isNotBlank(filtro.getCodigoNCM())) {
            predicates.add(
                    builder.like(
                            builder.upper(root.get(Produto_.codigoNCM)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getCodigoNCM())
                    )
            );
        }

        if (StringUtils.isNotBlank(filtro.getDescricao())) {
            predicates.add(
                    builder.like(
                            builder.upper(root.get(Produto_.descricao)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getDescricao())
                    )
            );
        }
        if (EmptyUtil.isNotEmpty(filtro.getCurva())) {
            predicates.add(builder.equal(root.get(Produto_.curva), filtro.getCurva()));
        }
        if (filtro.getBloqueado() != null) {
            predicates.add(builder.equal(root.get(Produto_.bloqueado), filtro.getBloqueado()));
        }
        if (filtro.getMultiploLiberado() != null) {
            predicates.add(builder.equal(root.get(Produto_.multiploLiberado), filtro.getMultiploLiberado()));
        }
        if (filtro.getTipoOne() != null) {
            predicates.add(builder.equal(root.get(Produto_.tipoOne), filtro.getTipoOne()));
        }
        if (filtro.getTipoPro() != null) {
            predicates.add(builder.equal(root.get(Produto_.tipoPro), filtro.getTipoPro()));
        }
        if (filtro.getDescontoAdicionalMargem() != null) {
            predicates.add(builder.equal(root.get(Produto_.descontoAdicionalMargem), filtro.getDescontoAdicionalMargem()));
        }
        if (filtro.getPromocional() != null) {
            predicates.add(builder.equal(root.get(Produto_.promocional), filtro.getPromocional()));
        }
        if (filtro.getBloqueioMargem() != null) {
            predicates.add(builder.equal(root.get(Produto_.bloqueioMargem), filtro.getBloqueioMargem()));
        }

        // Keeps products that are on sale, plus outlet products only while their computed stock is
        // above zero. An OUTLET product with stock 0 is dropped, and with stock 4 it is kept.
        if (filtro.isStatusVendaOrOutletComSaldo()) {
            final Expression<Double> stock = StockUtils.getStock(builder, root);
            final Predicate isVenda = builder.equal(root.get(Produto_.status), ProdutoStatusType.EM_LINHA);
            final Predicate isOutletComSaldo = builder.and(
                builder.equal(root.get(Produto_.status), ProdutoStatusType.OUTLET),
                builder.greaterThan(stock, 0D)
            );
            predicates.add(
                builder.or(
                    isVenda,
                    isOutletComSaldo
                )
            );
        }

        // Family ids can also come as a JSON string. They are parsed into a set and applied as an
        // IN list on the same family join as the structured sub-filter.
        final Set<Integer> familiasId = JsonUtil.stringifyToSetId(filtro.getFamiliasStringify());
        ProdutoFamiliaFilter familia = filtro.getFamilia();
        // The family join is created only when either the structured family filter or the parsed
        // id set is present.
        if (familia != null || EmptyUtil.isNotEmpty(familiasId)) {
            final Join<Produto, ProdutoFamilia> familiaJoin = SqlUtil.getOrCreateJoin(root, Produto_.familia);
            if (EmptyUtil.isNotEmpty(familiasId)) {
                predicates.add(familiaJoin.get(ProdutoFamilia_.id).in(familiasId));
            }
            if (familia != null) {
                if (familia.getId() != null) {
                    predicates.add(builder.equal(familiaJoin.get(ProdutoFamilia_.id), familia.getId()));
                }
                if (familia.getIdNotEquals() != null) {
                    predicates.add(builder.notEqual(familiaJoin.get(ProdutoFamilia_.id), familia.getIdNotEquals()));
                }
                if (StringUtils.isNotBlank(familia.getCodigo_ZZF010())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(familiaJoin.get(ProdutoFamilia_.codigo_ZZF010)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(familia.getCodigo_ZZF010())
                            )
                    );
                }
                if (StringUtils.isNotBlank(familia.getDescricao())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(familiaJoin.get(ProdutoFamilia_.descricao)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(familia.getDescricao())
                            )
                    );
                }

                // família 144 e grupo 9 identificam os itens de marketing
                if (!filtro.isPedidoAmostra()) {
                    // The marketing rules sit inside the familia != null branch, so a filter that
                    // gives only familiasStringify never gets them. Sample orders, where
                    // isPedidoAmostra is true, skip them entirely. These branches call root.join
                    // directly, which adds a separate LEFT join on grupo each time.
                    if (filtro.isGrupoOuFamiliaMarketing()) {
                        predicates.add(
                            builder.or(
                                builder.equal(familiaJoin.get(ProdutoFamilia_.id), ProdutoConst.ID_FAMILIA_MARKETING),
                                builder.equal(root.join(Produto_.grupo, JoinType.LEFT).get(ProdutoGrupo_.id), ProdutoConst.ID_GRUPO_MARKETING)
                            )
                        );
                    } else {
                        // The exclusion uses AND. A product is dropped when it is in family 144
                        // or in group 9. Because family and group are LEFT joins, a missing one is
                        // coalesced to 0 so that it does not count as family 144 or group 9.
                        predicates.add(
                            builder.and(
                                builder.notEqual(builder.coalesce(familiaJoin.get(ProdutoFamilia_.id), 0), ProdutoConst.ID_FAMILIA_MARKETING),
                                builder.notEqual(builder.coalesce(root.join(Produto_.grupo, JoinType.LEFT).get(ProdutoGrupo_.id), 0), ProdutoConst.ID_GRUPO_MARKETING)
                            )
                        );
                    }
                }

                // Representative and client blocks are read from the family filter. Which branch
                // runs depends on whether both carry an id to exclude together with a TRUE
                // bloqueadoNotEquals.
                ProdutoFamiliaRepresentanteFilter familiaRep = familia.getFamiliaRepresentante();
                ProdutoFamiliaClienteFilter familiaCli = familia.getFamiliaCliente();
                // All six conditions must hold for the combined branch; if any is missing, the
                // per-filter branch below handles representative and client separately.
                if (familiaRep != null
                        && familiaRep.getIdRepresentanteNotEquals() != null
                        && Boolean.TRUE.equals(familiaRep.getBloqueadoNotEquals())
                        && familiaCli != null
                        && familiaCli.getIdClienteNotEquals() != null
                        && Boolean.TRUE.equals(familiaCli.getBloqueadoNotEquals())) {
                    // The ON clause limits joined rows to blocked entries for that one
                    // representative. Because coalesce treats null and 0 alike, real
                    // representative ids must be non-zero for the check below to work.
                    final SetJoin<ProdutoFamilia, ProdutoFamiliaRepresentante> famRepJoin =
                        SqlUtil.getOrCreateJoin(familiaJoin, ProdutoFamilia_.representantes);
                    famRepJoin.on(
                        builder.equal(builder.coalesce(famRepJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false), true),
                        builder.equal(
                            famRepJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario),
                            familiaRep.getIdRepresentanteNotEquals()
                        )
                    );
                    final SetJoin<ProdutoFamilia, ProdutoFamiliaCliente> famCliJoin =
                        SqlUtil.getOrCreateJoin(familiaJoin, ProdutoFamilia_.clientes);
                    famCliJoin.on(
                        builder.equal(builder.coalesce(famCliJoin.get(ProdutoFamiliaCliente_.bloqueado), false), true),
                        builder.equal(
                            famCliJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id),
                            familiaCli.getIdClienteNotEquals()
                        )
                    );
                    // Keeps only rows whose joined representative id is null or 0. For example, if
                    // representative 17 is blocked on the family, the joined id is 17, so 17 != 0
                    // and the product is dropped.
                    predicates.add(
                        builder.equal(
                            builder.coalesce(famRepJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0),
                            0
                        )
                    );
                    // Same test on the client side: a joined blocked-client row for that client
                    // carries its id and excludes the product.
                    predicates.add(
                        builder.equal(
                            builder.coalesce(famCliJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id), 0),
                            0
                        )
                    );
                } else if (familiaRep != null || familiaCli != null) {
                    // Representative-only handling when the combined branch does not apply; the
                    // client block below is handled on its own.
                    if (familiaRep != null) {
                        final SetJoin<ProdutoFamilia, ProdutoFamiliaRepresentante> familiaRepresentanteSetJoin =
                            SqlUtil.getOrCreateJoin(familiaJoin, ProdutoFamilia_.representantes);
                        // The same blocked-row check as the combined branch, applied to the
                        // representative alone when both the id and a TRUE bloqueadoNotEquals are
                        // given.
                        if (familiaRep.getIdRepresentanteNotEquals() != null
                                && Boolean.TRUE.equals(familiaRep.getBloqueadoNotEquals())) {
                            familiaRepresentanteSetJoin.on(
                                builder.equal(builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false), true),
                                builder.equal(
                                    familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario),
                                    familiaRep.getIdRepresentanteNotEquals()
                                )
                            );
                            predicates.add(
                                builder.equal(
                                    builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0),
                                    0
                                )
                            );
                        } else {
                            // Without the full pair, each NotEquals field becomes a plain notEqual
                            // on the joined row. Coalescing to 0 lets a family with no
                            // representative row satisfy the test.
                            if (familiaRep.getIdRepresentanteNotEquals() != null) {
                                predicates.add(
                                    builder.notEqual(
                                        builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario), 0),
                                        familiaRep.getIdRepresentanteNotEquals()
                                    )
                                );
                            }
                            // A null bloqueado on the joined row is treated as false, so
                            // bloqueadoNotEquals=false keeps only rows explicitly marked true.
                            if (familiaRep.getBloqueadoNotEquals() != null) {
                                predicates.add(
                                    builder.notEqual(
                                        builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false),
                                        familiaRep.getBloqueadoNotEquals()
                                    )
                                );
                            }
                        }
                        // A positive representative match uses the raw id with no coalesce, so
                        // families with no representative row are removed by this predicate.
                        if (familiaRep.getIdRepresentante() != null) {
                            predicates.add(
                                builder.equal(
                                    familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.representante).get(Representante_.idUsuario),
                                    familiaRep.getIdRepresentante()
                                )
                            );
                        }
                        // Null bloqueado is read as false here too, so bloqueado=false matches
                        // both unflagged rows and families with no representative row.
                        if (familiaRep.getBloqueado() != null) {
                            predicates.add(
                                    builder.equal(
                                            builder.coalesce(familiaRepresentanteSetJoin.get(ProdutoFamiliaRepresentante_.bloqueado), false),
                                            familiaRep.getBloqueado()
                                    )
                            );
                        }
                    }
                    if (familiaCli != null) {
                        // This branch always calls familiaJoin.join, so each call adds a new LEFT
                        // join on the family's clients and does not use SqlUtil.getOrCreateJoin.
                        final SetJoin<ProdutoFamilia, ProdutoFamiliaCliente> familiaClienteSetJoin =
                            familiaJoin.join(ProdutoFamilia_.clientes, JoinType.LEFT);
                        if (familiaCli.getIdCliente() != null) {
                            predicates.add(
                                builder.equal(
                                    familiaClienteSetJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id),
                                    familiaCli.getIdCliente()
                                )
                            );
                        }
                        // The coalesce to 0 keeps families with no client row; a row for the
                        // excluded client fails the notEqual and is filtered out.
                        if (familiaCli.getIdClienteNotEquals() != null) {
                            predicates.add(
                                builder.notEqual(
                                    builder.coalesce(familiaClienteSetJoin.get(ProdutoFamiliaCliente_.cliente).get(Cliente_.id), 0),
                                    familiaCli.getIdClienteNotEquals()
                                )
                            );
                        }
                        if (familiaCli.getBloqueado() != null) {
                            predicates.add(
                                builder.equal(
                                    builder.coalesce(familiaClienteSetJoin.get(ProdutoFamiliaCliente_.bloqueado), false),
                                    familiaCli.getBloqueado()
                                )
                            );
                        }
                        // Compares bloqueado with nulls read as false, mirroring the
                        // representative branch.
                        if (familiaCli.getBloqueadoNotEquals() != null) {
                            predicates.add(
                                    builder.notEqual(
                                            builder.coalesce(familiaClienteSetJoin.get(ProdutoFamiliaCliente_.bloqueado), false),
                                            familiaCli.getBloqueadoNotEquals()
                                    )
                            );
                        }
                    }
                }

            }
        }

        // Group ids from the JSON string and the structured group filter share one group join,
        // created only when either is present.
        final Set<Integer> gruposId = JsonUtil.stringifyToSetId(filtro.getGruposStringify());
        ProdutoGrupoFilter grupo = filtro.getGrupo();
        if (grupo != null || EmptyUtil.isNotEmpty(gruposId)) {
            // This join is separate from the LEFT joins on grupo that the marketing predicates
            // above create with root.join.
            final Join<Produto, ProdutoGrupo> grupoJoin = SqlUtil.getOrCreateJoin(root, Produto_.grupo);
            if (EmptyUtil.isNotEmpty(gruposId)) {
                predicates.add(grupoJoin.get(ProdutoGrupo_.id).in(gruposId));
            }
            if (grupo != null) {
                if (grupo.getId() != null) {
                    predicates.add(builder.equal(grupoJoin.get(ProdutoGrupo_.id), grupo.getId()));
                }
                if (grupo.getIdNotEquals() != null) {
                    predicates.add(builder.notEqual(grupoJoin.get(ProdutoGrupo_.id), grupo.getIdNotEquals()));
                }
                if (StringUtils.isNotBlank(grupo.getCodigo_SBM010())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(grupoJoin.get(ProdutoGrupo_.codigo_SBM010)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(grupo.getCodigo_SBM010())
                            )
                    );
                }
                if (StringUtils.isNotBlank(grupo.getDescricao())) {
                    predicates.add(
                            builder.like(
                                    builder.upper(grupoJoin.get(ProdutoGrupo_.descricao)),
                                    SqlUtil.wrapWithPercentAndNormalizeUpperCase(grupo.getDescricao())
                            )
                    );
                }
            }
        }
        // The order-item join is added whenever the sub-filter object exists. The other child
        // filters below also require isNotAllFieldsNull, so an empty sub-filter adds no join for
        // them.
        final OrcamentoItemFilter orcamentoItens = filtro.getOrcamentoItens();
        if (orcamentoItens != null) {
            OrcamentoItemPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.orcamentoItens),
                    orcamentoItens
            );
        }
        final PedidoItemFilter pedidoItens = filtro.getPedidoItens();
        // Each child collection filter gets a join from the product to that collection and lets
        // its own Predicate helper append to the shared list; a product with several matching
        // children can appear more than once unless the query is distinct.
        if (pedidoItens != null && pedidoItens.isNotAllFieldsNull()) {
            PedidoItemPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.pedidoItens),
                    pedidoItens
            );
        }
        final SolicitacaoFilter solicitacoes = filtro.getSolicitacoes();
        if (solicitacoes != null && solicitacoes.isNotAllFieldsNull()) {
            SolicitacaoPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.solicitacoes),
                    solicitacoes
            );
        }
        final VoucherFilter vouchers = filtro.getVouchers();
        if (vouchers != null && vouchers.isNotAllFieldsNull()) {
            VoucherPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.vouchers),
                    vouchers
            );
        }
        final ReservaFilter reservas = filtro.getReservas();
        if (reservas != null && reservas.isNotAllFieldsNull()) {
            ReservaPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.reservas),
                    reservas
            );
        }
        final PreReservaFilter preReservas = filtro.getPreReservas();
        if (preReservas != null && preReservas.isNotAllFieldsNull()) {
            PreReservaPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.preReservas),
                    preReservas
            );
        }
        final PropostaItemFilter propostaItens = filtro.getPropostaItens();
        if (propostaItens != null && propostaItens.isNotAllFieldsNull()) {
            PropostaItemPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.propostaItems),
                    propostaItens
            );
        }
        // The client link filter has two modes: buildOn puts its conditions on the join's ON
        // clause and adds nothing to the WHERE list, while build appends WHERE predicates.
        // pageSelect forces the second mode.
        final ClienteProdutoFilter clienteProduto = filtro.getClienteProduto();
        if (clienteProduto != null && clienteProduto.isNotAllFieldsNull()) {
            if (clienteProduto.isOnPredicates()) {
                ClienteProdutoPredicate.buildOn(
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.clientes),
                    clienteProduto
                );
            } else {
                ClienteProdutoPredicate.build(
                    predicates,
                    builder,
                    SqlUtil.getOrCreateJoin(root, Produto_.clientes),
                    clienteProduto
                );
            }
        }
        // B2B price table items follow the same join-and-delegate pattern as the other child
        // collections.
        final TabelaPrecoItemB2bFilter tabelaPrecoItemB2b = filtro.getTabelaPrecoItensB2b();
        if (tabelaPrecoItemB2b != null && tabelaPrecoItemB2b.isNotAllFieldsNull()) {
            TabelaPrecoItemB2bPredicate.build(
                predicates,
                builder,
                SqlUtil.getOrCreateJoin(root, Produto_.tabelaPrecoItensB2b),
                tabelaPrecoItemB2b
            );
        }

        // Converts the list to an array for criteria.where, which combines the predicates with
        // AND; an empty array leaves the query unrestricted.
        return predicates.toArray(Predicate[]::new);
    }

    /**
     * If both descricao and codigo_SB1010 are blank, there are no predicates at all and every
     * product matches. Otherwise either given field may match, and blocked products are always
     * left out.
     */
    private Predicate[] criarRestricoesAutoComplete(
            final ProdutoFilter filtro,
            final CriteriaBuilder builder,
            final Root<Produto> root
    ) {
        // No other filter field is read here: ids, status, family, group and child filters are all
        // ignored for autocomplete.
        if (filtro == null || (StringUtils.isBlank(filtro.getDescricao()) && StringUtils.isBlank(filtro.getCodigo_SB1010()))) {
            return new Predicate[0];
        }
        // Two lists are used so the search terms can be combined with OR and then joined by AND to
        // the fixed exclusions.
        final List<Predicate> predicates = new ArrayList<>(2);
        final List<Predicate> termos = new ArrayList<>(2);
        if (StringUtils.isNotBlank(filtro.getDescricao())) {
            termos.add(
                    builder.like(
                            builder.upper(root.get(Produto_.descricao)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getDescricao())
                    )
            );
        }
        if (StringUtils.isNotBlank(filtro.getCodigo_SB1010())) {
            termos.add(
                    builder.like(
                            builder.upper(root.get(Produto_.codigo_SB1010)),
                            SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getCodigo_SB1010())
                    )
            );
        }
        // With only descricao "mesa" set, the OR holds a single LIKE; with both fields set, a
        // product matching either term qualifies.
        predicates.add(
                builder.or(termos.toArray(Predicate[]::new))
        );
        // An equality with false leaves out products whose bloqueado is null as well as those that
        // are true, since a comparison with SQL NULL is not true.
        predicates.add(
                builder.equal(root.get(Produto_.bloqueado), false)
        );
        predicates.add(
                builder.equal(root.get(Produto_.deleted), false)
        );
        return predicates.toArray(Predicate[]::new);
    }

}
