/*
 * Implements filter-based lookups for ComissaoRepresentante with the Criteria API: first match,
 * page, full list and count. Each query builds its own root and applies criarRestricoes, which
 * delegates to ComissaoRepresentantePredicate. The entity queries sort by dia ascending, so
 * findOne picks the lowest dia and the lists come back in dia order. Paged results pair the page
 * content with a separate count query over the same restrictions.
 */
package com.talmevel.plataforma.repository.comissaorepresentante;

import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.entity.ComissaoRepresentante_;
import com.talmevel.plataforma.filter.ComissaoRepresentanteFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ComissaoRepresentanteRepositoryImpl implements ComissaoRepresentanteRepositoryQuery {

    /**
     * Container-injected EntityManager; every method builds a new criteria query from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ComissaoRepresentante> findOne(ComissaoRepresentanteFilter filter) {
        var query = this.criarQuery(filter);
        // Yields the first row by dia, or an empty Optional when no row matches.
        return query.setMaxResults(1).getResultList().stream().findFirst();
    }

    /**
     * Orders by dia through a string path, the same attribute criarQuery reaches through the
     * metamodel. The total comes from the one-argument count(filter), so it counts rows matching
     * the same restrictions.
     */
    @Override
    public Page<ComissaoRepresentante> findAll(ComissaoRepresentanteFilter filter, Pageable pageable) {

        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ComissaoRepresentante> criteria = builder.createQuery(ComissaoRepresentante.class);
        final Root<ComissaoRepresentante> root = criteria.from(ComissaoRepresentante.class);

        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(
                builder.asc(root.get("dia"))
        );

        final TypedQuery<ComissaoRepresentante> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Returns the whole matching set in dia order; a null filter returns every row.
     */
    @Override
    public List<ComissaoRepresentante> findAll(ComissaoRepresentanteFilter filter) {
        var query = criarQuery(filter);

        return query.getResultList();
    }

    private TypedQuery<ComissaoRepresentante> criarQuery(ComissaoRepresentanteFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ComissaoRepresentante> criteria = builder.createQuery(ComissaoRepresentante.class);
        final Root<ComissaoRepresentante> root = criteria.from(ComissaoRepresentante.class);

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(
                builder.asc(root.get(ComissaoRepresentante_.dia))
        );

        return manager.createQuery(criteria);
    }

    /**
     * select and where may be set in either order on the criteria. distinct chooses COUNT DISTINCT
     * over plain COUNT on the root.
     */
    @Override
    public long count(ComissaoRepresentanteFilter filtro, boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<ComissaoRepresentante> root = criteria.from(ComissaoRepresentante.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter gives no predicates and so no WHERE condition; otherwise where() ANDs whatever
     * the predicate helper added.
     */
    private Predicate[] criarRestricoes(ComissaoRepresentanteFilter filtro, CriteriaBuilder builder, Root<ComissaoRepresentante> root) {
        if (filtro == null)
            return new Predicate[0];

        List<Predicate> predicates = new LinkedList<>();

        ComissaoRepresentantePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }


}
