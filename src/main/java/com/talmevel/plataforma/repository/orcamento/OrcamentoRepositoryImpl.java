/*
 * Turns an OrcamentoFilter into JPA Criteria queries over Orcamento and returns entities, pages,
 * ids, totals and flat DTOs for listings, margin screens and PDF output. Every query method passes
 * the filter to criarRestricoes, which turns each filled filter field into a predicate and adds
 * the joins that predicate needs; the resulting array is ANDed into the WHERE clause. Entity
 * queries first call verificarFetch, so the associations tied to the filled sub-filters load in
 * the same select. Paged methods run count with the same restrictions as a second query to fill
 * the page total.
 */
package com.talmevel.plataforma.repository.orcamento;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.common.OrcamentoCabecalhoPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoItensPdfDto;
import com.talmevel.plataforma.dto.common.OrcamentoTotaisVoucherDto;
import com.talmevel.plataforma.dto.list.MargemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.OrcamentoListDto;
import com.talmevel.plataforma.dto.lite.OrcamentoLiteDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.CondicaoPagamento_;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.OrcamentoItem_;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.Proposta_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.Voucher_;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.embed.Imposto_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.SortMeta;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.proposta.PropostaPredicate;
import com.talmevel.plataforma.repository.regional.RegionalPredicate;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoPredicate;
import com.talmevel.plataforma.repository.util.AuditedUtils;
import com.talmevel.plataforma.repository.voucher.VoucherPredicate;
import com.talmevel.plataforma.util.EmptyUtil;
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
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Custom query side of the Orcamento repository; its only state is the injected EntityManager, so
 * no data is kept between calls and each method builds a fresh CriteriaQuery.
 */
public class OrcamentoRepositoryImpl implements OrcamentoRepositoryQuery {

	/**
	 * Container-injected persistence context shared by every method here; all queries run in
	 * whatever transaction the caller has open.
	 */
	@PersistenceContext
	private EntityManager manager;

	@Override
	public Optional<Orcamento> findOne(final OrcamentoFilter filter) {
		// Built through criarQuery, so fetch joins from verificarFetch apply and the returned
		// entity arrives with the associations matching the filled sub-filters already loaded.
		final TypedQuery<Orcamento> query = criarQuery(filter);
		// getSingleResult throws NoResultException when nothing matches rather than returning
		// null, so that case is mapped to an empty Optional. Fetches of collections in verificarFetch can
		// also duplicate the root row and raise NonUniqueResultException.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}

	@Override
	public Page<Orcamento> findAll(final OrcamentoFilter filter, final Pageable pageable) {
		// Entity page: fetch joins go on before the restrictions so both use the same root. The
		// count issued below uses the same restrictions but no fetches.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Orcamento> criteria = builder.createQuery(Orcamento.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		verificarFetch(root, filter);
		criteria.where(criarRestricoes(filter, builder, root));

		// SqlUtil.addPageQuery applies the Pageable to the typed query. No ORDER BY is set here,
		// so row order across pages is whatever the database returns.
		final TypedQuery<Orcamento> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// Non-distinct count: collection joins added by criarRestricoes (pedidos, itens, vouchers,
		// solicitacoes) count each matching join row, not each Orcamento.
		return new PageImpl<Orcamento>(query.getResultList(), pageable, count(filter, false));
	}

	@Override
	public Page<OrcamentoListDto> findAllDto(final OrcamentoFilter filtro, final Pageable pageable) {
		// Listing DTO query: the constructor arguments in the select must match OrcamentoListDto's
		// constructor in number, order and type.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<OrcamentoListDto> criteria = builder.createQuery(OrcamentoListDto.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		// Cliente and representante are INNER joins, so an Orcamento missing either never appears
		// in the listing; the three LEFT joins below keep rows without payment condition, regional
		// or proposta and pass null for those columns.
		final Join<Orcamento, Cliente> cliente = root.join(Orcamento_.cliente, JoinType.INNER);
		final Join<Orcamento, Representante> representante = root.join(Orcamento_.representante, JoinType.INNER);
		final Join<Orcamento, CondicaoPagamento> condPag = root.join(Orcamento_.condicaoPagamento, JoinType.LEFT);
		final Join<Orcamento, Regional> regional = root.join(Orcamento_.regional, JoinType.LEFT);
		final Join<Orcamento, Proposta> proposta = root.join(Orcamento_.proposta, JoinType.LEFT);
		criteria
			.select(builder.construct(OrcamentoListDto.class,
				root.get(Orcamento_.id),
				root.get(Auditoria_.dataCadastro),
				cliente.get(Cliente_.nomeFantasia),
				cliente.get(Cliente_.razaoSocial),
				representante.get(Representante_.nome),
				condPag.get(CondicaoPagamento_.descricao),
				regional.get(Regional_.sigla),
				root.get(Orcamento_.faseCadastro),
				builder.coalesce(root.get(Orcamento_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
				proposta.get(Proposta_.id)));
		// These joins and any joins criarRestricoes adds are separate; a representante filter, for
		// example, adds its own LEFT join beside the INNER one above.
		criteria.where(criarRestricoes(filtro, builder, root));
		// Sorting comes from the filter's SortMeta, not from the Pageable; criarOrderSort falls
		// back to id descending when no usable field is given.
		criteria.orderBy(criarOrderSort(filtro.getSort(), builder, root));
		final TypedQuery<OrcamentoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// Distinct count of roots, so an Orcamento repeated by collection joins from the
		// restrictions is counted once in the page total.
		return new PageImpl<OrcamentoListDto>(query.getResultList(), pageable, count(filtro, true));
	}

	@Override
	public Page<MargemCabecalhoListDTO> listarParaMargem(final OrcamentoFilter filtro, final Pageable pageable) {
		// Margin listing: all four joins are INNER, so unlike findAllDto an Orcamento without
		// regional or payment condition is excluded here.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<MargemCabecalhoListDTO> criteria = builder.createQuery(MargemCabecalhoListDTO.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		final Join<Orcamento, Cliente> cliente = root.join(Orcamento_.cliente, JoinType.INNER);
		final Join<Orcamento, Representante> representante = root.join(Orcamento_.representante, JoinType.INNER);
		final Join<Orcamento, Regional> regional = root.join(Orcamento_.regional, JoinType.INNER);
		final Join<Orcamento, CondicaoPagamento> condPag = root.join(Orcamento_.condicaoPagamento, JoinType.INNER);

		criteria
			.select(builder.construct(MargemCabecalhoListDTO.class,
				root.get(Orcamento_.id),
				root.get(Orcamento_.valorTotalFatura),
				cliente.get(Cliente_.nomeFantasia),
				cliente.get(Cliente_.razaoSocial),
				cliente.get(Cliente_.tipo),
				cliente.get(Cliente_.tipoAjusteMargem),
				builder.coalesce(cliente.get(Cliente_.optanteSimplesNacional), false),
				representante.get(Representante_.nome),
				regional.get(Regional_.sigla),
				condPag.get(CondicaoPagamento_.descricao),
				root.get(Auditoria_.dataCadastro),
				root.get(Orcamento_.faseCadastro),
				root.get(Orcamento_.margem),
				root.get(Orcamento_.margemGross),
				root.get(Orcamento_.margemGerarPedido),
				root.get(Orcamento_.margemGrossGerarPedido)));
		criteria.where(criarRestricoes(filtro, builder, root));
		// Fixed order, newest id first; any SortMeta in the filter is ignored by this method.
		criteria.orderBy(builder.desc(root.get(Orcamento_.id)));
		final TypedQuery<MargemCabecalhoListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// Plain count without distinct, same restrictions as the list.
		return new PageImpl<MargemCabecalhoListDTO>(query.getResultList(), pageable, count(filtro, false));
	}

	@Override
	public BigDecimal valorParcela(final OrcamentoFilter filter) {
		// Installment value: invoice total divided by the payment condition's number of
		// installments.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();

		final CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		// INNER join: an Orcamento without payment condition yields no row, which ends as zero in
		// the catch below.
		final Join<Orcamento, CondicaoPagamento> condPag = root.join(Orcamento_.condicaoPagamento, JoinType.INNER);

		// Null installment count is treated as 1. Example: valorTotalFatura 1200 with 3 parcelas
		// gives 400; with parcelas null gives 1200. A null valorTotalFatura gives a null quotient,
		// which is returned as is.
		criteria.select(builder.quot(root.get(Orcamento_.valorTotalFatura), builder.coalesce(condPag.get(CondicaoPagamento_.parcelas), Integer.valueOf(1))).as(BigDecimal.class));
		criteria.where(criarRestricoes(filter, builder, root));

		TypedQuery<BigDecimal> query = manager.createQuery(criteria);

		// No match, more than one match or a query timeout all collapse to BigDecimal.ZERO, so
		// callers cannot tell "no Orcamento" from a zero value.
		try {
			return (query == null ? BigDecimal.ZERO : query.getSingleResult());
		} catch (final NoResultException | NonUniqueResultException | QueryTimeoutException e) {
			return BigDecimal.ZERO;
		}
	}

	@Override
	public OrcamentoLiteDto lite(final OrcamentoFilter filter) {
		// Flat snapshot of one Orcamento without loading the entity or its associations; argument
		// order must match the OrcamentoLiteDto constructor exactly.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<OrcamentoLiteDto> criteria = builder.createQuery(OrcamentoLiteDto.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		// Imposto is reached with get rather than join, as an embedded value in the same table, so
		// it adds no join and its null columns are handled by the coalesces below.
		final Path<Imposto> imposto = root.get(Orcamento_.imposto);
		criteria
			.select(builder.construct(OrcamentoLiteDto.class,
				root.get(Orcamento_.id),
				root.get(Orcamento_.filial),
				root.get(Orcamento_.tipo),
				root.get(Orcamento_.faseCadastro),
				root.get(Orcamento_.tipoFrete),
				builder.coalesce(root.get(Orcamento_.observacao), ""),
				builder.coalesce(root.get(Orcamento_.mensagemNota), ""),
				builder.coalesce(root.get(Orcamento_.emailCartaoCredito), ""),
				builder.coalesce(root.get(Orcamento_.valorFrete), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalFaturaOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.margem), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.margemGross), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.margemGerarPedido), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.margemGrossGerarPedido), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.comissaoRepresentante), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.comissaoRepresentante2), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalVoucher), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.integrarPedidoAutomatico), false),
				builder.coalesce(root.get(Orcamento_.exportarObservacao), false),
				builder.coalesce(root.get(Orcamento_.deletado), false),
				builder.coalesce(root.get(Orcamento_.calcularMargem), false),
				builder.coalesce(root.get(Orcamento_.cubagem), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorMaximoVoucher), CalculadoraConst.ZERO_SCALE_DEFAULT),
				// imposto
				builder.coalesce(imposto.get(Imposto_.aliquotaST), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaIPI), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaICC), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaDifal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaICMS), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaPIS), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaCOFINS), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaZFC), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaZFP), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaComplementarFECP), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaFECPdoST), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.aliquotaProprioFECP), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorST), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorIPI), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorICC), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorDifal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorICMS), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorPIS), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorCOFINS), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorZFC), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorZFP), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorComplementarFECP), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorFECPdoST), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorProprioFECP), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorTotalSuframa), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorTotalImposto), CalculadoraConst.ZERO_SCALE_DEFAULT)
			));
		// The filter is expected to single out one Orcamento; with several matches getSingleResult
		// throws and null is returned.
		criteria.where(criarRestricoes(filter, builder, root));
		final TypedQuery<OrcamentoLiteDto> query = manager.createQuery(criteria);

		// Every caught failure is logged and turned into null, so callers must null-check; other
		// runtime exceptions still propagate.
		try {
			return (query == null ? null : query.getSingleResult());
		} catch (final NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException e) {
			LogUtil.consoleError(e);
			return null;
		}

	}

	@Override
	public List<Orcamento> findAll(final OrcamentoFilter filter) {
		// Unpaged entity list with the same fetch rules as findOne; fetched collections can make
		// the same Orcamento appear more than once in the list.
		final TypedQuery<Orcamento> query = criarQuery(filter);
		return query.getResultList();
	}

	@Override
	public List<Integer> findAllIds(final OrcamentoFilter filtro) {
		// Id-only query for batch work; grouping by id guarantees each id appears once even when
		// restrictions join collections.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		criteria.select(root.get(Orcamento_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		// When ordering by last-change date, that column must be in the GROUP BY as well, since an
		// ORDER BY on an ungrouped column is rejected by SQL.
		if (filtro.isOrderByDataAltaracao()) {
			criteria.orderBy(builder.asc(root.get(Auditoria_.dataUltimaAlteracao)));
			criteria.groupBy(root.get(Orcamento_.id), root.get(Auditoria_.dataUltimaAlteracao));
		} else {
			// Without the flag no ORDER BY is set, so id order is left to the database.
			criteria.groupBy(root.get(Orcamento_.id));
		}
		return manager.createQuery(criteria).getResultList();
	}

	@Override
	public Integer findOneId(final OrcamentoFilter filtro) {
		// Returns the single matching id, or null when there is none, more than one, or the query
		// times out.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		criteria.select(root.get(Orcamento_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		final TypedQuery<Integer> query = manager.createQuery(criteria);

		try {
			return (query == null ? null : query.getSingleResult());
		} catch (final NoResultException | NonUniqueResultException | QueryTimeoutException e) {
			return null;
		}
	}

	@Override
	public OrcamentoTotaisVoucherDto totaisVoucher(final OrcamentoFilter filtro) {
		// Money totals used for voucher handling, each null replaced with the zero constant.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<OrcamentoTotaisVoucherDto> criteria = builder.createQuery(OrcamentoTotaisVoucherDto.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		criteria
			.select(builder.construct(OrcamentoTotaisVoucherDto.class,
				builder.coalesce(root.get(Orcamento_.valorTotalOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalVoucher), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(Orcamento_.valorTotalFaturaOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT)));
		criteria.where(criarRestricoes(filtro, builder, root));
		final TypedQuery<OrcamentoTotaisVoucherDto> query = manager.createQuery(criteria);
		// No catch here: zero matches throw NoResultException and several matches throw
		// NonUniqueResultException to the caller.
		return query.getSingleResult();
	}

	/**
	 * Shared by findOne and the unpaged findAll; it must apply fetches before restrictions so both
	 * work on the same root.
	 */
	private TypedQuery<Orcamento> criarQuery(final OrcamentoFilter filtro) {

		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Orcamento> criteria = builder.createQuery(Orcamento.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		verificarFetch(root, filtro);
		criteria.where(criarRestricoes(filtro, builder, root));
		return manager.createQuery(criteria);
	}

	/**
	 * Adds fetch joins on the root for each association whose sub-filter is set, or for all of
	 * them when fetchAll is true; a null filter adds none.
	 */
	private void verificarFetch(final Root<Orcamento> root, final OrcamentoFilter filtro) {
		if (filtro == null) { return; }

		if ((filtro.getRepresentante() != null) || filtro.isFetchAll()) {
			// All fetches are LEFT, so an Orcamento lacking the association still comes back, with
			// that side left null or empty.
			final Fetch<Orcamento, Representante> representante = root.fetch(Orcamento_.representante, JoinType.LEFT);
			representante.fetch(Representante_.usuario, JoinType.LEFT);
			representante.fetch(Representante_.contatoPrincipal, JoinType.LEFT);
			representante.fetch(Representante_.regionalRepresentante, JoinType.LEFT);
		}

		if ((filtro.getCliente() != null) || filtro.isFetchAll()) {
			// Fetches the client's main address through municipio, microrregiao, mesorregiao down
			// to uf in one chain, so the full location is loaded without extra selects.
			final Fetch<Orcamento, Cliente> cliente = root.fetch(Orcamento_.cliente, JoinType.LEFT);
			cliente.fetch(Cliente_.representante, JoinType.LEFT);
			cliente.fetch(Cliente_.transportadora, JoinType.LEFT);

			final Fetch<Cliente, Endereco> enderecoPrincipal = cliente.fetch(Cliente_.enderecoPrincipal, JoinType.LEFT);
			final Fetch<Endereco, Municipio> municipio = enderecoPrincipal.fetch(Endereco_.municipio, JoinType.LEFT);
			final Fetch<Municipio, Microrregiao> microrregiao = municipio.fetch(Municipio_.microrregiao, JoinType.LEFT);
			final Fetch<Microrregiao, Mesorregiao> mesorregiao = microrregiao.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
			mesorregiao.fetch(Mesorregiao_.uf, JoinType.LEFT);

			cliente.fetch(Cliente_.contatoPrincipal, JoinType.LEFT);
		}

		if ((filtro.getPedido() != null) || filtro.isFetchAll()) {
			// Fetching the pedidos collection repeats the Orcamento row once per pedido;
			// getSingleResult in findOne then sees several rows for one Orcamento.
			root.fetch(Orcamento_.pedidos, JoinType.LEFT);
		}

		if ((filtro.getItem() != null) || filtro.isFetchAll()) {
			// Item fetch goes two collections deep (itens, then each product's estoques), so rows
			// multiply by items times stock entries.
			final Fetch<Orcamento, OrcamentoItem> itens = root.fetch(Orcamento_.itens, JoinType.LEFT);
			final Fetch<OrcamentoItem, Produto> produto = itens.fetch(OrcamentoItem_.produto, JoinType.LEFT);
			produto.fetch(Produto_.estoques, JoinType.LEFT);
			itens.fetch(OrcamentoItem_.reserva, JoinType.LEFT);
		}

		if ((filtro.getCondicaoPagamento() != null) || filtro.isFetchAll()) {
			root.fetch(Orcamento_.condicaoPagamento, JoinType.LEFT);
		}

		if ((filtro.getTransportadora() != null) || filtro.isFetchAll()) {
			root.fetch(Orcamento_.transportadora, JoinType.LEFT);
		}

		if ((filtro.getRegional() != null) || filtro.isFetchAll()) {
			root.fetch(Orcamento_.regional, JoinType.LEFT);
		}
	}

	@Override
	public long count(final OrcamentoFilter filtro, final boolean distinct) {
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);

		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}

		criteria.where(criarRestricoes(filtro, builder, root));
		return manager.createQuery(criteria).getSingleResult();
	}

	private Order criarOrderSort(final SortMeta sort, final CriteriaBuilder builder, final Root<Orcamento> root) {
		// A missing SortMeta or a blank field sorts by id descending.
		if (sort == null || sort.isFieldBlank()) { return builder.desc(root.get(Orcamento_.id)); }

		// These look up joins already present on the root; findAllDto creates the cliente,
		// representante, regional and payment-condition joins before calling here, so sorting
		// reuses them.
		final Join<Orcamento, Cliente> cliente = SqlUtil.getJoin(root, Orcamento_.cliente);
		final Join<Orcamento, Representante> representante = SqlUtil.getJoin(root, Orcamento_.representante);
		final Join<Orcamento, Regional> regional = SqlUtil.getJoin(root, Orcamento_.regional);
		final Join<Orcamento, CondicaoPagamento> condicaoPagamento = SqlUtil.getJoin(root, Orcamento_.condicaoPagamento);

		final Order order;

		// Field names are the association name glued to the attribute name, as the DTO listing
		// sends them. Example: field "regionalsigla" with isDesc false gives ascending sort on
		// Regional.sigla.
		switch (sort.getField()) {
			case "id":
				order = sort.isDesc() ? builder.desc(root.get(Orcamento_.id)) : builder.asc(root.get(Orcamento_.id));
				break;
			case "faseCadastro":
				order = sort.isDesc() ? builder.desc(root.get(Orcamento_.faseCadastro)) : builder.asc(root.get(Orcamento_.faseCadastro));
				break;
			case "clientenomeFantasia":
				order = sort.isDesc() ? builder.desc(cliente.get(Cliente_.nomeFantasia)) : builder.asc(cliente.get(Cliente_.nomeFantasia));
				break;
			case "clienterazaoSocial":
				order = sort.isDesc() ? builder.desc(cliente.get(Cliente_.razaoSocial)) : builder.asc(cliente.get(Cliente_.razaoSocial));
				break;
			case "representantenome":
				order = sort.isDesc() ? builder.desc(representante.get(Representante_.nome)) : builder.asc(representante.get(Representante_.nome));
				break;
			case "regionalsigla":
				order = sort.isDesc() ? builder.desc(regional.get(Regional_.sigla)) : builder.asc(regional.get(Regional_.sigla));
				break;
			case "condicaoPagamentodescricao":
				order = sort.isDesc() ? builder.desc(condicaoPagamento.get(CondicaoPagamento_.descricao)) : builder.asc(condicaoPagamento.get(CondicaoPagamento_.descricao));
				break;
			// Unknown field names do not fail; they fall back to id descending.
			default:
				order = builder.desc(root.get(Orcamento_.id));
				break;
		}
		return order;
	}

	/**
	 * Core filter translator used by every query here: each non-null or non-blank filter field
	 * adds one predicate, and the caller ANDs the array in WHERE.
	 */
	private Predicate[] criarRestricoes(final OrcamentoFilter filtro, final CriteriaBuilder builder, final Root<Orcamento> root) {
		// A null filter gives an empty array, so the query has no WHERE clause and matches every
		// Orcamento.
		if (filtro == null) { return new Predicate[0]; }

		final List<Predicate> predicates = new LinkedList<>();

		if (filtro.isIgnoreDeleted()) {
			// Null deletado is coalesced to false, so rows never marked count as not deleted.
			predicates.add(builder.equal(builder.coalesce(root.get(Orcamento_.deletado), Boolean.valueOf(false)), Boolean.FALSE));
		}

		if (filtro.getId() != null) {
			predicates.add(builder.equal(root.get(Orcamento_.id), filtro.getId()));
		}

		if (StringUtils.isNotBlank(filtro.getObservacao())) {
			// Case-insensitive substring match: the column is uppercased and the filter text is
			// wrapped in % and normalized to upper case by SqlUtil.
			predicates.add(builder.like(builder.upper(root.get(Orcamento_.observacao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(filtro.getObservacao())));
		}

		if (filtro.getIntegrarPedidoAutomatico() != null) {
			// As with deletado, a null integrarPedidoAutomatico counts as false, so filtering for
			// false also returns rows where it was never set.
			predicates.add(builder.equal(builder.coalesce(root.get(Orcamento_.integrarPedidoAutomatico), Boolean.valueOf(false)), filtro.getIntegrarPedidoAutomatico()));
		}

		if (filtro.getFaseCadastro() != null) {
			predicates.add(builder.equal(root.get(Orcamento_.faseCadastro), filtro.getFaseCadastro()));
		}

		if (filtro.getCalcularMargem() != null) {
			predicates.add(builder.equal(builder.coalesce(root.get(Orcamento_.calcularMargem), Boolean.valueOf(false)), filtro.getCalcularMargem()));
		}

		if (filtro.getValorTotalGT() != null) {
			// Strictly greater; an Orcamento with null valorTotal never matches, as SQL comparison
			// with null is not true.
			predicates.add(builder.greaterThan(root.get(Orcamento_.valorTotal), filtro.getValorTotalGT()));
		}

		if (EmptyUtil.isNotEmpty(filtro.getFasesCadastro())) {
			predicates.add(root.get(Orcamento_.faseCadastro).in(filtro.getFasesCadastro()));
		}

		if (EmptyUtil.isNotEmpty(filtro.getFasesCadastroNotIn())) {
			// NOT IN: rows whose faseCadastro is null are also excluded, since the IN test on null
			// is unknown and its negation stays unknown.
			predicates.add(builder.not(root.get(Orcamento_.faseCadastro).in(filtro.getFasesCadastroNotIn())));
		}

		if (filtro.isMargemComValor()) {
			// margem ou margem gross diferente de zero (nulo conta como zero)
			predicates.add(
				builder.or(
					builder.notEqual(builder.coalesce(root.get(Orcamento_.margem), Double.valueOf(0)), Double.valueOf(0)),
					builder.notEqual(builder.coalesce(root.get(Orcamento_.margemGross), Double.valueOf(0)), Double.valueOf(0))));
		}

		// Date-range restriction on dataCadastro, delegated to AuditedUtils, which appends to the
		// same predicate list.
		AuditedUtils.dataCadastroPredicate(predicates, builder, root, filtro.getDataCadastro0(), filtro.getDataCadastro1());

		final CondicaoPagamentoFilter condPag = filtro.getCondicaoPagamento();
		if (condPag != null) {
			// Path navigation rather than an explicit join; the provider adds the join to the
			// payment condition itself.
			final Path<CondicaoPagamento> condPagPath = root.get(Orcamento_.condicaoPagamento);

			if (condPag.getId() != null) {
				predicates.add(builder.equal(condPagPath.get(CondicaoPagamento_.id), condPag.getId()));
			}

			if (StringUtils.isNotBlank(condPag.getDescricao())) {
				predicates.add(builder.like(builder.upper(condPagPath.get(CondicaoPagamento_.descricao)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(condPag.getDescricao())));
			}
		}

		final ClienteFilter cliente = filtro.getCliente();
		if (cliente != null) {
			// Client conditions combine with AND: id, nome fantasia and razão social must all
			// match when given.
			final Path<Cliente> clientePath = root.get(Orcamento_.cliente);

			if (cliente.getId() != null) {
				predicates.add(builder.equal(clientePath.get(Cliente_.id), cliente.getId()));
			}

			if (StringUtils.isNotBlank(filtro.getCliente().getNomeFantasia())) {
				predicates.add(builder.like(builder.upper(clientePath.get(Cliente_.nomeFantasia)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(cliente.getNomeFantasia())));
			}

			if (StringUtils.isNotBlank(filtro.getCliente().getRazaoSocial())) {
				predicates.add(builder.like(builder.upper(clientePath.get(Cliente_.razaoSocial)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(cliente.getRazaoSocial())));
			}
		}

		final RepresentanteFilter representante = filtro.getRepresentante();
		if (representante != null) {
			// LEFT join to representante, separate from any join a caller already placed on the
			// root.
			final Join<Orcamento, Representante> representanteJoin = root.join(Orcamento_.representante, JoinType.LEFT);

			final RegionalFilter regionalGer = representante.getRegionalGerente();
			final Path<Representante> gerenteRegional = representanteJoin.get(Representante_.gerenteRegional);

			// With a regional-manager filter, only the combined OR below is added, and only when
			// both its flag and idUsuario are set; name and vendaCorporativaOpcional are not
			// applied in this branch.
			if (regionalGer != null) {
				final Expression<Boolean> vendaRegionalCliente = builder.coalesce(root.get(Orcamento_.regional).get(Regional_.vendaParaRegionalCliente), false);

				if ((regionalGer.getVendaParaRegionalCliente() != null) && (representante.getIdUsuario() != null)) {
					// Matches an Orcamento when the user is its representante, or is that
					// representante's regional manager, or the Orcamento's regional has
					// vendaParaRegionalCliente equal to the filter's flag (null counted as false).
					predicates.add(
						builder.or(
							builder.equal(representanteJoin.get(Representante_.idUsuario), representante.getIdUsuario()),
							builder.equal(gerenteRegional.get(Representante_.idUsuario), representante.getIdUsuario()),
							builder.equal(vendaRegionalCliente, regionalGer.getVendaParaRegionalCliente())));
				}
			} else {

				// Without a regional-manager filter, the user sees Orcamentos where they are the
				// representante or that representante's regional manager.
				if (representante.getIdUsuario() != null) {
					predicates.add(
						builder.or(
							builder.equal(representanteJoin.get(Representante_.idUsuario), representante.getIdUsuario()),
							builder.equal(gerenteRegional.get(Representante_.idUsuario), representante.getIdUsuario())));
				}

				if (representante.getVendaCorporativaOpcional() != null) {
					predicates.add(builder.equal(builder.coalesce(representanteJoin.get(Representante_.vendaCorporativaOpcional), Boolean.valueOf(false)), representante.getVendaCorporativaOpcional()));
				}

				if (StringUtils.isNotBlank(representante.getNome())) {
					predicates.add(builder.like(builder.upper(representanteJoin.get(Representante_.nome)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(representante.getNome())));
				}
			}

			// Regional-of-representante conditions are delegated to RegionalPredicate only when
			// that sub-filter has at least one field set; getOrCreateJoin reuses an existing join
			// instead of adding a second one.
			if ((representante.getRegionalRepresentante() != null) && representante.getRegionalRepresentante().isNotAllFieldsNull()) {
				RegionalPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(representanteJoin, Representante_.regionalRepresentante), representante.getRegionalRepresentante());
			}
		}
		final PedidoFilter pedido = filtro.getPedido();

		if (pedido != null) {
			// INNER join: once a PedidoFilter is present, only Orcamentos with at least one pedido
			// match, even if neither id below is set, and each matching pedido yields its own row.
			final SetJoin<Orcamento, Pedido> pedidoSetJoin = root.join(Orcamento_.pedidos, JoinType.INNER);

			if (pedido.getId() != null) {
				predicates.add(builder.equal(pedidoSetJoin.get(Pedido_.id), pedido.getId()));
			}

			if (pedido.getId_SC5010() != null) {
				predicates.add(builder.equal(pedidoSetJoin.get(Pedido_.id_SC5010), pedido.getId_SC5010()));
			}
		}

		final RegionalFilter regional = filtro.getRegional();
		if (regional != null) {
			final Path<Regional> regionalPath = root.get(Orcamento_.regional);

			if (regional.getId() != null) {
				predicates.add(builder.equal(regionalPath.get(Regional_.id), regional.getId()));
			}

			if (regional.getVendaParaRegionalCliente() != null) {
				// Null vendaParaRegionalCliente on the regional counts as false.
				predicates.add(builder.equal(builder.coalesce(regionalPath.get(Regional_.vendaParaRegionalCliente), Boolean.valueOf(false)), regional.getVendaParaRegionalCliente()));
			}

			if (StringUtils.isNotBlank(regional.getSigla())) {
				predicates.add(builder.like(builder.upper(regionalPath.get(Regional_.sigla)), SqlUtil.wrapWithPercentAndNormalizeUpperCase(regional.getSigla())));
			}
		}

		final VoucherFilter vouchers = filtro.getVouchers();
		if (vouchers != null) {
			// Voucher conditions are delegated whenever a VoucherFilter exists, without the
			// all-fields-null check used for solicitações and proposta below.
			VoucherPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Orcamento_.vouchers), vouchers);
		}

		final SolicitacaoFilter solicitacoes = filtro.getSolicitacoes();
		if ((solicitacoes != null) && solicitacoes.isNotAllFieldsNull()) {
			SolicitacaoPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Orcamento_.solicitacoes), solicitacoes);
		}

		final PropostaFilter proposta = filtro.getProposta();
		if ((proposta != null) && proposta.isNotAllFieldsNull()) {
			PropostaPredicate.build(predicates, builder, SqlUtil.getOrCreateJoin(root, Orcamento_.proposta), proposta);
		}

		final OrcamentoItemFilter item = filtro.getItem();

		if (item != null) {
			// getOrCreateJoin keeps one join on itens, so the item and the nested pedido-item
			// conditions apply to the same item row.
			final SetJoin<Orcamento, OrcamentoItem> itemSetJoin = SqlUtil.getOrCreateJoin(root, Orcamento_.itens);

			if (item.getId() != null) {
				predicates.add(builder.equal(itemSetJoin.get(OrcamentoItem_.id), item.getId()));
			}

			final PedidoItemFilter pedItem = item.getPedidoItem();
			if (pedItem != null) {
				final SetJoin<OrcamentoItem, PedidoItem> pedItemSetJoin = SqlUtil.getOrCreateJoin(itemSetJoin, OrcamentoItem_.pedidoItens);

				if (pedItem.getId() != null) {
					predicates.add(builder.equal(pedItemSetJoin.get(PedidoItem_.id), pedItem.getId()));
				}
			}
		}

		if (EmptyUtil.isNotEmpty(filtro.getIdsRegionais())) {
			// Restricts to a set of regional ids; an empty or null list adds nothing rather than
			// matching nothing.
			predicates.add(root.get(Orcamento_.regional).get(Regional_.id).in(filtro.getIdsRegionais()));
		}

		return predicates.toArray(Predicate[]::new);
	}

	@Override
	public List<OrcamentoItensPdfDto> findItensOrcamentoPdf(final OrcamentoFilter filtro) {
		// One row per non-deleted item of the selected Orcamento, ordered by sequence number,
		// shaped for the PDF.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<OrcamentoItensPdfDto> criteria = builder.createQuery(OrcamentoItensPdfDto.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);
		final SetJoin<Orcamento, OrcamentoItem> orcamentoItem = root.join(Orcamento_.itens, JoinType.INNER);
		// The deleted test sits in the ON clause of the item join; with null deletado counted as
		// false, items never marked stay in.
		orcamentoItem.on(builder.equal(builder.coalesce(orcamentoItem.get(OrcamentoItem_.deletado), Boolean.valueOf(false)), Boolean.FALSE));
		final Path<Imposto> imposto = orcamentoItem.get(OrcamentoItem_.imposto);
		// Products are INNER joined, so items without a product are left out; the image is LEFT
		// joined and a missing image becomes an empty byte array.
		final Join<OrcamentoItem, Produto> produto = orcamentoItem.join(OrcamentoItem_.produto, JoinType.INNER);
		final Join<Produto, Arquivo> arquivo = produto.join(Produto_.imagem, JoinType.LEFT);

		// Calls the database's replace function to turn every hyphen into a space. Example:
		// "MESA-REDONDA" becomes "MESA REDONDA"; a null description becomes "".
		final Expression<String> descricaoSemHifen = builder.function("replace", String.class,
			builder.coalesce(produto.get(Produto_.descricao), ""), builder.literal("-"), builder.literal(" "));

		criteria
			.select(builder.construct(OrcamentoItensPdfDto.class,
				builder.coalesce(orcamentoItem.get(OrcamentoItem_.sequencial), 0),
				builder.coalesce(arquivo.get(Arquivo_.data), new byte[0]),
				produto.get(Produto_.codigo_SB1010),
				produto.get(Produto_.codigoNCM),
				descricaoSemHifen,
				orcamentoItem.get(OrcamentoItem_.quantidade),
				orcamentoItem.get(OrcamentoItem_.precoVenda),
				orcamentoItem.get(OrcamentoItem_.valorTotal),
				orcamentoItem.get(OrcamentoItem_.valorTotalFatura),
				builder.coalesce(imposto.get(Imposto_.valorIPI), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(imposto.get(Imposto_.valorTotalSuframa), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(orcamentoItem.get(OrcamentoItem_.valorLimiteMargem), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(orcamentoItem.get(OrcamentoItem_.precoVendaOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(orcamentoItem.get(OrcamentoItem_.valorTotalOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(orcamentoItem.get(OrcamentoItem_.valorTotalFaturaOriginal), CalculadoraConst.ZERO_SCALE_DEFAULT)))

			;

		criteria.where(criarRestricoes(filtro, builder, root));
		// Sequence order; null sequential values are reported as 0 in the select but sorted by
		// their raw value here.
		criteria.orderBy(builder.asc(orcamentoItem.get(OrcamentoItem_.sequencial)));
		return manager.createQuery(criteria).getResultList();
	}

	@Override
	public OrcamentoCabecalhoPdfDto findCabecalhoOrcamentoPdf(final OrcamentoFilter filtro) {
		// Single header row for the PDF: client, contacts, address, representante, payment
		// condition and the voucher total for one Orcamento.
		final CriteriaBuilder builder = manager.getCriteriaBuilder();
		final CriteriaQuery<OrcamentoCabecalhoPdfDto> criteria = builder.createQuery(OrcamentoCabecalhoPdfDto.class);
		final Root<Orcamento> root = criteria.from(Orcamento.class);

		// Representante and cliente are INNER joins, so an Orcamento missing either yields no row
		// and getSingleResult throws.
		final Join<Orcamento, Representante> representante = root.join(Orcamento_.representante, JoinType.INNER);

		final Join<Orcamento, Cliente> cliente = root.join(Orcamento_.cliente, JoinType.INNER);

		final Join<Orcamento, CondicaoPagamento> condicaoDePagamento = root.join(Orcamento_.condicaoPagamento, JoinType.LEFT);
		final Join<Cliente, Contato> contatoPrincipalCliente = cliente.join(Cliente_.contatoPrincipal, JoinType.LEFT);
		final Join<Cliente, Endereco> enderecoPrincipalCliente = cliente.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
		final Join<Representante, Contato> contatoPrincipalRepresentante = representante.join(Representante_.contatoPrincipal, JoinType.LEFT);
		// LEFT join to vouchers: an Orcamento without vouchers still gives one row, whose null
		// voucher value becomes 0 in the sum.
		final SetJoin<Orcamento, Voucher> voucher = root.join(Orcamento_.vouchers, JoinType.LEFT);

		criteria
			.select(builder.construct(OrcamentoCabecalhoPdfDto.class,
				root.get(Orcamento_.id),
				cliente.get(Cliente_.nomeFantasia),
				cliente.get(Cliente_.cnpj),
				cliente.get(Cliente_.razaoSocial),
				cliente.get(Cliente_.suframa),
				builder.coalesce(contatoPrincipalCliente.get(Contato_.nome), "N/A"),
				builder.coalesce(contatoPrincipalCliente.get(Contato_.email), "N/A"),
				builder.coalesce(contatoPrincipalCliente.get(Contato_.ddd), "N/A"),
				builder.coalesce(contatoPrincipalCliente.get(Contato_.telefone), "N/A"),
				builder.coalesce(contatoPrincipalCliente.get(Contato_.celular), "N/A"),
				builder.coalesce(enderecoPrincipalCliente.get(Endereco_.logradouro), "N/A"),
				builder.coalesce(enderecoPrincipalCliente.get(Endereco_.cidade), "N/A"),
				representante.get(Representante_.nome),
				builder.coalesce(contatoPrincipalRepresentante.get(Contato_.email), "N/A"),
				builder.coalesce(condicaoDePagamento.get(CondicaoPagamento_.descricao), "N/A"),
				builder.coalesce(root.get(Orcamento_.observacao), ""),
				builder.coalesce(root.get(Orcamento_.tipoFrete), "N/A"),
				builder.sum(builder.coalesce(voucher.get(Voucher_.valor), CalculadoraConst.ZERO_SCALE_DEFAULT))

			))
			.groupBy(
				root.get(Orcamento_.id),
				cliente.get(Cliente_.nomeFantasia),
				cliente.get(Cliente_.cnpj),
				cliente.get(Cliente_.razaoSocial),
				cliente.get(Cliente_.suframa),
				contatoPrincipalCliente.get(Contato_.nome),
				contatoPrincipalCliente.get(Contato_.email),
				contatoPrincipalCliente.get(Contato_.ddd),
				contatoPrincipalCliente.get(Contato_.telefone),
				contatoPrincipalCliente.get(Contato_.celular),
				enderecoPrincipalCliente.get(Endereco_.logradouro),
				enderecoPrincipalCliente.get(Endereco_.cidade),
				representante.get(Representante_.nome),
				contatoPrincipalRepresentante.get(Contato_.email),
				condicaoDePagamento.get(CondicaoPagamento_.descricao),
				root.get(Orcamento_.observacao),
				root.get(Orcamento_.tipoFrete));

		criteria.where(criarRestricoes(filtro, builder, root));
		// No catch: no match throws NoResultException and several matching Orcamentos throw
		// NonUniqueResultException.
		return manager.createQuery(criteria).getSingleResult();
	}
}
