/*
 * Runs JPA Criteria queries on Regional for the custom repository methods, returning entities,
 * ids, list and item projections, a lite projection, a single acronym or a count. Each public
 * method builds a fresh CriteriaQuery and Root from the injected EntityManager and passes the
 * filter to criarRestricoes, which delegates to RegionalPredicate.build. The paged methods apply
 * the Pageable with SqlUtil.addPageQuery and then call count with the same filter for the total,
 * so each page costs two statements. Single-row lookups differ on conflicts: findOne throws when
 * several distinct rows match, while lite and findOneSigla catch the exception instead.
 */
package com.talmevel.plataforma.repository.regional;

import com.talmevel.plataforma.dto.list.RegionalListDTO;
import com.talmevel.plataforma.dto.lite.RegionalLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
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
 * Criteria implementation of RegionalRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class RegionalRepositoryImpl implements RegionalRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Regional> findOne(final RegionalFilter filter) {
        final var query = criarQuery(filter);

        // Duplicates are removed in memory by equals before the size check, so one regional
        // returned several times counts once, while two different regionals still count as two.
        final var resultados = query.getResultList().stream().distinct().toList();
        // More than one distinct match throws; zero matches give an empty Optional from findFirst.
        if (resultados.size() > 1) throw new NonUniqueResultException();

        return resultados.stream().findFirst();
    }

    /**
     * No orderBy is set in this method, and the total is a plain count with the same filter.
     */
    @Override
    public Page<Regional> findAll(final RegionalFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Regional> criteria = builder.createQuery(Regional.class);
        final Root<Regional> root = criteria.from(Regional.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * All matches, unpaged and unordered; unlike findOne, duplicates are kept as the query returns
     * them.
     */
    @Override
    public List<Regional> findAll(final RegionalFilter filter) {
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public List<Integer> findAllIds(final RegionalFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<Regional> root = criteria.from(Regional.class);

        // distinct(true) makes the database return each id once even if the restrictions multiply
        // rows.
        criteria.select(root.get(Regional_.id)).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getResultList();
    }

    @Override
    public Page<RegionalListDTO> filtrarListDTO(final RegionalFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<RegionalListDTO> criteria = builder.createQuery(RegionalListDTO.class);
        final Root<Regional> root = criteria.from(Regional.class);

        // builder.construct needs a RegionalListDTO constructor taking id, sigla and descricao in
        // this order with matching types; changing the selection means changing that constructor
        // too.
        criteria.select(builder.construct(
                RegionalListDTO.class,
                root.get(Regional_.id),
                root.get(Regional_.sigla),
                root.get(Regional_.descricao)
        )).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(root.get(Regional_.sigla)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // countDistinct keeps the total in line with the distinct rows: a filter matching 3
        // regionals through 5 joined rows yields a total of 3, not 5.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, true));
    }

    /**
     * (id, sigla) pairs sorted by acronym.
     */
    @Override
    public List<ItemDto> listarItens(final RegionalFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ItemDto> criteria = builder.createQuery(ItemDto.class);
        final Root<Regional> root = criteria.from(Regional.class);

        criteria.select(builder.construct(ItemDto.class, root.get(Regional_.id), root.get(Regional_.sigla))).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(root.get(Regional_.sigla)));

        return manager.createQuery(criteria).getResultList();
    }

    /**
     * No match or several matches are logged and give null.
     */
    @Override
    public RegionalLiteDto lite(final RegionalFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<RegionalLiteDto> criteria = builder.createQuery(RegionalLiteDto.class);
        final Root<Regional> root = criteria.from(Regional.class);

        // The nine values must match the order and types of a RegionalLiteDto constructor, so
        // adding a flag here means extending that constructor as well.
        criteria.select(builder.construct(
                RegionalLiteDto.class,
                root.get(Regional_.id),
                root.get(Regional_.sigla),
                root.get(Regional_.descricao),
                root.get(Regional_.exibirTodosClientes),
                root.get(Regional_.vendaParaRegionalCliente),
                root.get(Regional_.vendaForaMultiplo),
                root.get(Regional_.semMetaVendaRepresentante),
                root.get(Regional_.misturarProdutosProEPadrao),
                root.get(Regional_.gerenteListarTodosRepresentantes)
        )).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));

        try {
            // getSingleResult throws NoResultException on zero rows and NonUniqueResultException
            // on more than one.
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    @Override
    public String findOneSigla(final RegionalFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<String> criteria = builder.createQuery(String.class);
        final Root<Regional> root = criteria.from(Regional.class);

        // distinct on the acronym alone means several regionals sharing one sigla give a single
        // result rather than NonUniqueResultException.
        criteria.select(root.get(Regional_.sigla)).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));

        try {
            return manager.createQuery(criteria).getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Shared by findOne and findAll(filter): an entity query with the filter's restrictions and no
     * paging or ordering.
     */
    private TypedQuery<Regional> criarQuery(final RegionalFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Regional> criteria = builder.createQuery(Regional.class);
        final Root<Regional> root = criteria.from(Regional.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * With distinct true, COUNT(DISTINCT) on the root counts each regional once however many
     * joined rows match; with false every matching row is counted, which is what findAll's page
     * total uses.
     */
    @Override
    public long count(final RegionalFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Regional> root = criteria.from(Regional.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final RegionalFilter filtro, final CriteriaBuilder builder, final Root<Regional> root) {
        if (filtro == null) return new Predicate[0];

        // RegionalPredicate.build appends to this list; if it adds nothing, where receives an
        // empty array and the query stays unrestricted.
        final var predicates = new LinkedList<Predicate>();

        RegionalPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
