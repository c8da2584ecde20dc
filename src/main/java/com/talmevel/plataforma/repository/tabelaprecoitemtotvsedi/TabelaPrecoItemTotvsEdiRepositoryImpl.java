/*
 * Runs criteria queries over price-table items for the custom repository methods. Every query
 * builds its WHERE clause through criarRestricoes, which delegates to the item predicate builder.
 * Entity queries also add fetch joins, chosen by which nested filters are non-null. The DTO query
 * projects item and product columns instead. Paged methods apply the page window through SqlUtil
 * and get the total from a separate count(filter) call.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.TabelaPrecoItemTotvsEdiListDto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi_;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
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

public class TabelaPrecoItemTotvsEdiRepositoryImpl implements TabelaPrecoItemTotvsEdiRepositoryQuery {

    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<TabelaPrecoItemTotvsEdi> findByIdDA1010(Integer id_DA1010) {
        // A null key returns empty without querying. Otherwise a filter holding only that key is
        // run through findOne.
        if (id_DA1010 == null) {
            return Optional.empty();
        }
        TabelaPrecoItemTotvsEdiFilter filtro = new TabelaPrecoItemTotvsEdiFilter();
        filtro.setId_DA1010(id_DA1010);
        return findOne(filtro);
    }

    /**
     * getSingleResult throws NoResultException when nothing matches, and that becomes an empty
     * Optional. A NonUniqueResultException for several matches is not caught and propagates.
     */
    @Override
    public Optional<TabelaPrecoItemTotvsEdi> findOne(TabelaPrecoItemTotvsEdiFilter filter) {
        TypedQuery<TabelaPrecoItemTotvsEdi> query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<TabelaPrecoItemTotvsEdiListDto> findAllDto(TabelaPrecoItemTotvsEdiFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();

        CriteriaQuery<TabelaPrecoItemTotvsEdiListDto> criteria = builder.createQuery(TabelaPrecoItemTotvsEdiListDto.class);
        Root<TabelaPrecoItemTotvsEdi> root = criteria.from(TabelaPrecoItemTotvsEdi.class);
        // Because this is an inner join, items without a product never appear in the DTO page.
        Join<TabelaPrecoItemTotvsEdi, Produto> produto = root.join(TabelaPrecoItemTotvsEdi_.produto, JoinType.INNER);
        // The arguments reach the TabelaPrecoItemTotvsEdiListDto constructor in this order, so
        // that constructor must take eight values of matching types. coalesce replaces a null item
        // price with CalculadoraConst.ZERO_SCALE_DEFAULT.
        criteria.select(
              builder.construct(
                    TabelaPrecoItemTotvsEdiListDto.class,

                    // id
                    root.get(TabelaPrecoItemTotvsEdi_.id),

                    // precoVenda
                    builder.coalesce(root.get(TabelaPrecoItemTotvsEdi_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),

                    // produto
                    produto.get(Produto_.id),
                    produto.get(Produto_.codigo_SB1010),
                    produto.get(Produto_.codigoBarras),
                    produto.get(Produto_.codigoNCM),
                    produto.get(Produto_.descricao),
                    produto.get(Produto_.precoVenda)
              )
        );
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<TabelaPrecoItemTotvsEdiListDto> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // The page total comes from a second query through count(filter), not from the number of
        // rows in this page.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<TabelaPrecoItemTotvsEdi> findAll(TabelaPrecoItemTotvsEdiFilter filter, Pageable pageable) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();

        CriteriaQuery<TabelaPrecoItemTotvsEdi> criteria = builder.createQuery(TabelaPrecoItemTotvsEdi.class);
        Root<TabelaPrecoItemTotvsEdi> root = criteria.from(TabelaPrecoItemTotvsEdi.class);
        // Fetch joins load the header and product together with each item, depending on which
        // nested filters are non-null.
        verificarFetch(root, filter);
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<TabelaPrecoItemTotvsEdi> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<TabelaPrecoItemTotvsEdi> findAll(TabelaPrecoItemTotvsEdiFilter filter) {
        TypedQuery<TabelaPrecoItemTotvsEdi> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Serves findOne and the unpaged findAll, building the same fetches and restrictions as the
     * paged findAll but with no page window.
     */
    private TypedQuery<TabelaPrecoItemTotvsEdi> criarQuery(TabelaPrecoItemTotvsEdiFilter filtro) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();

        CriteriaQuery<TabelaPrecoItemTotvsEdi> criteria = builder.createQuery(TabelaPrecoItemTotvsEdi.class);
        Root<TabelaPrecoItemTotvsEdi> root = criteria.from(TabelaPrecoItemTotvsEdi.class);
        verificarFetch(root, filtro);
        criteria.where(criarRestricoes(filtro, builder, root));
        return this.manager.createQuery(criteria);
    }

    private void verificarFetch(Root<TabelaPrecoItemTotvsEdi> root, final TabelaPrecoItemTotvsEdiFilter filtro) {

        if (filtro == null) {
            return;
        }

        // tabelaPreco
        if (filtro.getTabelaPreco() != null) {
            TabelaPrecoTotvsEdiFilter tabelaPreco = filtro.getTabelaPreco();
            // root.fetch without a join type is an inner join in JPA. So a non-null tabelaPreco
            // filter drops items that have no header, even when every header field is null and the
            // predicate builder adds no join. Representante and then its usuario are fetched only
            // when those nested filters are non-null.
            Fetch<TabelaPrecoItemTotvsEdi, TabelaPrecoTotvsEdi> cabecalho = root.fetch(TabelaPrecoItemTotvsEdi_.tabelaPrecoTotvsEdi);
            if (tabelaPreco.getRepresentante() != null) {
                Fetch<TabelaPrecoTotvsEdi, Representante> representante = cabecalho.fetch(TabelaPrecoTotvsEdi_.representante);
                if (tabelaPreco.getRepresentante().getUsuario() != null) {
                    representante.fetch(Representante_.usuario);
                }
            }
        }

        // produto
        if (filtro.getProduto() != null) {
            // The product, and its familia and grupo, are fetched with inner joins. imagem uses
            // LEFT, so items whose product has no image are still returned.
            Fetch<TabelaPrecoItemTotvsEdi, Produto> produto = root.fetch(TabelaPrecoItemTotvsEdi_.produto, JoinType.INNER);

            if (filtro.getProduto().getFamilia() != null) {
                produto.fetch(Produto_.familia);
            }

            if (filtro.getProduto().getGrupo() != null) {
                produto.fetch(Produto_.grupo);
            }

            if (filtro.getProduto().getImagem() != null) {
                produto.fetch(Produto_.imagem, JoinType.LEFT);
            }
        }
    }

    @Override
    public long count(TabelaPrecoItemTotvsEdiFilter filter, boolean distinct) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();

        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<TabelaPrecoItemTotvsEdi> root = criteria.from(TabelaPrecoItemTotvsEdi.class);
        // The distinct flag switches the select to count distinct over the item root.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filter, builder, root));
        // No fetches are added, because this query selects a Long and not entities.
        return this.manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(final TabelaPrecoItemTotvsEdiFilter filtro, final CriteriaBuilder builder, final Root<TabelaPrecoItemTotvsEdi> root) {

        // For a null filter the empty array gives a where clause with no restriction, so every
        // item is counted or returned.
        if (filtro == null) {
            return new Predicate[0];
        }

        List<Predicate> predicates = new LinkedList<>();

        TabelaPrecoItemTotvsEdiPredicate.build(predicates, builder, root, filtro);

        // CriteriaQuery.where takes the predicates as an array and combines them with AND.
        return predicates.toArray(Predicate[]::new);
    }

}
