/*
 * Implements the filter-driven queries of ClienteSegmentoRepositoryQuery with the JPA Criteria API
 * on the injected EntityManager. Every query builds its WHERE clause through criarRestricoes,
 * which turns the filter into predicates via ClienteSegmentoPredicate, so all methods share the
 * same filtering rules. Paged methods fetch one page of rows, then run a separate count with the
 * same filter to fill in the page total. The code and id lookups build a fresh filter with a
 * single field set and reuse findOne.
 */
package com.talmevel.plataforma.repository.clientesegmento;

import com.talmevel.plataforma.dto.list.ClienteSegmentoListDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.entity.ClienteCanal_;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.entity.ClienteSegmento_;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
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

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ClienteSegmentoRepositoryImpl implements ClienteSegmentoRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ClienteSegmento> findByCodigoZSG010(final String codigo_ZSG010) {
        // A blank code returns empty without querying; otherwise the lookup is an exact match
        // through the Equals filter field, not the contains-style one.
        if (StringUtils.isBlank(codigo_ZSG010)) {
            return Optional.empty();
        }
        final ClienteSegmentoFilter filtro = new ClienteSegmentoFilter();
        filtro.setCodigo_ZSG010Equals(codigo_ZSG010);
        return findOne(filtro);
    }

    @Override
    public Optional<ClienteSegmento> findByIdZSG010(final Integer id_ZSG010) {
        // A null id returns empty without querying; a non-null id restricts by equality on
        // id_ZSG010.
        if (id_ZSG010 == null) {
            return Optional.empty();
        }
        final ClienteSegmentoFilter filtro = new ClienteSegmentoFilter();
        filtro.setId_ZSG010(id_ZSG010);
        return findOne(filtro);
    }

    @Override
    public Optional<ClienteSegmento> findOne(final ClienteSegmentoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteSegmento> criteria = builder.createQuery(ClienteSegmento.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);

        /** WHERE */
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<ClienteSegmento> query = manager.createQuery(criteria);
        // getSingleResult throws when more than one row matches; no matching row yields an empty
        // Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<ClienteSegmento> findAll(final ClienteSegmentoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteSegmento> criteria = builder.createQuery(ClienteSegmento.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);

        /** WHERE */
        criteria.where(criarRestricoes(filter, builder, root));

        // addPageQuery receives the typed query and the pageable; the PageImpl total comes from a
        // separate count with the same filter, not from the size of the fetched list.
        final TypedQuery<ClienteSegmento> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<ClienteSegmento> findAll(final ClienteSegmentoFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteSegmento> criteria = builder.createQuery(ClienteSegmento.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);

        /** WHERE */
        criteria.where(criarRestricoes(filter, builder, root));

        // No paging or ordering, so all matching entities are loaded.
        final TypedQuery<ClienteSegmento> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public List<ItemDto> findAllItens(final ClienteSegmentoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);

        // Projects only id and nome into ItemDto; distinct drops repeated id/name pairs that joins
        // added by the filter could produce.
        criteria.select(builder.construct(ItemDto.class, root.get(ClienteSegmento_.id),
                root.get(ClienteSegmento_.nome))).distinct(true);

        /** WHERE */
        criteria.where(criarRestricoes(filtro, builder, root));

        final TypedQuery<ItemDto> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public List<ItemDto> findAllItensCanal(final ClienteSegmentoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);

        // Inner join: segments without a canal never appear in this list.
        final Join<ClienteSegmento, ClienteCanal> canal = root.join(ClienteSegmento_.canal, JoinType.INNER);
        // The label is the canal name, then " - ", then the segment name; for canal Varejo and
        // segment Norte it reads "Varejo - Norte".
        final Expression<String> canalSegmentoNome = builder.concat(
                builder.concat(canal.get(ClienteCanal_.nome), " - "),
                root.get(ClienteSegmento_.nome));

        // distinct removes duplicate id/label rows, and the query is then ordered ascending by the
        // combined label, so entries group by canal name first.
        criteria.select(builder.construct(ItemDto.class, root.get(ClienteSegmento_.id),
                canalSegmentoNome)).distinct(true);

        /** WHERE */
        criteria.where(criarRestricoes(filtro, builder, root));

        /** ORDER BY */
        criteria.orderBy(builder.asc(canalSegmentoNome));

        final TypedQuery<ItemDto> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public Page<ClienteSegmentoListDto> filtrarLista(final ClienteSegmentoFilter filtro,
                                                     final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteSegmentoListDto> criteria = builder.createQuery(ClienteSegmentoListDto.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);
        // Inner join on canal, so segments without a canal are left out of the listed rows.
        final Join<ClienteSegmento, ClienteCanal> canal = root.join(ClienteSegmento_.canal, JoinType.INNER);

        // Null names are coalesced to empty strings, so the DTO constructor never receives null
        // for either name.
        criteria.select(builder.construct(ClienteSegmentoListDto.class,
                root.get(ClienteSegmento_.id),
                builder.coalesce(root.get(ClienteSegmento_.nome), ""),
                builder.coalesce(canal.get(ClienteCanal_.nome), "")
        ));

        /** WHERE */
        criteria.where(criarRestricoes(filtro, builder, root));

        final TypedQuery<ClienteSegmentoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    @Override
    public long count(final ClienteSegmentoFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<ClienteSegmento> root = criteria.from(ClienteSegmento.class);

        // countDistinct counts each segment once even when joins added by the predicates repeat
        // rows, while count counts every joined row.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        /** WHERE */
        criteria.where(criarRestricoes(filtro, builder, root));

        // A count query returns exactly one row, so getSingleResult fits here.
        return manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(final ClienteSegmentoFilter filtro, final CriteriaBuilder builder,
                                        final Root<ClienteSegmento> root) {
        // A null filter yields an empty array, and passing that to where leaves the query without
        // restrictions.
        if (filtro == null) {
            return new Predicate[0];
        }

        // The predicates collected here go to criteria.where, which combines them with AND.
        final List<Predicate> predicates = new LinkedList<>();
        ClienteSegmentoPredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }

}
