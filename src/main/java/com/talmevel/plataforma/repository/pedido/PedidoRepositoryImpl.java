/*
 * Builds JPA Criteria queries over orders (Pedido) from a PedidoFilter and returns entities, ids,
 * sums, counts and constructor-projected DTOs, several of them as Spring Data pages. Each public
 * method creates its own CriteriaBuilder and root, adds fetch joins through verificarFetch when it
 * returns entities, then passes the shared predicate array from criarRestricoes to where, so one
 * filter object drives every query the same way. Paged methods run a second count query over the
 * same restrictions to fill the PageImpl total. The bonus and marketing self-joins are built once
 * per query and handed to the five-argument criarRestricoes, so a list query and its count apply
 * the same ON conditions. The only shared state is the injected EntityManager.
 */
package com.talmevel.plataforma.repository.pedido;

import com.talmevel.plataforma.dto.common.PedidoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.PedidoItensPdfDto;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.PedidoFiscalListDTO;
import com.talmevel.plataforma.dto.list.PedidoRastreamentoListDto;
import com.talmevel.plataforma.dto.list.PedidoRepresentanteListDTO;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoIntegracaoDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.CondicaoPagamento_;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Transportadora_;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.embed.Imposto_;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.FreteType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.PedidoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.util.AuditedUtils;
import com.talmevel.plataforma.util.CriteriaUtil;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

import static com.talmevel.plataforma.constants.CalculadoraConst.ZERO_SCALE_DEFAULT;
import static com.talmevel.plataforma.util.CollectionUtil.arrayToList;
import static com.talmevel.plataforma.util.EmptyUtil.isNotEmpty;
import static com.talmevel.plataforma.util.SqlUtil.getOrCreateJoin;
import static com.talmevel.plataforma.util.SqlUtil.normalizeUpperCase;
import static com.talmevel.plataforma.util.SqlUtil.wrapWithPercentAndNormalizeUpperCase;

/**
 * Custom-query side of the order repository; apart from the injected EntityManager it keeps no
 * state, so every call builds fresh criteria objects and nothing carries over between calls.
 */
public class PedidoRepositoryImpl implements PedidoRepositoryQuery {

    /**
     * Container-managed EntityManager used by every method here to create the CriteriaBuilder and
     * run each query.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns the single matching id. When no order matches, several match, or the query times
     * out, the result is 0 rather than null, so a caller sees 0 for each of these cases. Example:
     * a filter matching ids 5 and 9 raises NonUniqueResultException and yields 0.
     */
    @Override
    public Integer findOneId(final PedidoFilter filtro) {
        TypedQuery<Integer> query = criarQueryId(filtro);

        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return 0;
        }
    }

    /**
     * With the filter's orderByDataUltimaAlteracao flag set, this returns the id whose last change
     * is oldest; otherwise criarQueryId sets no ORDER BY, so which matching id comes first is up
     * to the database. An empty result gives null here, unlike the 0 of findOneId, and argument or
     * timeout errors are logged and also give null.
     */
    @Override
    public Integer findFirstId(PedidoFilter filtro) {
        TypedQuery<Integer> query = criarQueryId(filtro);

        try {
            // Limits the fetch to the first row, so several matches do not raise an error here as
            // they would with getSingleResult.
            var resultList = query.setFirstResult(0).setMaxResults(1).getResultList();
            return EmptyUtil.isEmpty(resultList) ? null : resultList.get(0);
        } catch (IllegalArgumentException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * A blank number (null, empty or only spaces) returns empty without querying. Otherwise this
     * uses exact equality through numero_SC5010Equals, not the contains match of numero_SC5010,
     * and goes through findOne, so two orders with the same number raise NonUniqueResultException.
     */
    @Override
    public Optional<Pedido> findByNumeroSC5010(String codigo_SC5010) {
        if (StringUtils.isBlank(codigo_SC5010))
            return Optional.empty();
        PedidoFilter filtro = new PedidoFilter();
        filtro.setNumero_SC5010Equals(codigo_SC5010);
        return findOne(filtro);
    }

    /**
     * A null id returns empty without querying; otherwise this is an equality lookup on id_SC5010
     * through findOne, with the same single-result rule.
     */
    @Override
    public Optional<Pedido> findByIdSC5010(Integer id_SC5010) {
        if (id_SC5010 == null)
            return Optional.empty();
        PedidoFilter filtro = new PedidoFilter();
        filtro.setId_SC5010(id_SC5010);
        return findOne(filtro);
    }

    @Override
    public Optional<Pedido> findOne(final PedidoFilter filter) {
        // criarQuery adds whatever fetch joins verificarFetch picks for this filter, so the
        // returned order comes with those associations already loaded.
        TypedQuery<Pedido> query = criarQuery(filter);
        // getSingleResult throws when several orders match, and the exception reaches the caller.
        // No match gives an empty Optional. The Optional holds the single row when the query succeeds.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Database SUM of valorTotal over the matching orders. Null values are skipped by SUM, and
     * when no order matches, SQL SUM gives null, so callers can receive null instead of zero.
     */
    @Override
    public BigDecimal somaValorTotal(final PedidoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        criteria.select(builder.sum(root.get(Pedido_.valorTotal)));
        criteria.where(criarRestricoes(filtro, builder, root));
        TypedQuery<BigDecimal> query = manager.createQuery(criteria);
        return query.getSingleResult();
    }

    /**
     * Same aggregation as somaValorTotal, over comissaoRepresentante; it also gives null when
     * nothing matches.
     */
    @Override
    public BigDecimal somaComissaoTotal(final PedidoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        criteria.select(builder.sum(root.get(Pedido_.comissaoRepresentante)));
        criteria.where(criarRestricoes(filtro, builder, root));
        TypedQuery<BigDecimal> query = manager.createQuery(criteria);
        return query.getSingleResult();
    }

    /**
     * Reads the cubagem column of one order; it does not sum. No match, several matches or a
     * timeout all return BigDecimal.ZERO, for example when a filter id does not exist. A single
     * matching order whose cubagem is null still returns null.
     */
    @Override
    public BigDecimal cubagem(PedidoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        criteria.select(root.get(Pedido_.cubagem));
        criteria.where(criarRestricoes(filtro, builder, root));
        TypedQuery<BigDecimal> query = manager.createQuery(criteria);

        try {
            return query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Paged entity list with the filter's fetch joins. The total comes from a plain, non-distinct
     * count over the same restrictions, and that count query has no fetch joins.
     */
    @Override
    public Page<Pedido> findAll(final PedidoFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Pedido> criteria = builder.createQuery(Pedido.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        // Fetch joins are attached to the root before the restrictions are built, so the entities
        // in this page arrive with the requested associations loaded.
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<Pedido> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * Paged list for the fiscal screen. Left joins keep orders that lack a budget, client,
     * representative or payment term, and those columns come back null. The total uses a distinct
     * count because restrictions such as items, invoices or requests join collections that can
     * repeat an order.
     */
    @Override
    public Page<PedidoFiscalListDTO> listarPedidoParaFiscal(PedidoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PedidoFiscalListDTO> criteria = builder.createQuery(PedidoFiscalListDTO.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        Join<Pedido, Orcamento> orcamento = root.join(Pedido_.orcamento, JoinType.LEFT);
        Join<Pedido, Cliente> cliente = root.join(Pedido_.cliente, JoinType.LEFT);
        Join<Pedido, Representante> representante = root.join(Pedido_.representante, JoinType.LEFT);
        Join<Pedido, CondicaoPagamento> condPag = root.join(Pedido_.condicaoPagamento, JoinType.LEFT);

        // The argument order and types must match a PedidoFiscalListDTO constructor exactly,
        // because construct binds by position; reordering these lines or the constructor
        // parameters breaks the query at runtime.
        criteria.select(builder.construct(
                PedidoFiscalListDTO.class,
                root.get(Pedido_.id),
                root.get(Pedido_.numero_SC5010),
                orcamento.get(Orcamento_.id),
                root.get(Auditoria_.dataCadastro),
                root.get(Pedido_.modelo),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.razaoSocial),
                representante.get(Representante_.nome),
                condPag.get(CondicaoPagamento_.descricao),
                root.get(Pedido_.mensagemFiscal),
                root.get(Pedido_.valorTotal),
                root.get(Pedido_.valorTotalFatura)
        )).distinct(true);

        criteria.where(criarRestricoes(filtro, builder, root));

        // Newest orders first, by descending id.
        criteria.orderBy(builder.desc(root.get(Pedido_.id)));

        TypedQuery<PedidoFiscalListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filtro, true));
    }

    /**
     * Paged list of sale orders for representatives. Inner joins drop any order without a client
     * or a representative. Text columns are coalesced to "" and amounts to the shared zero
     * constant, so the DTO never receives null for those fields. The bonus and marketing joins
     * each supply one linked order id per row, or null when no linked order passes the join
     * conditions.
     */
    @Override
    public Page<PedidoRepresentanteListDTO> listarPedidoVendaParaRepresentante(PedidoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PedidoRepresentanteListDTO> criteria = builder.createQuery(PedidoRepresentanteListDTO.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        Join<Pedido, Cliente> cliente = root.join(Pedido_.cliente, JoinType.INNER);
        Join<Pedido, Representante> representante = root.join(Pedido_.representante, JoinType.INNER);
        Join<Pedido, Orcamento> orcamento = root.join(Pedido_.orcamento, JoinType.LEFT);
        Join<Pedido, CondicaoPagamento> condPag = root.join(Pedido_.condicaoPagamento, JoinType.LEFT);
        Join<Pedido, Regional> regional = root.join(Pedido_.regional, JoinType.LEFT);
        // These joins are created before select so their id columns can be projected, and the same
        // join objects then go to criarRestricoes so idBonificacao and idMarketing filter the rows
        // that are selected.
        SetJoin<Pedido, Pedido> bonificacao = criarJoinBonificacao(root, builder);
        SetJoin<Pedido, Pedido> marketing = criarJoinMarketing(root, builder);

        criteria.select(builder.construct(
                PedidoRepresentanteListDTO.class,
                root.get(Pedido_.id),
                builder.coalesce(root.get(Pedido_.numero_SC5010), ""),
                orcamento.get(Orcamento_.id),
                root.get(Auditoria_.dataCadastro),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                builder.coalesce(condPag.get(CondicaoPagamento_.descricao), ""),
                builder.coalesce(root.get(Pedido_.numeroNotaFiscal), ""),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                root.get(Pedido_.faseCadastro),
                builder.coalesce(root.get(Pedido_.valorTotal), ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Pedido_.valorTotalFatura), ZERO_SCALE_DEFAULT),
                bonificacao.get(Pedido_.id),
                marketing.get(Pedido_.id),
                builder.coalesce(orcamento.get(Orcamento_.deletado), false)
        )).distinct(true);

        // The five-argument overload adds equality on the bonus and marketing join ids when the
        // filter sets idBonificacao or idMarketing.
        criteria.where(criarRestricoes(filtro, builder, root, bonificacao, marketing));
        criteria.orderBy(builder.desc(root.get(Pedido_.id)));

        TypedQuery<PedidoRepresentanteListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The total comes from countRepresentante rather than count, because only that method
        // builds the bonus and marketing joins the extra restrictions need.
        return new PageImpl<>(query.getResultList(), pageable, countRepresentante(filtro));
    }

    /**
     * Builds the same bonus and marketing left joins as the list query, so the idBonificacao and
     * idMarketing restrictions also apply to the total. countDistinct on the root counts each
     * order once, however many linked rows the joins return.
     */
    private long countRepresentante(final PedidoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        SetJoin<Pedido, Pedido> bonificacao = criarJoinBonificacao(root, builder);
        SetJoin<Pedido, Pedido> marketing = criarJoinMarketing(root, builder);
        criteria.select(builder.countDistinct(root));
        criteria.where(criarRestricoes(filtro, builder, root, bonificacao, marketing));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Tracking list with one row per order and invoice pair. Orders without invoices still appear
     * once, with null invoice columns, because of the left join; orders without a client are
     * dropped by the inner join. distinct removes only exact duplicate tuples, and the total
     * counts distinct orders.
     */
    @Override
    public Page<PedidoRastreamentoListDto> filtrarRastreamento(final PedidoFilter filtro, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PedidoRastreamentoListDto> criteria = builder.createQuery(PedidoRastreamentoListDto.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        Join<Pedido, Cliente> cliente = root.join(Pedido_.cliente, JoinType.INNER);
        SetJoin<Pedido, NotaFiscalSaida> notas = root.join(Pedido_.notas, JoinType.LEFT);

        criteria.select(builder.construct(PedidoRastreamentoListDto.class,
                root.get(Pedido_.id),
                cliente.get(Cliente_.cnpj),
                notas.get(NotaFiscalSaida_.numero),
                root.get(Pedido_.valorTotal),
                root.get(Pedido_.valorTotalFatura),
                notas.get(NotaFiscalSaida_.situacaoCarga),
                notas.get(NotaFiscalSaida_.dataPrevisaoEntrega),
                notas.get(NotaFiscalSaida_.dataEntrega)
        )).distinct(true);

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(Pedido_.id)));

        TypedQuery<PedidoRastreamentoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filtro, true));
    }

    /**
     * Margin header list. All four joins are inner, so only orders that have a client,
     * representative, regional and payment term are listed. The last two constructor arguments are
     * zero literals, so the query itself does not compute those two DTO values. A plain count is
     * enough for the total because the selection joins no collection.
     */
    @Override
    public Page<MargemCabecalhoListDTO> listarParaMargem(final PedidoFilter filtro, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MargemCabecalhoListDTO> criteria = builder.createQuery(MargemCabecalhoListDTO.class);
        Root<Pedido> root = criteria.from(Pedido.class);

        Join<Pedido, Cliente> cliente = root.join(Pedido_.cliente, JoinType.INNER);
        Join<Pedido, Representante> representante = root.join(Pedido_.representante, JoinType.INNER);
        Join<Pedido, Regional> regional = root.join(Pedido_.regional, JoinType.INNER);
        Join<Pedido, CondicaoPagamento> condPag = root.join(Pedido_.condicaoPagamento, JoinType.INNER);

        criteria.select(builder.construct(
                MargemCabecalhoListDTO.class,
                root.get(Pedido_.id),
                root.get(Pedido_.valorTotalFatura),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.razaoSocial),
                cliente.get(Cliente_.tipo),
                cliente.get(Cliente_.tipoAjusteMargem),
                builder.coalesce(cliente.get(Cliente_.optanteSimplesNacional), false),
                representante.get(Representante_.nome),
                regional.get(Regional_.sigla),
                condPag.get(CondicaoPagamento_.descricao),
                root.get(Auditoria_.dataCadastro),
                root.get(Pedido_.faseCadastro),
                builder.coalesce(root.get(Pedido_.margem), ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Pedido_.margemGross), ZERO_SCALE_DEFAULT),
                builder.literal(ZERO_SCALE_DEFAULT),
                builder.literal(ZERO_SCALE_DEFAULT)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(Pedido_.id)));

        TypedQuery<MargemCabecalhoListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
    }

    /**
     * Projects one order into PedidoIntegracaoDto for integration. Every nullable column is
     * coalesced to a default, so the DTO gets non-null text, enums and amounts. itensStringify is
     * passed in as a query literal, so the items text the caller has already serialized comes back
     * inside the same DTO. No match, several matches or a timeout are logged and return null.
     */
    @Override
    public PedidoIntegracaoDto integracao(final PedidoFilter filtro, String itensStringify) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PedidoIntegracaoDto> criteria = builder.createQuery(PedidoIntegracaoDto.class);
        Root<Pedido> root = criteria.from(Pedido.class);

        Join<Pedido, Pedido> pedidoVenda = root.join(Pedido_.pedidoVenda, JoinType.LEFT);
        Join<Pedido, Cliente> cliente = root.join(Pedido_.cliente, JoinType.LEFT);
        Join<Pedido, Transportadora> transportadora = root.join(Pedido_.transportadora, JoinType.LEFT);
        Join<Pedido, CondicaoPagamento> condPag = root.join(Pedido_.condicaoPagamento, JoinType.LEFT);
        Join<Pedido, Representante> representante = root.join(Pedido_.representante, JoinType.LEFT);
        Join<Pedido, Representante> representante2 = root.join(Pedido_.representante2, JoinType.LEFT);
        Join<Pedido, Regional> regional = root.join(Pedido_.regional, JoinType.LEFT);

        Path<Integer> id_SC5010 = root.get(Pedido_.id_SC5010);
        Path<Integer> id = root.get(Pedido_.id);
        // 0 stands for no linked sale order.
        Expression<Integer> idPlataformaPedidoVenda = builder.coalesce(pedidoVenda.get(Pedido_.id), 0);
        Expression<String> codigoCliente = builder.coalesce(cliente.get(Cliente_.codigo_SA1010), "");
        Expression<String> lojaCliente = builder.coalesce(cliente.get(Cliente_.loja), "");
        // Missing values get fixed defaults: branch SANTA_CATARINA here, type NORMAL and freight
        // SEM_FRETE below.
        Expression<FilialType> filial = builder.coalesce(root.get(Pedido_.filial), FilialType.SANTA_CATARINA);
        // Both dates are turned into strings inside the query by a CriteriaUtil helper, so the DTO
        // receives text and not date objects.
        Expression<String> dataEmissao = CriteriaUtil.toDataProtheus(builder, root.get(Pedido_.dataEmissao));
        Expression<String> dataIntegracaoWeb = CriteriaUtil.toDataProtheus(builder, root.get(Pedido_.dataIntegracao));
        Expression<PedidoType> tipo = builder.coalesce(root.get(Pedido_.tipo), PedidoType.NORMAL);
        Expression<String> numero = builder.coalesce(root.get(Pedido_.numero_SC5010), "");
        Expression<String> codigoTransportadora = builder.coalesce(transportadora.get(Transportadora_.codigo_SA4010), "");
        Expression<String> codigoCondicaoPagamento = builder.coalesce(condPag.get(CondicaoPagamento_.codigo_SE4010), "");
        Expression<FreteType> tipoFrete = builder.coalesce(root.get(Pedido_.tipoFrete), FreteType.SEM_FRETE);
        // Coalesce runs first and trim second, so a null message becomes "" and a message with
        // spaces around it loses them, for example "  frágil " becomes "frágil".
        Expression<String> mensagemNotaFiscal = builder.trim(builder.coalesce(root.get(Pedido_.mensagemNota), ""));
        Expression<String> numeroPedidoCliente = builder.coalesce(root.get(Pedido_.codigoPedidoCompraCliente), "");
        Expression<String> codigoVendedor1 = builder.coalesce(representante.get(Representante_.codigo_SA3010), "");
        Expression<String> codigoVendedor2 = builder.coalesce(representante2.get(Representante_.codigo_SA3010), "");
        Expression<BigDecimal> valorDespesa = builder.coalesce(root.get(Pedido_.valorDespesa), ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> valorFrete = builder.coalesce(root.get(Pedido_.valorFrete), ZERO_SCALE_DEFAULT);
        // The DTO's total is taken from valorTotalFatura, not from valorTotal.
        Expression<BigDecimal> valorTotal = builder.coalesce(root.get(Pedido_.valorTotalFatura), ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> valorTotalVoucherVenda = builder.coalesce(root.get(Pedido_.valorTotalVoucherVenda), ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> margem = builder.coalesce(root.get(Pedido_.margem), ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> margemGross = builder.coalesce(root.get(Pedido_.margemGross), ZERO_SCALE_DEFAULT);
        // Both block flags are turned into strings by a CriteriaUtil helper before they reach the
        // DTO.
        Expression<String> bloqueioMargem = CriteriaUtil.toBooleanCustonProtheusString(builder, root.get(Pedido_.bloqueioMargem));
        Expression<String> bloqueioFinanceiro = CriteriaUtil.toBooleanCustonProtheusString(builder, root.get(Pedido_.bloqueioFinanceiro));
        Expression<String> siglaRegional = builder.coalesce(regional.get(Regional_.sigla), "");
        Expression<String> numeroNotaFiscal = builder.coalesce(root.get(Pedido_.numeroNotaFiscal), "");

        criteria.select(builder.construct(
                PedidoIntegracaoDto.class,
                id_SC5010,
                id,
                idPlataformaPedidoVenda,
                codigoCliente,
                lojaCliente,
                filial,
                dataEmissao,
                dataIntegracaoWeb,
                tipo,
                numero,
                codigoTransportadora,
                codigoCondicaoPagamento,
                tipoFrete,
                mensagemNotaFiscal,
                numeroPedidoCliente,
                codigoVendedor1,
                codigoVendedor2,
                valorDespesa,
                valorFrete,
                valorTotal,
                valorTotalVoucherVenda,
                margem,
                margemGross,
                bloqueioMargem,
                bloqueioFinanceiro,
                siglaRegional,
                numeroNotaFiscal,
                builder.literal(itensStringify)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        TypedQuery<PedidoIntegracaoDto> query = manager.createQuery(criteria);

        try {
            return query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * Picks the next order waiting in the SINCRONISMO phase. Ordering by ascending last change
     * makes it the one left waiting longest, and it comes with every association fetched. Only the
     * first row is read, and an empty result gives an empty Optional.
     */
    @Override
    public Optional<Pedido> proximoIntegracao() {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Pedido> criteria = builder.createQuery(Pedido.class);
        Root<Pedido> root = criteria.from(Pedido.class);

        PedidoFilter filtro = new PedidoFilter();
        // fetchAll makes verificarFetch load every association it knows, so the caller can work on
        // the order without further lazy loads.
        filtro.setFetchAll(true);
        filtro.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);

        verificarFetch(root, filtro);
        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(Auditoria_.dataUltimaAlteracao)));
        TypedQuery<Pedido> query = manager.createQuery(criteria);
        var lista = query.setFirstResult(0).setMaxResults(1).getResultList();
        if (EmptyUtil.isNotEmpty(lista))
            return Optional.ofNullable(lista.get(0));
        return Optional.empty();
    }

    /**
     * Unpaged entity list with the filter's fetch joins, newest first, through the same criarQuery
     * as findOne.
     */
    @Override
    public List<Pedido> findAll(final PedidoFilter filter) {
        TypedQuery<Pedido> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * One id per matching order, thanks to the GROUP BY in criarQueryId. A timeout yields an empty
     * list; other persistence errors reach the caller.
     */
    @Override
    public List<Integer> findAllIds(final PedidoFilter filtro) {
        TypedQuery<Integer> query = criarQueryId(filtro);

        try {
            return query == null ? Collections.emptyList() : query.getResultList();
        } catch (QueryTimeoutException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Left join to the bonus orders with its conditions in ON: the model must be BONIFICACAO and
     * the row not deleted, with a null deletado counted as not deleted. Because the conditions sit
     * in ON and not in WHERE, an order with no qualifying bonus stays in the result with a null
     * bonus id; moving them into WHERE would drop it.
     */
    private SetJoin<Pedido, Pedido> criarJoinBonificacao(final Root<Pedido> root, final CriteriaBuilder builder) {
        SetJoin<Pedido, Pedido> bonificacao = root.join(Pedido_.bonificacoes, JoinType.LEFT);
        List<Predicate> predicates = new LinkedList<>();
        predicates.add(builder.equal(bonificacao.get(Pedido_.modelo), PedidoModeloType.BONIFICACAO));
        predicates.add(builder.equal(builder.coalesce(bonificacao.get(Pedido_.deletado), false), false));
        bonificacao.on(predicates.toArray(Predicate[]::new));
        return bonificacao;
    }

    /**
     * Same pattern as the bonus join, for linked orders whose model is MARKETING and that are not
     * deleted.
     */
    private SetJoin<Pedido, Pedido> criarJoinMarketing(final Root<Pedido> root, final CriteriaBuilder builder) {
        SetJoin<Pedido, Pedido> marketing = root.join(Pedido_.marketings, JoinType.LEFT);
        List<Predicate> predicates = new LinkedList<>();
        predicates.add(builder.equal(marketing.get(Pedido_.modelo), PedidoModeloType.MARKETING));
        predicates.add(builder.equal(builder.coalesce(marketing.get(Pedido_.deletado), false), false));
        marketing.on(predicates.toArray(Predicate[]::new));
        return marketing;
    }

    /**
     * Shared entity query for findOne and the unpaged findAll: fetches picked by the filter, the
     * filter's restrictions, and descending id order.
     */
    private TypedQuery<Pedido> criarQuery(final PedidoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Pedido> criteria = builder.createQuery(Pedido.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        verificarFetch(root, filtro);
        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(Pedido_.id)));
        return manager.createQuery(criteria);
    }

    /**
     * Selects only ids and groups by id, so collection joins added by the restrictions do not
     * repeat an id. Example: order 7 with three items and an item filter gives three joined rows,
     * which collapse to one id 7. When ordering by last change, that column joins the GROUP BY as
     * well, so the ORDER BY refers to a grouped column. A null filter produces no restrictions and
     * therefore every id.
     */
    private TypedQuery<Integer> criarQueryId(final PedidoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        criteria.select(root.get(Pedido_.id));
        criteria.where(criarRestricoes(filter, builder, root));

        if (filter != null && filter.isOrderByDataUltimaAlteracao()) {
            criteria.orderBy(builder.asc(root.get(Auditoria_.dataUltimaAlteracao)));
            criteria.groupBy(root.get(Pedido_.id), root.get(Auditoria_.dataUltimaAlteracao));
        } else
            criteria.groupBy(root.get(Pedido_.id));

        return manager.createQuery(criteria);
    }

    /**
     * Header data for the order PDF. Inner joins require a representative and a client, and
     * getSingleResult raises an error when no order or more than one order matches. Missing
     * contact, address and payment-term fields are shown as "N/A", and an absent note message as
     * "".
     */
    @Override
    public PedidoCabecalhoPdfDto findCabecalhoOrcamentoPdf(PedidoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PedidoCabecalhoPdfDto> criteria = builder.createQuery(PedidoCabecalhoPdfDto.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        Join<Pedido, Representante> representante = root.join(Pedido_.representante, JoinType.INNER);
        Join<Pedido, Cliente> cliente = root.join(Pedido_.cliente, JoinType.INNER);
        Join<Pedido, CondicaoPagamento> condicaoDePagamento = root.join(Pedido_.condicaoPagamento, JoinType.LEFT);
        // Left joins to the client's main contact and address and to the representative's contact,
        // so an order whose client has none of them still yields a header, with "N/A" in those
        // fields.
        Join<Cliente, Contato> contatoPrincipalCliente = cliente.join(Cliente_.contatoPrincipal, JoinType.LEFT);
        Join<Cliente, Endereco> enderecoPrincipalCliente = cliente.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
        Join<Representante, Contato> contatoPrincipalRepresentante = representante.join(Representante_.contatoPrincipal, JoinType.LEFT);

        criteria.select(builder.construct(
                PedidoCabecalhoPdfDto.class,
                root.get(Pedido_.id),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.razaoSocial),
                cliente.get(Cliente_.suframa),
                builder.coalesce(contatoPrincipalCliente.get(Contato_.nome), "N/A"),
                builder.coalesce(contatoPrincipalCliente.get(Contato_.email), "N/A"),
                builder.coalesce(contatoPrincipalCliente.get(Contato_.ddd), "N/A"),
                builder.coalesce(contatoPrincipalCliente.get(Contato_.telefone), "N/A"),
                builder.coalesce(contatoPrincipalCliente.get(Contato_.celular), "N/A"),
                builder.coalesce(enderecoPrincipalCliente.get(Endereco_.logradouro), "N/A"),
                builder.coalesce(enderecoPrincipalCliente.get(Endereco_.cidade), "N/A"),
                representante.get(Representante_.nome),
                builder.coalesce(contatoPrincipalRepresentante.get(Contato_.email), "N/A"),
                builder.coalesce(condicaoDePagamento.get(CondicaoPagamento_.descricao), "N/A"),
                builder.coalesce(root.get(Pedido_.mensagemNota), ""),
                builder.coalesce(root.get(Pedido_.tipoFrete), "N/A"),
                builder.coalesce(root.get(Pedido_.modelo), "N/A")
        ));

        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * One row per live item of the matching order, sorted by sequential number for the PDF. The
     * inner join on product drops items without a product, and items without an image get an empty
     * byte array. The taxes are read from the embedded Imposto path with no extra join; IPI and
     * Suframa totals default to zero.
     */
    @Override
    public List<PedidoItensPdfDto> findItensPedidoPdf(PedidoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PedidoItensPdfDto> criteria = builder.createQuery(PedidoItensPdfDto.class);
        Root<Pedido> root = criteria.from(Pedido.class);
        SetJoin<Pedido, PedidoItem> pedidoItens = root.join(Pedido_.itens, JoinType.INNER);
        // An item whose deletado flag is null counts as not deleted, the same as false.
        pedidoItens.on(builder.equal(builder.coalesce(pedidoItens.get(PedidoItem_.deletado), false), false));
        Path<Imposto> imposto = pedidoItens.get(PedidoItem_.imposto);
        Join<PedidoItem, Produto> produto = pedidoItens.join(PedidoItem_.produto, JoinType.INNER);
        Join<Produto, Arquivo> arquivo = produto.join(Produto_.imagem, JoinType.LEFT);
        // The database replace function turns hyphens into spaces, for example "MESA-CANTO"
        // becomes "MESA CANTO"; a null description becomes "" first.
        Expression<String> descricaoSemHifen = builder.function("replace", String.class, builder.coalesce(produto.get(Produto_.descricao), ""), builder.literal("-"), builder.literal(" "));

        criteria.select(builder.construct(
                PedidoItensPdfDto.class,
                builder.coalesce(pedidoItens.get(PedidoItem_.sequencial), 0),
                builder.coalesce(arquivo.get(Arquivo_.data), new byte[0]),
                produto.get(Produto_.codigo_SB1010),
                produto.get(Produto_.codigoNCM),
                descricaoSemHifen,
                pedidoItens.get(PedidoItem_.quantidadeVendida),
                pedidoItens.get(PedidoItem_.precoVenda),
                pedidoItens.get(PedidoItem_.valorTotal),
                pedidoItens.get(PedidoItem_.valorTotalFatura),
                builder.coalesce(imposto.get(Imposto_.valorIPI), ZERO_SCALE_DEFAULT),
                builder.coalesce(imposto.get(Imposto_.valorTotalSuframa), ZERO_SCALE_DEFAULT)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(pedidoItens.get(PedidoItem_.sequencial)));
        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Counts orders over the shared restrictions. With distinct, each order counts once even when
     * a restriction joins a collection; without it, joined rows are counted. Example: one order
     * with two invoices and an invoice filter gives 2 without distinct and 1 with it.
     */
    @Override
    public long count(final PedidoFilter filtro, final boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<Pedido> root = criteria.from(Pedido.class);

        if (distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));

        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Adds fetch joins for each association the filter restricts on, or for all of them when
     * fetchAll is set. Every fetch is a left join, so an order missing an association is still
     * returned. A null filter adds no fetch. It is called only by queries that select the Pedido
     * entity, since the DTO projections here use plain joins.
     */
    private void verificarFetch(Root<Pedido> root, final PedidoFilter filtro) {
        if (filtro == null)
            return;

        // Loads the budget together with its items.
        if (filtro.getOrcamento() != null || filtro.isFetchAll()) {
            Fetch<Pedido, Orcamento> orcamento = root.fetch(Pedido_.orcamento, JoinType.LEFT);
            orcamento.fetch(Orcamento_.itens, JoinType.LEFT);
        }

        if (filtro.getPedidoVenda() != null || filtro.isFetchAll()) {
            root.fetch(Pedido_.pedidoVenda, JoinType.LEFT);
        }

        // Loads the client with its representative, carrier and main contact, plus the chain from
        // the main address through municipality, micro-region and meso-region up to the state.
        if (filtro.getCliente() != null || filtro.isFetchAll()) {
            Fetch<Pedido, Cliente> cliente = root.fetch(Pedido_.cliente, JoinType.LEFT);
            cliente.fetch(Cliente_.representante, JoinType.LEFT);
            cliente.fetch(Cliente_.transportadora, JoinType.LEFT);
            Fetch<Cliente, Endereco> enderecoPrincipal = cliente.fetch(Cliente_.enderecoPrincipal, JoinType.LEFT);
            Fetch<Endereco, Municipio> municipio = enderecoPrincipal.fetch(Endereco_.municipio, JoinType.LEFT);
            Fetch<Municipio, Microrregiao> microrregiao = municipio.fetch(Municipio_.microrregiao, JoinType.LEFT);
            Fetch<Microrregiao, Mesorregiao> mesorregiao = microrregiao.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesorregiao.fetch(Mesorregiao_.uf, JoinType.LEFT);
            cliente.fetch(Cliente_.contatoPrincipal, JoinType.LEFT);
        }

        if (filtro.getTransportadora() != null || filtro.isFetchAll()) {
            root.fetch(Pedido_.transportadora, JoinType.LEFT);
        }

        if (filtro.getCondicaoPagamento() != null || filtro.isFetchAll()) {
            root.fetch(Pedido_.condicaoPagamento, JoinType.LEFT);
        }

        if (filtro.getRegional() != null || filtro.isFetchAll()) {
            root.fetch(Pedido_.regional, JoinType.LEFT);
        }

        // Loads the representative together with its user and main contact.
        if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
            Fetch<Pedido, Representante> representante = root.fetch(Pedido_.representante, JoinType.LEFT);
            representante.fetch(Representante_.usuario, JoinType.LEFT);
            representante.fetch(Representante_.contatoPrincipal, JoinType.LEFT);
        }

        if (filtro.getRepresentante2() != null || filtro.isFetchAll()) {
            root.fetch(Pedido_.representante2, JoinType.LEFT);
        }

        // Loads the items with their product, the product's stock records and each item's
        // reservation.
        if (filtro.getItem() != null || filtro.isFetchAll()) {
            Fetch<Pedido, PedidoItem> itens = root.fetch(Pedido_.itens, JoinType.LEFT);
            Fetch<PedidoItem, Produto> produto = itens.fetch(PedidoItem_.produto, JoinType.LEFT);
            produto.fetch(Produto_.estoques, JoinType.LEFT);
            itens.fetch(PedidoItem_.reserva, JoinType.LEFT);
        }
    }

    /**
     * Starts from the base restrictions and appends equality on the bonus and marketing join ids.
     * When a join is passed, filtro must not be null, since the getters are read right after the
     * join check.
     */
    private Predicate[] criarRestricoes(final PedidoFilter filtro, final CriteriaBuilder builder, final Root<Pedido> root, SetJoin<Pedido, Pedido> bonificacao, SetJoin<Pedido, Pedido> marketing) {
        List<Predicate> predicates = arrayToList(criarRestricoes(filtro, builder, root));

        if (bonificacao != null && filtro.getIdBonificacao() != null)
            predicates.add(builder.equal(bonificacao.get(Pedido_.id), filtro.getIdBonificacao()));

        if (marketing != null && filtro.getIdMarketing() != null)
            predicates.add(builder.equal(marketing.get(Pedido_.id), filtro.getIdMarketing()));

        return predicates.toArray(Predicate[]::new);
    }

    /**
     * A null filter gives no ordering. The only order this can add is ascending last change, when
     * orderByDataUltimaAlteracao is set.
     */
    private List<Order> criarOrderBy(final PedidoFilter filtro, final CriteriaBuilder builder, final Root<Pedido> root) {
        if (filtro == null)
            return Collections.emptyList();

        List<Order> orders = new LinkedList<>();

        if (filtro.isOrderByDataUltimaAlteracao())
            orders.add(builder.asc(root.get(Auditoria_.dataUltimaAlteracao)));

        return orders;
    }

    /**
     * Turns each non-empty filter field into one predicate; where ANDs them together. A null
     * filter returns an empty array, which leaves the query unrestricted.
     */
    private Predicate[] criarRestricoes(final PedidoFilter filtro, final CriteriaBuilder builder, final Root<Pedido> root) {
        if (filtro == null)
            return new Predicate[0];

        List<Predicate> predicates = new LinkedList<>();

        // ignoreDeleted takes precedence over onlyDelete. With neither set, deleted and live
        // orders are both returned. A null deletado counts as false.
        if (filtro.isIgnoreDeleted())
            predicates.add(builder.equal(builder.coalesce(root.get(Pedido_.deletado), false), false));
        else if (filtro.isOnlyDelete())
            predicates.add(builder.equal(builder.coalesce(root.get(Pedido_.deletado), false), true));

        // A Boolean filter field: null skips it, and true or false is compared against the column
        // with null read as false.
        if (filtro.getEmailFiscalCaixaDeSaida() != null)
            predicates.add(builder.equal(builder.coalesce(root.get(Pedido_.emailFiscalCaixaDeSaida), false), filtro.getEmailFiscalCaixaDeSaida()));

        if (filtro.getId() != null)
            predicates.add(builder.equal(root.get(Pedido_.id), filtro.getId()));

        // The OR form needs the flag plus both fasesCadastro and id_SC5010GT set. Example: phases
        // {SINCRONISMO} and GT 100 keep an order in SINCRONISMO with id_SC5010 50, and also an
        // order in another phase with id_SC5010 150.
        boolean orFasesCadastroAndId_SC5010GT = filtro.isOrFasesCadastroAndId_SC5010GT() && filtro.getFasesCadastro() != null && filtro.getId_SC5010GT() != null;
        if (orFasesCadastroAndId_SC5010GT) {
            predicates.add(builder.or(
                    root.get(Pedido_.faseCadastro).in(filtro.getFasesCadastro()),
                    builder.greaterThan(builder.coalesce(root.get(Pedido_.id_SC5010), 0), filtro.getId_SC5010GT())
            ));
            // the separate AND restrictions below are skipped in this case
        }

        // Matches the order itself or any order whose pedidoVenda is that order. Example: 10
        // returns order 10 and every order linked to sale order 10.
        if (filtro.getIdOrVenda() != null)
            predicates.add(builder.or(
                    builder.equal(root.get(Pedido_.id), filtro.getIdOrVenda()),
                    builder.equal(root.get(Pedido_.pedidoVenda).get(Pedido_.id), filtro.getIdOrVenda())
            ));

        if (filtro.getId_SC5010() != null)
            predicates.add(builder.equal(root.get(Pedido_.id_SC5010), filtro.getId_SC5010()));

        // Tri-state: null ignores the field, true requires id_SC5010 IS NULL, false requires IS
        // NOT NULL.
        if (filtro.getId_SC5010Null() != null) {
            if (Boolean.TRUE.equals(filtro.getId_SC5010Null()))
                predicates.add(builder.isNull(root.get(Pedido_.id_SC5010)));
            else
                predicates.add(builder.isNotNull(root.get(Pedido_.id_SC5010)));
        }

        // A null id_SC5010 is read as 0, so with a bound of 0 or more those orders never pass.
        // Example: bound 0 gives null → 0 > 0, which is false.
        if (filtro.getId_SC5010GT() != null && !orFasesCadastroAndId_SC5010GT)
            predicates.add(builder.greaterThan(builder.coalesce(root.get(Pedido_.id_SC5010), 0), filtro.getId_SC5010GT()));

        if (isNotEmpty(filtro.getFasesCadastro()) && !orFasesCadastroAndId_SC5010GT)
            predicates.add(root.get(Pedido_.faseCadastro).in(filtro.getFasesCadastro()));

        // SQL NOT IN on a null faseCadastro evaluates to unknown, so orders without a phase are
        // excluded here as well.
        if (isNotEmpty(filtro.getFasesCadastroNot()))
            predicates.add(builder.not(root.get(Pedido_.faseCadastro).in(filtro.getFasesCadastroNot())));

        // A null calcularMargem column is read as false before the comparison.
        if (filtro.getCalcularMargem() != null)
            predicates.add(builder.equal(builder.coalesce(root.get(Pedido_.calcularMargem), false), filtro.getCalcularMargem()));

        // Keeps orders where either margin is non-zero; null margins count as 0, so an order with
        // both margins null or zero is excluded.
        if (filtro.isMargemComValor())
            predicates.add(builder.or(
                    builder.notEqual(builder.coalesce(root.get(Pedido_.margem), 0d), 0d),
                    builder.notEqual(builder.coalesce(root.get(Pedido_.margemGross), 0d), 0d)
            ));

        // The registration-date range is handed to AuditedUtils together with this same predicate
        // list.
        AuditedUtils.dataCadastroPredicate(predicates, builder, root, filtro.getDataCadastro0(), filtro.getDataCadastro1());

        // This is a contains match on the upper-cased value: "123" also matches "0012345".
        if (StringUtils.isNotBlank(filtro.getNumero_SC5010()))
            predicates.add(builder.like(builder.upper(root.get(Pedido_.numero_SC5010)), wrapWithPercentAndNormalizeUpperCase(filtro.getNumero_SC5010())));

        // Exact match on the raw value, case-sensitive, unlike the contains match above.
        if (StringUtils.isNotBlank(filtro.getNumero_SC5010Equals()))
            predicates.add(builder.equal(root.get(Pedido_.numero_SC5010), filtro.getNumero_SC5010Equals()));

        // Contains match on the invoice number after upper-casing, the same as the order-number
        // filter.
        if (StringUtils.isNotBlank(filtro.getNumeroNotaFiscal()))
            predicates.add(builder.like(builder.upper(root.get(Pedido_.numeroNotaFiscal)), wrapWithPercentAndNormalizeUpperCase(filtro.getNumeroNotaFiscal())));

        // Single-phase equality; it is ANDed with the fasesCadastro IN when both are set.
        if (filtro.getFaseCadastro() != null)
            predicates.add(builder.equal(root.get(Pedido_.faseCadastro), filtro.getFaseCadastro()));

        if (filtro.getModelo() != null)
            predicates.add(builder.equal(root.get(Pedido_.modelo), filtro.getModelo()));

        // Tri-state on modelo, with the same meaning as id_SC5010Null.
        if (filtro.getModeloNull() != null) {
            if (Boolean.TRUE.equals(filtro.getModeloNull()))
                predicates.add(builder.isNull(root.get(Pedido_.modelo)));
            else
                predicates.add(builder.isNotNull(root.get(Pedido_.modelo)));
        }

        if (filtro.getModelos() != null)
            predicates.add(root.get(Pedido_.modelo).in(filtro.getModelos()));

        // These getters are dereferenced without a null check, so PedidoFilter must return a
        // collection here; an empty one adds no predicate.
        if (!filtro.getProcessoAprovacaoIn().isEmpty()) {
            predicates.add(root.get(Pedido_.processoAprovacao).in(filtro.getProcessoAprovacaoIn()));
        }

        if (!filtro.getProcessoAprovacaoNotIn().isEmpty()) {
            predicates.add(builder.not(root.get(Pedido_.processoAprovacao).in(filtro.getProcessoAprovacaoNotIn())));
        }

        // Inclusive upper bound on the last-change timestamp.
        if (filtro.getDataAlteracaoMenorOuIgualQue() != null) {
            predicates.add(builder.lessThanOrEqualTo(root.get(Auditoria_.dataUltimaAlteracao), filtro.getDataAlteracaoMenorOuIgualQue()));
        }

        if (filtro.getDataEmissaoNota() != null) {
            predicates.add(builder.equal(root.get(Pedido_.dataEmissaoNota), filtro.getDataEmissaoNota()));
        }

        // Inclusive lower bound on the invoice issue date.
        if (filtro.getDataInicialEmissaoNota() != null) {
            predicates.add(builder.greaterThanOrEqualTo(root.get(Pedido_.dataEmissaoNota), filtro.getDataInicialEmissaoNota()));
        }

        // between needs both billing bounds and includes both ends; with only one bound set,
        // neither is applied.
        if (filtro.getDataInicialFaturamento() != null && filtro.getDataFinalFaturamentoDate() != null) {
            predicates.add(builder.between(root.get(Pedido_.dataEmissaoNota), filtro.getDataInicialFaturamento(), filtro.getDataFinalFaturamentoDate()));
        }

        if (filtro.getVoucherTrava() != null) {
            predicates.add(builder.equal(root.get(Pedido_.voucherTrava), filtro.getVoucherTrava()));
        }

    // ######################################
        // RELACIONAMENTOS
    // ######################################

        PedidoItemFilter item = filtro.getItem();
        // Relationship filters start here: each nested filter present joins its association
        // through getOrCreateJoin and then adds predicates for the fields it sets. An item id
        // keeps only orders that contain that item.
        if (item != null) {
            SetJoin<Pedido, PedidoItem> itemSetJoin = getOrCreateJoin(root, Pedido_.itens);

            if (item.getId() != null)
                predicates.add(builder.equal(itemSetJoin.get(PedidoItem_.id), item.getId()));
        }

        PedidoFilter pedidoVenda = filtro.getPedidoVenda();
        // Restricts by the id of the linked sale order.
        if (pedidoVenda != null) {
            Join<Pedido, Pedido> pedidoVendaJoin = getOrCreateJoin(root, Pedido_.pedidoVenda);

            if (pedidoVenda.getId() != null)
                predicates.add(builder.equal(pedidoVendaJoin.get(Pedido_.id), pedidoVenda.getId()));
        }

        OrcamentoFilter orcamento = filtro.getOrcamento();
        // id and ids are independent: when both are set, the budget must equal the id and also be
        // in the list.
        if (orcamento != null) {
            Join<Pedido, Orcamento> orcamentoJoin = getOrCreateJoin(root, Pedido_.orcamento);

            if (orcamento.getId() != null)
                predicates.add(builder.equal(orcamentoJoin.get(Orcamento_.id), orcamento.getId()));

            if (isNotEmpty(orcamento.getIds()))
                predicates.add(orcamentoJoin.get(Orcamento_.id).in(orcamento.getIds()));
        }

        CondicaoPagamentoFilter condPag = filtro.getCondicaoPagamento();
        // Payment term by exact id and by contains match on the upper-cased description.
        if (condPag != null) {
            Join<Pedido, CondicaoPagamento> condPagJoin = getOrCreateJoin(root, Pedido_.condicaoPagamento);

            if (condPag.getId() != null)
                predicates.add(builder.equal(condPagJoin.get(CondicaoPagamento_.id), condPag.getId()));

            if (StringUtils.isNotBlank(condPag.getDescricao()))
                predicates.add(builder.like(builder.upper(condPagJoin.get(CondicaoPagamento_.descricao)), wrapWithPercentAndNormalizeUpperCase(condPag.getDescricao())));
        }

        ClienteFilter cliente = filtro.getCliente();
        // Client by id, contains match on trade name and company name, and exact match on CNPJ
        // after normalizeUpperCase, applied to the value only and not the column.
        if (cliente != null) {
            Join<Pedido, Cliente> clienteJoin = getOrCreateJoin(root, Pedido_.cliente);

            if (cliente.getId() != null)
                predicates.add(builder.equal(clienteJoin.get(Cliente_.id), cliente.getId()));

            if (StringUtils.isNotBlank(cliente.getNomeFantasia()))
                predicates.add(builder.like(builder.upper(clienteJoin.get(Cliente_.nomeFantasia)), wrapWithPercentAndNormalizeUpperCase(cliente.getNomeFantasia())));

            if (StringUtils.isNotBlank(cliente.getRazaoSocial()))
                predicates.add(builder.like(builder.upper(clienteJoin.get(Cliente_.razaoSocial)), wrapWithPercentAndNormalizeUpperCase(cliente.getRazaoSocial())));

            if (StringUtils.isNotBlank(cliente.getCnpj()))
                predicates.add(builder.equal(clienteJoin.get(Cliente_.cnpj), normalizeUpperCase(cliente.getCnpj())));

            RepresentanteFilter cliRep = cliente.getRepresentante();
            if (cliRep != null) {
                // The first slot is a left join, as its manager is read through it: a client missing
                // a representative slot takes part in the OR only through the slots it has.
                Path<Representante> cliRepPath = clienteJoin.join(Cliente_.representante, JoinType.LEFT);
                Path<Representante> cliRep2Path = clienteJoin.get(Cliente_.representante2);
                Path<Representante> cliRep3Path = clienteJoin.get(Cliente_.representante3);
                Path<Representante> cliRep4Path = clienteJoin.get(Cliente_.representante4);
                Path<Representante> cliRep5Path = clienteJoin.get(Cliente_.representante5);

                // Example: user 42 who is the client's representante3, or the regional manager of
                // its first representative, sees the order.
                if (cliRep.getIdUsuario() != null)
                    predicates.add(builder.or(
                            builder.equal(cliRepPath.get(Representante_.idUsuario), cliRep.getIdUsuario()),
                            builder.equal(cliRep2Path.get(Representante_.idUsuario), cliRep.getIdUsuario()),
                            builder.equal(cliRep3Path.get(Representante_.idUsuario), cliRep.getIdUsuario()),
                            builder.equal(cliRep4Path.get(Representante_.idUsuario), cliRep.getIdUsuario()),
                            builder.equal(cliRep5Path.get(Representante_.idUsuario), cliRep.getIdUsuario()),
                            builder.equal(cliRepPath.get(Representante_.gerenteRegional).get(Representante_.idUsuario), cliRep.getIdUsuario())
                    ));
            }

            RegionalFilter clienteRegional = cliente.getRegional();
            // Client's regional by id, by contains match on sigla, and by the user id of the
            // regional's manager.
            if (clienteRegional != null) {
                Join<Cliente, Regional> clienteRegionalJoin = getOrCreateJoin(clienteJoin, Cliente_.regional);

                if (clienteRegional.getId() != null)
                    predicates.add(builder.equal(clienteRegionalJoin.get(Regional_.id), clienteRegional.getId()));

                if (StringUtils.isNotBlank(clienteRegional.getSigla()))
                    predicates.add(builder.like(builder.upper(clienteRegionalJoin.get(Regional_.sigla)), wrapWithPercentAndNormalizeUpperCase(clienteRegional.getSigla())));

                RepresentanteFilter clienteRegionalGerente = clienteRegional.getGerente();
                if (clienteRegionalGerente != null) {
                    Join<Regional, Representante> clienteRegionalGerenteJoin = getOrCreateJoin(clienteRegionalJoin, Regional_.gerente);

                    if (clienteRegionalGerente.getIdUsuario() != null)
                        predicates.add(builder.equal(clienteRegionalGerenteJoin.get(Representante_.idUsuario), clienteRegionalGerente.getIdUsuario()));
                }
            }

            UsuarioFilter clienteUsuario = cliente.getUsuario();
            // Restricts to clients linked to the given user id.
            if (clienteUsuario != null) {
                Join<Cliente, Usuario> clienteUsuarioJoin = getOrCreateJoin(clienteJoin, Cliente_.usuario);

                if (clienteUsuario.getId() != null)
                    predicates.add(builder.equal(clienteUsuarioJoin.get(Usuario_.id), clienteUsuario.getId()));
            }
        }

        RegionalFilter regional = filtro.getRegional();
        // The order's own regional, not the client's. vendaParaRegionalCliente is compared with
        // null read as false, and isNoneBlank with a single argument behaves like isNotBlank.
        if (regional != null) {
            Join<Pedido, Regional> regionalJoin = getOrCreateJoin(root, Pedido_.regional);

            if (regional.getId() != null)
                predicates.add(builder.equal(regionalJoin.get(Regional_.id), regional.getId()));

            if (regional.getVendaParaRegionalCliente() != null)
                predicates.add(builder.equal(builder.coalesce(regionalJoin.get(Regional_.vendaParaRegionalCliente), false), regional.getVendaParaRegionalCliente()));

            if (StringUtils.isNoneBlank(regional.getSigla()))
                predicates.add(builder.like(builder.upper(regionalJoin.get(Regional_.sigla)), wrapWithPercentAndNormalizeUpperCase(regional.getSigla())));
        }

        // IN over the order's regional id; an empty list adds nothing.
        if (isNotEmpty(filtro.getIdsRegionais()))
            predicates.add(root.get(Pedido_.regional).get(Regional_.id).in(filtro.getIdsRegionais()));

        RepresentanteFilter representante = filtro.getRepresentante();
        // Without regionalGerente, the user must be the order's representative or that
        // representative's regional manager, and the name filter applies. With regionalGerente,
        // only the three-way OR below is added, and only when both its flag and idUsuario are set;
        // the name is then ignored. Example: user 7 with flag true matches an order whose
        // representative is 7, whose manager is 7, or whose regional has the flag true.
        if (representante != null) {
            Join<Pedido, Representante> representanteJoin = getOrCreateJoin(root, Pedido_.representante);

            RegionalFilter regionalGer = representante.getRegionalGerente();
            if (regionalGer == null) {
                if (representante.getIdUsuario() != null)
                    predicates.add(builder.or(
                            builder.equal(representanteJoin.get(Representante_.idUsuario), representante.getIdUsuario()),
                            builder.equal(representanteJoin.get(Representante_.gerenteRegional).get(Representante_.idUsuario), representante.getIdUsuario())
                    ));

                if (StringUtils.isNotBlank(representante.getNome()))
                    predicates.add(builder.like(builder.upper(representanteJoin.get(Representante_.nome)), wrapWithPercentAndNormalizeUpperCase(representante.getNome())));
            } else {
                if (regionalGer.getVendaParaRegionalCliente() != null && representante.getIdUsuario() != null)
                    predicates.add(builder.or(
                            builder.equal(representanteJoin.get(Representante_.idUsuario), representante.getIdUsuario()),
                            builder.equal(representanteJoin.get(Representante_.gerenteRegional).get(Representante_.idUsuario), representante.getIdUsuario()),
                            builder.equal(builder.coalesce(root.get(Pedido_.regional).get(Regional_.vendaParaRegionalCliente), false), regionalGer.getVendaParaRegionalCliente())
                    ));
            }
        }

        SolicitacaoFilter solicitacoes = filtro.getSolicitacoes();
        // Delegated only when some field of the request filter is set, so an empty nested filter
        // neither joins nor restricts.
        if (solicitacoes != null && solicitacoes.isNotAllFieldsNull())
            SolicitacaoPredicate.build(predicates, builder, getOrCreateJoin(root, Pedido_.solicitacoes), solicitacoes);

        NotaFiscalSaidaFilter notasFiscaisSaida = filtro.getNotasFiscaisSaida();
        // Same rule for invoices: the join and its predicates come from NotaFiscalSaidaPredicate
        // only when a field is set.
        if (notasFiscaisSaida != null && notasFiscaisSaida.isNotAllFieldsNull())
            NotaFiscalSaidaPredicate.build(predicates, builder, getOrCreateJoin(root, Pedido_.notas), notasFiscaisSaida);

        // With the flag set, only orders whose syncTotvs is false or null are kept.
        if (filtro.isSyncTotvs()) {
            predicates.add(builder.equal(builder.coalesce(root.get(Pedido_.syncTotvs), false), false));
        }

        // Requires an invoice number that is neither null nor empty.
        if (filtro.isNumeroNotaExistente()) {
            predicates.add(builder.notEqual(builder.coalesce(root.get(Pedido_.numeroNotaFiscal), ""), ""));
        }

        // where ANDs the returned array; an empty array leaves the query without restrictions.
        return predicates.toArray(Predicate[]::new);
    }

}
