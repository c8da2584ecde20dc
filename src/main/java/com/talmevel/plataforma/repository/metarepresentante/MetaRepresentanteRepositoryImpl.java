/*
 * Runs filter-driven JPA criteria queries for MetaRepresentante. Each method builds a fresh
 * criteria, turns the filter into restrictions through criarRestricoes and
 * MetaRepresentantePredicate, and may add fetch joins through verificarFetch. The paged methods
 * run a second query through count to fill the Page total, so the content and the total come from
 * two separate database round trips. listarDTO skips entities and projects straight into
 * MetaRepresentanteListDto rows.
 */
package com.talmevel.plataforma.repository.metarepresentante;

import com.talmevel.plataforma.dto.list.MetaRepresentanteListDto;
import com.talmevel.plataforma.entity.MetaRepresentante;
import com.talmevel.plataforma.entity.MetaRepresentante_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.MetaRepresentanteFilter;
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

public class MetaRepresentanteRepositoryImpl implements MetaRepresentanteRepositoryQuery {

    /**
     * Injected by the container, and each query method builds its criteria from this manager's
     * CriteriaBuilder.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * A null id returns empty without querying; otherwise the lookup goes through findOne with
     * only id_SZW010 set.
     */
    @Override
    public Optional<MetaRepresentante> findByIdSZW010(Integer id) {
        if (id == null) {
            return Optional.empty();
        }
        MetaRepresentanteFilter filtro = new MetaRepresentanteFilter();
        filtro.setId_SZW010(id);
        return findOne(filtro);
    }

    @Override
    public Optional<MetaRepresentante> findOne(final MetaRepresentanteFilter filter) {
        TypedQuery<MetaRepresentante> query = criarQuery(filter);
        try {
            // getSingleResult throws NonUniqueResultException when more than one row matches, and
            // that is not caught here; only the no-row case becomes empty.
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<MetaRepresentante> findAll(final MetaRepresentanteFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaRepresentante> criteria = builder.createQuery(MetaRepresentante.class);
        Root<MetaRepresentante> root = criteria.from(MetaRepresentante.class);
        // Fetches are added before the restrictions, and unlike criarQuery this path never applies
        // the filter's distinct flag.
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The page total is whatever count(filter) returns, queried separately from the page
        // content.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<MetaRepresentanteListDto> listarDTO(final MetaRepresentanteFilter filtro, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();

        CriteriaQuery<MetaRepresentanteListDto> criteria = builder.createQuery(MetaRepresentanteListDto.class);
        Root<MetaRepresentante> root = criteria.from(MetaRepresentante.class);

        // Inner joins leave out any meta that lacks a representante or a regional.
        Join<MetaRepresentante, Representante> representante = root.join(MetaRepresentante_.representante, JoinType.INNER);
        Join<MetaRepresentante, Regional> regional = root.join(MetaRepresentante_.regional, JoinType.INNER);

        // The argument order must match a MetaRepresentanteListDto constructor that takes id, ano,
        // tipo, the twelve monthly values, the representante's nome and then the regional's sigla,
        // and this is checked only at runtime.
        criteria.select(builder.construct(MetaRepresentanteListDto.class,
                root.get(MetaRepresentante_.id),
                root.get(MetaRepresentante_.ano),
                root.get(MetaRepresentante_.tipo),
                root.get(MetaRepresentante_.mes01),
                root.get(MetaRepresentante_.mes02),
                root.get(MetaRepresentante_.mes03),
                root.get(MetaRepresentante_.mes04),
                root.get(MetaRepresentante_.mes05),
                root.get(MetaRepresentante_.mes06),
                root.get(MetaRepresentante_.mes07),
                root.get(MetaRepresentante_.mes08),
                root.get(MetaRepresentante_.mes09),
                root.get(MetaRepresentante_.mes10),
                root.get(MetaRepresentante_.mes11),
                root.get(MetaRepresentante_.mes12),
                representante.get(Representante_.nome),
                regional.get(Regional_.sigla)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        // Sorts newest first by dataCadastro, named as a string so a renamed attribute fails only
        // at runtime; this is the only ordering on the criteria, and any sort carried by pageable
        // is not added to it.
        criteria.orderBy(builder.desc(root.get("dataCadastro")));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    @Override
    public List<MetaRepresentante> findAll(final MetaRepresentanteFilter filter) {
        // Unpaged, and through criarQuery it follows the filter's fetch and distinct flags.
        TypedQuery<MetaRepresentante> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll, so both apply verificarFetch and
     * filtro.isDistinct().
     */
    private TypedQuery<MetaRepresentante> criarQuery(final MetaRepresentanteFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaRepresentante> criteria = builder.createQuery(MetaRepresentante.class);
        Root<MetaRepresentante> root = criteria.from(MetaRepresentante.class);

        verificarFetch(root, filtro);

        criteria.where(this.criarRestricoes(filtro, builder, root))
                .distinct(filtro.isDistinct());

        return manager.createQuery(criteria);
    }

    /**
     * A nested filter that is merely non-null triggers the fetch even when all its fields are
     * null, whereas the predicate builder joins only when some field is set. Both fetches are
     * INNER, so rows missing the related entity drop out of the result, and fetchAll forces both.
     */
    private void verificarFetch(final Root<MetaRepresentante> root, final MetaRepresentanteFilter filtro) {
        if (filtro == null) {
            return;
        }


        if (filtro.getRegional() != null || filtro.isFetchAll()) {
            root.fetch(MetaRepresentante_.regional, JoinType.INNER);
        }
        if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
            root.fetch(MetaRepresentante_.representante, JoinType.INNER);
        }

    }

    /**
     * No fetch joins are added here because the query selects a Long. With distinct set,
     * countDistinct counts each meta once even when joins repeat it.
     */
    @Override
    public long count(final MetaRepresentanteFilter filter, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<MetaRepresentante> root = criteria.from(MetaRepresentante.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter gives an empty array, so where() adds no restriction and every row matches;
     * otherwise where() requires all collected predicates to hold.
     */
    private Predicate[] criarRestricoes(final MetaRepresentanteFilter filtro, final CriteriaBuilder builder, final Root<MetaRepresentante> root) {
        if (filtro == null) {
            return new Predicate[]{};
        }

        List<Predicate> predicates = new LinkedList<>();

        MetaRepresentantePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
