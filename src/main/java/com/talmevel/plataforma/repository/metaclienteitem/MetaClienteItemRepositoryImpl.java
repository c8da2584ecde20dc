/*
 * Runs Criteria API queries over MetaClienteItem that are driven by a MetaClienteItemFilter: a
 * single lookup, full lists, pages of entities or of list DTOs, and counts. Every query builds its
 * WHERE clause through criarRestricoes, which hands the work to MetaClienteItemPredicate, so the
 * same filter restricts every method in the same way. The only state is the injected
 * EntityManager, and each call builds a new query.
 */
package com.talmevel.plataforma.repository.metaclienteitem;

import com.talmevel.plataforma.dto.list.MetaClienteItemListDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.MetaClienteItem;
import com.talmevel.plataforma.entity.MetaClienteItem_;
import com.talmevel.plataforma.filter.MetaClienteItemFilter;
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

public class MetaClienteItemRepositoryImpl implements MetaClienteItemRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<MetaClienteItem> findOne(
            MetaClienteItemFilter filter) {
        TypedQuery<MetaClienteItem> query = criarQuery(filter);
        // getSingleResult throws when more than one row matches; when no row matches the Optional
        // comes back empty.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<MetaClienteItemListDto> findAllListDto(
            MetaClienteItemFilter filter,
            Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaClienteItemListDto> criteria =
                builder.createQuery(MetaClienteItemListDto.class);
        Root<MetaClienteItem> root = criteria.from(MetaClienteItem.class);
        // The inner join leaves out any item that has no linked cliente, so such items never
        // appear in the DTO page.
        Join<MetaClienteItem, Cliente> cliente = root.join(MetaClienteItem_.cliente, JoinType.INNER);
        // builder.construct calls the MetaClienteItemListDto constructor with these seventeen
        // values in this order: id, tipo, mes01 to mes12, then the cliente's nomeFantasia,
        // razaoSocial and cnpj. Adding, removing or reordering a column means changing that
        // constructor to match.
        criteria.select(builder.construct(
            MetaClienteItemListDto.class,
            root.get(MetaClienteItem_.id),
            root.get(MetaClienteItem_.tipo),
            root.get(MetaClienteItem_.mes01),
            root.get(MetaClienteItem_.mes02),
            root.get(MetaClienteItem_.mes03),
            root.get(MetaClienteItem_.mes04),
            root.get(MetaClienteItem_.mes05),
            root.get(MetaClienteItem_.mes06),
            root.get(MetaClienteItem_.mes07),
            root.get(MetaClienteItem_.mes08),
            root.get(MetaClienteItem_.mes09),
            root.get(MetaClienteItem_.mes10),
            root.get(MetaClienteItem_.mes11),
            root.get(MetaClienteItem_.mes12),
            cliente.get(Cliente_.nomeFantasia),
            cliente.get(Cliente_.razaoSocial),
            cliente.get(Cliente_.cnpj)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<MetaClienteItemListDto> query = SqlUtil.addPageQuery(
                manager.createQuery(criteria), pageable);
        // PageImpl gets the fetched slice together with a total from count(filter), called with
        // the same filter object that built the WHERE clause.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<MetaClienteItem> findAll(MetaClienteItemFilter filter,
                                     Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaClienteItem> criteria =
                builder.createQuery(MetaClienteItem.class);
        Root<MetaClienteItem> root = criteria.from(MetaClienteItem.class);
        // This paged query sets no distinct flag and no ordering, so the database decides the row
        // order.
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<MetaClienteItem> query = SqlUtil.addPageQuery(
                manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<MetaClienteItem> findAll(
            MetaClienteItemFilter filter) {
        TypedQuery<MetaClienteItem> query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public long count(MetaClienteItemFilter filter,
                      boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<MetaClienteItem> root = criteria.from(MetaClienteItem.class);
        // countDistinct produces COUNT(DISTINCT root) and count produces a plain COUNT. The two
        // give different results only when joins repeat root rows.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    private TypedQuery<MetaClienteItem> criarQuery(
            MetaClienteItemFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<MetaClienteItem> criteria =
                builder.createQuery(MetaClienteItem.class);
        Root<MetaClienteItem> root = criteria.from(MetaClienteItem.class);
        // where(Predicate[]) ANDs the restrictions together, and an empty array leaves the query
        // unrestricted. Whether duplicate rows are removed follows the filter's distinct flag.
        criteria.where(criarRestricoes(filter, builder, root))
                .distinct(filter.isDistinct());
        return manager.createQuery(criteria);
    }

    private Predicate[] criarRestricoes(
            MetaClienteItemFilter filter,
            CriteriaBuilder builder,
            Root<MetaClienteItem> root) {
        // A null filter gives an empty array, so count and the paged finders then match every row.
        if (filter == null) {
            return new Predicate[0];
        }
        List<Predicate> predicates = new LinkedList<>();
        // MetaClienteItemPredicate.build fills the list in place. It is then copied into the array
        // form that CriteriaQuery.where accepts.
        MetaClienteItemPredicate.build(predicates, builder, root, filter);
        return predicates.toArray(Predicate[]::new);
    }
}
