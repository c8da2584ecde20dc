/*
 * Implements the custom client-group queries with the JPA Criteria API over an injected
 * EntityManager. Every query is built the same way: a root on ClienteGrupo, a where clause from
 * criarRestricoes (which delegates to ClienteGrupoPredicate), then a select of the entity, its id
 * or a count. The paged findAll runs two queries under the same filter, one for the page content
 * and one count, and wraps both in a PageImpl. Single-result lookups turn a missing match into
 * null or an empty Optional instead of letting the exception escape.
 */
package com.talmevel.plataforma.repository.clientegrupo;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.entity.ClienteGrupo_;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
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
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ClienteGrupoRepositoryImpl implements ClienteGrupoRepositoryQuery {

    /**
     * The container injects this EntityManager, and every query method here builds its criteria
     * and queries through it.
     */
    @PersistenceContext
    private EntityManager manager;

	@Override
	public Integer findOneId(final ClienteGrupoFilter filtro) {
		final TypedQuery<Integer> query = criarQueryId(filtro);
		// Three outcomes all return null instead of an exception: no matching row, more than one
		// matching row, or a query timeout. Callers cannot tell these cases apart.
		try {
			return (query == null) ? null : query.getSingleResult();
		} catch (final NoResultException e) {
			return null;
		} catch (final NonUniqueResultException e) {
			return null;
		} catch (final QueryTimeoutException e) {
			return null;
		}
	}
	
	@Override
	public Optional<ClienteGrupo> findOne(final ClienteGrupoFilter filter) {
		// getSingleResult throws when several rows match; no row gives an empty Optional.
		final TypedQuery<ClienteGrupo> query = criarQuery(filter);
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Page<ClienteGrupo> findAll(final ClienteGrupoFilter filter, final Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteGrupo> criteria = builder.createQuery(ClienteGrupo.class);

        final Root<ClienteGrupo> root = criteria.from(ClienteGrupo.class);
		criteria.where(criarRestricoes(filter, builder, root));
        
		// The content query is passed through SqlUtil.addPageQuery with the pageable. The total
		// given to PageImpl comes from a separate non-distinct count under the same restrictions,
		// so a 10-row page out of 35 matches reports 35.
		final TypedQuery<ClienteGrupo> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	}
	
	@Override
	public List<ClienteGrupo> findAll(final ClienteGrupoFilter filter) {
		final TypedQuery<ClienteGrupo> query = criarQuery(filter);
		return query.getResultList();
	}

	// Métodos de utilitário
			
	private TypedQuery<ClienteGrupo> criarQuery(final ClienteGrupoFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteGrupo> criteria = builder.createQuery(ClienteGrupo.class);

        final Root<ClienteGrupo> root = criteria.from(ClienteGrupo.class);
		criteria.where(criarRestricoes(filtro, builder, root));
        
    	final TypedQuery<ClienteGrupo> query = manager.createQuery(criteria);
        return query;
	}
	
	private TypedQuery<Integer> criarQueryId(final ClienteGrupoFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);

        final Root<ClienteGrupo> root = criteria.from(ClienteGrupo.class);
        // Selecting only the id makes the result type Integer while reusing exactly the
        // restrictions of the entity query.
        criteria.select(root.get(ClienteGrupo_.id));
        criteria.where(criarRestricoes(filtro, builder, root));
        
    	final TypedQuery<Integer> query = manager.createQuery(criteria);
        return query;
	}

	@Override
	public long count(final ClienteGrupoFilter filtro, final boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<ClienteGrupo> root = criteria.from(ClienteGrupo.class);
        
        criteria.where(criarRestricoes(filtro, builder, root));
        // The clientes criteria can join several clients to one group. Then countDistinct counts
        // that group once, while count(root) counts every joined row.
        if (distinct) {
    		criteria.select(builder.countDistinct(root));
        } else {
    		criteria.select(builder.count(root));
        }
        
        return manager.createQuery(criteria).getSingleResult();
	}

	private Predicate[] criarRestricoes(final ClienteGrupoFilter filtro, final CriteriaBuilder builder, final Root<ClienteGrupo> root) {
		// A null filter yields an empty array. A where clause with no predicates leaves the query
		// unrestricted, so every group is returned or counted, including those marked deletado.
		if (filtro == null) {
			return new Predicate[0];
		}
		final List<Predicate> predicates = new LinkedList<>();
		ClienteGrupoPredicate.build(predicates, builder, root, filtro);
		return predicates.toArray(Predicate[]::new);
	}
	
}
