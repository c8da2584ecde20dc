/*
 * Builds JPA Criteria queries over PreNotaItem rows, and every method filters the same way:
 * criarRestricoes turns a PreNotaItemFilter into WHERE predicates through
 * PreNotaItemPredicate.build, so data and count queries see the same rows. Methods that return
 * entities call verificarFetch first, so associations the filter names load eagerly. Methods that
 * return DTOs instead LEFT join the product, the original outgoing-invoice item and its invoice,
 * and build one DTO per row with constructor expressions. Paged methods run the data query through
 * SqlUtil.addPageQuery and get the total from a separate count(filtro, false) query; the filtrar
 * methods sort by item ascending.
 */
package com.talmevel.plataforma.repository.prenotaitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.common.PreNotaItensEspelhoPdfDto;
import com.talmevel.plataforma.dto.list.PreNotaItemAprovadorListDTO;
import com.talmevel.plataforma.dto.list.PreNotaItemListDTO;
import com.talmevel.plataforma.dto.report.PreNotaItemReportDto;
import com.talmevel.plataforma.dto.totvs.PreNotaItemProtheusDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem_;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.entity.PreNotaItem_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.entity.ProdutoCliente_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * The only state is the injected EntityManager, so each call builds a fresh CriteriaBuilder, query
 * and root and shares nothing between calls.
 */
public class PreNotaItemRepositoryImpl implements PreNotaItemRepositoryQuery {

	@PersistenceContext
	private EntityManager manager;

	/**
	 * Uses the entity query from criarQuery, so the filter's fetch joins also apply to the single
	 * row returned.
	 */
	@Override
	public Optional<PreNotaItem> findOne(final PreNotaItemFilter filter) {
		final TypedQuery<PreNotaItem> query = criarQuery(filter);
		// getSingleResult throws on several rows; no matching row yields an empty Optional.
		// The caller must narrow the filter to one row.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}

	/**
	 * Returns a page of entities with the filter's fetch joins; no ORDER BY is set, so the order
	 * of rows within and across pages is left to the database.
	 */
	@Override
	public Page<PreNotaItem> findAll(final PreNotaItemFilter filter, final Pageable pageable) {
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItem> criteria = builder.createQuery(PreNotaItem.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);

		// Fetches go on the data query only; count builds its own root without them, since a COUNT
		// select has no entity to attach fetched associations to.
		this.verificarFetch(root, filter);

		final Predicate[] restricoes = criarRestricoes(filter, builder, root);
		criteria.where(restricoes);

		final TypedQuery<PreNotaItem> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);

		// The total counts every row that matches the filter, not just this page: with 45 matches
		// and a page size of 20, totalElements is 45 whatever the page holds.
		return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
	}

	/**
	 * Projects each item into PreNotaItemListDTO for the exchange header view, pulling in product,
	 * client product, original invoice item and that item's invoice.
	 */
	@Override
	public Page<PreNotaItemListDTO> filtrarCabecalhoTrocas(
			final PreNotaItemFilter filtro, 
			final Pageable pageable) {
		
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItemListDTO> criteria = builder.createQuery(PreNotaItemListDTO.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);
		// LEFT joins keep items whose product, client product or original item is null; an INNER
		// join here would silently drop those items from the page.
		final Join<PreNotaItem, Produto> produto = root.join(PreNotaItem_.produto, JoinType.LEFT);
		final Join<PreNotaItem, ProdutoCliente> prdCli = root.join(PreNotaItem_.produtoCliente, JoinType.LEFT);
		final Join<PreNotaItem, NotaFiscalSaidaItem> itemOriginal = root.join(PreNotaItem_.itemOriginal, JoinType.LEFT);
		// The invoice join hangs off the original-item join, so its columns are null whenever the
		// item has no original item.
		final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nfOriginal = itemOriginal.join(NotaFiscalSaidaItem_.nota, JoinType.LEFT);

		// Arguments bind by position to a PreNotaItemListDTO constructor. Text columns fall back
		// to "" and tax, price and weight columns to CalculadoraConst.ZERO_SCALE_DEFAULT, while
		// ids, item numbers, the validity flag, the divergence text and both quantities can still
		// be null.
		criteria.select(builder.construct(
				PreNotaItemListDTO.class,
				root.get(PreNotaItem_.id),
				root.get(PreNotaItem_.itemXmlClienteValido),
				root.get(PreNotaItem_.descricaoDivergenciasNota),
				produto.get(Produto_.id),
				itemOriginal.get(NotaFiscalSaidaItem_.id),
				root.get(PreNotaItem_.item),
				itemOriginal.get(NotaFiscalSaidaItem_.item),

				builder.coalesce(nfOriginal.get(NotaFiscalSaida_.numero), ""),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				builder.coalesce(prdCli.get(ProdutoCliente_.descricao), ""),
				builder.coalesce(produto.get(Produto_.codigoNCM), ""),

				itemOriginal.get(NotaFiscalSaidaItem_.quantidade),
				root.get(PreNotaItem_.quantidade),

				builder.coalesce(root.get(PreNotaItem_.pesoLiquido), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.pesoBruto), CalculadoraConst.ZERO_SCALE_DEFAULT),

				builder.coalesce(root.get(PreNotaItem_.cfop), ""),
				builder.coalesce(root.get(PreNotaItem_.icmsValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.ipiValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.stValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.ipiAliquota), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.icmsAliquota), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),

				builder.coalesce(root.get(PreNotaItem_.suframaValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.difalAliquota), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.difalValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.proprioFecpAliquota), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.proprioFecpValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.valorFrete), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.stBase), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.icmsBase), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.ipiBase), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.precoTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.valorBruto), CalculadoraConst.ZERO_SCALE_DEFAULT)));

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		// Sorts by item alone, so rows with equal item values have no fixed relative order;
		// filtrarSimplesParaOrdenacao adds id as a tiebreaker.
		criteria.orderBy(builder.asc(root.get(PreNotaItem_.item)));

		final TypedQuery<PreNotaItemListDTO> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
		List<PreNotaItemListDTO> list = query.getResultList();
		return new PageImpl<>(list, pageable, count(filtro, false));
	}

	/**
	 * Approver projection without the client-product join. Only the product code, product
	 * description, invoice number and cfop are coalesced to "", so unset tax, weight and price
	 * values reach the DTO as null.
	 */
	@Override
	public Page<PreNotaItemAprovadorListDTO> filtrarItensCabecalhoAprovador(
			final PreNotaItemFilter filtro, 
			final Pageable pageable) {
		
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItemAprovadorListDTO> criteria = builder.createQuery(PreNotaItemAprovadorListDTO.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);
		final Join<PreNotaItem, Produto> produto = root.join(PreNotaItem_.produto, JoinType.LEFT);
		final Join<PreNotaItem, NotaFiscalSaidaItem> itemOriginal = root.join(PreNotaItem_.itemOriginal, JoinType.LEFT);
		final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nfOriginal = itemOriginal.join(NotaFiscalSaidaItem_.nota, JoinType.LEFT);

		// The order must match the PreNotaItemAprovadorListDTO constructor; the item's own
		// quantity comes before the original item's quantity here, the reverse of the list DTO
		// above.
		criteria.select(builder.construct(
				PreNotaItemAprovadorListDTO.class, 
				root.get(PreNotaItem_.id),
				produto.get(Produto_.id),
				root.get(PreNotaItem_.item),
				itemOriginal.get(NotaFiscalSaidaItem_.item),
				
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				builder.coalesce(nfOriginal.get(NotaFiscalSaida_.numero), ""),
				
				root.get(PreNotaItem_.quantidade),
				itemOriginal.get(NotaFiscalSaidaItem_.quantidade),
	
				root.get(PreNotaItem_.pesoLiquido),
				root.get(PreNotaItem_.pesoBruto),
	
				builder.coalesce(root.get(PreNotaItem_.cfop), ""),
				root.get(PreNotaItem_.icmsValor),
				root.get(PreNotaItem_.icmsAliquota),
				root.get(PreNotaItem_.ipiValor),
				root.get(PreNotaItem_.ipiAliquota),
				root.get(PreNotaItem_.stValor),
				root.get(PreNotaItem_.stBase),
				root.get(PreNotaItem_.precoVenda),
				root.get(PreNotaItem_.precoTotal),
				root.get(PreNotaItem_.valorBruto)
		));
		
		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		criteria.orderBy(builder.asc(root.get(PreNotaItem_.item)));

		final TypedQuery<PreNotaItemAprovadorListDTO> query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
	}

	/**
	 * Unpaged entity list with the filter's fetch joins, for callers that need the rows in a
	 * repeatable order.
	 */
	@Override
	public List<PreNotaItem> filtrarSimplesParaOrdenacao(final PreNotaItemFilter filtro) {
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItem> criteria = builder.createQuery(PreNotaItem.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);

		this.verificarFetch(root, filtro);

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		// The id tiebreaker makes the order total: two rows that both have item "0001" always come
		// back lower id first.
		criteria.orderBy(builder.asc(root.get(PreNotaItem_.item)), builder.asc(root.get(PreNotaItem_.id)));

		return this.manager.createQuery(criteria).getResultList();
	}

	/**
	 * Unpaged, unordered companion to findOne using the same criarQuery, returning every match or
	 * an empty list when none match.
	 */
	@Override
	public List<PreNotaItem> findAll(final PreNotaItemFilter filter) {
		final TypedQuery<PreNotaItem> query = criarQuery(filter);
		return query.getResultList();
	}

	/**
	 * Projects into PreNotaItemProtheusDTO with no coalesce, so null columns and missing joins
	 * (product code, original item number, invoice number and series) reach the constructor as
	 * null.
	 */
	@Override
	public List<PreNotaItemProtheusDTO> filtrarSimplesProtheusComOrdenacao(final PreNotaItemFilter filtro) {
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItemProtheusDTO> criteria = builder.createQuery(PreNotaItemProtheusDTO.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);
		final Join<PreNotaItem, Produto> produto = root.join(PreNotaItem_.produto, JoinType.LEFT);
		final Join<PreNotaItem, NotaFiscalSaidaItem> itemOriginal = root.join(PreNotaItem_.itemOriginal, JoinType.LEFT);
		final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nfOriginal = itemOriginal.join(NotaFiscalSaidaItem_.nota, JoinType.LEFT);

		// The thirty arguments are positional; the DTO constructor must accept exactly this order
		// and compatible types.
		criteria.select(builder.construct(
				PreNotaItemProtheusDTO.class, 
				root.get(PreNotaItem_.id), 
				root.get(PreNotaItem_.idSD1010),
				root.get(PreNotaItem_.item),
				root.get(PreNotaItem_.quantidade),
				root.get(PreNotaItem_.icmsValor),
				root.get(PreNotaItem_.icmsAliquota),
				root.get(PreNotaItem_.icmsBase),
				root.get(PreNotaItem_.difalValor),
				root.get(PreNotaItem_.cofinsValor),
				root.get(PreNotaItem_.cofinsAliquota),
				root.get(PreNotaItem_.cofinsBase),
				root.get(PreNotaItem_.pisValor),
				root.get(PreNotaItem_.pisAliquota),
				root.get(PreNotaItem_.pisBase),
				root.get(PreNotaItem_.seguroValor),
				root.get(PreNotaItem_.descontoValor),
				root.get(PreNotaItem_.outrasDespesasValor),
				root.get(PreNotaItem_.stValor),
				root.get(PreNotaItem_.stBase),
				root.get(PreNotaItem_.suframaValor),
				root.get(PreNotaItem_.ipiValor),
				root.get(PreNotaItem_.ipiBase),
				root.get(PreNotaItem_.ipiAliquota),
				root.get(PreNotaItem_.precoVenda),
				root.get(PreNotaItem_.precoTotal),
				root.get(PreNotaItem_.unidadeMedida),
				produto.get(Produto_.codigo_SB1010),
				itemOriginal.get(NotaFiscalSaidaItem_.item),
				nfOriginal.get(NotaFiscalSaida_.numero),
				nfOriginal.get(NotaFiscalSaida_.serie)));

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		criteria.orderBy(builder.asc(root.get(PreNotaItem_.item)));

		return this.manager.createQuery(criteria).getResultList();
	}

	/**
	 * Unpaged export projection with no coalesce, which reports valorTotalProduto rather than
	 * precoTotal as the total column.
	 */
	@Override
	public List<PreNotaItemReportDto> filtrarSimplesParaExportacao(final PreNotaItemFilter filtro) {
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItemReportDto> criteria = builder
				.createQuery(PreNotaItemReportDto.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);
		final Join<PreNotaItem, Produto> produto = root.join(PreNotaItem_.produto, JoinType.LEFT);
		final Join<PreNotaItem, NotaFiscalSaidaItem> itemOriginal = root.join(PreNotaItem_.itemOriginal, JoinType.LEFT);
		final Join<NotaFiscalSaidaItem, NotaFiscalSaida> nfOriginal = itemOriginal.join(NotaFiscalSaidaItem_.nota, JoinType.LEFT);

		// Nineteen positional arguments; PreNotaItemReportDto needs a constructor with this exact
		// order.
		criteria.select(builder.construct(PreNotaItemReportDto.class, 
				root.get(PreNotaItem_.item),
				nfOriginal.get(NotaFiscalSaida_.numero),
				produto.get(Produto_.codigo_SB1010),
				produto.get(Produto_.descricao),
				produto.get(Produto_.codigoNCM),
				root.get(PreNotaItem_.cfop),
				root.get(PreNotaItem_.unidadeMedida),
				root.get(PreNotaItem_.quantidade),
				root.get(PreNotaItem_.pesoLiquido),
				root.get(PreNotaItem_.pesoBruto),
				root.get(PreNotaItem_.icmsValor),
				root.get(PreNotaItem_.icmsAliquota),
				root.get(PreNotaItem_.ipiValor),
				root.get(PreNotaItem_.ipiAliquota),
				root.get(PreNotaItem_.stValor),
				root.get(PreNotaItem_.stBase),
				root.get(PreNotaItem_.precoVenda),
				root.get(PreNotaItem_.valorTotalProduto),
				root.get(PreNotaItem_.suframaValor)));

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		criteria.orderBy(builder.asc(root.get(PreNotaItem_.item)));

		return this.manager.createQuery(criteria).getResultList();
	}

	/**
	 * Rows for the PDF mirror: invoice number, cfop and unit fall back to "", and every numeric
	 * column falls back to CalculadoraConst.ZERO_SCALE_DEFAULT. The three product columns stay
	 * null when the item has no product.
	 */
	@Override	
	public List <PreNotaItensEspelhoPdfDto> filtrarItensEspelhoPdf(
			final PreNotaItemFilter filtro) {
		
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItensEspelhoPdfDto> criteria = builder.createQuery(PreNotaItensEspelhoPdfDto.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);
		final Join<PreNotaItem, Produto> produto = root.join(PreNotaItem_.produto, JoinType.LEFT);
		final Join<PreNotaItem, NotaFiscalSaidaItem> notaFiscalSaidaItem = root.join(PreNotaItem_.itemOriginal, JoinType.LEFT);
		final Join<NotaFiscalSaidaItem, NotaFiscalSaida> notaFiscalSaida = notaFiscalSaidaItem.join(NotaFiscalSaidaItem_.nota, JoinType.LEFT);

		
		// Sixteen positional arguments, with no id or item column, although the rows are still
		// sorted by item.
		criteria.select(builder.construct(PreNotaItensEspelhoPdfDto.class, 
				builder.coalesce(notaFiscalSaida.get(NotaFiscalSaida_.numero), ""),
				produto.get(Produto_.codigo_SB1010),
				produto.get(Produto_.descricao),
				produto.get(Produto_.codigoNCM),				
				
				builder.coalesce(root.get(PreNotaItem_.cfop), ""),
				builder.coalesce(root.get(PreNotaItem_.unidadeMedida), ""),
				builder.coalesce(root.get(PreNotaItem_.quantidade), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
				
				builder.coalesce(root.get(PreNotaItem_.icmsValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.icmsAliquota), CalculadoraConst.ZERO_SCALE_DEFAULT),

				builder.coalesce(root.get(PreNotaItem_.ipiValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.ipiAliquota), CalculadoraConst.ZERO_SCALE_DEFAULT),

				builder.coalesce(root.get(PreNotaItem_.stValor), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.stBase), CalculadoraConst.ZERO_SCALE_DEFAULT),
				
				builder.coalesce(root.get(PreNotaItem_.precoTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(PreNotaItem_.descontoValor), CalculadoraConst.ZERO_SCALE_DEFAULT)
		));

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		criteria.orderBy(builder.asc(root.get(PreNotaItem_.item)));

		return this.manager.createQuery(criteria).getResultList();	
		
	}

	/**
	 * Counts without DISTINCT, so for the same filter it equals the totalElements the paged
	 * methods report.
	 */
	@Override
	public long total(final PreNotaItemFilter filtro) {
		return count(filtro, false);
	}

	/**
	 * Shared by findOne and findAll(filter): it adds fetches, then restrictions, and sets no
	 * ordering or paging.
	 */
	private TypedQuery<PreNotaItem> criarQuery(final PreNotaItemFilter filtro) {
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<PreNotaItem> criteria = builder.createQuery(PreNotaItem.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);

		this.verificarFetch(root, filtro);

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		return this.manager.createQuery(criteria);
	}

	/**
	 * A null filter adds no fetches. Otherwise each association is fetched when the filter sets it
	 * or when fetchAll is true, so it loads in the same SELECT as the item.
	 */
	private void verificarFetch(final Root<PreNotaItem> root, final PreNotaItemFilter filtro) {
		if (filtro == null) {
			return;
		}

		// This is an INNER fetch, so items with no preNota are left out of entity results here;
		// count adds no fetches and does not apply this join.
		if (filtro.getPreNota() != null || filtro.isFetchAll()) {
			root.fetch(PreNotaItem_.preNota, JoinType.INNER);
		}

		if (filtro.getProduto() != null || filtro.isFetchAll()) {
			root.fetch(PreNotaItem_.produto, JoinType.LEFT);
		}
		
		if (filtro.getItemOriginal() != null || filtro.isFetchAll()) {
			final Fetch<PreNotaItem, NotaFiscalSaidaItem> itemOriginal = root.fetch(PreNotaItem_.itemOriginal, JoinType.LEFT);
			// The nested fetch also loads the original item's own product; it hangs off a LEFT
			// fetch, so an item without an original item still keeps its row.
			itemOriginal.fetch(NotaFiscalSaidaItem_.produto, JoinType.LEFT);
		}
	}

	/**
	 * When distinct is true the query selects COUNT(DISTINCT root) instead of COUNT(root); every
	 * call inside this class passes false.
	 */
	@Override
	public long count(final PreNotaItemFilter filtro, final boolean distinct) {
		final CriteriaBuilder builder = this.manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<PreNotaItem> root = criteria.from(PreNotaItem.class);

		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}

		final Predicate[] restricoes = criarRestricoes(filtro, builder, root);
		criteria.where(restricoes);

		// A COUNT query always yields one row, so getSingleResult does not throw NoResultException
		// here, and no matches gives 0.
		return this.manager.createQuery(criteria).getSingleResult();
	}

	/**
	 * A null filter yields an empty array, and where() with no predicates leaves the query
	 * unrestricted, so every PreNotaItem matches. Otherwise the predicates that build appends are
	 * joined with AND.
	 */
	private Predicate[] criarRestricoes(final PreNotaItemFilter filtro, final CriteriaBuilder builder, final Root<PreNotaItem> root) {
		if (filtro == null) {
			return new Predicate[] {};
		}

		final List<Predicate> predicates = new LinkedList<>();
		// build fills the list passed to it rather than returning one, so the list must be
		// mutable; a LinkedList is.
		PreNotaItemPredicate.build(predicates, builder, root, filtro);

		return predicates.toArray(Predicate[]::new);
	}

}
