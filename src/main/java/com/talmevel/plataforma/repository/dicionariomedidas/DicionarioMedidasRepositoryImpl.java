/*
 * Answers DicionarioMedidas lookups with the Criteria API. Every query starts from a new root,
 * takes its where clause from criarRestricoes, which delegates to DicionarioMedidasPredicate, and
 * runs on the injected EntityManager. findOne reads at most two rows to decide whether the match
 * is unique. The list and page reads return entities, while filtrarParaUsuario projects id, name
 * and conversion factor into DTOs sorted by name. Both page methods pair their content with a
 * total from count(filter, false).
 */
package com.talmevel.plataforma.repository.dicionariomedidas;

import com.talmevel.plataforma.dto.list.DicionarioMedidasListDTO;
import com.talmevel.plataforma.entity.DicionarioMedidas;
import com.talmevel.plataforma.entity.DicionarioMedidas_;
import com.talmevel.plataforma.filter.DicionarioMedidasFilter;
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

/**
 * Criteria implementation of DicionarioMedidasRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class DicionarioMedidasRepositoryImpl implements DicionarioMedidasRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<DicionarioMedidas> findOne(final DicionarioMedidasFilter filter) {
        final var query = criarQuery(filter);

        // Two rows are enough to tell a unique match from an ambiguous one. With three matches
        // only two are read, size is 2 and the result is empty, the same as with none.
        final var resultados = query.setMaxResults(2).getResultList();

        return resultados.size() == 1 ? Optional.ofNullable(resultados.get(0)) : Optional.empty();
    }

    @Override
    public Page<DicionarioMedidas> findAll(final DicionarioMedidasFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<DicionarioMedidas> criteria = builder.createQuery(DicionarioMedidas.class);
        final Root<DicionarioMedidas> root = criteria.from(DicionarioMedidas.class);

        criteria.where(criarRestricoes(filter, builder, root));

        // This page query has no orderBy, unlike filtrarParaUsuario, so the database decides which
        // rows fall on each page.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<DicionarioMedidas> findAll(final DicionarioMedidasFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    /**
     * Paged list rows sorted by name; the total comes from a separate count with the same filter.
     */
    @Override
    public Page<DicionarioMedidasListDTO> filtrarParaUsuario(final DicionarioMedidasFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<DicionarioMedidasListDTO> criteria = builder.createQuery(DicionarioMedidasListDTO.class);
        final Root<DicionarioMedidas> root = criteria.from(DicionarioMedidas.class);

        // JPA passes these values to the DicionarioMedidasListDTO constructor by position, in the
        // order id, nome, fatorConversao.
        criteria.select(builder.construct(
                DicionarioMedidasListDTO.class,
                root.get(DicionarioMedidas_.id),
                root.get(DicionarioMedidas_.nome),
                root.get(DicionarioMedidas_.fatorConversao)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        // The order applies only to this content query; count builds its own criteria without it.
        criteria.orderBy(builder.asc(root.get(DicionarioMedidas_.nome)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * Shared by findOne and the unpaged findAll. findOne adds its own limit to the returned query.
     */
    private TypedQuery<DicionarioMedidas> criarQuery(final DicionarioMedidasFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<DicionarioMedidas> criteria = builder.createQuery(DicionarioMedidas.class);
        final Root<DicionarioMedidas> root = criteria.from(DicionarioMedidas.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final DicionarioMedidasFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<DicionarioMedidas> root = criteria.from(DicionarioMedidas.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        if (distinct) {
            // countDistinct counts each entity once; count counts every row the query yields.
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final DicionarioMedidasFilter filtro, final CriteriaBuilder builder, final Root<DicionarioMedidas> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // A non-null filter can still add nothing, for example when no field is set and
        // ignoreDeleted is false, and then every row matches.
        DicionarioMedidasPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
