package com.talmevel.plataforma.repository.orcamentoitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.OrcamentoItemAprovadorListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemCabecalhoListDto;
import com.talmevel.plataforma.dto.list.OrcamentoItemPreReservaListDto;
import com.talmevel.plataforma.dto.report.OrcamentoItemReportDto;
import com.talmevel.plataforma.dto.sum.OrcamentoItemHeadSumDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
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
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.PreReserva_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoEstoque;
import com.talmevel.plataforma.entity.ProdutoEstoque_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.embed.Imposto_;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.repository.util.StockUtils;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.StoredProcedureQuery;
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.lang.NonNull;

/**
 * Repositório customizado para operações específicas da entidade OrcamentoItem.
 * 
 * Implementa queries que não podem ser facilmente expressas através dos métodos padrão do JPA,
 * utilizando o Criteria API para construção dinâmica de queries. Oferece funcionalidades como:
 * - Consultas específicas com filtros personalizados
 * - Operações de agrupamento e ordenação
 * - Projeções para DTOs específicos
 * - Operações de contagem e validação
 * - Consultas com joins
 */
public class OrcamentoItemRepositoryImpl implements OrcamentoItemRepositoryQuery {
	
	@PersistenceContext
	private EntityManager manager;

	/**
	 * Busca IDs de orçamento items por filtro, retornando apenas os identificadores.
	 * 
	 * Método que projeta apenas os IDs dos orçamento items encontrados,
	 * evitando o carregamento de entidades completas.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a serem aplicados
	 * @return List<Integer> IDs dos orçamento items encontrados
	 */
	@Override
	public List<Integer> findAllIds(OrcamentoItemFilter filtro) {
		TypedQuery<Integer> query = criarQueryId(filtro);
		// Returns an empty list when the query is null; criarQueryId as shown always builds a
		// query.
		return (query == null)
				? Collections.emptyList()
				: query.getResultList();
	}
	
	/**
	 * Busca o ID de um único orçamento item por filtro.
	 * 
	 * Retorna null se nenhum ou mais de um item atender aos critérios,
	 * ou se a consulta exceder o tempo limite.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a serem aplicados
	 * @return Integer do ID do orçamento item encontrado ou null
	 */
	@Override
	public Integer findOneId(OrcamentoItemFilter filtro) {
		TypedQuery<Integer> query = criarQueryId(filtro);
		try {
			// Exactly one matching id is needed; zero, several, or a timeout give null.
			return (query == null) ? null : query.getSingleResult();
		} catch (NoResultException
				| NonUniqueResultException
				| QueryTimeoutException e) {
			return null;
		}
	}
	
	/**
	 * Lista sequenciais de orçamento items por filtro.
	 * 
	 * Método que retorna apenas os números sequenciais dos orçamento items
	 * encontrados. Retorna lista vazia se a consulta exceder o tempo limite.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a serem aplicados
	 * @return List<Integer> números sequenciais dos orçamento items encontrados
	 */
	@Override
	public List<Integer> sequencialList(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		criteria.select(root.get(OrcamentoItem_.sequencial));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(criarOrder(filtro, builder, root));
		TypedQuery<Integer> query = manager.createQuery(criteria);
		try {
			// Only a timeout is caught; other errors from the query propagate.
			return query.getResultList();
		} catch (QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return List.of();
		}
	}
	
	/**
	 * Verifica se um orçamento item é promocional por filtro.
	 * 
	 * Método que retorna o status promocional do único orçamento item encontrado.
	 * Trata valores nulos como false e retorna false se não houver exatamente
	 * um resultado ou se ocorrer erro na consulta.
	 * 
	 * @param filter OrcamentoItemFilter com critérios de busca a serem aplicados
	 * @return boolean true se o item for promocional, false caso contrário
	 */
	@Override
	public boolean isPromocional(OrcamentoItemFilter filter) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Boolean> criteria = builder.createQuery(Boolean.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// A null promocional becomes false in the query, so a null flag and false look the same;
		// isNullPromocional tells them apart.
		criteria.select(builder.coalesce(root.get(OrcamentoItem_.promocional), false));
		criteria.where(criarRestricoes(filter, builder, root));
		criteria.orderBy(criarOrder(filter, builder, root));
		try {
			TypedQuery<Boolean> query = manager.createQuery(criteria);
			// Exactly one row must match; none, several, or a timeout are logged and give false.
			return query.getSingleResult();
		} catch (IllegalArgumentException
				| NoResultException
				| NonUniqueResultException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return false;
		}
	}
	
	/**
	 * Verifica se existe algum item em um orçamento que esteja fora de estoque.
	 * 
	 * Método que conta os itens não deletados de um orçamento específico que não possuem
	 * estoque disponível e não têm reserva associada. Critério: sem reserva e com estoque zero.
	 * 
	 * @param orcamentoId int identificador do orçamento
	 * @return boolean true se houver itens fora de estoque, false caso contrário
	 */
	@Override
	public boolean isAnyItemOutOfStock(int orcamentoId) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class); 
		criteria.select(builder.count(root));
		criteria.where(criarRestricoesOutOfStock(orcamentoId, builder, root));
		// Any item that matches makes this true; an empty quote gives a count of 0 and so false.
		return manager.createQuery(criteria).getSingleResult() > 0;
	}
	
	/**
	 * Executa procedure armazenada para calcular margem de cabeçalho do orçamento.
	 * 
	 * Método que delega o cálculo da margem para a procedure armazenada
	 * "procMargemCabecalhoOrcamento" no banco.
	 * 
	 * @param idOrcamento int identificador do orçamento para cálculo da margem
	 * @return Optional<BigDecimal> valor da margem calculada
	 */
	@Override
	public Optional<BigDecimal> procMargemCabecalho(int idOrcamento) {
		StoredProcedureQuery proc = manager.createNamedStoredProcedureQuery("procMargemCabecalhoOrcamento");
		proc.setParameter("id", idOrcamento);
		proc.execute();
		// The procedure result goes through CalculadoraBD.setValor; Optional.of throws if setValor
		// returns null, so the Optional is never empty here.
		return Optional.of(CalculadoraBD.setValor(proc.getSingleResult()));
	}
	
	/**
	 * Busca um único orçamento item por filtro.
	 * 
	 * Usa getSingleResult internamente, podendo lançar exceção
	 * se houver múltiplos resultados; sem resultado devolve Optional vazio.
	 * 
	 * @param filter OrcamentoItemFilter com critérios de busca a serem aplicados
	 * @return Optional<OrcamentoItem> contendo o item encontrado
	 */
	@Override
	public Optional<OrcamentoItem> findOne(OrcamentoItemFilter filter) {
		TypedQuery<OrcamentoItem> query = criarQuery(filter);
		// getSingleResult throws NonUniqueResultException on several matches; no match gives an
		// empty Optional.
		try {
			return Optional.ofNullable(query.getSingleResult());
		} catch (final NoResultException e) {
			return Optional.empty();
		}
	}

	/**
	 * Lista orçamento items por filtro com paginação.
	 * 
	 * Aplica distinct e os fetches conforme o filtro.
	 * 
	 * @param filter OrcamentoItemFilter com critérios de busca a aplicar
	 * @param pageable Pageable com informações de paginação
	 * @return Page<OrcamentoItem> página de items encontrados
	 */
	@Override
	public Page<OrcamentoItem> findAll(OrcamentoItemFilter filter, Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// Removes duplicates caused by fetched collections; the total passes the same distinct
		// setting to count so the page total matches.
		criteria.distinct(true);
		verificarFetch(root, filter);
		criteria.where(criarRestricoes(filter, builder, root));
		// Paging with collection fetches may be done in memory by the JPA provider instead of by
		// the database.
		TypedQuery<OrcamentoItem> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filter, criteria.isDistinct()));
	}
	
	/**
	 * Filtra os itens do cabeçalho do orçamento.
	 * 
	 * Método que carrega os itens do orçamento com os fetches definidos pelo filtro,
	 * ordenados pelo ID.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @param pageable Pageable com informações de paginação
	 * @return Page<OrcamentoItem> página de items do cabeçalho do orçamento
	 */
	@Override
	public Page<OrcamentoItem> filtrarItensDoCabecalho(OrcamentoItemFilter filtro, Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		verificarFetch(root, filtro);
		criteria.where(criarRestricoes(filtro, builder, root));
		// Ordering by id keeps page boundaries stable between requests.
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		TypedQuery<OrcamentoItem> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// Counts with distinct off although the fetches may multiply rows, so the total can differ
		// from the number of distinct items on the page.
		return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
	}
	
	/**
	 * Filtra itens do cabeçalho com projeção para DTO.
	 * 
	 * Método que projeta os itens do cabeçalho para DTO específico, incluindo cálculo de
	 * estoque disponível e dados de reserva associada. Utiliza coalesce para evitar
	 * valores nulos na projeção.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @param pageable Pageable com informações de paginação
	 * @return Page<OrcamentoItemCabecalhoListDto> página de DTOs com dados do cabeçalho
	 */
	@Override
	public Page<OrcamentoItemCabecalhoListDto> filtrarDoCabecalho(OrcamentoItemFilter filtro, Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItemCabecalhoListDto> criteria = builder.createQuery(OrcamentoItemCabecalhoListDto.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Path<Imposto> imposto = root.get(OrcamentoItem_.imposto);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		Join<OrcamentoItem, Reserva> reserva = root.join(OrcamentoItem_.reserva, JoinType.LEFT);
		// The LEFT join on stock records gives one row per stock record, so a product with several
		// records repeats the item on the page.
		SetJoin<Produto, ProdutoEstoque> estoques = produto.join(Produto_.estoques, JoinType.LEFT);
		Expression<Integer> sequencial = builder.coalesce(root.get(OrcamentoItem_.sequencial), 0);
		// Nulls are replaced in the query so the DTO constructor receives no nulls for these
		// fields.
		Expression<String> numeroPedidoCompra = builder.coalesce(root.get(OrcamentoItem_.numeroPedidoCompra), "");
		Expression<String> itemPedidoCompra = builder.coalesce(root.get(OrcamentoItem_.itemPedidoCompra), "");
		Expression<Integer> quantidadePedido = builder.coalesce(root.get(OrcamentoItem_.quantidadePedido), 0);
		Expression<BigDecimal> acrescimoDescontoPorcento =
				builder.coalesce(root.get(OrcamentoItem_.acrescimoDescontoPorcento), CalculadoraConst.ZERO_SCALE_ACRESCIMO_DESCONTO);
		Expression<BigDecimal> descontoPagamentoAntecipadoPorcento =
				builder.coalesce(root.get(OrcamentoItem_.descontoPagamentoAntecipadoPorcento), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> comissaoPorcento =
				builder.coalesce(root.get(OrcamentoItem_.comissaoPorcento), CalculadoraConst.ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> precoVendaUltimoPraticado =
                builder.coalesce(root.get(OrcamentoItem_.precoVendaUltimoPraticado), CalculadoraConst.ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> cubagem =
                builder.coalesce(root.get(OrcamentoItem_.cubagem), CalculadoraConst.ZERO_SCALE_CUBAGEM);
        Expression<Boolean> bloqueioMargem = builder.coalesce(root.get(OrcamentoItem_.bloqueioMargem), false);
		Expression<Boolean> gerarPedido = builder.coalesce(root.get(OrcamentoItem_.gerarPedido), false);
		Expression<Boolean> pedidoParcial = builder.coalesce(root.get(OrcamentoItem_.pedidoParcial), false);
		Expression<Boolean> promocional = builder.coalesce(root.get(OrcamentoItem_.promocional), false);
		Expression<BigDecimal> valorTotal = builder.coalesce(root.get(OrcamentoItem_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> valorTotalFatura = builder.coalesce(root.get(OrcamentoItem_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> precoLista =
				builder.coalesce(root.get(OrcamentoItem_.precoLista), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> precoVenda =
				builder.coalesce(root.get(OrcamentoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> impostoAliquotaIPI =
				builder.coalesce(imposto.get(Imposto_.aliquotaIPI), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> impostoValorIPI =
				builder.coalesce(imposto.get(Imposto_.valorIPI), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> impostoValorTotalSuframa =
				builder.coalesce(imposto.get(Imposto_.valorTotalSuframa), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<String> produtoCodigo_SB1010 = builder.coalesce(produto.get(Produto_.codigo_SB1010), "");
		Expression<String> produtoCodigoNCM = builder.coalesce(produto.get(Produto_.codigoNCM), "");
		Expression<String> produtoDescricao = builder.coalesce(produto.get(Produto_.descricao), "");
		Expression<Integer> produtoMultiplo = builder.coalesce(produto.get(Produto_.multiplo), 0);
		Expression<Boolean> produtoPromocional = builder.coalesce(produto.get(Produto_.promocional), false);
		// The original values fall back to ZERO_SCALE_CUBAGEM, not ZERO_SCALE_DEFAULT, so their
		// zero scale follows the cubage scale.
		Expression<BigDecimal> precoVendaOriginal =
				builder.coalesce(root.get(OrcamentoItem_.precoVendaOriginal), CalculadoraConst.ZERO_SCALE_CUBAGEM);
		Expression<BigDecimal> valorTotalOriginal =
				builder.coalesce(root.get(OrcamentoItem_.valorTotalOriginal), CalculadoraConst.ZERO_SCALE_CUBAGEM);
		Expression<BigDecimal> valorTotalFaturaOriginal =
				builder.coalesce(root.get(OrcamentoItem_.valorTotalFaturaOriginal), CalculadoraConst.ZERO_SCALE_CUBAGEM);
		// The reservation code is read by string name rather than a metamodel attribute, so
		// renaming that field breaks this only at runtime.
		Expression<String> reservaCodigo_SC0010 = builder.coalesce(reserva.get("codigo_SC0010"), "");
		// Available stock is balance minus reservations minus queued, with nulls as 0; e.g. 10 - 3
		// - 2 gives 5.
		Expression<Double> saldo = builder.diff(builder.diff(
				builder.coalesce(estoques.get(ProdutoEstoque_.saldo), 0.0),
				builder.coalesce(produto.get(Produto_.reserva), 0.0)),
				builder.coalesce(produto.get(Produto_.emFila), 0.0)
		);
		Expression<Double> zero = builder.literal(0.0);
		// Negative availability is shown as 0, e.g. 2 - 3 - 1 = -2 shows 0.
		Expression<Object> estoque = builder.selectCase().when(builder.lessThan(saldo, zero), zero).otherwise(saldo);
		// The arguments must follow the DTO constructor's order and types exactly; a mismatch is
		// only found at runtime.
		criteria.select(builder.construct(OrcamentoItemCabecalhoListDto.class,
				root.get(OrcamentoItem_.id),
				root.get(OrcamentoItem_.item),
				sequencial,
				numeroPedidoCompra,
				itemPedidoCompra,
				root.get(OrcamentoItem_.quantidade),
				quantidadePedido,
				acrescimoDescontoPorcento,
				descontoPagamentoAntecipadoPorcento,
				comissaoPorcento,
				valorTotal,
				valorTotalFatura,
				precoLista,
				precoVenda,
				precoVendaUltimoPraticado,
				root.get(OrcamentoItem_.dataEmissaoNotaUltimoPraticado),
				cubagem,
				bloqueioMargem,
				gerarPedido,
				pedidoParcial,
				impostoAliquotaIPI,
				impostoValorIPI,
				impostoValorTotalSuframa,
				produto.get(Produto_.id),
				produtoCodigo_SB1010,
				produtoCodigoNCM,
				produtoDescricao,
				produtoMultiplo,
				reservaCodigo_SC0010,
				estoque,
				promocional,
				produtoPromocional,
				precoVendaOriginal,
				valorTotalOriginal,
				valorTotalFaturaOriginal
		));
		criteria.where(criarRestricoes(filtro, builder, root));
		// Rows with a null sequencial are placed wherever the database puts nulls, not at the
		// coalesced value 0.
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.sequencial)));
		TypedQuery<OrcamentoItemCabecalhoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
	}

	/**
	 * Filtra itens para seleção de pré-reservas.
	 * 
	 * Método que projeta dados específicos para funcionalidade de pré-reserva, incluindo
	 * informações de produto, estoque disponível e relacionamentos com pré-reservas ativas.
	 * Aplica filtro para pré-reservas não deletadas e agrupa os resultados.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @param pageable Pageable com informações de paginação
	 * @return Page<OrcamentoItemPreReservaListDto> página de DTOs para pré-reserva
	 */
	@Override
	public Page<OrcamentoItemPreReservaListDto> filtrarItensPreReserva(OrcamentoItemFilter filtro, Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItemPreReservaListDto> criteria = builder.createQuery(OrcamentoItemPreReservaListDto.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		SetJoin<Produto, ProdutoEstoque> estoques = produto.join(Produto_.estoques, JoinType.LEFT);
		SetJoin<OrcamentoItem, PreReserva> preReservas = root.join(OrcamentoItem_.preReservas, JoinType.LEFT);
		// The deletion check in the ON clause keeps items whose pre-reservations are all deleted;
		// they come back with id 0 rather than being dropped.
		preReservas.on(
				builder.equal(builder.coalesce(preReservas.get(PreReserva_.deletado), false), false)
		);
		Expression<Integer> sequencial = builder.coalesce(root.get(OrcamentoItem_.sequencial), 0);
		Path<Integer> quantidade = root.get(OrcamentoItem_.quantidade);
		// Id 0 means the item has no active pre-reservation.
		Expression<Integer> idPreReserva = builder.coalesce(preReservas.get(PreReserva_.id), 0);
        Path<Integer> idProduto = produto.get(Produto_.id);
		Expression<String> descricaoProduto = builder.coalesce(produto.get(Produto_.descricao), "");
		Expression<String> codigoProduto = builder.coalesce(produto.get(Produto_.codigo_SB1010), "");
		// This stock value is not clamped, so it can be negative here.
		Expression<Double> estoque = builder.diff(builder.diff(
				builder.coalesce(estoques.get(ProdutoEstoque_.saldo), 0.0),
				builder.coalesce(produto.get(Produto_.reserva), 0.0)),
				builder.coalesce(produto.get(Produto_.emFila), 0.0)
		);
		criteria.select(builder.construct(OrcamentoItemPreReservaListDto.class,
				root.get(OrcamentoItem_.id),
				sequencial,
				quantidade,
				estoque,
				idPreReserva,
				idProduto,
				descricaoProduto,
				codigoProduto
		));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		// GROUP BY repeats each selected expression because no aggregates are used; any column
		// added to the select must be added here too.
		criteria.groupBy(
				root.get(OrcamentoItem_.id),
				sequencial,
				quantidade,
				estoque,
				idPreReserva,
                idProduto,
				descricaoProduto,
				codigoProduto
		);
		TypedQuery<OrcamentoItemPreReservaListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		// The count uses distinct items, but the grouped rows are one per item, stock record and
		// pre-reservation, so the total can be lower than the number of rows.
		return new PageImpl<>(query.getResultList(), pageable, count(filtro, true));
	}
	
    /**
     * Lista itens para análise de margem com cálculos específicos.
     * 
     * Método que projeta dados para análise de margem, incluindo o preço mínimo
     * calculado a partir do desconto do estado e do ajuste de margem do cliente.
     * Utiliza JOINs até a UF do endereço principal do cliente.
     * 
     * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
     * @param pageable Pageable com informações de paginação
     * @return Page<MargemItemListDTO> página de DTOs com dados para análise de margem
     */
	@Override
	public Page<MargemItemListDTO> listarParaMargem(OrcamentoItemFilter filtro, Pageable pageable) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<MargemItemListDTO> criteria = builder.createQuery(MargemItemListDTO.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		Join<OrcamentoItem, Orcamento> orcamento = root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		Join<Orcamento, Cliente> cliente = orcamento.join(Orcamento_.cliente, JoinType.INNER);
		// INNER joins down to the UF drop items whose client lacks a main address or a complete
		// region chain.
		Join<Cliente, Endereco> end = cliente.join(Cliente_.enderecoPrincipal, JoinType.INNER);
		Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.INNER);
		Join<Municipio, Microrregiao> mic = mun.join(Municipio_.microrregiao, JoinType.INNER);
		Join<Microrregiao, Mesorregiao> mes = mic.join(Microrregiao_.mesorregiao, JoinType.INNER);
		Join<Mesorregiao, Uf> uf = mes.join(Mesorregiao_.uf, JoinType.INNER);
		Expression<Integer> sequencial = builder.coalesce(root.get(OrcamentoItem_.sequencial), 0);
		Expression<Integer> quantidade = builder.coalesce(root.get(OrcamentoItem_.quantidade), 0);
        Expression<Integer> idProduto = builder.coalesce(produto.get(Produto_.id), 0);
        Expression<Integer> multiploProduto = builder.coalesce(produto.get(Produto_.multiplo), 0);
		Expression<String> codigoProduto = builder.coalesce(produto.get(Produto_.codigo_SB1010), "");
		Expression<String> descricaoProduto = builder.coalesce(produto.get(Produto_.descricao), "");
		Expression<BigDecimal> valorUnitarioProduto = builder.coalesce(produto.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> valorLiquido = builder.coalesce(root.get(OrcamentoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> valorTotal = builder.coalesce(root.get(OrcamentoItem_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> valorTotalFatura = builder.coalesce(root.get(OrcamentoItem_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> margem = builder.coalesce(root.get(OrcamentoItem_.margem), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> margemGross = builder.coalesce(root.get(OrcamentoItem_.margemGross), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> descontoEstado = builder.coalesce(uf.get(Uf_.descontoEstado), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> ajusteMargem = builder.coalesce(cliente.get(Cliente_.ajusteMargem), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> descontoSoma = builder.sum(descontoEstado, ajusteMargem);
		// The raw Expression type lets an int literal mix with BigDecimal; the result type is
		// decided by the JPA provider.
		Expression descontoTotal = builder.diff(100, descontoSoma);
		Expression<Number> descontoPorcentagem = builder.quot(descontoTotal, 100);
		// Minimum price is list price times (100 - state discount - margin adjustment) / 100; e.g.
		// 200.00 with 10 and 5 gives 200.00 * 0.85 = 170.00.
		Expression<Number> precoMinimo = builder.prod(valorUnitarioProduto, descontoPorcentagem);
		// ROUND is called as a database function, so its rounding rule is the database's.
		Expression<Number> precoMinimoRound = builder.function("ROUND", Number.class, precoMinimo, builder.literal(2));
		criteria.select(builder.construct(MargemItemListDTO.class,
				root.get(OrcamentoItem_.id),
				sequencial,
				quantidade,
                idProduto,
                multiploProduto,
				codigoProduto,
				descricaoProduto,
				valorUnitarioProduto,
				valorLiquido,
				valorTotal,
				valorTotalFatura,
				precoMinimoRound,
				margem,
				margemGross
		));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		TypedQuery<MargemItemListDTO> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
		return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
	}
	
	/**
	 * Filtra itens para ordenação simples.
	 * 
	 * Método que aplica os fetches do filtro e ordenação por sequencial e item.
	 * Remove duplicatas aplicando distinct.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<OrcamentoItem> lista de items ordenados para exibição
	 */
	@Override
	public List<OrcamentoItem> filtrarSimplesParaOrdenacao(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		verificarFetch(root, filtro);
		// Distinct removes the repeats caused by fetched collections.
		criteria.where(criarRestricoes(filtro, builder, root)).distinct(true);
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.sequencial)), builder.asc(root.get(OrcamentoItem_.item)));
		return manager.createQuery(criteria).getResultList();
	}
	
	/**
	 * Filtra itens para ordenação por quantidade.
	 * 
	 * Método que aplica os fetches do filtro e ordenação decrescente por quantidade.
	 * Remove duplicatas aplicando distinct.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<OrcamentoItem> lista de items ordenados por quantidade decrescente
	 */
	@Override
	public List<OrcamentoItem> filtrarSimplesParaOrdenacaoQuantidade(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		verificarFetch(root, filtro);
		criteria.where(criarRestricoes(filtro, builder, root)).distinct(true);
		// Equal quantities have no second order key, so their order may change between calls.
		criteria.orderBy(builder.desc(root.get(OrcamentoItem_.quantidade)));
		return manager.createQuery(criteria).getResultList();
	}

    /**
     * Lista todos os orçamento items por filtro.
     * 
     * Aplica distinct, os fetches e a ordenação definidos pelo filtro.
     * 
     * @param filter OrcamentoItemFilter com critérios de busca a aplicar
     * @return List<OrcamentoItem> lista de items encontrados
     */
    @Override
	public List<OrcamentoItem> findAll(OrcamentoItemFilter filter) {
		// Unlike findOne, distinct is on here because fetched collections can repeat items.
		TypedQuery<OrcamentoItem> query = criarQuery(filter, true);
		return query.getResultList();
	}

	/**
	 * Filtra itens para análise de aprovadores.
	 * 
	 * Método que carrega dados de margem e valores para análise de aprovação, incluindo
	 * informações de produto, estoque, cliente e região. Calcula valor mínimo de desconto
	 * baseado no desconto do estado e aplica coalesce para valores nulos.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<OrcamentoItemAprovadorListDto> lista de DTOs para aprovação
	 */
	@Override
	public List<OrcamentoItemAprovadorListDto> filtrarItensAprovador(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItemAprovadorListDto> criteria = builder.createQuery(OrcamentoItemAprovadorListDto.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		Join<OrcamentoItem, Orcamento> orcamento = root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		Join<Orcamento, Cliente> cliente = orcamento.join(Orcamento_.cliente, JoinType.INNER);
		// The LEFT join on stock records can repeat an item once per record, and no distinct is
		// applied.
		SetJoin<Produto, ProdutoEstoque> estoques = produto.join(Produto_.estoques, JoinType.LEFT);
		Join<Cliente, Endereco> end = cliente.join(Cliente_.enderecoPrincipal, JoinType.INNER);
		Join<Endereco, Municipio> mun = end.join(Endereco_.municipio, JoinType.INNER);
		Join<Municipio, Microrregiao> mic = mun.join(Municipio_.microrregiao, JoinType.INNER);
		Join<Microrregiao, Mesorregiao> mes = mic.join(Microrregiao_.mesorregiao, JoinType.INNER);
		Join<Mesorregiao, Uf> uf = mes.join(Mesorregiao_.uf, JoinType.INNER);
		Expression<Double> saldo = builder.diff(builder.diff(
				builder.coalesce(estoques.get(ProdutoEstoque_.saldo), 0.0),
				builder.coalesce(produto.get(Produto_.reserva), 0.0)),
				builder.coalesce(produto.get(Produto_.emFila), 0.0)
		);
		Expression<Double> zero = builder.literal(0.0);
		Expression<BigDecimal> hundred = builder.literal(CalculadoraConst.HUNDRED_SCALE_DEFAULT);
		Expression<Object> estoque = builder.selectCase().when(builder.lessThan(saldo, zero), zero).otherwise(saldo);
		Expression<BigDecimal> valorProduto = builder.coalesce(produto.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
		Expression<BigDecimal> descontoEstado = builder.coalesce(uf.get(Uf_.descontoEstado), CalculadoraConst.ZERO_SCALE_DEFAULT);
		// Minimum value uses only the state discount, unlike listarParaMargem which also takes off
		// the client adjustment; e.g. 200.00 with 10 gives 200.00 - 20.00 = 180.00.
		Expression<Number> valorMinimoDesconto = builder.diff(valorProduto,
				builder.quot(builder.prod(valorProduto, descontoEstado), hundred));
		criteria.select(builder.construct(OrcamentoItemAprovadorListDto.class,
				root.get(OrcamentoItem_.id),
				builder.coalesce(root.get(OrcamentoItem_.sequencial), 0),
				root.get(OrcamentoItem_.quantidade),
				estoque,
				builder.coalesce(root.get(OrcamentoItem_.promocional), false),
				produto.get(Produto_.id),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.descricao), ""),
				valorProduto,
				builder.coalesce(produto.get(Produto_.promocional), false),
				builder.coalesce(produto.get(Produto_.multiplo), 0),
				builder.coalesce(root.get(OrcamentoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.margem), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.margemGross), CalculadoraConst.ZERO_SCALE_DEFAULT),
				descontoEstado,
				builder.coalesce(cliente.get(Cliente_.ajusteMargem), CalculadoraConst.ZERO_SCALE_DEFAULT),
				valorMinimoDesconto
		));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		return manager.createQuery(criteria).getResultList();
	}
	
	/**
	 * Filtra itens do cabeçalho para exportação em relatórios.
	 * 
	 * Método que projeta dados para exportação, incluindo valores de IPI e Suframa,
	 * dados fiscais, valores originais e descrição do produto com hífens
	 * substituídos por espaços.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<OrcamentoItemReportDto> lista de DTOs para relatórios
	 */
	@Override
	public List<OrcamentoItemReportDto> filtrarItensDoCabecalhoExport(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItemReportDto> criteria = builder.createQuery(OrcamentoItemReportDto.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		// REPLACE is a database function applied after the null description becomes an empty
		// string.
		Expression<String> descricaoSemHifen = builder.function("replace", String.class, 
				builder.coalesce(produto.get(Produto_.descricao), ""), builder.literal("-"), builder.literal(" "));
		criteria.select(builder.construct(OrcamentoItemReportDto.class,
				root.get(OrcamentoItem_.id),
				builder.coalesce(produto.get(Produto_.id), 0),
				builder.coalesce(root.get(OrcamentoItem_.quantidade), 0),
				builder.coalesce(root.get(OrcamentoItem_.sequencial), 0),
				builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
				builder.coalesce(produto.get(Produto_.codigoNCM), ""),
				descricaoSemHifen,
				builder.coalesce(root.get(OrcamentoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.imposto).get(Imposto_.valorIPI), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.imposto).get(Imposto_.valorTotalSuframa), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
				builder.coalesce(root.get(OrcamentoItem_.precoVendaOriginal), CalculadoraConst.ZERO_SCALE_CUBAGEM),
				builder.coalesce(root.get(OrcamentoItem_.valorTotalOriginal), CalculadoraConst.ZERO_SCALE_CUBAGEM),
				builder.coalesce(root.get(OrcamentoItem_.valorTotalFaturaOriginal), CalculadoraConst.ZERO_SCALE_CUBAGEM)
		));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		return manager.createQuery(criteria).getResultList();
	}
	
	/**
	 * Busca todos os items de um orçamento ordenados por ID.
	 * 
	 * Utiliza JOIN simples com orçamento e agrupa resultados para evitar duplicatas.
	 * Retorna lista vazia em caso de erro na consulta.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<OrcamentoItem> lista de items ordenados por ID
	 */
	@Override
	public List<OrcamentoItem> findAllOrderById(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// The INNER join leaves out items with no quote.
		root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		criteria.where(criarRestricoes(filtro, builder, root));
		// Grouping by the entity removes duplicate rows from the joins added by the filter.
		criteria.groupBy(root);
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		try {
			TypedQuery<OrcamentoItem> query = manager.createQuery(criteria);
			return query.getResultList();
		} catch (IllegalArgumentException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return List.of();
		}
	}
	
	/**
	 * Busca items ordenados por código do produto.
	 * 
	 * Método que ordena os orçamento items pelo código do produto SB1010.
	 * Utiliza JOIN simples com orçamento e com produto para acessar o código.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<OrcamentoItem> lista de items ordenados por código do produto
	 */
	@Override
	public List<OrcamentoItem> findAllOrderByProdutoCodigo(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		criteria.where(criarRestricoes(filtro, builder, root));
		// The product code must be in GROUP BY so the database accepts ordering by it.
		criteria.groupBy(root, produto.get(Produto_.codigo_SB1010));
		criteria.orderBy(builder.asc(produto.get(Produto_.codigo_SB1010)));
		try {
			TypedQuery<OrcamentoItem> query = manager.createQuery(criteria);
			return query.getResultList();
		} catch (IllegalArgumentException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return List.of();
		}
	}
	
	/**
	 * Busca itens marcados para geração de pedido em um orçamento.
	 * 
	 * Método que carrega items marcados para geração de pedido que ainda não foram
	 * processados. Utiliza fetch de produto e reserva, e exclui items já inseridos
	 * em itens de pedido não deletados através de LEFT JOIN e verificação de null.
	 * 
	 * @param orcamentoId int identificador do orçamento
	 * @return List<OrcamentoItem> lista de items prontos para gerar pedido
	 */
	@Override
	public List<OrcamentoItem> findAllGerarPedido(int orcamentoId) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// Product is fetched with an INNER join, so items with no product are never returned for
		// order generation.
		root.fetch(OrcamentoItem_.produto, JoinType.INNER);
		root.fetch(OrcamentoItem_.reserva, JoinType.LEFT);
		// Distinct guards against repeated items from the pedidoItens join added by the
		// restrictions.
		criteria.distinct(true);
		criteria.where(criarRestricoesGerarPedido(orcamentoId, builder, root));
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		return manager.createQuery(criteria).getResultList();
	}
	
	/**
	 * Conta itens marcados para geração de pedido em um orçamento.
	 * 
	 * Método que conta items distintos que estão marcados para geração de pedido
	 * mas ainda não foram processados.
	 * 
	 * @param orcamentoId int identificador do orçamento
	 * @return long quantidade de items prontos para gerar pedido
	 */
	@Override
	public long countGerarPedido(int orcamentoId) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// Counts distinct ids because the pedidoItens join can repeat an item.
		criteria.select(builder.countDistinct(root.get(OrcamentoItem_.id)));
		criteria.where(criarRestricoesGerarPedido(orcamentoId, builder, root));
		return manager.createQuery(criteria).getSingleResult();
	}
	
	/**
	 * Busca IDs de orçamento items ordenados por código do produto.
	 * 
	 * Método que retorna apenas IDs ordenados pelo código do produto,
	 * evitando o carregamento de entidades completas.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<Integer> IDs dos items ordenados por código do produto
	 */
	@Override
	public List<Integer> idsOrderByProdutoCodigo(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		criteria.select(root.get(OrcamentoItem_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.groupBy(root.get(OrcamentoItem_.id), produto.get(Produto_.codigo_SB1010));
		criteria.orderBy(builder.asc(produto.get(Produto_.codigo_SB1010)));
		try {
			TypedQuery<Integer> query = manager.createQuery(criteria);
			return query.getResultList();
		} catch (IllegalArgumentException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return List.of();
		}
	}
	
	/**
	 * Busca IDs de orçamento items ordenados por ID.
	 * 
	 * Utiliza JOIN simples com orçamento e projeção apenas do ID.
	 * 
	 * @param filtro OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<Integer> IDs dos items ordenados por ID
	 */
	@Override
	public List<Integer> idsOrderById(OrcamentoItemFilter filtro) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		criteria.select(root.get(OrcamentoItem_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(builder.asc(root.get(OrcamentoItem_.id)));
		criteria.groupBy(root.get(OrcamentoItem_.id));
		try {
			TypedQuery<Integer> query = manager.createQuery(criteria);
			return query.getResultList();
		} catch (IllegalArgumentException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			return List.of();
		}
	}
	
	/**
	 * Calcula somas agregadas dos impostos e valores dos itens.
	 * 
	 * Método que realiza agregações SQL para calcular totais de impostos,
	 * valores totais, cubagem, comissões, voucher e margem ultrapassada, considerando
	 * apenas itens não deletados. O frete é retornado como zero.
	 * Retorna null em caso de erro na consulta.
	 * 
	 * @param filter OrcamentoItemFilter com critérios de busca a aplicar
	 * @return OrcamentoItemHeadSumDto com totais consolidados ou null
	 */
	@Override
	public OrcamentoItemHeadSumDto headSum(@NonNull OrcamentoItemFilter filter) {
		Objects.requireNonNull(filter, "filter cannot be null");
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItemHeadSumDto> criteria = builder.createQuery(OrcamentoItemHeadSumDto.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Join<OrcamentoItem, Orcamento> orcamento = root.join(OrcamentoItem_.orcamento, JoinType.INNER);
		// The deletion check is placed in the ON clause of an INNER join, so deleted items drop
		// out just as they would in WHERE; all sums below cover only non-deleted items.
		orcamento.on(
				builder.equal(builder.coalesce(root.get(OrcamentoItem_.deletado), false), false)
		);
		Path<Imposto> imposto = root.get(OrcamentoItem_.imposto);
		Expression<BigDecimal> impostoValorST = builder.sum(imposto.get(Imposto_.valorST));
		Expression<BigDecimal> impostoValorIPI = builder.sum(imposto.get(Imposto_.valorIPI));
		Expression<BigDecimal> impostoValorICC = builder.sum(imposto.get(Imposto_.valorICC));
		Expression<BigDecimal> impostoValorDifal = builder.sum(imposto.get(Imposto_.valorDifal));
		Expression<BigDecimal> impostoValorICMS = builder.sum(imposto.get(Imposto_.valorICMS));
		Expression<BigDecimal> impostoValorPIS = builder.sum(imposto.get(Imposto_.valorPIS));
		Expression<BigDecimal> impostoValorCOFINS = builder.sum(imposto.get(Imposto_.valorCOFINS));
		Expression<BigDecimal> impostoValorZFC = builder.sum(imposto.get(Imposto_.valorZFC));
		Expression<BigDecimal> impostoValorZFP = builder.sum(imposto.get(Imposto_.valorZFP));
		Expression<BigDecimal> impostoValorComplementarFECP = builder.sum(imposto.get(Imposto_.valorComplementarFECP));
		Expression<BigDecimal> impostoValorFECPdoST = builder.sum(imposto.get(Imposto_.valorFECPdoST));
		Expression<BigDecimal> impostoValorProprioFECP = builder.sum(imposto.get(Imposto_.valorProprioFECP));
		// Adds ZFC and ZFP per row before summing; if either is null on a row, that row's total is
		// null and is left out of SUM, so this can differ from the ZFC and ZFP sums added
		// together.
		Expression<BigDecimal> impostoValorTotalSuframa = builder.sum(builder.sum(imposto.get(Imposto_.valorZFC), imposto.get(Imposto_.valorZFP)));
		// Total tax is the summed IPI minus the summed Suframa, e.g. IPI 150.00 and ZFC 20.00 plus
		// ZFP 10.00 give 120.00.
		Expression<BigDecimal> impostoValorTotalImposto = builder.diff(impostoValorIPI, impostoValorTotalSuframa);
		Expression<BigDecimal> cubagem = builder.sum(root.get(OrcamentoItem_.cubagem));
		Expression<BigDecimal> comissao = builder.sum(root.get(OrcamentoItem_.comissao));
		Expression<BigDecimal> comissao2 = builder.sum(root.get(OrcamentoItem_.comissao2));
		Expression<BigDecimal> valorTotal = builder.sum(root.get(OrcamentoItem_.valorTotal));
		Expression<BigDecimal> valorTotalFatura = builder.sum(root.get(OrcamentoItem_.valorTotalFatura));
		// Freight is not summed from the items; it is always returned as zero here.
		Expression<BigDecimal> valorFrete =      builder.literal(BigDecimal.ZERO);
		Expression<BigDecimal> valorTotalVoucher = builder.sum(root.get(OrcamentoItem_.valorRateioVoucher));
		Expression<BigDecimal> valorTotalOriginal = builder.sum(root.get(OrcamentoItem_.valorTotalOriginal));
		Expression<BigDecimal> valorTotalFaturaOriginal = builder.sum(root.get(OrcamentoItem_.valorTotalFaturaOriginal));
		Expression<BigDecimal> margemUltrapassadaTotal = builder.sum(root.get(OrcamentoItem_.margemUltrapassadaTotal));
		criteria.select(builder.construct(OrcamentoItemHeadSumDto.class,
				impostoValorST,
				impostoValorIPI,
				impostoValorICC,
				impostoValorDifal,
				impostoValorICMS,
				impostoValorPIS,
				impostoValorCOFINS,
				impostoValorZFC,
				impostoValorZFP,
				impostoValorComplementarFECP,
				impostoValorFECPdoST,
				impostoValorProprioFECP,
				impostoValorTotalSuframa,
				impostoValorTotalImposto,
				cubagem,
				comissao,
				comissao2,
				valorTotal,
				valorFrete,
				valorTotalFatura,
				valorTotalVoucher,
				valorTotalOriginal,
				valorTotalFaturaOriginal,
				margemUltrapassadaTotal
		));
		// The filter must reference a quote; carregarOrcamento is called before getOrcamento so
		// the next line works on a loaded object.
		filter.carregarOrcamento();
		// This changes the caller's filter: ignoreDeleted is turned off on the quote part before
		// the restrictions are built, and it stays changed after the call returns.
		filter.getOrcamento().setIgnoreDeleted(false);
		criteria.where(criarRestricoes(filter, builder, root));
		try {
			TypedQuery<OrcamentoItemHeadSumDto> query = manager.createQuery(criteria);
			// An aggregate query with no GROUP BY always returns one row, so NoResultException is
			// not expected; with no matching items every SUM is null.
			return query.getSingleResult();
		} catch (IllegalArgumentException
				| NoResultException
				| NonUniqueResultException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			// Callers must handle null, which is returned for invalid arguments or a timeout.
			return null;
		}
	}
	
	/**
	 * Soma a cubagem total dos itens de um orçamento.
	 * 
	 * Método que calcula o total da cubagem dos itens baseado em filtros de cabeçalho
	 * do orçamento. Retorna zero se não existirem itens para o filtro.
	 * 
	 * @param filtroHead OrcamentoFilter com critérios de busca do orçamento
	 * @return BigDecimal total da cubagem ou zero se não houver resultados
	 */
	@Override
    public BigDecimal somarCubagem(OrcamentoFilter filtroHead) {
		OrcamentoItemFilter filtro = new OrcamentoItemFilter(filtroHead);
		// Returns ZERO_SCALE_DEFAULT early because SUM over no rows gives null, not zero.
		if (notExists(filtro)) {
			return CalculadoraConst.ZERO_SCALE_DEFAULT;
		}
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		criteria.select(builder.sum(root.get(OrcamentoItem_.cubagem)));
		criteria.where(criarRestricoes(filtro, builder, root));
		final TypedQuery<BigDecimal> query = manager.createQuery(criteria);
        // Can still be null if the matching items all have null cubagem, or if rows change between
        // the existence check and this query.
        return query.getSingleResult();
    }
	
	/**
	 * Obtém descrições dos produtos dos itens por filtro.
	 * 
	 * Método que retorna as descrições dos produtos associados aos orçamento items
	 * encontrados, usando string vazia para descrições nulas.
	 * 
	 * @param filter OrcamentoItemFilter com critérios de busca a aplicar
	 * @return List<String> descrições dos produtos
	 */
	@Override
	public List<String> getProdutosDescricoes(OrcamentoItemFilter filter) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<String> criteria = builder.createQuery(String.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		// Deleted-item handling is left to the filter; a null description becomes an empty string.
		criteria.select(builder.coalesce(produto.get(Produto_.descricao), ""));
		criteria.where(criarRestricoes(filter, builder, root));
		return manager.createQuery(criteria).getResultList();
	}
	
	/**
	 * Verifica se todos os itens de um orçamento foram gerados no pedido.
	 * 
	 * Método de validação que confirma se todos os items têm quantidade igual à
	 * quantidade de pedido, indicando que foram completamente processados. Retorna
	 * false se houver items com quantidades diferentes.
	 * 
	 * @param idHead int identificador do orçamento principal
	 * @return boolean true se todos os itens foram gerados, false caso contrário
	 */
	@Override
	public boolean isTodosItensGeradosNoPedido(final int idHead) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		criteria.select(builder.count(root));
		List<Predicate> predicates = new LinkedList<>();
		// Deleted items are excluded, so only active items are compared.
		predicates.add(builder.equal(root.get(OrcamentoItem_.orcamento).get(Orcamento_.id), idHead));
		predicates.add(builder.equal(builder.coalesce(root.get(OrcamentoItem_.deletado), false), false));
		predicates.add(builder.notEqual(
				builder.coalesce(root.get(OrcamentoItem_.quantidade), 0),
				builder.coalesce(root.get(OrcamentoItem_.quantidadePedido), 0)
		));
		criteria.where(predicates.toArray(Predicate[]::new));
		// With no items in the quote the count is 0, so this returns true.
		return manager.createQuery(criteria).getSingleResult() == 0;
	}
	
	/**
	 * Verifica se o campo promocional é nulo em um orçamento item.
	 * 
	 * Método de validação que identifica items sem definição do status promocional.
	 * Retorna true também quando não há exatamente um resultado ou a consulta
	 * excede o tempo limite.
	 * 
	 * @param filter OrcamentoItemFilter com critérios de busca a aplicar
	 * @return boolean true se o campo promocional é nulo ou erro na consulta
	 */
	@Override
	public boolean isNullPromocional(OrcamentoItemFilter filter) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Boolean> criteria = builder.createQuery(Boolean.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// The select is the boolean IS NULL test itself, so exactly one matching row is needed;
		// none or several matches return true, as on a timeout.
		criteria.select(builder.isNull(root.get(OrcamentoItem_.promocional)));
		criteria.where(criarRestricoes(filter, builder, root));
		TypedQuery<Boolean> query = manager.createQuery(criteria);
		try {
			return query.getSingleResult();
		} catch (NoResultException
				| NonUniqueResultException
				| QueryTimeoutException e) {
			LogUtil.consoleError(e);
			// Errors return true, the same as a null flag, so callers cannot tell a failed query
			// from a missing value.
			return true;
		}
	}
	
	/**
	 * Cria uma TypedQuery<OrcamentoItem> sem distinct, com os fetches
	 * e a ordenação definidos pelo filtro
	 * 
	 * @param filtro
	 * @return TypedQuery<OrcamentoItem>
	 */
	private TypedQuery<OrcamentoItem> criarQuery(OrcamentoItemFilter filtro) {
		return criarQuery(filtro, false);
	}
	
	private TypedQuery<OrcamentoItem> criarQuery(OrcamentoItemFilter filtro, boolean distinct) {
		
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<OrcamentoItem> criteria = builder.createQuery(OrcamentoItem.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		verificarFetch(root, filtro);
		criteria.distinct(distinct);
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(criarOrder(filtro, builder, root));
		
		return manager.createQuery(criteria);
	}
	
	private TypedQuery<Integer> criarQueryId(OrcamentoItemFilter filtro) {
		
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		criteria.select(root.get(OrcamentoItem_.id));
		criteria.where(criarRestricoes(filtro, builder, root));
		criteria.orderBy(criarOrder(filtro, builder, root));
		// Ordering by sequencial replaces the order from criarOrder, and sequencial is added to
		// GROUP BY because databases require an ORDER BY column to be grouped or aggregated.
		if (filtro != null && filtro.isOrderBySequencial()) {
			criteria.orderBy(builder.asc(root.get(OrcamentoItem_.sequencial)));
			criteria.groupBy(root.get(OrcamentoItem_.id), root.get(OrcamentoItem_.sequencial));
		} else {
			// Grouping by id removes duplicate ids that the filter's joins could produce.
			criteria.groupBy(root.get(OrcamentoItem_.id));
		}
		
		return manager.createQuery(criteria);
	}
	
	private void verificarFetch(Root<OrcamentoItem> root, final OrcamentoItemFilter filtro) {

		// With no filter, no fetches are added and lazy relations stay unloaded.
		if (filtro == null) return;

		// A fetch is only added for relations the filter uses or when fetchAll is set; every fetch
		// is LEFT so items with no related row are still returned.
		if (filtro.getOrcamento() != null || filtro.isFetchAll()) {
		    Fetch<OrcamentoItem, Orcamento> orcamento = root.fetch(OrcamentoItem_.orcamento, JoinType.LEFT);
		    orcamento.fetch(Orcamento_.cliente, JoinType.LEFT);
		    // Fetching the pedidos and estoques collections multiplies rows per item; callers that
		    // load entities set distinct to remove the duplicates.
		    orcamento.fetch(Orcamento_.pedidos, JoinType.LEFT);
            orcamento.fetch(Orcamento_.regional, JoinType.LEFT);
        }
        if (filtro.getProduto() != null || filtro.isFetchAll()) {
            Fetch<OrcamentoItem, Produto> produto = root.fetch(OrcamentoItem_.produto, JoinType.LEFT);
            produto.fetch(Produto_.estoques, JoinType.LEFT);
        }
        if (filtro.getReserva() != null || filtro.isFetchAll()) {
            root.fetch(OrcamentoItem_.reserva, JoinType.LEFT);
        }
	}
	
	@Override
	public long count(OrcamentoItemFilter filtro, boolean distinct) {
		CriteriaBuilder builder = manager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<OrcamentoItem> root = criteria.from(OrcamentoItem.class);
		// countDistinct is needed when the main query used distinct, so the total matches the
		// deduplicated page.
		if (distinct) {
			criteria.select(builder.countDistinct(root));
		} else {
			criteria.select(builder.count(root));
		}
		// Fetches are not added here, so the count uses only the restrictions and not the joins of
		// the main query.
		criteria.where(criarRestricoes(filtro, builder, root));
		return manager.createQuery(criteria).getSingleResult();
	}
	
	/**
	 * Cria uma List<Order> de acordo com as configuracoes do filtro
	 * 
	 * @param filtro
	 * @param builder
	 * @param root
	 * @return
	 */
	private List<Order> criarOrder(final OrcamentoItemFilter filtro, final CriteriaBuilder builder, final Root<OrcamentoItem> root) {
		// With no filter, no ordering is applied and the row order is up to the database.
		if (filtro == null) return List.of();
		List<Order> orders = new LinkedList<>();
		if (filtro.isOrderBySequencial()) {
			orders.add(builder.asc(root.get(OrcamentoItem_.sequencial)));
		}
		return orders;
	}
	
	/**
	 * Cria os predicates para os itens nao deletados do orcamento sem reserva e sem estoque
	 * 
	 * @param orcamentoId
	 * @param builder
	 * @param root
	 * @return Predicate[]
	 */
	private Predicate[] criarRestricoesOutOfStock(final int orcamentoId, final CriteriaBuilder builder, final Root<OrcamentoItem> root) {
		List<Predicate> predicates = new LinkedList<>();
		final Path<Orcamento> orcamento = root.get(OrcamentoItem_.orcamento);
		final Path<Reserva> reserva = root.get(OrcamentoItem_.reserva);
		Join<OrcamentoItem, Produto> produto = root.join(OrcamentoItem_.produto, JoinType.INNER);
		final Expression<Double> stock = StockUtils.getStock(builder, produto);
		// A null deletado counts as not deleted, so rows that were never flagged are still
		// checked.
		predicates.add(builder.equal(builder.coalesce(root.get(OrcamentoItem_.deletado), false), false));
		predicates.add(builder.equal(orcamento.get(Orcamento_.id), orcamentoId));		
		// Items with a reservation are excluded, so a reserved item never makes the quote report
		// out of stock, whatever its stock.
		predicates.add(builder.isNull(reserva));
		// Counts only items whose computed stock is exactly zero; a negative stock value does not
		// match this equality and is not counted as out of stock.
		predicates.add(builder.equal(stock, 0.0));
		return predicates.toArray(Predicate[]::new);
	}
	
	private Predicate[] criarRestricoesGerarPedido(final int orcamentoId, final CriteriaBuilder builder, final Root<OrcamentoItem> root) {
		List<Predicate> predicates = new LinkedList<>();
		predicates.add(builder.equal(root.get(OrcamentoItem_.orcamento).get(Orcamento_.id), orcamentoId));
		predicates.add(builder.equal(builder.coalesce(root.get(OrcamentoItem_.deletado), false), false));
		// A null gerarPedido is treated as false, so only items explicitly marked true are
		// selected.
		predicates.add(builder.equal(builder.coalesce(root.get(OrcamentoItem_.gerarPedido), false), true));
		// The join is fetched or created through SqlUtil so a second call on the same root reuses
		// the join instead of adding another one that would multiply rows.
		final SetJoin<OrcamentoItem, PedidoItem> pedidoItens = 
				SqlUtil.getOrCreateJoin(root, OrcamentoItem_.pedidoItens);
		// apenas itens sem item de pedido ativo
		pedidoItens.on(builder.equal(builder.coalesce(pedidoItens.get(PedidoItem_.deletado), false), false));
		// With the LEFT join above, a null PedidoItem id means no active order item exists; an
		// item already in an active order is excluded.
		predicates.add(pedidoItens.get(PedidoItem_.id).isNull());
		return predicates.toArray(Predicate[]::new);
	}

	/**
	 * Cria uma array de Predicate de acordo com as configuracoes do filtro
	 * 
	 * @param filtro
	 * @param builder
	 * @param root
	 * @return
	 */
	private Predicate[] criarRestricoes(final OrcamentoItemFilter filtro, final CriteriaBuilder builder,
			final Root<OrcamentoItem> root) {
		
		// A null filter gives no restrictions, so every query using it covers all items, deleted
		// ones included.
		if (filtro == null) return new Predicate[0];

		List<Predicate> predicates = new LinkedList<>();
		
		// All filter rules are built by OrcamentoItemPredicate, which adds to this list.
		OrcamentoItemPredicate.build(predicates, builder, root, filtro);

		return predicates.toArray(Predicate[]::new);
	}
	
}
