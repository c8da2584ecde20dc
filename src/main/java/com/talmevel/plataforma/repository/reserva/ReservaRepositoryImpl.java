/*
 * Builds JPA Criteria queries over Reserva that either load whole entities or project rows into
 * list and form DTOs through builder.construct. Every query takes its WHERE clause from
 * criarRestricoes, which passes the ReservaFilter to ReservaPredicate.build, so one filter means
 * the same restrictions in each shape. Each paged method runs two queries: the projection,
 * windowed by SqlUtil.addPageQuery, and a separate count(filter) that supplies the page total.
 * Some projections change the caller's filter, loading nested item or parent filters and clearing
 * ignoreDeleted, before building restrictions, so those changes must come before criarRestricoes
 * runs.
 */
package com.talmevel.plataforma.repository.reserva;

import com.talmevel.plataforma.dto.list.ReservaDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaListDto;
import com.talmevel.plataforma.dto.list.ReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.ReservaVendaListDTO;
import com.talmevel.plataforma.dto.model.ReservaCadastroModelDto;
import com.talmevel.plataforma.dto.totvs.ReservaProtheusDTO;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.OrcamentoItem_;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.PreReserva_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Reserva_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SortMeta;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Implements ReservaRepositoryQuery and keeps no state besides the injected EntityManager, so each
 * call builds a new CriteriaQuery and root from scratch.
 */
public class ReservaRepositoryImpl implements ReservaRepositoryQuery {

	@PersistenceContext
	private EntityManager manager;
		
	@Override
	public long contar(ReservaFilter filter) {
		// Returns count(filter), the same total that the paged methods attach to their pages.
		return count(filter);
	}
	
	@Override
	public Integer findOneId(ReservaFilter filtro) {
		// criarQueryId selects only ids grouped by id, so several rows for one reservation
		// collapse into a single id; two different matching reservations still make
		// getSingleResult fail.
		final TypedQuery<Integer> query = criarQueryId(filtro);
		try {
			// Finding no match, finding more than one match, and a timeout all end as null, so
			// callers cannot tell these cases apart.
			return query == null ? null : query.getSingleResult();
		} catch (final NoResultException | NonUniqueResultException | QueryTimeoutException e) {
			return null;
		}
	}
	
	@Override
	public List<Integer> findAllIds(ReservaFilter filtro) {
		final TypedQuery<Integer> query = criarQueryId(filtro);
		// A null filter reaches criarRestricoes as zero predicates, so every reservation id is
		// returned.
		return query == null ? Collections.emptyList() : query.getResultList();
	}
	
	@Override
	public Optional<Reserva> filtrarCodigoSC0010(final String codigo_SC0010) {
		// Blank or whitespace-only codes return empty before any query runs; otherwise the code is
		// trimmed, so " ABC " searches for "ABC".
		if (StringUtils.isBlank(codigo_SC0010)) {
			return Optional.empty();
		}
		final var filtro = new ReservaFilter();
		filtro.setCodigo_SC0010(codigo_SC0010.trim());
		return findOne(filtro);
	}
	
	@Override
	public Optional<Reserva> filtrarIdSC0010(final Integer id_SC0010) {
		// A null id returns empty without querying; otherwise a fresh filter carrying only this id
		// goes through findOne.
		if (id_SC0010 == null)
			return Optional.empty();
		final var filtro = new ReservaFilter();
		filtro.setId_SC0010(id_SC0010);
		return findOne(filtro);
	}
	
	// ------ PROJECTIONS ------
	
	@Override
	public Optional<Reserva> findOne(final ReservaFilter filter) {
		// criarQuery calls filter.isDescOrder with no null check, so filter must not be null here.
		final TypedQuery<Reserva> query = criarQuery(filter);
		
		// getSingleResult throws when several rows match. No matching row gives an empty
		// Optional, as do the blank or null guards in the filtrar methods.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}
	
	@Override
	public Page<Reserva> findAll(final ReservaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Reserva> criteria = builder.createQuery(Reserva.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Linhas importantes
		verificarFetch(root, filter);
		// The fetch joins that verificarFetch added to this root load related entities with the
		// page rows; the restrictions then apply to that same root.
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		// Unlike criarQuery, a null filter is tolerated here: it adds no restrictions and no
		// ordering, so rows come back in database order.
		if (filter != null) {
			if (filter.isDescOrder()) {
				criteria.orderBy(builder.desc(root.get(Reserva_.id)));
			} else if (filter.isAscOrder()) {
				criteria.orderBy(builder.asc(root.get(Reserva_.id)));
			}
		}
		final TypedQuery<Reserva> query = manager.createQuery(criteria);
		// The page window comes from SqlUtil.addPageQuery with pageable, and the total comes from
		// a separate count(filter) query, so the content is at most one page while the total
		// covers every match.
		final TypedQuery<Reserva> query2 = SqlUtil.addPageQuery(query, pageable);
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filter));
	}
	
	@Override
	public Page<ReservaListDto> filtrarRepresentante(final ReservaFilter filtro, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaListDto> criteria = builder.createQuery(ReservaListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.LEFT);
		// INNER join, so reservations with no representative are left out of this list; product,
		// client, pre-reservation and regional stay optional through LEFT joins.
		final Join<Reserva, Representante> representante = root.join(Reserva_.representante, JoinType.INNER);
		final Join<Reserva, Cliente> cliente = root.join(Reserva_.cliente, JoinType.LEFT);
		final Join<Reserva, PreReserva> preReserva = root.join(Reserva_.preReserva, JoinType.LEFT);
		final Join<Reserva, Regional> regional = root.join(Reserva_.regional, JoinType.LEFT);
		final SetJoin<Reserva, PedidoItem> itensPedido = root.join(Reserva_.pedItems, JoinType.LEFT);
		// The ON clause keeps only order items whose deletado flag is false or null, because
		// coalesce turns a null flag into not deleted. A reservation with several live order items
		// yields one row per item, multiplied again by its live quote items.
		itensPedido.on(builder.equal(builder.coalesce(itensPedido.get(PedidoItem_.deletado), false), false));
		final SetJoin<Reserva, OrcamentoItem> itensOrcamento = root.join(Reserva_.orcamentoItems, JoinType.LEFT);
		itensOrcamento.on(builder.equal(builder.coalesce(itensOrcamento.get(OrcamentoItem_.deletado), false), false));
		
		// filtro must be non-null. The carregar calls run before getPedidoItem and
		// getOrcamentoItem are dereferenced, and all four calls come before criarRestricoes reads
		// the filter at the where step; the changes stay on the caller's object.
		filtro.carregarPedidoItem();
		filtro.getPedidoItem().setIgnoreDeleted(false);
		filtro.carregarOrcamentoItem();
		filtro.getOrcamentoItem().setIgnoreDeleted(false);
		
		// construct passes these expressions by position, so their order and types must match a
		// ReservaListDto constructor. Coalesce turns null text into "" and null flags into false,
		// while ids, quantities, statuses and the two parent ids can still arrive null.
		criteria.select(builder.construct(ReservaListDto.class, 
				root.get(Reserva_.id),
				root.get(Reserva_.quantidadeOriginal),
				root.get(Reserva_.quantidadeSaldo),
				root.get(Auditoria_.dataCadastro),
				
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.trim(builder.coalesce(produto.get(Produto_.descricao), "")),
				builder.coalesce(root.get(Reserva_.codigo_SC0010), ""),
				
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(representante.get(Representante_.nome), ""),
				builder.coalesce(regional.get(Regional_.sigla), ""),
				
				root.get(Reserva_.statusAprovacao),
				
				builder.trim(builder.coalesce(root.get(Reserva_.observacao), "")),
				builder.coalesce(preReserva.get(PreReserva_.codigo_ZZR010), ""),
				builder.coalesce(root.get(Reserva_.usada), false),
				
				builder.coalesce(root.get(Reserva_.usadaTotvs), false),
				
				itensOrcamento.get(OrcamentoItem_.orcamento).get(Orcamento_.id),
				itensPedido.get(PedidoItem_.pedido).get(Pedido_.id),
				
				root.get(Reserva_.status),
				
				root.get(Reserva_.reservaPaiDivisao).get(Reserva_.id),
				root.get(Reserva_.reservaPaiJuncao).get(Reserva_.id)
		));
		
		criteria.where(this.criarRestricoes(filtro, builder, root));
		// criarOrderSort maps the filter's SortMeta onto one column and falls back to descending
		// id.
		criteria.orderBy(criarOrderSort(filtro.getSort(), builder, root));
		
		final TypedQuery<ReservaListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filtro));
	}
	
	@Override
	public Page<ReservaMigracaoRepresentanteListDto> filtrarMigracaoRepresentante(final ReservaFilter filtro, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaMigracaoRepresentanteListDto> criteria = builder.createQuery(ReservaMigracaoRepresentanteListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.LEFT);
		final Join<Reserva, Cliente> cliente = root.join(Reserva_.cliente, JoinType.LEFT);
		// LEFT join here, unlike filtrarRepresentante, so reservations with no representative are
		// still listed, with an empty name.
		final Join<Reserva, Representante> representante = root.join(Reserva_.representante, JoinType.LEFT);
		
		// All joins here are to single related rows and no item sets are joined, so each matching
		// reservation yields exactly one row.
		criteria.select(builder.construct(ReservaMigracaoRepresentanteListDto.class, 
				root.get(Reserva_.id),
				root.get(Reserva_.codigo_SC0010),
				root.get(Reserva_.status),
				root.get(Reserva_.statusAprovacao),
				root.get(Reserva_.quantidadeOriginal),
				
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				builder.coalesce(representante.get(Representante_.nome), "")
		));
		
		criteria.where(this.criarRestricoes(filtro, builder, root));
		criteria.orderBy(criarOrderSort(filtro.getSort(), builder, root));
		
		final TypedQuery<ReservaMigracaoRepresentanteListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filtro));
	}
	
	@Override
	public Page<ReservaGerencialListDto> filtrarGerencial(final ReservaFilter filtro, Pageable pageable) {
		// A null filter returns an empty page for the given pageable without touching the
		// database.
		if (filtro == null)
			return Page.empty(pageable);
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaGerencialListDto> criteria = builder.createQuery(ReservaGerencialListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.LEFT);
		final Join<Reserva, Representante> representante = root.join(Reserva_.representante, JoinType.INNER);
		final Join<Reserva, Cliente> cliente = root.join(Reserva_.cliente, JoinType.LEFT);
		final Join<Reserva, PreReserva> preReserva = root.join(Reserva_.preReserva, JoinType.LEFT);
		final Join<Reserva, Regional> regional = root.join(Reserva_.regional, JoinType.LEFT);
		// These item joins have no ON clause on deletado, so deleted order and quote items also
		// produce rows here, one row per item combination.
		final SetJoin<Reserva, PedidoItem> itensPedido = root.join(Reserva_.pedItems, JoinType.LEFT);
		final SetJoin<Reserva, OrcamentoItem> itensOrcamento = root.join(Reserva_.orcamentoItems, JoinType.LEFT);
		
		// Only the joined text columns are coalesced; root values go in raw, so observacao, usada
		// and usadaTotvs can reach the DTO as null.
		criteria.select(builder.construct(ReservaGerencialListDto.class, 
				root.get(Reserva_.id),
				root.get(Auditoria_.dataCadastro),
				
				root.get(Reserva_.status),
				root.get(Reserva_.statusAprovacao),
				
				root.get(Reserva_.quantidadeOriginal),
				root.get(Reserva_.quantidadeSaldo),
				root.get(Reserva_.observacao),
				
				root.get(Reserva_.usada),
				root.get(Reserva_.usadaTotvs),
				
				root.get(Reserva_.codigo_SC0010),
				
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(representante.get(Representante_.nome), ""),
				
				builder.coalesce(preReserva.get(PreReserva_.codigo_ZZR010), ""),
				
				builder.coalesce(regional.get(Regional_.sigla), ""),
				
				itensOrcamento.get(OrcamentoItem_.orcamento).get(Orcamento_.id),
				itensPedido.get(PedidoItem_.pedido).get(Pedido_.id)
		));
		
		criteria.where(this.criarRestricoes(filtro, builder, root));
		criteria.orderBy(criarOrderSort(filtro.getSort(), builder, root));
		
		final TypedQuery<ReservaGerencialListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filtro));
	}
	
	@Override
	public Page<ReservaVendaListDTO> filtrarVenda(final ReservaFilter filtro, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaVendaListDTO> criteria = builder.createQuery(ReservaVendaListDTO.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.INNER);
		root.join(Reserva_.cliente, JoinType.INNER);
		
		criteria.select(builder.construct(ReservaVendaListDTO.class, 
			root.get(Reserva_.id),
			produto.get(Produto_.id),
			root.get(Reserva_.representante).get(Representante_.idUsuario),
			builder.coalesce(root.get(Reserva_.quantidadeOriginal), 0), // quantidade reservada
			builder.coalesce(root.get(Reserva_.codigo_SC0010), ""),
			produto.get(Produto_.codigo_SB1010),
			produto.get(Produto_.descricao)
		));
		
		
		criteria.where(this.criarRestricoes(filtro, builder, root));
		// The order is fixed to descending id; the filter's sort and order flags are not read
		// here.
		criteria.orderBy(builder.desc(root.get(Reserva_.id)));
		
		final TypedQuery<ReservaVendaListDTO> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filtro));
	}
	
	@Override
	public Page<ReservaDivisaoPaiListDto> pageDivisaoPaiList(ReservaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaDivisaoPaiListDto> criteria = builder.createQuery(ReservaDivisaoPaiListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.LEFT);
		final Join<Reserva, Cliente> cliente = root.join(Reserva_.cliente, JoinType.LEFT);
		final Join<Reserva, Representante> representante = root.join(Reserva_.representante, JoinType.LEFT);
		final Join<Reserva, PreReserva> preReserva = root.join(Reserva_.preReserva, JoinType.LEFT);
		final Join<Reserva, Regional> regional = root.join(Reserva_.regional, JoinType.LEFT);
		final SetJoin<Reserva, OrcamentoItem> orcamentoItems = root.join(Reserva_.orcamentoItems, JoinType.LEFT);
		// Same rule as in filtrarRepresentante: only quote and order items whose deletado flag is
		// false or null are joined.
		orcamentoItems.on(builder.equal(builder.coalesce(orcamentoItems.get(OrcamentoItem_.deletado), false), false));
		final SetJoin<Reserva, PedidoItem> pedItems = root.join(Reserva_.pedItems, JoinType.LEFT);
		pedItems.on(builder.equal(builder.coalesce(pedItems.get(PedidoItem_.deletado), false), false));
		
		// Selecting item sequencial and ids gives one row per item pair, so a reservation with two
		// live quote items and one live order item yields 2 × 1 = 2 rows.
		criteria.select(builder.construct(ReservaDivisaoPaiListDto.class, 
				root.get(Reserva_.id),
				
				root.get(Reserva_.status),
				root.get(Reserva_.quantidadeSaldoDivisao),
				
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				builder.coalesce(representante.get(Representante_.nome), ""),
				builder.coalesce(preReserva.get(PreReserva_.codigo_ZZR010), ""),
				builder.coalesce(regional.get(Regional_.sigla), ""),
				builder.coalesce(root.get(Reserva_.usadaTotvs), false),
				
				orcamentoItems.get(OrcamentoItem_.sequencial),
				orcamentoItems.get(OrcamentoItem_.orcamento).get(Orcamento_.id),
				pedItems.get(PedidoItem_.sequencial),
				pedItems.get(PedidoItem_.pedido).get(Pedido_.id),
				
				builder.coalesce(root.get(Reserva_.codigo_SC0010), ""),
				builder.coalesce(root.get(Reserva_.quantidadeOriginal), 0),
				builder.coalesce(root.get(Reserva_.observacao), ""),
				root.get(Auditoria_.dataCadastro)
		));
		
		// No orderBy is set, so the order of rows across pages depends on the database.
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		final TypedQuery<ReservaDivisaoPaiListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filter));
	}
	
	@Override
	public Page<ReservaDivisaoFilhoListDto> pageDivisaoFilhoList(ReservaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaDivisaoFilhoListDto> criteria = builder.createQuery(ReservaDivisaoFilhoListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Only root columns are read and no joins are added, so each matching reservation yields
		// one row; a null code, quantity or note becomes "", 0 or "".
		criteria.select(builder.construct(ReservaDivisaoFilhoListDto.class, 
				root.get(Reserva_.id),
				
				root.get(Reserva_.status),
				
				builder.coalesce(root.get(Reserva_.codigo_SC0010), ""),
				builder.coalesce(root.get(Reserva_.quantidadeOriginal), 0), // quantidade reservada original na divisão
				builder.coalesce(root.get(Reserva_.observacao), "")
		));
		
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		final TypedQuery<ReservaDivisaoFilhoListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filter));
	}
	
	@Override
	public Page<ReservaJuncaoPaiListDto> pageJuncaoPaiList(ReservaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaJuncaoPaiListDto> criteria = builder.createQuery(ReservaJuncaoPaiListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.LEFT);
		final Join<Reserva, Cliente> cliente = root.join(Reserva_.cliente, JoinType.LEFT);
		final Join<Reserva, Representante> representante = root.join(Reserva_.representante, JoinType.LEFT);
		final Join<Reserva, Regional> regional = root.join(Reserva_.regional, JoinType.LEFT);
		
		// Related ids coalesce to 0, so a missing product, client or representative shows as id 0
		// with empty text rather than null.
		criteria.select(builder.construct(ReservaJuncaoPaiListDto.class, 
				root.get(Reserva_.id),
				root.get(Reserva_.status),
				root.get(Reserva_.quantidadeJuncao),
				root.get(Reserva_.codigo_SC0010),
				root.get(Auditoria_.dataCadastro),
				root.get(Reserva_.observacao),
				
				builder.coalesce(produto.get(Produto_.id), 0),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				
				builder.coalesce(cliente.get(Cliente_.id), 0),
				builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
				builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
				builder.coalesce(cliente.get(Cliente_.cnpj), ""),
				
				builder.coalesce(representante.get(Representante_.idUsuario), 0),
				builder.coalesce(representante.get(Representante_.nome), ""),
				
				builder.coalesce(regional.get(Regional_.sigla), "")
		));
		
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		final TypedQuery<ReservaJuncaoPaiListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filter));
	}
	
	@Override
	public Page<ReservaJuncaoFilhoListDto> pageJuncaoFilhoList(ReservaFilter filter, Pageable pageable) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<ReservaJuncaoFilhoListDto> criteria = builder.createQuery(ReservaJuncaoFilhoListDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// Joins
		final Join<Reserva, Reserva> paiJuncao = root.join(Reserva_.reservaPaiJuncao, JoinType.LEFT);
		// Only a parent whose deleted column equals false is joined. With no coalesce, a null
		// deleted value fails the comparison and the parent side comes back as nulls, unlike the
		// item joins elsewhere.
		paiJuncao.on(builder.equal(paiJuncao.get(Reserva_.deleted), false));
		
		// filter must be non-null. The parent filter is loaded and its ignoreDeleted flag cleared
		// on the caller's object before criarRestricoes reads it.
		filter.carregarPaiJuncao();
		filter.getPaiJuncao().setIgnoreDeleted(false);
		
		criteria.select(builder.construct(ReservaJuncaoFilhoListDto.class, 
				root.get(Reserva_.id),
				root.get(Reserva_.status),
				root.get(Reserva_.codigo_SC0010),
				root.get(Reserva_.quantidadeOriginal),
				root.get(Reserva_.observacao)
		));
		
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		final TypedQuery<ReservaJuncaoFilhoListDto> query2 = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		
		return new PageImpl<>(query2.getResultList(), pageable, this.count(filter));
	}
	
	@Override
	public Integer somaQuantidadeOriginal(ReservaFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// SQL SUM over zero matching rows yields null rather than 0.
		criteria.select(builder.sum(root.get(Reserva_.quantidadeOriginal)));
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		final TypedQuery<Integer> query = manager.createQuery(criteria);
		
		try {
			// The conditional mixes the int 0 with an Integer, so the result is unboxed. A null
			// sum therefore throws inside the try, and the catch logs it and returns 0; any other
			// failure also ends as a logged 0.
			return query == null ? 0 : query.getSingleResult();
		} catch (final Exception e) {
			LogUtil.consoleError(e);
			return 0;
		}
	}
	
	@Override
	public ReservaProtheusDTO filtrarProtheusDto(ReservaFilter filtro) {
			
		return null;
	}
	
	@Override
	public ReservaCadastroModelDto cadastroModel(ReservaFilter filter) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<ReservaCadastroModelDto> criteria = builder.createQuery(ReservaCadastroModelDto.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		final Join<Reserva, Produto> produto = root.join(Reserva_.produto, JoinType.LEFT);
		final Join<Reserva, Cliente> cliente = root.join(Reserva_.cliente, JoinType.LEFT);
		
		criteria.select(builder.construct(ReservaCadastroModelDto.class, 
			root.get(Reserva_.id),
			root.get(Reserva_.status),
			root.get(Reserva_.statusAprovacao),
			root.get(Reserva_.quantidadeOriginal),
			root.get(Reserva_.quantidadeSaldo),
			root.get(Reserva_.codigo_SC0010),
			root.get(Reserva_.observacao),
			
			builder.coalesce(produto.get(Produto_.id), 0),
			builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
			builder.coalesce(produto.get(Produto_.descricao), ""),
			builder.coalesce(produto.get(Produto_.multiplo), 0),
			
			builder.coalesce(cliente.get(Cliente_.id), 0),
			builder.coalesce(cliente.get(Cliente_.loja), ""),
			builder.coalesce(cliente.get(Cliente_.codigo_SA1010), ""),
			builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
			builder.coalesce(cliente.get(Cliente_.razaoSocial), "")
		));
		
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		try {
			final TypedQuery<ReservaCadastroModelDto> query = manager.createQuery(criteria);
			// getSingleResult throws for no match and for several matches; the catch logs these
			// along with any other error and returns null, so null means both not found and
			// failure.
			return query == null ? null : query.getSingleResult();
		} catch (final Exception e) {
			LogUtil.consoleError(e);
			return null;
		}
	}
	
	// ------ TYPED QUERY ------

	@Override
	public List<Reserva> findAll(final ReservaFilter filter) {
		final TypedQuery<Reserva> query = criarQuery(filter);
		// The entities come with whatever fetches verificarFetch chose. filter must be non-null,
		// because criarQuery calls its order methods directly.
		return query.getResultList();
	}
	
	private TypedQuery<Reserva> criarQuery(ReservaFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Reserva> criteria = builder.createQuery(Reserva.class);
		final Root<Reserva> root = criteria.from(Reserva.class);

		// Linha importante
		verificarFetch(root, filtro);
		criteria.where(this.criarRestricoes(filtro, builder, root));

		// When both flags are set, descending wins. When neither is set, no ORDER BY is added.
		if (filtro.isDescOrder()) {
			criteria.orderBy(builder.desc(root.get(Reserva_.id)));
		} else if (filtro.isAscOrder()) {
			criteria.orderBy(builder.asc(root.get(Reserva_.id)));
		}

		return manager.createQuery(criteria);
	}
	
	private TypedQuery<Integer> criarQueryId(ReservaFilter filtro) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<Reserva> root = criteria.from(Reserva.class);

		// Only the id is selected, and verificarFetch is not called, so no entity or fetch join is
		// loaded.
		criteria.select(root.get(Reserva_.id));
		criteria.where(this.criarRestricoes(filtro, builder, root));

		if (filtro != null) {
			if (filtro.isDescOrder()) {
				criteria.orderBy(builder.desc(root.get(Reserva_.id)));
			} else if (filtro.isAscOrder()) { 
				criteria.orderBy(builder.asc(root.get(Reserva_.id)));
			}
		}
		
		// Grouping by id keeps one row per reservation even when the restrictions repeat it, and
		// it is consistent with ordering by id.
		criteria.groupBy(root.get(Reserva_.id));

		return manager.createQuery(criteria);
	}

	/**
	 * Fetch nos relacionamentos
	 * 
	 * @param root
	 * @param filtro
	 */
	private void verificarFetch(Root<Reserva> root, final ReservaFilter filtro) {
		if (filtro == null)
			return;
		
		// Each relation is fetch-joined only when the filter targets it or fetchAll is set. The
		// product fetch also brings its estoques collection in the same query.
		if (filtro.getProduto() != null || filtro.isFetchAll()) {
			final Fetch<Reserva, Produto> produto = root.fetch(Reserva_.produto, JoinType.LEFT);
			produto.fetch(Produto_.estoques, JoinType.LEFT);
		}

		if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
			root.fetch(Reserva_.representante, JoinType.LEFT);
		}
		
		if (filtro.getUsuario() != null || filtro.isFetchAll()) {
			root.fetch(Reserva_.usuario, JoinType.LEFT);
		}

		// The client fetch uses the same representative condition as the block above; no
		// client-specific test is made here.
		if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
			root.fetch(Reserva_.cliente, JoinType.LEFT);
		}
		
		if (filtro.getPreReserva() != null || filtro.isFetchAll()) {
			root.fetch(Reserva_.preReserva, JoinType.LEFT);
		}
		
		if (filtro.getRegional() != null || filtro.isFetchAll()) {
			root.fetch(Reserva_.regional, JoinType.LEFT);
		}

	}

	/**
	 * Conta a quantidade total de items no filtro
	 * 
	 * @param filter
	 * @param distinct - true, faz o countDistinct de root, pode gargalar.
	 * @return
	 */
	@Override
	public long count(final ReservaFilter filter, boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<Reserva> root = criteria.from(Reserva.class);
		
		// countDistinct(root) counts each reservation once even if the restrictions repeat it
		// across joined rows. Plain count counts the result rows and, as the doc warns, is the
		// cheaper form.
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		criteria.where(this.criarRestricoes(filter, builder, root));
		
		// No fetches are added, so the count touches only Reserva and whatever the restrictions
		// join.
		return manager.createQuery(criteria).getSingleResult();
	}
	
	/**
	 * Cria uma ordenação com uma instância do item sort.
	 * 
	 * @param sort
	 * @param builder
	 * @param root
	 * @return
	 */
	private Order criarOrderSort(final SortMeta sort, final CriteriaBuilder builder,
			final Root<Reserva> root) {
		// A null sort, or one with a blank field, falls back to descending id, the same result as
		// the switch default.
		if (sort == null || sort.isFieldBlank())
			return builder.desc(root.get(Reserva_.id));
		
		// Field names match exactly and case-sensitively. For example, "dataCadastro" with isDesc
		// false orders ascending by dataCadastro, while "DataCadastro" or "nome" falls through to
		// descending id.
		return switch (sort.getField()) {
			case "quantidadeOriginal" -> sort.isDesc() ? builder.desc(root.get(Reserva_.quantidadeOriginal)) : builder.asc(root.get(Reserva_.quantidadeOriginal));
			case "codigo_SC0010" -> sort.isDesc() ? builder.desc(root.get(Reserva_.codigo_SC0010)) : builder.asc(root.get(Reserva_.codigo_SC0010));
			case "dataCadastro" -> sort.isDesc() ? builder.desc(root.get(Reserva_.dataCadastro)) : builder.asc(root.get(Reserva_.dataCadastro));
			default -> builder.desc(root.get(Reserva_.id));
		};
	}
	
	private Predicate[] criarRestricoes(final ReservaFilter filtro, final CriteriaBuilder builder,
			final Root<Reserva> root) {
		// With no filter, where receives an empty array and the query matches every reservation.
		if (filtro == null)
			return new Predicate[0];

		final List<Predicate> predicates = new LinkedList<>();

		// ReservaPredicate.build appends its predicates to the list. The resulting array goes to
		// where, which combines them with AND, so an empty list means no restriction.
		ReservaPredicate.build(predicates, builder, root, filtro);
		
		return predicates.toArray(Predicate[]::new);
	}

}
