/*
 * Runs criteria queries for MetaCliente, with conditions built by MetaClientePredicate through
 * criarRestricoes. findOne and the unpaged findAll share criarQuery, where the filter decides
 * whether results are distinct. The paged findAll always uses distinct and pairs its page with a
 * distinct count. findAllListDto projects each row into a MetaClienteListDto and pairs the page
 * with count(filter).
 */
package com.talmevel.plataforma.repository.metacliente;

import com.talmevel.plataforma.dto.list.MetaClienteListDto;
import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.entity.MetaCliente_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.MetaClienteFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class MetaClienteRepositoryImpl implements MetaClienteRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<MetaCliente> findOne(final MetaClienteFilter filter) {
        final TypedQuery<MetaCliente> query = criarQuery(filter);

        // getSingleResult throws when several rows match; no match gives an empty Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<MetaClienteListDto> findAllListDto(final MetaClienteFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<MetaClienteListDto> criteria = builder.createQuery(MetaClienteListDto.class);
        final Root<MetaCliente> root = criteria.from(MetaCliente.class);
        // The inner join leaves any MetaCliente without a representante out of the DTO list.
        final Join<MetaCliente, Representante> reporesentante = root.join(MetaCliente_.representante, JoinType.INNER);

        // Arguments go to the constructor in this order, so MetaClienteListDto needs a constructor
        // that takes id, ano and the representante name, in that order and with matching types.
        criteria.select(builder.construct(
                MetaClienteListDto.class
                , root.get(MetaCliente_.id)
                , root.get(MetaCliente_.ano)
                , reporesentante.get(Representante_.nome)
        ));

        // Restrictions are built on the root, apart from the projection join above.
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<MetaClienteListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total is a separate, non-distinct count query with the same restrictions.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<MetaCliente> findAll(final MetaClienteFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<MetaCliente> criteria = builder.createQuery(MetaCliente.class);
        final Root<MetaCliente> root = criteria.from(MetaCliente.class);
        // Always distinct, so joined item rows do not repeat a MetaCliente within a page.
        criteria.where(criarRestricoes(filter, builder, root)).distinct(true);

        final TypedQuery<MetaCliente> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The count is distinct as well, so the total agrees with the distinct page rows.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, true));
    }

    @Override
    public List<MetaCliente> findAll(final MetaClienteFilter filter) {
        // Returns all matches without paging.
        final TypedQuery<MetaCliente> query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public long count(final MetaClienteFilter filter, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<MetaCliente> root = criteria.from(MetaCliente.class);

        // countDistinct counts each MetaCliente once when item joins repeat it; count counts every
        // joined row.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    private TypedQuery<MetaCliente> criarQuery(final MetaClienteFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<MetaCliente> criteria = builder.createQuery(MetaCliente.class);
        final Root<MetaCliente> root = criteria.from(MetaCliente.class);
        // Here filter.isDistinct() decides distinctness, so with the flag off, item joins that
        // match several rows can repeat an entity in findAll, and make getSingleResult in findOne
        // throw.
        criteria.where(criarRestricoes(filter, builder, root)).distinct(filter.isDistinct());

        return manager.createQuery(criteria);
    }

    private Predicate[] criarRestricoes(final MetaClienteFilter filter, final CriteriaBuilder builder,
        final Root<MetaCliente> root) {

        // A null filter gives an empty array, so nothing is restricted.
        if (filter == null) {
            return new Predicate[]{};
        }

        final List<Predicate> predicates = new LinkedList<>();

        MetaClientePredicate.build(predicates, builder, root, filter);

        return predicates.toArray(Predicate[]::new);
    }
}
