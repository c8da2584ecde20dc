/*
 * Criteria API implementation of the custom ProdutoGrupo queries. Every method builds a new query
 * rooted at ProdutoGrupo and gets its where clause from criarRestricoes, which delegates to
 * ProdutoGrupoPredicate.build. Because of this, all lookups, lists, pages and counts share the
 * same filter rules. The predicates are passed to where as varargs, so they are ANDed together. A
 * null filter means no restriction at all.
 */
package com.talmevel.plataforma.repository.produtogrupo;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ProdutoGrupoRepositoryImpl implements ProdutoGrupoRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    /**
     * A blank code returns empty without querying; the code goes to the exact-match filter field,
     * not to the substring LIKE of codigo_SBM010.
     */
    @Override
    public Optional<ProdutoGrupo> findByCodigoSBM010(String codigo_SBM010) {
        if (StringUtils.isBlank(codigo_SBM010)) {
            return Optional.empty();
        }
        ProdutoGrupoFilter filtro = new ProdutoGrupoFilter();
        filtro.setCodigo_SBM010Equals(codigo_SBM010);
        return this.findOne(filtro);
    }

    /**
     * A null id returns empty without running a query.
     */
    @Override
    public Optional<ProdutoGrupo> findById_SBM010(Integer id_SBM010) {
        if (id_SBM010 == null) {
            return Optional.empty();
        }
        ProdutoGrupoFilter filtro = new ProdutoGrupoFilter();
        filtro.setId_SBM010(id_SBM010);
        return this.findOne(filtro);
    }

    /**
     * No row gives an empty Optional. More than one matching row makes getSingleResult throw
     * NonUniqueResultException, which is not caught here. This can happen when one group is
     * repeated through a join with several matches.
     */
    @Override
    public Optional<ProdutoGrupo> findOne(ProdutoGrupoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoGrupo> criteria = builder.createQuery(ProdutoGrupo.class);
        Root<ProdutoGrupo> root = criteria.from(ProdutoGrupo.class);
        criteria.where(this.criarRestricoes(filter, builder, root));
        TypedQuery<ProdutoGrupo> query = manager.createQuery(criteria);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * distinct stops joined filters from repeating a group inside the page. The total comes from a
     * second query using countDistinct, so it counts the same unique groups the page shows.
     */
    @Override
    public Page<ProdutoGrupo> findAll(ProdutoGrupoFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoGrupo> criteria = builder.createQuery(ProdutoGrupo.class);
        Root<ProdutoGrupo> root = criteria.from(ProdutoGrupo.class);
        criteria.where(this.criarRestricoes(filter, builder, root)).distinct(true);
        TypedQuery<ProdutoGrupo> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter, true));
    }

    /**
     * Unlike the paged version, this has no distinct and no ordering, so a join with several
     * matches can return the same group more than once.
     */
    @Override
    public List<ProdutoGrupo> findAll(ProdutoGrupoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoGrupo> criteria = builder.createQuery(ProdutoGrupo.class);
        Root<ProdutoGrupo> root = criteria.from(ProdutoGrupo.class);
        criteria.where(this.criarRestricoes(filter, builder, root));
        TypedQuery<ProdutoGrupo> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Returns only id and description, built through ItemDto's constructor. That constructor must
     * accept those two values in that order. distinct removes duplicate pairs, and the results are
     * sorted by description, ascending.
     */
    @Override
    public List<ItemDto> listarItens(ProdutoGrupoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);
        Root<ProdutoGrupo> root = criteria.from(ProdutoGrupo.class);
        criteria.select(builder.construct(ItemDto.class, root.get(ProdutoGrupo_.id), root.get(ProdutoGrupo_.descricao))).distinct(true);
        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(ProdutoGrupo_.descricao)));
        TypedQuery<ItemDto> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * With distinct false, every joined row is counted. For example, one group that matches three
     * families counts 3, while with distinct true it counts 1.
     */
    @Override
    public long count(ProdutoGrupoFilter filter, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ProdutoGrupo> root = criteria.from(ProdutoGrupo.class);
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(this.criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Shared by every query here. A null filter gives an empty array, and an empty where has no
     * conditions, so every group matches.
     */
    private Predicate[] criarRestricoes(final ProdutoGrupoFilter filtro, final CriteriaBuilder builder, final Root<ProdutoGrupo> root) {
        if (filtro == null) {
            return new Predicate[0];
        }
        List<Predicate> predicates = new LinkedList<>();
        ProdutoGrupoPredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }

}
