/*
 * Runs the custom criteria queries for Filtro entities. Each query, whether it returns entities,
 * an id, DTOs or a count, gets its WHERE clause from criarRestricoes, which hands the filter to
 * FiltroPredicate.build, so one FiltroFilter restricts every lookup the same way. The paged
 * methods read one page of rows and then call count with the same filter and distinct false to
 * supply the page total, so each page costs two queries.
 */
package com.talmevel.plataforma.repository.filtro;

import com.talmevel.plataforma.dto.model.FiltroModelDto;
import com.talmevel.plataforma.entity.Filtro;
import com.talmevel.plataforma.entity.Filtro_;
import com.talmevel.plataforma.filter.FiltroFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class FiltroRepositoryImpl implements FiltroRepositoryQuery {

    /**
     * Injected by the persistence context and used by every method here to obtain the
     * CriteriaBuilder and create queries.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Selects only the id column under the filter's restrictions; null stands for no match,
     * several matches or a query timeout, since those three exceptions are caught.
     */
    @Override
    public Integer findOneId(FiltroFilter filtro) {
	TypedQuery<Integer> query = criarQueryId(filtro);
	try {
	    return Objects.isNull(query) ? null : query.getSingleResult();
	} catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
	    return null;
	}
    }

    @Override
    public Optional<Filtro> findOne(FiltroFilter filter) {
	TypedQuery<Filtro> query = criarQuery(filter);
	// getSingleResult throws when more than one row matches; when nothing matches this Optional is
	// empty.
	try {
	    return Optional.ofNullable(query.getSingleResult());
	} catch (NoResultException e) {
	    return Optional.empty();
	}
    }

    @Override
    public Page<Filtro> findAll(FiltroFilter filter, Pageable pageable) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<Filtro> criteria = builder.createQuery(Filtro.class);
	Root<Filtro> root = criteria.from(Filtro.class);

	// With a null filter criarRestricoes returns an empty array, so the query is unrestricted and
	// pages over every Filtro row.
	criteria.where(criarRestricoes(filter, builder, root));
	TypedQuery<Filtro> query = manager.createQuery(criteria);
	query = SqlUtil.addPageQuery(query, pageable);

	// The total comes from a separate count query built from the same filter, so it covers the
	// same rows the page is drawn from.
	return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public Page<FiltroModelDto> listarCadastro(FiltroFilter filter, Pageable pageable) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<FiltroModelDto> criteria = builder.createQuery(FiltroModelDto.class);
	Root<Filtro> root = criteria.from(Filtro.class);

	// Arguments must follow a FiltroModelDto constructor in this order: id, nome, descricao, tipo,
	// valorDefault, restricaoDefault, componente, modulo, campo, preenchimentoAutoDefault. Text
	// columns are coalesced, so a null nome arrives as "", while tipo, restricaoDefault and
	// preenchimentoAutoDefault pass through as stored.
	criteria.select(builder.construct(FiltroModelDto.class, root.get(Filtro_.id),
		builder.coalesce(root.get(Filtro_.nome), ""), builder.coalesce(root.get(Filtro_.descricao), ""),
		root.get(Filtro_.tipo), builder.coalesce(root.get(Filtro_.valorDefault), ""),
		root.get(Filtro_.restricaoDefault), builder.coalesce(root.get(Filtro_.componente), ""),
		builder.coalesce(root.get(Filtro_.modulo), ""), builder.coalesce(root.get(Filtro_.campo), ""),
		root.get(Filtro_.preenchimentoAutoDefault)));

	criteria.where(criarRestricoes(filter, builder, root));
	TypedQuery<FiltroModelDto> query = manager.createQuery(criteria);
	query = SqlUtil.addPageQuery(query, pageable);

	return Objects.isNull(query) ? Page.empty()
		: new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Filtro> findAll(FiltroFilter filter) {
	TypedQuery<Filtro> query = criarQuery(filter);
	return query.getResultList();
    }

    /**
     * Shared by findOne and the unpaged findAll; each call makes a fresh root so the predicates
     * belong to this query alone.
     */
    private TypedQuery<Filtro> criarQuery(FiltroFilter filtro) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<Filtro> criteria = builder.createQuery(Filtro.class);
	Root<Filtro> root = criteria.from(Filtro.class);

	criteria.where(criarRestricoes(filtro, builder, root));
	return manager.createQuery(criteria);
    }

    @Override
    public long count(FiltroFilter filtro, boolean distinct) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
	Root<Filtro> root = criteria.from(Filtro.class);

	criteria.where(criarRestricoes(filtro, builder, root));
	// With distinct true it counts distinct Filtro roots, otherwise every matched row; the paged
	// methods pass false.
	if (distinct) {
	    criteria.select(builder.countDistinct(root));
	} else {
	    criteria.select(builder.count(root));
	}
	return manager.createQuery(criteria).getSingleResult();
    }

    private TypedQuery<Integer> criarQueryId(FiltroFilter filter) {
	CriteriaBuilder builder = manager.getCriteriaBuilder();
	CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
	Root<Filtro> root = criteria.from(Filtro.class);

	criteria.select(root.get(Filtro_.id));
	criteria.where(criarRestricoes(filter, builder, root));

	return manager.createQuery(criteria);
    }

    /**
     * Cria e retorna um array de {@link Predicate} com base no filtro e nos parâmetros fornecidos.
     *
     * @param filtro O filtro {@link FiltroFilter} contendo os critérios de busca.
     * @param builder O {@link CriteriaBuilder} usado para construir os predicados.
     * @param root A raiz {@link Root} da entidade {@link Filtro}.
     * @return Um array de {@link Predicate} para uso em uma consulta de critérios.
     */
    private Predicate[] criarRestricoes(final FiltroFilter filtro, final CriteriaBuilder builder,
	    final Root<Filtro> root) {
	// A null filter gives no predicates, and where with an empty array leaves the query without
	// restriction.
	if (Objects.isNull(filtro)) {
	    return new Predicate[0];
	}
	final List<Predicate> predicates = new LinkedList<>();
	// Appends, in order, the deletado check when ignoreDeleted is set, id equality, then LIKE on
	// the upper-cased nome, componente, modulo and campo against patterns SqlUtil builds from each
	// value; blank strings add nothing.
	FiltroPredicate.build(predicates, builder, root, filtro);
	// CriteriaQuery.where combines these predicates with AND.
	return predicates.toArray(Predicate[]::new);
    }

}
