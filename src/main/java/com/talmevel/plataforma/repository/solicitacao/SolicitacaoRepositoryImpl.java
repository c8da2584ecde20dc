/*
 * Implements the filter-based Solicitacao queries with the JPA Criteria API. Each query builds a
 * root on Solicitacao and turns the filter into predicates through criarRestricoes, which
 * delegates to SolicitacaoPredicate. Those predicates go to where, which ANDs them. Queries that
 * return entities also call verificarFetch, so the related entities named by the filter load in
 * the same statement; id and count queries do not fetch. The paged findAll issues a second query
 * through count(filter) to get the total.
 */
package com.talmevel.plataforma.repository.solicitacao;

import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.PreReserva_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Reserva_;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.Solicitacao_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class SolicitacaoRepositoryImpl implements SolicitacaoRepositoryQuery {

    /**
     * Container-managed EntityManager, shared by every query method here.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Integer findOneId(final SolicitacaoFilter filtro) {
        TypedQuery<Integer> query = criarQueryId(filtro);

        try {
            // Returns null when no row matches, when several distinct ids match, or when the query
            // times out; it never picks one of several ids.
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            // sem resultado único: retorna null
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // FIND ONE
    // -------------------------------------------------------------------------

    @Override
    public Optional<Solicitacao> findOne(final SolicitacaoFilter filter) {
        // getSingleResult throws on multiple rows; a missing row gives an empty Optional.
        TypedQuery<Solicitacao> query = criarQuery(filter);
        // Only NoResultException is handled, so the multiple-row and timeout exceptions reach the
        // caller, unlike findOneId.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    // -------------------------------------------------------------------------
    // FIND ALL
    // -------------------------------------------------------------------------

    @Override
    public List<Integer> findAllIds(final SolicitacaoFilter filtro) {
        TypedQuery<Integer> query = criarQueryId(filtro);
        // The ids come back distinct because of the groupBy in criarQueryId.
        return query == null ? Collections.emptyList() : query.getResultList();
    }

    /**
     * Selects only the id and never adds fetch joins. Grouping by id collapses the duplicate rows
     * that joins from sub-filters can produce. For example, a solicitação whose join yields two
     * rows still appears as one id.
     */
    private TypedQuery<Integer> criarQueryId(final SolicitacaoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<Solicitacao> root = criteria.from(Solicitacao.class);
        criteria.select(root.get(Solicitacao_.id));
        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.groupBy(root.get(Solicitacao_.id));
        return manager.createQuery(criteria);
    }

    @Override
    public Page<Solicitacao> findAll(final SolicitacaoFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Solicitacao> criteria = builder.createQuery(Solicitacao.class);
        Root<Solicitacao> root = criteria.from(Solicitacao.class);

        // Fetches are attached to the root before the where clause is set, so the returned
        // entities arrive with the requested relations loaded.
        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<Solicitacao> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // Page content and total come from two separate queries built from the same filter; the
        // total comes from count(filter).
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<Solicitacao> findAll(final SolicitacaoFilter filter) {
        // Same fetching and restrictions as the paged version, but with no limit, so every
        // matching row is loaded.
        TypedQuery<Solicitacao> query = criarQuery(filter);
        return query.getResultList();
    }

    private TypedQuery<Solicitacao> criarQuery(final SolicitacaoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Solicitacao> criteria = builder.createQuery(Solicitacao.class);
        Root<Solicitacao> root = criteria.from(Solicitacao.class);

        verificarFetch(root, filtro);

        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria);
    }

    /**
     * A relation is fetched when its sub-filter is non-null, even if every field in it is null, or
     * when fetchAll is set. This is looser than the predicate side, which needs a non-empty
     * sub-filter. All fetches are LEFT, so solicitações without the relation still come back. A
     * null filter fetches nothing.
     */
    private void verificarFetch(final Root<Solicitacao> root, final SolicitacaoFilter filtro) {

        if (filtro == null) {
            return;
        }

        // Loads the pedido with its cliente, payment condition and representante's usuario. It
        // also loads the pedido's own items and the items of its linked pedidoVenda, each with its
        // produto.
        if (filtro.getPedido() != null || filtro.isFetchAll()) {
            Fetch<Solicitacao, Pedido> pedido = root.fetch(Solicitacao_.pedido, JoinType.LEFT);
            pedido.fetch(Pedido_.cliente, JoinType.LEFT);
            pedido.fetch(Pedido_.condicaoPagamento, JoinType.LEFT);
            Fetch<Pedido, Representante> representante = pedido.fetch(Pedido_.representante, JoinType.LEFT);
            representante.fetch(Representante_.usuario, JoinType.LEFT);
            Fetch<Pedido, Pedido> pedidoVenda = pedido.fetch(Pedido_.pedidoVenda, JoinType.LEFT);
            Fetch<Pedido, PedidoItem> itensVenda = pedidoVenda.fetch(Pedido_.itens, JoinType.LEFT);
            itensVenda.fetch(PedidoItem_.produto, JoinType.LEFT);
            Fetch<Pedido, PedidoItem> itens = pedido.fetch(Pedido_.itens, JoinType.LEFT);
            itens.fetch(PedidoItem_.produto, JoinType.LEFT);
        }

        // Loads the pre-reservation with its produto and its representante's usuario; the reserva
        // branch below follows the same shape.
        if (filtro.getPreReserva() != null || filtro.isFetchAll()) {
            Fetch<Solicitacao, PreReserva> preReserva = root.fetch(Solicitacao_.preReserva, JoinType.LEFT);
            preReserva.fetch(PreReserva_.produto, JoinType.LEFT);
            Fetch<PreReserva, Representante> representantePreReserva = preReserva.fetch(PreReserva_.representante, JoinType.LEFT);
            representantePreReserva.fetch(Representante_.usuario, JoinType.LEFT);
        }

        if (filtro.getReserva() != null || filtro.isFetchAll()) {
            Fetch<Solicitacao, Reserva> reserva = root.fetch(Solicitacao_.reserva, JoinType.LEFT);
            reserva.fetch(Reserva_.produto, JoinType.LEFT);
            Fetch<Reserva, Representante> representanteReserva = reserva.fetch(Reserva_.representante, JoinType.LEFT);
            representanteReserva.fetch(Representante_.usuario, JoinType.LEFT);
        }

        // Loads the orcamento with its representante and that representante's usuario.
        if (filtro.getOrcamento() != null || filtro.isFetchAll()) {
            Fetch<Solicitacao, Orcamento> orcamento = root.fetch(Solicitacao_.orcamento, JoinType.LEFT);
            Fetch<Orcamento, Representante> representanteOrcamento = orcamento.fetch(Orcamento_.representante, JoinType.LEFT);
            representanteOrcamento.fetch(Representante_.usuario, JoinType.LEFT);
        }

        // Loads the regional together with its gerente.
        if (filtro.getRegional() != null || filtro.isFetchAll()) {
            Fetch<Solicitacao, Regional> regional = root.fetch(Solicitacao_.regional, JoinType.LEFT);
            regional.fetch(Regional_.gerente, JoinType.LEFT);
        }

        // Loads the pre-nota with its xmlCliente and danfeCliente.
        if (filtro.getPreNota() != null || filtro.isFetchAll()) {
            Fetch<Solicitacao, PreNota> preNota = root.fetch(Solicitacao_.preNota, JoinType.LEFT);
            preNota.fetch(PreNota_.xmlCliente, JoinType.LEFT);
            preNota.fetch(PreNota_.danfeCliente, JoinType.LEFT);
        }

    }

    // -------------------------------------------------------------------------
    // COUNT
    // -------------------------------------------------------------------------

    @Override
    public long count(final SolicitacaoFilter filter, final boolean distinct) {
        // No fetches are added, since only a number is returned.
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<Solicitacao> root = criteria.from(Solicitacao.class);

        // countDistinct counts each solicitação once even when joins repeat it. For example, one
        // row repeated by a join counts 2 with count and 1 with countDistinct.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    // -------------------------------------------------------------------------
    // PREDICATES
    // -------------------------------------------------------------------------

    private Predicate[] criarRestricoes(final SolicitacaoFilter filtro, final CriteriaBuilder builder,
        final Root<Solicitacao> root) {

        // An empty array passed to where leaves the query unrestricted, so a null filter matches
        // every row.
        if (filtro == null) {
            return new Predicate[0];
        }

        // The list must accept additions, because SolicitacaoPredicate appends to it before it is
        // turned into an array.
        final List<Predicate> predicates = new LinkedList<>();
        SolicitacaoPredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }

}
