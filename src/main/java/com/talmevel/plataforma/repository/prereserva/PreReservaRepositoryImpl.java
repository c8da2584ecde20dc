/*
 * Runs the filtered PreReserva queries through the JPA Criteria API on an injected EntityManager.
 * Every query gets its WHERE clause from criarRestricoes, which delegates to PreReservaPredicate,
 * so entity lookups, id lists, counts and the three DTO pages filter alike. Entity queries add
 * fetch joins via verificarFetch and order by id only when the filter asks. DTO pages left-join
 * the associations they project, build a DTO through its constructor and take their ordering from
 * criarOrderSort. Paged results pair a query limited by SqlUtil.addPageQuery with a total from
 * count(filter).
 */
package com.talmevel.plataforma.repository.prereserva;

import com.talmevel.plataforma.dto.list.PreReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.PreReservaListDTO;
import com.talmevel.plataforma.dto.list.PreReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.PreReserva_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.SortMeta;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class PreReservaRepositoryImpl implements PreReservaRepositoryQuery {
	@PersistenceContext
	private EntityManager manager;

	@Override
	public List<Integer> findAllIds(PreReservaFilter filtro) {
		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(Integer.class);
		var root = criteria.from(PreReserva.class);
		criteria.select(root.get(PreReserva_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		// Grouping by id returns each id once, even when a join added by the restrictions would
		// repeat a PreReserva row.
		criteria.groupBy(root.get(PreReserva_.id));
		var query = manager.createQuery(criteria);
		return query == null ? Collections.emptyList() : query.getResultList();
	}

	@Override
	public Optional<PreReserva> filtrarCodigoZZR010(String codigo_ZZR010) {
		// A blank code returns empty without a query; passed on, it would add no code predicate
		// and the filter would match every row.
		if (StringUtils.isBlank(codigo_ZZR010)) {
			return Optional.empty();
		}
		var filtro = new PreReservaFilter();
		filtro.setCodigo_ZZR010(codigo_ZZR010);
		// The code goes through the LIKE predicate in PreReservaPredicate rather than equality, so
		// whether one row matches depends on that pattern.
		return this.findOne(filtro);
	}

	@Override
	public Optional<PreReserva> filtrarIdZZR010(Integer id_ZZR010) {
		// A null id returns empty for the same reason: without it the filter would be
		// unrestricted.
		if (id_ZZR010 == null) {
			return Optional.empty();
		}
		var filtro = new PreReservaFilter();
		filtro.setId_ZZR010(id_ZZR010);
		return this.findOne(filtro);
	}

	/**
	 * getSingleResult throws when several rows match; when no row matches the Optional is empty.
	 */
	@Override
	public Optional<PreReserva> findOne(PreReservaFilter filter) {
		var query = criarQuery(filter);
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (NoResultException e) {
			return Optional.empty();
		}

	}

	@Override
	public Page<PreReserva> findAll(PreReservaFilter filter, Pageable pageable) {
		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(PreReserva.class);
		var root = criteria.from(PreReserva.class);
		// The nested objects set on the filter decide which associations load eagerly with each
		// entity.
		verificarFetch(root, filter);
		criteria.where(criarRestricoes(filter, builder, root));

		// With neither order flag set no ORDER BY is added, so row order is left to the database.
		if (filter.isDescOrder()) {
			criteria.orderBy(builder.desc(root.get(PreReserva_.id)));
		} else if (filter.isAscOrder()) {
			criteria.orderBy(builder.asc(root.get(PreReserva_.id)));
		}

		var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// The total comes from a separate count(filter) call, not from the size of this page.
		return new PageImpl<>(query.getResultList(), pageable, count(filter));

	}
	
	@Override
	public Page<PreReservaListDTO> filtrarRepresentante(PreReservaFilter filtro, Pageable pageable) {
		if (filtro == null) {
			// A null filter yields an empty page without touching the database.
			return Page.empty(pageable);
		}

		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(PreReservaListDTO.class);
		var root = criteria.from(PreReserva.class);
		// Left joins keep pre-reservations that lack a cliente, produto, representante or
		// regional; those columns arrive as null and are coalesced below.
		var cliente = root.join(PreReserva_.cliente, JoinType.LEFT);
		var produto = root.join(PreReserva_.produto, JoinType.LEFT);
		var representante = root.join(PreReserva_.representante, JoinType.LEFT);
		var regional = root.join(PreReserva_.regional, JoinType.LEFT);

		// Arguments match a PreReservaListDTO constructor by position and type, so adding,
		// removing or reordering one needs the same change there. Text columns become empty
		// strings and prioridade becomes a single space instead of null.
		criteria.select(builder.construct(PreReservaListDTO.class,
				root.get(PreReserva_.id),
				root.get(PreReserva_.quantidadeOriginal),
				root.get(PreReserva_.quantidadeSaldo),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(root.get(PreReserva_.codigo_ZZR010), ""),
				root.get(Auditoria_.dataCadastro),
				root.get(PreReserva_.dataPrevisaoReserva),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(representante.get(Representante_.nome), ""),
				builder.coalesce(regional.get(Regional_.sigla), ""),
				root.get(PreReserva_.statusAprovacao),
				builder.coalesce(root.get(PreReserva_.observacao), ""),
				builder.coalesce(root.get(PreReserva_.prioridade), Character.valueOf(' '))
		));

		var restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);
	
		// criarOrderSort always returns exactly one Order and falls back to id descending.
		criteria.orderBy(criarOrderSort(filtro.getSort(), builder, root));

		var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filtro));
	}

	@Override
	public Page<PreReservaMigracaoRepresentanteListDto> listarMigracaoRepresentante(PreReservaFilter filtro, Pageable pageable) {
		if (filtro == null) {
			return Page.empty(pageable);
		}

		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(PreReservaMigracaoRepresentanteListDto.class);
		var root = criteria.from(PreReserva.class);
		
		// Only these three associations are joined; this DTO projects no regional column.
		var cliente = root.join(PreReserva_.cliente, JoinType.LEFT);
		var produto = root.join(PreReserva_.produto, JoinType.LEFT);
		var representante = root.join(PreReserva_.representante, JoinType.LEFT);

		// Arguments follow the PreReservaMigracaoRepresentanteListDto constructor in order:
		// identity, status and quantity first, then product, client and representative text, each
		// coalesced to an empty string.
		criteria.select(builder.construct(
				PreReservaMigracaoRepresentanteListDto.class,
				
				root.get(PreReserva_.id),
				builder.coalesce(root.get(PreReserva_.codigo_ZZR010), ""),
				root.get(PreReserva_.statusAprovacao),
				root.get(PreReserva_.quantidadeOriginal),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				builder.coalesce(representante.get(Representante_.nome), "")));

		var restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		criteria.orderBy(criarOrderSort(filtro.getSort(), builder, root));
		

		var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filtro));
	}
	
	@Override
	public Page<PreReservaGerencialListDto> filtrarGerencial(PreReservaFilter filter, Pageable pageable) {
		if (filter == null) {
			return Page.empty(pageable);
		}

		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(PreReservaGerencialListDto.class);
		var root = criteria.from(PreReserva.class);
		
		var cliente = root.join(PreReserva_.cliente, JoinType.LEFT);
		var produto = root.join(PreReserva_.produto, JoinType.LEFT);
		var representante = root.join(PreReserva_.representante, JoinType.LEFT);

		// Arguments are matched by position to the PreReservaGerencialListDto constructor.
		// dataCadastro is read through the Auditoria_ metamodel, which type-checks against this
		// root only because PreReserva is an Auditoria subtype.
		criteria.select(builder.construct(
				PreReservaGerencialListDto.class, 
				root.get(PreReserva_.id),
				root.get(Auditoria_.dataCadastro), 
				builder.coalesce(root.get(PreReserva_.codigo_ZZR010), ""), 
				root.get(PreReserva_.quantidadeOriginal), 
				root.get(PreReserva_.quantidadeSaldo), 
				root.get(PreReserva_.statusAprovacao), 
				builder.coalesce(root.get(PreReserva_.observacao), ""),
				root.get(PreReserva_.dataPrevisaoReserva),
				builder.coalesce(root.get(PreReserva_.prioridade), Character.valueOf(' ')),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""), 
				builder.coalesce(produto.get(Produto_.descricao), ""), 
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.cnpj), ""), 
				builder.coalesce(representante.get(Representante_.nome), "")
				)
			);

		criteria.where(criarRestricoes(filter, builder, root));

		criteria.orderBy(criarOrderSort(filter.getSort(), builder, root));
		

		var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filter));
	}
	
	@Override
	public List<PreReserva> findAll(PreReservaFilter filter) {
		// Uses the same criarQuery as findOne, so the list gets the same fetches and id ordering;
		// no paging is applied.
		var query = criarQuery(filter);
		return query.getResultList();
	}

	/**
	 * Builds the entity query for findOne and findAll(filter): fetches first, then restrictions,
	 * then the optional id ordering.
	 */
	private TypedQuery<PreReserva> criarQuery(PreReservaFilter filtro) {
		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(PreReserva.class);
		var root = criteria.from(PreReserva.class);
		verificarFetch(root, filtro);
		criteria.where(criarRestricoes(filtro, builder, root));

		if (filtro.isDescOrder()) {
			criteria.orderBy(builder.desc(root.get(PreReserva_.id)));
		} else if (filtro.isAscOrder()) {
			criteria.orderBy(builder.asc(root.get(PreReserva_.id)));
		}

		return manager.createQuery(criteria);
	}

	private void verificarFetch(Root<PreReserva> root, final PreReservaFilter filtro) {
		if (filtro == null) {
			return;
		}
		
		// A non-null nested filter triggers the fetch even when all its fields are null, while
		// PreReservaPredicate joins only when some field is set. fetchAll forces every fetch, and
		// the produto fetch also loads that product's estoques.
		if (filtro.getProduto() != null || filtro.isFetchAll()) {
			Fetch<PreReserva, Produto> produto = root.fetch(PreReserva_.produto, JoinType.LEFT);
			produto.fetch(Produto_.estoques, JoinType.LEFT);	
		}
		
		if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
			root.fetch(PreReserva_.representante, JoinType.LEFT);
		}
		
		if (filtro.getCliente() != null || filtro.isFetchAll()) {
			root.fetch(PreReserva_.cliente, JoinType.LEFT);
		}
		
		if (filtro.getRegional() != null || filtro.isFetchAll()) {
			root.fetch(PreReserva_.regional, JoinType.LEFT);
		}
		// The reservas association is never fetched here, even when a reserva filter is present.
		if (filtro.getOrcamentoItem() != null || filtro.isFetchAll()) {
			root.fetch(PreReserva_.orcamentoItem, JoinType.LEFT);
		}

	}
	
	@Override
	public long count(PreReservaFilter filter, boolean distinct) {
		var builder = manager.getCriteriaBuilder();
		var criteria = builder.createQuery(Long.class);
		var root = criteria.from(PreReserva.class);
		// countDistinct counts each PreReserva once when joins from the restrictions multiply
		// rows; plain count counts every joined row.
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		// No fetches are added, because the count query selects no entity whose associations could
		// be fetched.
		criteria.where(criarRestricoes(filter, builder, root));
		return manager.createQuery(criteria).getSingleResult();
	}
	
	private Order criarOrderSort(final SortMeta sort, final CriteriaBuilder builder, final Root<PreReserva> root) {
		// A missing sort or a blank field falls back to id descending, as does an unrecognised
		// field name.
		if (sort == null || sort.isFieldBlank()) {
			return builder.desc(root.get(PreReserva_.id));
		}
		// Field names must match exactly. For example, quantidadeOriginal with isDesc true gives
		// ORDER BY quantidadeOriginal DESC. regional orders by the association path itself, not by
		// a Regional column. Only one Order is returned, so rows with equal values have no
		// tiebreaker.
		var ordem =	switch (sort.getField()) {
			case "regional" -> {
					yield sort.isDesc()
					? builder.desc(root.get(PreReserva_.regional))
					: builder.asc(root.get(PreReserva_.regional));
		   }
			case "dataPrevisaoReserva" -> {
					yield sort.isDesc()
					? builder.desc(root.get(PreReserva_.dataPrevisaoReserva))
					: builder.asc(root.get(PreReserva_.dataPrevisaoReserva));
		  }
			case "dataCadastro" -> {
					yield sort.isDesc()
					? builder.desc(root.get(PreReserva_.dataCadastro))
					: builder.asc(root.get(PreReserva_.dataCadastro));
		  }
			case "codigo_ZZR010" -> {
					yield sort.isDesc()
					? builder.desc(root.get(PreReserva_.codigo_ZZR010))
					: builder.asc(root.get(PreReserva_.codigo_ZZR010));
		   }

			case "quantidadeOriginal" -> {
					yield sort.isDesc()
					? builder.desc(root.get(PreReserva_.quantidadeOriginal))
					: builder.asc(root.get(PreReserva_.quantidadeOriginal));
		}
			
		default -> builder.desc(root.get(PreReserva_.id));
		
		};
		
		return ordem;

	}
	
	private Predicate[] criarRestricoes(final PreReservaFilter filtro, final CriteriaBuilder builder, final Root<PreReserva> root) {
		if (filtro == null) {
			// An empty array makes where() apply no restriction, so a null filter selects every
			// row.
			return new Predicate[] {};
		}
		List<Predicate> predicates = new LinkedList<>();
		
		if (filtro.getRepresentante() != null) {
			// Runs on the nested representante filter before build reads it, so its result is in
			// place when RepresentantePredicate runs.
			filtro.getRepresentante().idUsuarioToOr();
		}
		
		PreReservaPredicate.build(predicates, builder, root, filtro);
		
		return predicates.toArray(Predicate[]::new);

	}
	
}
