/*
 * Answers the custom Usuario lookups with JPA Criteria queries run on the injected EntityManager.
 * Most methods start a fresh query from a Usuario root and add the predicates that
 * UsuarioPredicate.build derives from a UsuarioFilter. The result is then either entities, DTOs
 * filled through constructor selections, or a single value read through singleOrNull. Paged
 * methods run two queries: the page of rows, shaped by SqlUtil.addPageQuery from the Pageable, and
 * a separate count over the same filter for the total. getTheme, haveCliente and haveRepresentante
 * match on the id alone.
 */
package com.talmevel.plataforma.repository.usuario;

import com.talmevel.plataforma.dto.list.UsuarioLogisticaListDto;
import com.talmevel.plataforma.dto.lite.UsuarioLiteDto;
import com.talmevel.plataforma.dto.model.UsuarioThemeDto;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CompoundSelection;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Criteria implementation of UsuarioRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class UsuarioRepositoryImpl implements UsuarioRepositoryQuery {

    /**
     * Each method asks this manager for a new CriteriaBuilder and query, so no query state carries
     * over from one call to the next.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Usuario> findOne(final UsuarioFilter filter) {
        // Several matching rows also give an empty Optional rather than an exception, because
        // singleOrNull catches NonUniqueResultException.
        final var query = criarQuery(filter);

        return Optional.ofNullable(singleOrNull(query));
    }

    @Override
    public Page<Usuario> findAll(final UsuarioFilter filter, final Pageable pageable) {
        // No ORDER BY is set on this criteria, and there is no distinct, which is why the total
        // below counts without distinct.
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Usuario> criteria = builder.createQuery(Usuario.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        criteria.where(criarRestricoes(filter, builder, root));

        // The rows fetched for the page come from the Pageable through SqlUtil.addPageQuery; the
        // total is a second query.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total agrees with the listed rows only while both queries take their restrictions
        // from the same filter through criarRestricoes.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Usuario> findAll(final UsuarioFilter filter) {
        // No paging and no ordering, so a null filter loads every Usuario row.
        final var query = criarQuery(filter);

        return query.getResultList();
    }

    @Override
    public Optional<Usuario> findByCodigo(final String codigo_SZR010) {
        // A blank code would add no predicate and match every row.
        if (StringUtils.isBlank(codigo_SZR010)) {
            return Optional.empty();
        }

        // Only the code is set on the filter, so two users sharing a code give an empty Optional
        // rather than an error.
        final var filtro = new UsuarioFilter();
        filtro.setCodigo(codigo_SZR010);
        return findOne(filtro);
    }

    @Override
    public Optional<Usuario> findById_SZR010(final Integer id_SZR010) {
        if (id_SZR010 == null) {
            return Optional.empty();
        }

        // Same single-match rule as findOne, so any result other than exactly one row gives an
        // empty Optional.
        final var filtro = new UsuarioFilter();
        filtro.setId_SZR010(id_SZR010);
        return findOne(filtro);
    }

    @Override
    public List<Integer> findAllIds(final UsuarioFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // distinct(true) returns each id once, even if the filtered query yields the same row more
        // than once.
        criteria.select(root.get(Usuario_.id)).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getResultList();
    }

    @Override
    public Page<UsuarioLiteDto> filtrarLite(final UsuarioFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<UsuarioLiteDto> criteria = builder.createQuery(UsuarioLiteDto.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // The rows go straight into UsuarioLiteDto, so no Usuario entities are loaded, and they
        // are sorted by nome ascending here.
        criteria.select(liteSelection(builder, root)).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(root.get(Usuario_.nome)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // count(filter, true) counts distinct users, matching the distinct selection above.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, true));
    }

    @Override
    public Page<UsuarioLogisticaListDto> filtrarLogistica(final UsuarioFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<UsuarioLogisticaListDto> criteria = builder.createQuery(UsuarioLogisticaListDto.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // The three arguments must follow the order and types of a UsuarioLogisticaListDto
        // constructor; changing either means changing that constructor too.
        criteria.select(builder.construct(
                UsuarioLogisticaListDto.class,
                root.get(Usuario_.id),
                root.get(Usuario_.nome),
                root.get(Usuario_.email)
        )).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(root.get(Usuario_.nome)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, true));
    }

    @Override
    public UsuarioLiteDto filtrarUnicoLiteDto(final UsuarioFilter filter) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<UsuarioLiteDto> criteria = builder.createQuery(UsuarioLiteDto.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // Uses the same column list as filtrarLite through liteSelection, with no ordering because
        // only a single row is kept.
        criteria.select(liteSelection(builder, root)).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));

        return singleOrNull(manager.createQuery(criteria));
    }

    @Override
    public String findOneNome(final UsuarioFilter filter) {
        // Reads only the nome column; the result is null when no user matches or when the matches
        // have more than one distinct name.
        return findOneString(filter, Usuario_.nome);
    }

    @Override
    public String getIdKeycloak(final UsuarioFilter filter) {
        // Same single-column read as findOneNome, on idKeycloak.
        return findOneString(filter, Usuario_.idKeycloak);
    }

    /**
     * Null layout flags read as false.
     */
    @Override
    public UsuarioThemeDto getTheme(final int id) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<UsuarioThemeDto> criteria = builder.createQuery(UsuarioThemeDto.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // The arguments follow the UsuarioThemeDto constructor's parameter order; coalesce
        // supplies the false before the constructor is called.
        criteria.select(builder.construct(
                UsuarioThemeDto.class,
                root.get(Usuario_.id),
                root.get(Usuario_.layout),
                root.get(Usuario_.layoutMode),
                root.get(Usuario_.theme),
                builder.coalesce(root.get(Usuario_.layoutDark), false),
                builder.coalesce(root.get(Usuario_.layoutRTL), false)
        ));
        // Only the id is matched, so an unknown id gives null through singleOrNull rather than an
        // exception.
        criteria.where(builder.equal(root.get(Usuario_.id), id));

        return singleOrNull(manager.createQuery(criteria));
    }

    @Override
    public boolean haveCliente(final int id) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // COUNT over an inner join on clientes: a user without clients joins no rows, so the count
        // is 0 and the result false. An unknown id also gives 0, because COUNT without GROUP BY
        // returns one row.
        criteria.select(builder.count(root.join(Usuario_.clientes)));
        criteria.where(builder.equal(root.get(Usuario_.id), id));

        return manager.createQuery(criteria).getSingleResult() > 0;
    }

    @Override
    public boolean haveRepresentante(final int id) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // Same inner-join count as haveCliente, over representante: 0 for a user without one and
        // for an unknown id.
        criteria.select(builder.count(root.join(Usuario_.representante)));
        criteria.where(builder.equal(root.get(Usuario_.id), id));

        return manager.createQuery(criteria).getSingleResult() > 0;
    }

    private CompoundSelection<UsuarioLiteDto> liteSelection(final CriteriaBuilder builder, final Root<Usuario> root) {
        // Shared by filtrarLite and filtrarUnicoLiteDto. These twelve columns must keep the order
        // and types of the UsuarioLiteDto constructor, or no matching constructor exists for the
        // query to call.
        return builder.construct(
                UsuarioLiteDto.class,
                root.get(Usuario_.id),
                root.get(Usuario_.codigo_SZR010),
                root.get(Usuario_.nome),
                root.get(Usuario_.observacao),
                root.get(Usuario_.email),
                root.get(Usuario_.layout),
                root.get(Usuario_.layoutMode),
                root.get(Usuario_.theme),
                root.get(Usuario_.travado),
                root.get(Usuario_.layoutDark),
                root.get(Usuario_.layoutRTL),
                root.get(Usuario_.bloqueado)
        );
    }

    private String findOneString(final UsuarioFilter filter, final SingularAttribute<Usuario, String> attribute) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<String> criteria = builder.createQuery(String.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        // distinct turns users that share a value into a single result. For example, two matches
        // both named the same give that name, while two different names give null.
        criteria.select(root.get(attribute)).distinct(true);
        criteria.where(criarRestricoes(filter, builder, root));

        return singleOrNull(manager.createQuery(criteria));
    }

    /**
     * No match or several matches are logged and give null.
     */
    private static <T> T singleOrNull(final TypedQuery<T> query) {
        try {
            return query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException e) {
            // Only these two exceptions are caught; any other exception from getSingleResult
            // reaches the caller.
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Entity query with the filter's restrictions and no ordering, shared by findOne and the
     * unpaged findAll.
     */
    private TypedQuery<Usuario> criarQuery(final UsuarioFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Usuario> criteria = builder.createQuery(Usuario.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final UsuarioFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Usuario> root = criteria.from(Usuario.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // true counts each Usuario once with COUNT(DISTINCT), for the distinct projections; false
        // gives a plain COUNT, for the entity page.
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
    private Predicate[] criarRestricoes(final UsuarioFilter filtro, final CriteriaBuilder builder, final Root<Usuario> root) {
        if (filtro == null) return new Predicate[0];

        final var predicates = new LinkedList<Predicate>();

        // build appends to the list it is given; when it adds nothing, the array is empty and the
        // where clause restricts no rows.
        UsuarioPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
