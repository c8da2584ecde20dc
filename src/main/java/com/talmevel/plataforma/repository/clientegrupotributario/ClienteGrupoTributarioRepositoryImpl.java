/*
 * Implements the custom queries for tax client groups with the JPA Criteria API through an
 * injected EntityManager. All queries share criarRestricoes, which delegates to
 * ClienteGrupoTributarioPredicate. Lists, single lookups, pages and counts therefore apply the
 * same restrictions, including the flag check that the predicate builder adds for a non-null
 * filter. The two ZZG010 lookups each build a one-field filter and go through findOne. The paged
 * findAll pairs a content query with a count under the same filter.
 */
package com.talmevel.plataforma.repository.clientegrupotributario;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ClienteGrupoTributarioRepositoryImpl implements ClienteGrupoTributarioRepositoryQuery {

    /**
     * The container injects this EntityManager, and every query here is created through it.
     */
    @PersistenceContext
    private EntityManager manager;
	
	@Override
	public Optional<ClienteGrupoTributario> findByIdZZG010(final Integer id_ZZG010) {
		// A null id returns empty without querying. Otherwise the one-field filter still picks up
		// one of the flag checks from the predicate builder.
		if (id_ZZG010 == null) {
			return Optional.empty();
		}
		
		final ClienteGrupoTributarioFilter filtro = new ClienteGrupoTributarioFilter();
		filtro.setId_ZZG010(id_ZZG010);
		
		return findOne(filtro);
	}

	@Override
	public Optional<ClienteGrupoTributario> findByCodigoZZG010(final String codigo_ZZG010) {
		// A blank code returns empty. A non-blank code goes through codigo_ZZG010Equals, the exact
		// case-sensitive match, not the pattern match.
		if (StringUtils.isBlank(codigo_ZZG010)) {
			return Optional.empty();
		}
		
		final ClienteGrupoTributarioFilter filtro = new ClienteGrupoTributarioFilter();
		filtro.setCodigo_ZZG010Equals(codigo_ZZG010);
		
		return findOne(filtro);
	}

	@Override
	public Optional<ClienteGrupoTributario> findOne(final ClienteGrupoTributarioFilter filter) {
		final TypedQuery<ClienteGrupoTributario> query = criarQuery(filter);
        // getSingleResult throws on several matches; no match yields an empty Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
	}

	@Override
	public Page<ClienteGrupoTributario> findAll(final ClienteGrupoTributarioFilter filter, final Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteGrupoTributario> criteria = builder.createQuery(ClienteGrupoTributario.class);

        final Root<ClienteGrupoTributario> root = criteria.from(ClienteGrupoTributario.class);
		criteria.where(criarRestricoes(filter, builder, root));
        
		final TypedQuery<ClienteGrupoTributario> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The content query is passed through SqlUtil.addPageQuery with the pageable. The page
        // total comes from count(filter), which runs under the same restrictions.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
	}
	
	@Override
	public List<ClienteGrupoTributario> findAll(final ClienteGrupoTributarioFilter filter) {
		final TypedQuery<ClienteGrupoTributario> query = criarQuery(filter);
		return query.getResultList();
	}

	// Métodos de utilitário
			
	private TypedQuery<ClienteGrupoTributario> criarQuery(final ClienteGrupoTributarioFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<ClienteGrupoTributario> criteria = builder.createQuery(ClienteGrupoTributario.class);

        final Root<ClienteGrupoTributario> root = criteria.from(ClienteGrupoTributario.class);
		criteria.where(criarRestricoes(filtro, builder, root));
        
    	final TypedQuery<ClienteGrupoTributario> query = manager.createQuery(criteria);
        return query;
	}

	@Override
	public long count(final ClienteGrupoTributarioFilter filtro, final boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<ClienteGrupoTributario> root = criteria.from(ClienteGrupoTributario.class);
        // Criteria setters replace earlier values, so calling select before where builds the same
        // query as the reverse order. With distinct, a group joined to several clients is counted
        // once.
        if (distinct) {
    		criteria.select(builder.countDistinct(root));
        } else {
    		criteria.select(builder.count(root));
        }
		criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria).getSingleResult();
	}

	private Predicate[] criarRestricoes(final ClienteGrupoTributarioFilter filtro, final CriteriaBuilder builder, final Root<ClienteGrupoTributario> root) {
		// A null filter gives no predicates, so the query is unrestricted. The flag check is
		// skipped too, and rows marked deletar are included.
		if (filtro == null) {
			return new Predicate[0];
		}
		final List<Predicate> predicates = new LinkedList<>();
		ClienteGrupoTributarioPredicate.build(predicates, builder, root, filtro);
		return predicates.toArray(Predicate[]::new);
	}

}
