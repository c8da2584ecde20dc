/*
 * Implements the filter queries for LaudoDefeito with the JPA Criteria API through the injected
 * EntityManager. Every query gets its WHERE clause from criarRestricoes, which delegates to
 * LaudoDefeitoPredicate, so entity lists, DTO projections and counts all apply identical filter
 * rules. Paged methods run the page query through SqlUtil.addPageQuery and then call count with
 * the same filter to get the PageImpl total, which means two database queries per page.
 */
package com.talmevel.plataforma.repository.laudodefeito;

import com.talmevel.plataforma.dto.list.LaudoDefeitoListDTO;
import com.talmevel.plataforma.dto.list.LaudoDefeitoSharedListDTO;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.LaudoDefeito;
import com.talmevel.plataforma.entity.LaudoDefeito_;
import com.talmevel.plataforma.filter.LaudoDefeitoFilter;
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

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class LaudoDefeitoRepositoryImpl implements LaudoDefeitoRepositoryQuery {

   @PersistenceContext
   private EntityManager manager;

   @Override
   public Optional<LaudoDefeito> findOne(LaudoDefeitoFilter filter) {
      // getSingleResult throws when more than one row matches; when no row matches the Optional is
      // empty.
      TypedQuery<LaudoDefeito> query = criarQuery(filter);
      try {
         return Optional.ofNullable(query.getSingleResult());
      } catch (NoResultException e) {
         return Optional.empty();
      }
   }

   @Override
   public Page<LaudoDefeito> findAll(LaudoDefeitoFilter filter, Pageable pageable) {
      CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<LaudoDefeito> criteria = builder.createQuery(LaudoDefeito.class);
      Root<LaudoDefeito> root = criteria.from(LaudoDefeito.class);

      // A null filter yields an empty predicate array, so the page spans every row.
      criteria.where(criarRestricoes(filter, builder, root));

      TypedQuery<LaudoDefeito> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
      // This entity page sets no orderBy, unlike the two DTO listings. Its total comes from a
      // separate non-distinct count over the same filter.
      return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
   }

   @Override
   public Page<LaudoDefeitoListDTO> pesquisarListagem(LaudoDefeitoFilter filter, Pageable pageable) {
   	CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<LaudoDefeitoListDTO> criteria = builder.createQuery(LaudoDefeitoListDTO.class);
      Root<LaudoDefeito> root = criteria.from(LaudoDefeito.class);

      // The constructor arguments must follow a LaudoDefeitoListDTO constructor's order: id,
      // dataCadastro, nome, status, descricao, reprovarQuantidade. dataCadastro is read through
      // the Auditoria_ metamodel, which compiles only because Auditoria is a supertype of
      // LaudoDefeito.
      criteria.select(builder.construct(LaudoDefeitoListDTO.class
      	, root.get(LaudoDefeito_.id)	                     
      	, root.get(Auditoria_.dataCadastro)
      	, root.get(LaudoDefeito_.nome)
      	, root.get(LaudoDefeito_.status)
      	, root.get(LaudoDefeito_.descricao)
      	, builder.coalesce(root.get(LaudoDefeito_.reprovarQuantidade), false)
      ));

      criteria.where(criarRestricoes(filter, builder, root));
      // Sorting is highest id first.
      criteria.orderBy(builder.desc(root.get(LaudoDefeito_.id)));

      TypedQuery<LaudoDefeitoListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
      return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
   }

	@Override
	public Page<LaudoDefeitoSharedListDTO> pesquisarSharedList(LaudoDefeitoFilter filter, Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<LaudoDefeitoSharedListDTO> criteria = builder.createQuery(LaudoDefeitoSharedListDTO.class);
      Root<LaudoDefeito> root = criteria.from(LaudoDefeito.class);

      // The shared listing projects only id, nome, descricao and reprovarQuantidade. Here
      // reprovarQuantidade is not coalesced, so a null column reaches the DTO as null.
      criteria.select(builder.construct(LaudoDefeitoSharedListDTO.class
      	, root.get(LaudoDefeito_.id)	                     
      	, root.get(LaudoDefeito_.nome)
      	, root.get(LaudoDefeito_.descricao)
      	, root.get(LaudoDefeito_.reprovarQuantidade)
      ));

      criteria.where(criarRestricoes(filter, builder, root));
      criteria.orderBy(builder.desc(root.get(LaudoDefeito_.id)));

      TypedQuery<LaudoDefeitoSharedListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
      return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	} 

	@Override
   public List<LaudoDefeito> findAll(LaudoDefeitoFilter filter) {
      TypedQuery<LaudoDefeito> query = criarQuery(filter);
      // No paging and no ordering: every matching row is returned.
      return query.getResultList();
   }

   /**
    * Shared by findOne and the unpaged findAll. It builds an entity query carrying only the
    * filter's restrictions, with no ordering or limits.
    */
   private TypedQuery<LaudoDefeito> criarQuery(LaudoDefeitoFilter filtro) {
      CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<LaudoDefeito> criteria = builder.createQuery(LaudoDefeito.class);
      Root<LaudoDefeito> root = criteria.from(LaudoDefeito.class);

      criteria.where(criarRestricoes(filtro, builder, root));

      return manager.createQuery(criteria);
   }

   @Override
   public long count(LaudoDefeitoFilter filter, boolean distinct) {
      CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
      Root<LaudoDefeito> root = criteria.from(LaudoDefeito.class);

      // Every caller in this class passes false. LaudoDefeitoPredicate adds no joins, so both
      // branches count the same rows here.
      if (distinct) {
         criteria.select(builder.countDistinct(root));
      } else {
         criteria.select(builder.count(root));
      }

      criteria.where(criarRestricoes(filter, builder, root));
      // An aggregate count always returns exactly one row, so getSingleResult yields 0 rather than
      // throwing when nothing matches.
      return manager.createQuery(criteria).getSingleResult();
   }

   /**
    * A null filter gives an empty array, which where() treats as no restriction. Otherwise the
    * result is the predicates LaudoDefeitoPredicate appended, in the order it appended them.
    */
   private Predicate[] criarRestricoes(final LaudoDefeitoFilter filtro, final CriteriaBuilder builder, final Root<LaudoDefeito> root) {
      if (filtro == null) return new Predicate[0];

      List<Predicate> predicates = new LinkedList<>();
      LaudoDefeitoPredicate.build(predicates, builder, root, filtro);

      return predicates.toArray(Predicate[]::new);
   }

   @Override
   public String toString() {
      return "LaudoDefeitoRepositoryImpl{" + "manager=" + manager + '}';
   }
}
