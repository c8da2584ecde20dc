/*
 * Criteria API implementation of the custom link-row queries. Each method builds a fresh query
 * rooted at LaudoSubItemDefeito and takes its WHERE clause from criarRestricoes, which delegates
 * to LaudoSubItemDefeitoPredicate, so every lookup filters the same way. The paged methods run the
 * page query and then a separate non-distinct count with the same filter to give PageImpl its
 * total. That second pass reuses the filter that the first pass may already have changed.
 */
package com.talmevel.plataforma.repository.laudosubitemdefeito;

import com.talmevel.plataforma.dto.list.LaudoSubItemDefeitoRowExpansionListDTO;
import com.talmevel.plataforma.entity.LaudoDefeito_;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.LaudoSubItemDefeito_;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey_;
import com.talmevel.plataforma.filter.LaudoSubItemDefeitoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class LaudoSubItemDefeitoRepositoryImpl implements LaudoSubItemDefeitoRepositoryQuery {

    /**
     * Injected by the container; every criteria builder and query in this class comes from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<LaudoSubItemDefeito> findOne(LaudoSubItemDefeitoFilter filter) {
        TypedQuery<LaudoSubItemDefeito> query = criarQuery(filter);

        // getSingleResult throws when there is no row or more than one; no row maps to an empty
        // Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<LaudoSubItemDefeito> findAll(LaudoSubItemDefeitoFilter filter, org.springframework.data.domain.Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(LaudoSubItemDefeito.class);
        var root = criteria.from(LaudoSubItemDefeito.class);

        // An empty predicate array from criarRestricoes leaves the query unrestricted, returning
        // all rows.
        criteria.where(criarRestricoes(filter, builder, root));

        final TypedQuery<LaudoSubItemDefeito> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);

        // The total is a fresh count(filter, false) on a new root, not the size of the returned
        // page.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter, false));
    }

    @Override
    public List<LaudoSubItemDefeito> findAll(LaudoSubItemDefeitoFilter filter)  {
        TypedQuery<LaudoSubItemDefeito> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public Page<LaudoSubItemDefeitoRowExpansionListDTO> listarRowExpansion(LaudoSubItemDefeitoFilter filter, Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(LaudoSubItemDefeitoRowExpansionListDTO.class);
        var root = criteria.from(LaudoSubItemDefeito.class);
        // The defect join supplies the name and reprovarQuantidade columns for the projection and
        // the ordering.
        var defeito = root.join(LaudoSubItemDefeito_.defeito, JoinType.INNER);

        // The five selected values are passed positionally, so their order and types must match a
        // constructor of the DTO.
        criteria.select(builder.construct(LaudoSubItemDefeitoRowExpansionListDTO.class,
                root.get(LaudoSubItemDefeito_.id).get(LaudoSubItemDefeitoKey_.idLaudoSubItem),
                root.get(LaudoSubItemDefeito_.id).get(LaudoSubItemDefeitoKey_.idLaudoDefeito),
                defeito.get(LaudoDefeito_.nome),
                root.get(LaudoSubItemDefeito_.quantidade),
                defeito.get(LaudoDefeito_.reprovarQuantidade)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        // Rows come back ordered by the defect's reprovarQuantidade, ascending.
        criteria.orderBy(builder.asc(defeito.get(LaudoDefeito_.reprovarQuantidade)));

        final TypedQuery<LaudoSubItemDefeitoRowExpansionListDTO> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filter, false));
    }

    @Override
    public int quantidadeSomada(LaudoSubItemDefeitoFilter filter) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(Integer.class);
        var root = criteria.from(LaudoSubItemDefeito.class);

        criteria.where(criarRestricoes(filter, builder, root));
        // Rows with quantidade 2 and 3 sum to 5; when no row matches, SUM yields null.
        criteria.select(builder.sum(root.get(LaudoSubItemDefeito_.quantidade)));

        final Integer soma = this.manager.createQuery(criteria).getSingleResult();
        // The null from an empty match becomes 0, so callers always get a number.
        return soma == null ? 0 : soma;
    }

    /**
     * Shared by findOne and the unpaged findAll; it applies no paging or ordering.
     */
    private TypedQuery<LaudoSubItemDefeito> criarQuery(LaudoSubItemDefeitoFilter filtro)  {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(LaudoSubItemDefeito.class);
        var root = criteria.from(LaudoSubItemDefeito.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return this.manager.createQuery(criteria);
    }

    @Override
    public long count(LaudoSubItemDefeitoFilter filter, boolean distinct) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(Long.class);
        var root = criteria.from(LaudoSubItemDefeito.class);

        if (distinct) {
            // countDistinct on the root counts distinct entities instead of raw result rows.
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));

        return this.manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(final LaudoSubItemDefeitoFilter filtro, final CriteriaBuilder builder, final Root<LaudoSubItemDefeito> root)  {
        // A null filter gives an empty array, so the query runs with no WHERE restriction.
        if (filtro == null) {
            return new Predicate[0];
        }
        List<Predicate> predicates = new LinkedList<>();

        LaudoSubItemDefeitoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
