/*
 * Implements the custom transaction queries with the JPA Criteria API. Every filtered query builds
 * its WHERE clause through criarRestricoes, which hands off to ContaTransacaoPredicate, so lookup,
 * paging, listing and counting all share the same filtering rules. The paged methods run the page
 * query and then a separate count with the same filter to fill in the PageImpl total. It also
 * works out the next sequence number and an account's balance by aggregating over all rows.
 */
package com.talmevel.plataforma.repository.contatransacao;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.ContaTransacaoListDto;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.entity.ContaTransacao_;
import com.talmevel.plataforma.entity.Conta_;
import com.talmevel.plataforma.filter.ContaTransacaoFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TransactionRequiredException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ContaTransacaoRepositoryImpl implements ContaTransacaoRepositoryQuery {   
   /**
    * EntityManager injected by the persistence container; every query in this class is built from
    * it.
    */
   @PersistenceContext
   private EntityManager manager;
   
   @Override
   public long nextSeq() {
      final CriteriaBuilder builder = manager.getCriteriaBuilder();
      final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
      final Root<ContaTransacao> root = criteria.from(ContaTransacao.class);
      
      criteria.select(
         builder.sum(
            builder.coalesce(builder.max(root.get(ContaTransacao_.sequencial)), 0L),
            1L
         )
      );
      final TypedQuery<Long> query = manager.createQuery(criteria);
      
      if (query == null) {
         return 0L;
      }
      try {
         return query.getSingleResult().longValue();
      } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException ex) {
         LogUtil.consoleError(ex);
         return 0L;
      }
   }
   
   @Override
   public Optional<ContaTransacao> findOne(final ContaTransacaoFilter filter) {
      final TypedQuery<ContaTransacao> query = criarQuery(filter);
      // getSingleResult throws rather than returning null when nothing or several rows match; no
      // match gives an empty Optional.
      try {
         return Optional.ofNullable(query.getSingleResult());
      } catch (final NoResultException ex) {
         return Optional.empty();
      }
   }
   
   @Override
   public Page<ContaTransacao> findAll(final ContaTransacaoFilter filter, final Pageable pageable) {
      final CriteriaBuilder builder = manager.getCriteriaBuilder();
      final CriteriaQuery<ContaTransacao> criteria = builder.createQuery(ContaTransacao.class);
      final Root<ContaTransacao> root = criteria.from(ContaTransacao.class);
      criteria.where(criarRestricoes(filter, builder, root));
      final TypedQuery<ContaTransacao> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
      return new PageImpl<>(
         query.getResultList(),
         pageable,
         count(filter)
      );
   }
   
   @Override
   public Page<ContaTransacaoListDto> list(final ContaTransacaoFilter filter, final Pageable pageable) {
      final CriteriaBuilder builder = manager.getCriteriaBuilder();
      final CriteriaQuery<ContaTransacaoListDto> criteria = builder.createQuery(ContaTransacaoListDto.class);
      final Root<ContaTransacao> root = criteria.from(ContaTransacao.class);
      
      // construct maps the selected expressions to a ContaTransacaoListDto constructor by
      // position, so their order and types must match that constructor. observacao is coalesced to
      // an empty string so the DTO never gets null for it.
      criteria.select(
         builder.construct(
            ContaTransacaoListDto.class,
            root.get(ContaTransacao_.id),
            root.get(ContaTransacao_.autorizacao),
            root.get(ContaTransacao_.sequencial),
            root.get(ContaTransacao_.tipo),
            root.get(ContaTransacao_.codigo),
            root.get(ContaTransacao_.descricao),
            builder.coalesce(root.get(ContaTransacao_.observacao), ""),
            root.get(ContaTransacao_.valor),
            root.get(Auditoria_.dataCadastro)
         )
      );
      
      criteria.where(criarRestricoes(filter, builder, root));
      
      // Newest transactions first by their dataCadastro audit date, applied before the page offset
      // and size.
      criteria.orderBy(builder.desc(root.get(Auditoria_.dataCadastro)));
      
      final TypedQuery<ContaTransacaoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
      
      return new PageImpl<>(
         query.getResultList(),
         pageable,
         count(filter)
      );
   }
   
   @Override
   public List<ContaTransacao> findAll(final ContaTransacaoFilter filter) {
      final TypedQuery<ContaTransacao> query = criarQuery(filter);
      return query.getResultList();
   }

   @Override
   public BigDecimal saldoConta(int id) {
      final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
      final CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
      final Root<ContaTransacao> root = criteria.from(ContaTransacao.class);
      
      criteria.select(
         builder.sum(
            root.get(ContaTransacao_.valor)
         )
      );
      
      criteria.where(
         builder.equal(
            root.get(ContaTransacao_.conta)
            .get(Conta_.id),
            id
         )
      );
      
      final TypedQuery<BigDecimal> query = manager.createQuery(criteria);
         
      try {
         return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : Optional.ofNullable(query.getSingleResult()).orElse(CalculadoraConst.ZERO_SCALE_DEFAULT);
      } catch (final NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException ex) {
         LogUtil.consoleError(ex);
         return CalculadoraConst.ZERO_SCALE_DEFAULT;
      }
   }

   /**
    * Unpaged, unordered query shared by findOne and the list-returning findAll.
    */
   private TypedQuery<ContaTransacao> criarQuery(final ContaTransacaoFilter filtro) {
      final CriteriaBuilder builder = manager.getCriteriaBuilder();
      final CriteriaQuery<ContaTransacao> criteria = builder.createQuery(ContaTransacao.class);
      final Root<ContaTransacao> root = criteria.from(ContaTransacao.class);
      
      criteria.where(criarRestricoes(filtro, builder, root));
      
      return manager.createQuery(criteria);
   }
   
   @Override
   public long count(final ContaTransacaoFilter filter, final boolean distinct) {
      final CriteriaBuilder builder = manager.getCriteriaBuilder();
      final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
      final Root<ContaTransacao> root = criteria.from(ContaTransacao.class);
      
      if(distinct) {
         criteria.select(builder.countDistinct(root));
      } else {
         criteria.select(builder.count(root));
      }
      criteria.where(criarRestricoes(filter, builder, root));
      return manager.createQuery(criteria).getSingleResult();
   }
   
   private Predicate[] criarRestricoes(final ContaTransacaoFilter filtro, final CriteriaBuilder builder, final Root<ContaTransacao> root) {
      // A null filter gives an empty array, and where with no predicates leaves the query
      // unrestricted, so every row matches.
      if(filtro == null) {
         return new Predicate[0];
      }
      final List<Predicate> predicates = new LinkedList<>();
      
      ContaTransacaoPredicate.build(predicates, builder, root, filtro);
      
      return predicates.toArray(Predicate[]::new);
   }
}
