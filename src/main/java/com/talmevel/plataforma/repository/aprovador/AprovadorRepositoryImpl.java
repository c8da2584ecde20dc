/*
 * Implements the custom Aprovador queries with the JPA Criteria API on the injected EntityManager.
 * Every query passes its filter through criarRestricoes, which lets AprovadorPredicate build the
 * where clause, so all methods share the same filtering rules. Entity queries also go through
 * verificarFetch, which fetch-joins the related usuario and regional that the filter mentions.
 * Paged methods run the page query plus a separate count, and projection methods build DTOs
 * directly in the select.
 */
package com.talmevel.plataforma.repository.aprovador;

import com.talmevel.plataforma.dto.list.AprovadorListDto;
import com.talmevel.plataforma.dto.lite.AprovadorLiteDto;
import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.Aprovador_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.filter.AprovadorFilter;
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

public class AprovadorRepositoryImpl implements AprovadorRepositoryQuery {

    /**
     * Container-managed EntityManager shared by every method; each call builds a fresh
     * CriteriaQuery from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Aprovador> findOne(final AprovadorFilter filtro) {
        // obtendo a query com a condição
        final TypedQuery<Aprovador> query = criarQuery(filtro);

        // retornando o valor encontrado
        try {
            // getSingleResult throws NoResultException when no row matches, and that is mapped to
            // an empty Optional. More than one match raises NonUniqueResultException, which is not
            // caught and reaches the caller.
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Selects MAX(nivel) over the filtered rows. When no row matches, the aggregate yields null,
     * so callers get null rather than zero.
     */
    @Override
    public Short findMaxNivel(final AprovadorFilter filter) {
        // criando o builder utilizado para as restrições
        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        // criando a query
        final CriteriaQuery<Short> criteria = builder.createQuery(Short.class);

        // criando o objeto para a tabela principal
        final Root<Aprovador> root = criteria.from(Aprovador.class);

        // selecionando o maior nível
        criteria.select(builder.max(root.get(Aprovador_.nivel)));

        // adicionando as condições
        criteria.where(criarRestricoes(filter, builder, root));

        // criando a query
        final TypedQuery<Short> query = manager.createQuery(criteria);

        // retornando o valor encontrado
        return query.getSingleResult();
    }


    /**
     * The page holds only the rows from the paged query, while count(filtro) supplies the total
     * across all matches, which PageImpl uses to work out the number of pages.
     */
    @Override
    public Page<Aprovador> findAll(final AprovadorFilter filtro, final Pageable pageable) {
        // criando o builder utilizado para as restrições
        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        // criando a query
        final CriteriaQuery<Aprovador> criteria = builder.createQuery(Aprovador.class);

        // criando o objeto para a tabela principal
        final Root<Aprovador> root = criteria.from(Aprovador.class);

        // adicionando os fetches
        verificarFetch(root, filtro);

        // adicionando as condições
        criteria.where(criarRestricoes(filtro, builder, root));

        // criando a query
        final TypedQuery<Aprovador> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // montando a página com a contagem total
        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    /**
     * Same query as findOne, fetch joins included, but it returns every match, or an empty list
     * when none match.
     */
    @Override
    public List<Aprovador> findAll(final AprovadorFilter filter) {
        final TypedQuery<Aprovador> query = criarQuery(filter);

        // retornando o valor encontrado
        return query.getResultList();
    }

    @Override
    public AprovadorLiteDto filtrarUnicoLiteDto(final AprovadorFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<AprovadorLiteDto> criteria = builder.createQuery(AprovadorLiteDto.class);
        final Root<Aprovador> root = criteria.from(Aprovador.class);
        // Constructor projection: the three values are passed in this order, so they must line up
        // with an AprovadorLiteDto constructor taking id, nivel and tipo.
        criteria.select(builder.construct(AprovadorLiteDto.class,
                root.get(Aprovador_.id),
                root.get(Aprovador_.nivel),
                root.get(Aprovador_.tipo)
            )
        );

        criteria.where(criarRestricoes(filtro, builder, root));

        final TypedQuery<AprovadorLiteDto> query = manager.createQuery(criteria);

        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException e) {
            // No match returns null instead of throwing, while several matches still throw
            // NonUniqueResultException.
            return null;
        }
    }

    @Override
    public Page<AprovadorListDto> filtrarDto(final AprovadorFilter filtro, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<AprovadorListDto> criteria = builder.createQuery(AprovadorListDto.class);
        final Root<Aprovador> root = criteria.from(Aprovador.class);
        // The usuario join is INNER, so approvers without a usuario are absent from this listing.
        // The LEFT join on regional keeps approvers without a regional, whose sigla comes out
        // null.
        final Join<Aprovador, Usuario> usuario = root.join(Aprovador_.usuario, JoinType.INNER);
        final Join<Aprovador, Regional> regional = root.join(Aprovador_.regional, JoinType.LEFT);
        // Nome and sigla are coalesced to an empty string, so the DTO receives "" instead of null;
        // for example, an approver with no regional shows sigla "".
        criteria.select(builder.construct(AprovadorListDto.class,
                root.get(Aprovador_.id),
                root.get(Aprovador_.nivel),
                root.get(Aprovador_.tipo),
                usuario.get(Usuario_.id),
                builder.coalesce(usuario.get(Usuario_.nome), ""),
                builder.coalesce(regional.get(Regional_.sigla), "")
            )
        );

        criteria.where(criarRestricoes(filtro, builder, root));

        // Fixed ordering by tipo, then regional sigla, then user name, so rows with equal tipo are
        // grouped by regional and sorted by name within it.
        criteria.orderBy(
            builder.asc(root.get(Aprovador_.tipo)),
            builder.asc(regional.get(Regional_.sigla)),
            builder.asc(usuario.get(Usuario_.nome))
        );

        final TypedQuery<AprovadorListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return query == null ? Page.empty() : new PageImpl<>(query.getResultList(), pageable, count(filtro));

    }

//    ##############################################################################################################
//    métodos privados

    private TypedQuery<Aprovador> criarQuery(final AprovadorFilter filtro) {
        // criando o builder utilizado para as restrições
        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        // criando a query
        final CriteriaQuery<Aprovador> criteria = builder.createQuery(Aprovador.class);

        // criando o objeto para a tabela principal
        final Root<Aprovador> root = criteria.from(Aprovador.class);

        // adicionando os fetches
        verificarFetch(root, filtro);

        // adicionando as condições
        criteria.where(criarRestricoes(filtro, builder, root));

        // criando a query
        return manager.createQuery(criteria);
    }

    private void verificarFetch(final Root<Aprovador> root, final AprovadorFilter filtro) {
        if (filtro == null) {
            return;
        }

        // fazendo um fetch nos filtros preenchidos ...
        if (filtro.getUsuario() != null) {
            // The fetch joins load usuario and regional in the same query. They are added whenever
            // the nested filter object exists, even if all its fields are null, while
            // AprovadorPredicate adds conditions only when a field is set. The INNER fetch on
            // usuario drops approvers that have none.
            root.fetch(Aprovador_.usuario, JoinType.INNER);
        } // if

        if (filtro.getRegional() != null) {
            root.fetch(Aprovador_.regional, JoinType.LEFT);
        } // if
    }



    /**
     * With distinct set, each Aprovador is counted once even if joins added by the predicates
     * repeat its row; without it, every joined row is counted.
     */
    @Override
    public long count(final AprovadorFilter filtro, final boolean distinct) {
        // criando o builder utilizado para as restrições
        final CriteriaBuilder builder = manager.getCriteriaBuilder();

        // criando a query
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

        // criando o objeto para a tabela principal
        final Root<Aprovador> root = criteria.from(Aprovador.class);

        // adicionando a frase de contagem
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        // adicionando as restrições
        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    private Predicate[] criarRestricoes(final AprovadorFilter filtro,
                                        final CriteriaBuilder builder,
                                        final Root<Aprovador> root) {
        // A null filter yields an empty array, and a where with no predicates places no
        // restriction, so all Aprovador rows, deleted ones included, match.
        if (filtro == null) {
            return new Predicate[0];
        }

        final List<Predicate> predicates = new LinkedList<>();

        // construindo o predicate da classe
        AprovadorPredicate.build(predicates, builder, root, filtro);

        // The predicates are handed to where as an array, which JPA combines with AND.
        return predicates.toArray(Predicate[]::new);
    }

}
