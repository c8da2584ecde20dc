/*
 * Custom query side of the price-table item repository, written with the JPA Criteria API over an
 * injected EntityManager. Most methods turn a TabelaPrecoItemB2bFilter into WHERE predicates
 * through criarRestricoes, which calls TabelaPrecoItemB2bPredicate.build. They then project
 * entities, product ids, DTOs, sums or counts. Paged methods apply the Pageable through
 * SqlUtil.addPageQuery and take the total from count(filter). findAllForRecalculo and
 * getSumMargemUltrapassadaTotal build their conditions without a filter.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemb2b;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemB2bAprovadorDto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoB2b_;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b_;
import com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b.TabelaPrecoItemB2bEditListDto;
import com.talmevel.plataforma.filter.SortMeta;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.JpaMetamodelUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jspecify.annotations.NullMarked;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

@NullMarked
public class TabelaPrecoItemB2bRepositoryImpl implements TabelaPrecoItemB2bRepositoryQuery {

    private static final Set<String> TABELA_PRECO_ITEM_B2B_ATTRIBUTE_NAMES = JpaMetamodelUtil.getEntityAttributeNames(TabelaPrecoItemB2b_.class);

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<TabelaPrecoItemB2b> findOne(TabelaPrecoItemB2bFilter filter) {
        TypedQuery<TabelaPrecoItemB2b> query = criarQuery(filter);
        // getSingleResult throws when there are several rows; no row yields an empty Optional.
        try {
            return Optional.of(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Both joins are created as inner before buildForRecalculo puts its ON conditions on them.
     * That way an item whose product or table fails those conditions drops out of the result,
     * instead of coming back with empty joined columns.
     */
    @Override
    public List<TabelaPrecoItemB2b> findAllForRecalculo(int tabelaId) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TabelaPrecoItemB2b> criteria = builder.createQuery(TabelaPrecoItemB2b.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        root.join(TabelaPrecoItemB2b_.produto, JoinType.INNER);
        root.join(TabelaPrecoItemB2b_.tabelaPrecoB2b, JoinType.INNER);

        criteria.where(TabelaPrecoItemB2bPredicate.buildForRecalculo(tabelaId, builder, root));

        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Returns the product ids of the items matched by the filter. Grouping by the id returns each
     * product only once, even when several items point to it.
     */
    @Override
    public List<Integer> findAllProdutoIds(TabelaPrecoItemB2bFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        Path<Integer> productIdPath = root.get(TabelaPrecoItemB2b_.produto).get(Produto_.id);
        criteria.select(productIdPath);
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.groupBy(productIdPath);

        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Paged list for approval. The inner joins to the product's grupo and familia leave out items
     * whose product has neither. Rows are sorted by exceeded-margin percentage ascending, then by
     * family description, then by product description.
     */
    @Override
    public Page<TabelaPrecoItemB2bAprovadorDto> findAllAprovadorDto(TabelaPrecoItemB2bFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TabelaPrecoItemB2bAprovadorDto> criteria = builder.createQuery(TabelaPrecoItemB2bAprovadorDto.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        Join<TabelaPrecoItemB2b, Produto> produto = root.join(TabelaPrecoItemB2b_.produto, JoinType.INNER);
        Join<Produto, ProdutoGrupo> produtoGrupo = produto.join(Produto_.grupo, JoinType.INNER);
        Join<Produto, ProdutoFamilia> produtoFamilia = produto.join(Produto_.familia, JoinType.INNER);

        // This changes the caller's filter object, so the distinct flag is still set after the
        // method returns.
        filter.setDistinct(true);
        criteria.select(
                builder.construct(
                        TabelaPrecoItemB2bAprovadorDto.class,
                        root.get(TabelaPrecoItemB2b_.id),
                        root.get(TabelaPrecoItemB2b_.numero),
                        root.get(TabelaPrecoItemB2b_.precoVendaProduto),
                        root.get(TabelaPrecoItemB2b_.precoVenda),
                        root.get(TabelaPrecoItemB2b_.precoVendaAprovado),
                        root.get(TabelaPrecoItemB2b_.precoVendaMinimo),
                        root.get(TabelaPrecoItemB2b_.margem),
                        root.get(TabelaPrecoItemB2b_.margemUltrapassada),
                        root.get(TabelaPrecoItemB2b_.margemUltrapassadaPorcentagem),
                        produto.get(Produto_.id),
                        produto.get(Produto_.codigo_SB1010),
                        produto.get(Produto_.descricao),
                        produto.get(Produto_.multiplo),
                        produtoGrupo.get(ProdutoGrupo_.descricao),
                        produtoFamilia.get(ProdutoFamilia_.descricao)
                )
        );
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(
                builder.asc(root.get(TabelaPrecoItemB2b_.margemUltrapassadaPorcentagem)),
                builder.asc(produtoFamilia.get(ProdutoFamilia_.descricao)),
                builder.asc(produto.get(Produto_.descricao))
        );

        TypedQuery<TabelaPrecoItemB2bAprovadorDto> query3 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The page total comes from a separate count(filter) query on the same filter, not from
        // the size of the returned list.
        return new PageImpl<>(query3.getResultList(), pageable, count(filter));
    }

    /**
     * Paged list for the edit screen, built as DTOs from item and product columns. Items without a
     * product are left out by the inner join.
     */
    @Override
    public Page<TabelaPrecoItemB2bEditListDto> findAllEditListDto(TabelaPrecoItemB2bFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TabelaPrecoItemB2bEditListDto> criteria = builder.createQuery(TabelaPrecoItemB2bEditListDto.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        Join<TabelaPrecoItemB2b, Produto> produto = root.join(TabelaPrecoItemB2b_.produto, JoinType.INNER);

        criteria.select(
                builder.construct(
                        TabelaPrecoItemB2bEditListDto.class,
                        root.get(TabelaPrecoItemB2b_.id),
                        root.get(TabelaPrecoItemB2b_.numero),
                        root.get(TabelaPrecoItemB2b_.precoVendaProduto),
                        root.get(TabelaPrecoItemB2b_.precoVendaProdutoAprovado),
                        root.get(TabelaPrecoItemB2b_.precoVenda),
                        root.get(TabelaPrecoItemB2b_.precoVendaAprovado),
                        root.get(TabelaPrecoItemB2b_.precoVendaPorcentagem),
                        root.get(TabelaPrecoItemB2b_.precoVendaPorcentagemAprovado),
                        root.get(TabelaPrecoItemB2b_.desconto),
                        root.get(TabelaPrecoItemB2b_.descontoAprovado),
                        root.get(TabelaPrecoItemB2b_.changed),
                        produto.get(Produto_.id),
                        produto.get(Produto_.codigo_SB1010),
                        produto.get(Produto_.descricao)
                )
        );
        criteria.where(criarRestricoes(filter, builder, root));
        // Ordering by numero follows the 1..n sequence that adjustNumber assigns.
        criteria.orderBy(builder.asc(root.get(TabelaPrecoItemB2b_.numero)));

        TypedQuery<TabelaPrecoItemB2bEditListDto> query3 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query3.getResultList(), pageable, count(filter));
    }

    /**
     * No orderBy is set, so which rows land on each page depends on the order the database returns
     * them in.
     */
    @Override
    public Page<TabelaPrecoItemB2b> findAll(TabelaPrecoItemB2bFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TabelaPrecoItemB2b> criteria = builder.createQuery(TabelaPrecoItemB2b.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<TabelaPrecoItemB2b> query1 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query1.getResultList(), pageable, count(filter));
    }

    /**
     * Loads the matched items sorted by the filter's sort list. A filter with every field null
     * returns an empty list instead of the whole table.
     */
    @Override
    public List<TabelaPrecoItemB2b> findAllOrderUnique(TabelaPrecoItemB2bFilter filter) {
        if (filter.isAllFieldsNull()) return List.of();

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TabelaPrecoItemB2b> criteria = builder.createQuery(TabelaPrecoItemB2b.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(criarOrderSort(filter.getSorts(), builder, root));

        TypedQuery<TabelaPrecoItemB2b> query2 = manager.createQuery(criteria);
        return query2 == null ? List.of() : query2.getResultList();
    }

    /**
     * Turns the filter's SortMeta list into Criteria orders, skipping entries with a blank field.
     * When nothing usable is left, it uses descending id. For example, [blank, numero desc] gives
     * [numero desc], and [blank] gives [id desc].
     */
    private List<Order> criarOrderSort(List<SortMeta> sorts, CriteriaBuilder builder, Root<TabelaPrecoItemB2b> root) {
        if (EmptyUtil.isEmpty(sorts)) return List.of(builder.desc(root.get(TabelaPrecoItemB2b_.id)));

        List<Order> orders = new ArrayList<>();
        for (SortMeta sort : sorts) {
            if (sort.isFieldBlank()) continue;

            // The field name string is resolved through SqlUtil.getPath, so it must name a path
            // reachable from the item root.
            Path<?> path = SqlUtil.getPath(root, sort.getField());
            orders.add(sort.isDesc() ? builder.desc(path) : builder.asc(path));
        }

        if (orders.isEmpty()) orders.add(builder.desc(root.get(TabelaPrecoItemB2b_.id)));

        return orders;
    }

    @Override
    public List<TabelaPrecoItemB2b> findAll(TabelaPrecoItemB2bFilter filter) {
        TypedQuery<TabelaPrecoItemB2b> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Sums margemUltrapassada over the non-deleted items of one non-deleted price table. The table
     * checks sit in the inner join's ON clause, and the item's deleted flag is in WHERE.
     */
    @Override
    public BigDecimal getSumMargemUltrapassadaTotal(int tabelaPrecoB2bId) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<TabelaPrecoItemB2b> item = criteria.from(TabelaPrecoItemB2b.class);
        criteria.select(builder.sum(item.get(TabelaPrecoItemB2b_.margemUltrapassada)));

        Join<TabelaPrecoItemB2b, TabelaPrecoB2b> b2b = item.join(TabelaPrecoItemB2b_.tabelaPrecoB2b, JoinType.INNER);
        b2b.on(builder.equal(b2b.get(TabelaPrecoB2b_.id), tabelaPrecoB2bId), builder.equal(b2b.get(TabelaPrecoB2b_.deleted), false));
        criteria.where(builder.equal(item.get(TabelaPrecoItemB2b_.deleted), false));

        // SUM over no rows gives SQL NULL, so this can return null when the table has no matching
        // items.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Reads precoVendaMinimoAprovado from the single item the filter matches.
     */
    @Override
    public BigDecimal getPrecoVendaMinimoAprovado(TabelaPrecoItemB2bFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<TabelaPrecoItemB2b> item = criteria.from(TabelaPrecoItemB2b.class);
        criteria.select(item.get(TabelaPrecoItemB2b_.precoVendaMinimoAprovado));
        criteria.where(criarRestricoes(filter, builder, item));

        // getSingleResult throws NoResultException when nothing matches and
        // NonUniqueResultException when more than one row matches, so the filter must identify
        // exactly one item.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Counts the items matched by the filter; with distinct, countDistinct counts each item entity
     * only once.
     */
    @Override
    public long count(TabelaPrecoItemB2bFilter filter, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Shared by findOne and findAll(filter): an entity query with the filter's predicates,
     * distinct when filter.isDistinct() is true, and no ordering.
     */
    private TypedQuery<TabelaPrecoItemB2b> criarQuery(TabelaPrecoItemB2bFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<TabelaPrecoItemB2b> criteria = builder.createQuery(TabelaPrecoItemB2b.class);
        Root<TabelaPrecoItemB2b> root = criteria.from(TabelaPrecoItemB2b.class);

        criteria
                .where(criarRestricoes(filter, builder, root))
                .distinct(filter.isDistinct());

        return manager.createQuery(criteria);
    }

    /**
     * Turns the filter into a WHERE array. A filter with every field null gives an empty array,
     * and passing that to where leaves the query without restrictions, so it matches every row.
     */
    private Predicate[] criarRestricoes(TabelaPrecoItemB2bFilter filter, CriteriaBuilder builder, Root<TabelaPrecoItemB2b> root) {
        if (filter.isAllFieldsNull()) return new Predicate[0];

        List<Predicate> predicates = new LinkedList<>();

        TabelaPrecoItemB2bPredicate.build(predicates, builder, root, filter);
        return predicates.toArray(Predicate[]::new);
    }

}
