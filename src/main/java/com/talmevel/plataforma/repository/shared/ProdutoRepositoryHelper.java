/*
 * Reads one product's sale price with a Criteria query that selects only precoVenda and skips
 * products marked deleted. When there is no row, more than one row, a timeout or no transaction,
 * it logs the exception through LogUtil.consoleError and returns null instead of throwing.
 */
package com.talmevel.plataforma.repository.shared;

import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TransactionRequiredException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class ProdutoRepositoryHelper {
	
	@PersistenceContext
	private EntityManager manager;
	
	/**
	 * Callers must handle null. For example, produtoId 7 with deleted true matches no row, so
	 * NoResultException is caught and null is returned. A stored null precoVenda also comes back
	 * as null.
	 */
	public BigDecimal getPrecoVenda(int produtoId) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
		final Root<Produto> root = criteria.from(Produto.class);
		criteria.select(root.get(Produto_.precoVenda));
		// deleted is compared with false and no coalesce is used, so a product whose deleted
		// column is null does not match.
		criteria.where(
				builder.equal(root.get(Produto_.deleted), false),
				builder.equal(root.get(Produto_.id), produtoId)
			);
		
		final TypedQuery<BigDecimal> query = manager.createQuery(criteria);
		
		try {
			return query == null ? null : query.getSingleResult();
		} catch (NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException e) {
			LogUtil.consoleError(e);
			return null;
		} 
	}

}
