/*
 * Runs filter-based reads of ProdutoFamiliaRepresentante with the JPA Criteria API.
 * criarRestricoes delegates every where clause to ProdutoFamiliaRepresentantePredicate, which can
 * mutate the filter's nested representante part. Because each paged method calls criarRestricoes
 * again inside count, that mutation happens twice on the same filter and sets the same values.
 * filtrarList projects rows into ProdutoFamiliaRepresentanteListDto over an inner join with the
 * representative.
 */
package com.talmevel.plataforma.repository.produtofamiliarepresentante;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaRepresentanteListDto;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante_;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ProdutoFamiliaRepresentanteRepositoryImpl implements ProdutoFamiliaRepresentanteRepositoryQuery {

    /**
     * Container-managed EntityManager shared by every query built here.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * When nothing or several rows match, an empty Optional is returned.
     */
    @Override
    public Optional<ProdutoFamiliaRepresentante> findOne(ProdutoFamiliaRepresentanteFilter filter) {
        TypedQuery<ProdutoFamiliaRepresentante> query = criarQuery(filter);
        // Two rows are enough to tell one match apart from several without loading all matches.
        List<ProdutoFamiliaRepresentante> result = query.setMaxResults(2).getResultList();
        return result.size() == 1 ? Optional.ofNullable(result.get(0)) : Optional.empty();
    }

    @Override
    public Page<ProdutoFamiliaRepresentante> findAll(ProdutoFamiliaRepresentanteFilter filter, Pageable pageable) {

        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoFamiliaRepresentante> criteria = builder.createQuery(ProdutoFamiliaRepresentante.class);
        Root<ProdutoFamiliaRepresentante> root = criteria.from(ProdutoFamiliaRepresentante.class);

        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<ProdutoFamiliaRepresentante> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // The total comes from a separate count query with the same filter.
        return new PageImpl<>(query.getResultList(), pageable, count(filter,false));

    }

    @Override
    public Page<ProdutoFamiliaRepresentanteListDto> filtrarList(ProdutoFamiliaRepresentanteFilter filter, Pageable pageable) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoFamiliaRepresentanteListDto> criteria = builder.createQuery(ProdutoFamiliaRepresentanteListDto.class);

        Root<ProdutoFamiliaRepresentante> root = criteria.from(ProdutoFamiliaRepresentante.class);
        // An inner join, so rows without a representative are left out.
        Join<ProdutoFamiliaRepresentante, Representante> rep = root.join(ProdutoFamiliaRepresentante_.representante, JoinType.INNER);

        // The order must match a ProdutoFamiliaRepresentanteListDto constructor: family id,
        // representative key, idUsuario, codigo_SA3010, nome, the representative's bloqueado, then
        // this link's bloqueado. Only the last is coalesced to false, so the representative's own
        // fields may still arrive as null.
        criteria.select(builder.construct(ProdutoFamiliaRepresentanteListDto.class, new Selection[]{
                root.get(ProdutoFamiliaRepresentante_.id).get(ProdutoFamiliaRepresentanteKey_.idProdutoFamilia),
                root.get(ProdutoFamiliaRepresentante_.id).get(ProdutoFamiliaRepresentanteKey_.idRepresentante),
                rep.get(Representante_.idUsuario),
                rep.get(Representante_.codigo_SA3010),
                rep.get(Representante_.nome),
                rep.get(Representante_.bloqueado),
                builder.coalesce(root.get(ProdutoFamiliaRepresentante_.bloqueado), false),
        }));

        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<ProdutoFamiliaRepresentanteListDto> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // Content and total come from two separate statements.
        return new PageImpl<>(query.getResultList(), pageable, count(filter,false));
    }

    @Override
    public List<ProdutoFamiliaRepresentante> findAll(ProdutoFamiliaRepresentanteFilter filter) {
        // Unpaged; a null filter returns all rows.
        TypedQuery<ProdutoFamiliaRepresentante> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll, with no limit applied.
     */
    private TypedQuery<ProdutoFamiliaRepresentante> criarQuery(ProdutoFamiliaRepresentanteFilter filtro) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoFamiliaRepresentante> criteria = builder.createQuery(ProdutoFamiliaRepresentante.class);
        Root<ProdutoFamiliaRepresentante> root = criteria.from(ProdutoFamiliaRepresentante.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return this.manager.createQuery(criteria);
    }

    /**
     * distinct chooses countDistinct over the root; the paged methods pass false.
     */
    @Override
    public long count(ProdutoFamiliaRepresentanteFilter filtro, boolean distinct) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ProdutoFamiliaRepresentante> root = criteria.from(ProdutoFamiliaRepresentante.class);

        if(distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));

        criteria.where(criarRestricoes(filtro, builder, root));

        return this.manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array and so no restriction. Otherwise build fills the list,
     * which is copied into the array that where expects.
     */
    private Predicate[] criarRestricoes(final ProdutoFamiliaRepresentanteFilter filtro, final CriteriaBuilder builder, final Root<ProdutoFamiliaRepresentante> root) {
        if (filtro == null)
            return new Predicate[0];

        List<Predicate> predicates = new LinkedList<>();

        ProdutoFamiliaRepresentantePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }


}
