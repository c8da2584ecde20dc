/*
 * Runs the filter queries for LaudoImagem with the JPA Criteria API: entity lookups, a gallery
 * projection and a paged image listing. Each one restricts rows through criarRestricoes, which
 * hands the filter to LaudoImagemPredicate, so nested laudo and arquivo filters behave the same in
 * every query. Paged results pair a query shaped by SqlUtil.addPageQuery with a separate count
 * over the same filter.
 */
package com.talmevel.plataforma.repository.laudoimagem;

import com.talmevel.plataforma.dto.external.GaleriaPhotoPrimeDto;
import com.talmevel.plataforma.dto.list.LaudoImagemListDto;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.LaudoImagem;
import com.talmevel.plataforma.entity.LaudoImagem_;
import com.talmevel.plataforma.entity.key.LaudoImagemKey_;
import com.talmevel.plataforma.filter.LaudoImagemFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class LaudoImagemRepositoryImpl implements LaudoImagemRepositoryQuery {

   @PersistenceContext
   private EntityManager manager;

   @Override
   public Optional<LaudoImagem> findOne(LaudoImagemFilter filter) {
      TypedQuery<LaudoImagem> query = criarQuery(filter);
      // getSingleResult throws on several matches; no match yields an empty Optional.
      try {
         return Optional.ofNullable(query.getSingleResult());
      } catch (NoResultException e) {
         return Optional.empty();
      }
   }

   @Override
   public Page<LaudoImagem> findAll(LaudoImagemFilter filter, Pageable pageable) {
      CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<LaudoImagem> criteria = builder.createQuery(LaudoImagem.class);
      Root<LaudoImagem> root = criteria.from(LaudoImagem.class);

      criteria.where(criarRestricoes(filter, builder, root));

      TypedQuery<LaudoImagem> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
      // The entity page has no orderBy. Its total is a non-distinct count with the same
      // restrictions.
      return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
   }
   
	@Override
	public List<GaleriaPhotoPrimeDto> listarGaleria(LaudoImagemFilter filter) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<GaleriaPhotoPrimeDto> criteria = builder.createQuery(GaleriaPhotoPrimeDto.class);
		Root<LaudoImagem> root = criteria.from(LaudoImagem.class);	    
	    // The arguments go arquivo id, descricao, titulo, with descricao before titulo, which is
	    // the reverse of filtrarImagens. This order must match the GaleriaPhotoPrimeDto
	    // constructor, and null texts become empty strings.
	    criteria.select(builder.construct(GaleriaPhotoPrimeDto.class
	    	, root.get(LaudoImagem_.imagem).get(Arquivo_.id)
	    	, builder.coalesce(root.get(LaudoImagem_.descricao), "")
	    	, builder.coalesce(root.get(LaudoImagem_.titulo), "")
	    ));
	    criteria.where(criarRestricoes(filter, builder, root));	    	    
	    criteria.orderBy(builder.desc(root.get(Auditoria_.dataCadastro)));	    	    
	    TypedQuery<GaleriaPhotoPrimeDto> query = manager.createQuery(criteria);
		return query == null ? Collections.emptyList() : query.getResultList();
	}

   @Override
   public List<LaudoImagem> findAll(LaudoImagemFilter filter) {
      TypedQuery<LaudoImagem> query = criarQuery(filter);
      return query.getResultList();
   }

   @Override
	public Page<LaudoImagemListDto> filtrarImagens(LaudoImagemFilter filter, Pageable pageable) {
		// A null filter, or one where isAllFieldsNull holds, returns an empty page without
		// touching the database. This way a blank filter cannot list every image.
		if (filter == null || filter.isAllFieldsNull()) return Page.empty();		
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<LaudoImagemListDto> criteria = builder.createQuery(LaudoImagemListDto.class);
		Root<LaudoImagem> root = criteria.from(LaudoImagem.class);		
		// Both ids come from the embedded LaudoImagemKey, not from the related entities. Null
		// titulo and descricao become empty strings, and a null exibirParaCliente becomes false.
		criteria.select(builder.construct(LaudoImagemListDto.class
			, root.get(LaudoImagem_.id).get(LaudoImagemKey_.idLaudo)
			, root.get(LaudoImagem_.id).get(LaudoImagemKey_.idArquivo)
			, builder.coalesce(root.get(LaudoImagem_.titulo), "")
			, builder.coalesce(root.get(LaudoImagem_.descricao), "")
			, root.get(Auditoria_.dataCadastro)
			, builder.coalesce(root.get(LaudoImagem_.exibirParaCliente), false)
		));
		criteria.where(criarRestricoes(filter, builder, root));
		// Newest dataCadastro first, so each page follows upload recency.
		criteria.orderBy(builder.desc(root.get(Auditoria_.dataCadastro)));
		TypedQuery<LaudoImagemListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// The total is computed from the same filter, so it agrees with the rows the page query
		// can return.
		return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	} 

   /**
    * Shared by findOne and the unpaged findAll: an entity query with only the filter's
    * restrictions, no order and no limit.
    */
   private TypedQuery<LaudoImagem> criarQuery(LaudoImagemFilter filtro) {
      CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<LaudoImagem> criteria = builder.createQuery(LaudoImagem.class);
      Root<LaudoImagem> root = criteria.from(LaudoImagem.class);

      criteria.where(criarRestricoes(filtro, builder, root));

      return manager.createQuery(criteria);
   }

   @Override
   public long count(LaudoImagemFilter filter, boolean distinct) {
      CriteriaBuilder builder = manager.getCriteriaBuilder();
      CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
      Root<LaudoImagem> root = criteria.from(LaudoImagem.class);

      // Callers here always pass false. Nested filters can add joins through LaudoImagemPredicate,
      // and the plain count counts the rows exactly as the joined query yields them.
      if (distinct) {
         criteria.select(builder.countDistinct(root));
      } else {
         criteria.select(builder.count(root));
      }

      criteria.where(criarRestricoes(filter, builder, root));
      // A count query always returns one row, so a filter with no matches gives 0.
      return manager.createQuery(criteria).getSingleResult();
   }

   /**
    * A null filter gives an empty array, which where() treats as no restriction.
    */
   private Predicate[] criarRestricoes(final LaudoImagemFilter filtro, final CriteriaBuilder builder, final Root<LaudoImagem> root) {
      if (filtro == null) return new Predicate[0];

      List<Predicate> predicates = new LinkedList<>();
      LaudoImagemPredicate.build(predicates, builder, root, filtro);

      return predicates.toArray(Predicate[]::new);
   }

   @Override
   public String toString() {
      return "LaudoImagemRepositoryImpl{manager=" + manager + '}';
   }

}
