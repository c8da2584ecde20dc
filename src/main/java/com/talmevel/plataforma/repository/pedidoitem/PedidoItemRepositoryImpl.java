/*
 * Answers queries about order items (PedidoItem) with the JPA Criteria API: single and paged
 * lookups, flat DTO projections for margin, marketing, export and integration screens, aggregate
 * sums, and stock checks for one item. Every query method starts from a PedidoItem root and passes
 * the caller's PedidoItemFilter to criarRestricoes, so filtering rules live in one place shared by
 * all of them. Entity lookups first call verificarFetch, which eager-loads only the relations the
 * filter mentions. Paged methods run the page query and then count(filter) for the total.
 * isEstoqueNotValido chains haveReserva, saldoReserva and saldoEstoque, choosing which balance
 * applies to the item.
 */
package com.talmevel.plataforma.repository.pedidoitem;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.MargemItemListDTO;
import com.talmevel.plataforma.dto.list.PedidoMarketingItemListDTO;
import com.talmevel.plataforma.dto.report.PedidoItemReportDto;
import com.talmevel.plataforma.dto.sum.PedidoItemHeadSumDto;
import com.talmevel.plataforma.dto.totvs.pedido.PedidoItemIntegracaoDto;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PedidoItem_;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.ProdutoEstoque_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Reserva_;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.embed.Imposto_;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.OperacaoWebType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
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
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Custom half of the PedidoItem repository; each method builds a fresh criteria query from the
 * injected EntityManager, so methods share no state beyond the persistence context.
 */
public class PedidoItemRepositoryImpl implements PedidoItemRepositoryQuery {

    /**
     * Container-injected EntityManager; it supplies the CriteriaBuilder and runs every query in
     * this class.
     */
    @PersistenceContext
    private EntityManager manager;
    
    @Override
    public Optional<PedidoItem> findByIdSC6010(final Integer id_SC6010) {
        // A null id returns empty at once, with no database round trip.
        if (id_SC6010 == null)
            return Optional.empty();
        
        // The filter carries only this id, so criarRestricoes yields a single restriction and
        // verificarFetch loads no relations unless the filter's defaults ask for fetchAll.
        final var filtro = new PedidoItemFilter();
        filtro.setId_SC6010(id_SC6010);
        
        return findOne(filtro);
    }

    @Override
    public Optional<PedidoItem> findOne(final PedidoItemFilter filter) {
        // criarQuery applies the same fetches and restrictions as the list form of findAll, with
        // no ordering, so only the number of matching rows decides the outcome.
        final var query = criarQuery(filter);

        // getSingleResult throws NoResultException when nothing matches and
        // NonUniqueResultException when more than one row matches. No match is returned as an
        // empty Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<PedidoItem> findAll(final PedidoItemFilter filter, final Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItem.class);
        final var root = criteria.from(PedidoItem.class);

        // Fetch joins are added before the restrictions so the returned entities come with their
        // relations already loaded.
        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        // No orderBy is set here, so row order across pages depends on the database;
        // SqlUtil.addPageQuery applies the page offset and size from pageable.
        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a separate count over the same filter, so content and total are two
        // queries and can differ if rows change between them.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<PedidoItem> filtrarItensDoCabecalho(PedidoItemFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItem.class);
        final var root = criteria.from(PedidoItem.class);

        verificarFetch(root, filtro);

        criteria.where(criarRestricoes(filtro, builder, root));
        // Ascending id order keeps paging stable, so the same item does not move between pages on
        // repeated requests.
        criteria.orderBy(builder.asc(root.get(PedidoItem_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    @Override
    public Page<MargemItemListDTO> listarParaMargem(PedidoItemFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(MargemItemListDTO.class);
        final var root = criteria.from(PedidoItem.class);

        // All joins here are INNER, so an item whose client has no main address, or whose address
        // chain to municipality, microregion, mesoregion or state is incomplete, drops out of the
        // result.
        final var produto = root.join(PedidoItem_.produto, JoinType.INNER);
        final var pedido = root.join(PedidoItem_.pedido, JoinType.INNER);
        final var cliente = pedido.join(Pedido_.cliente, JoinType.INNER);
        final var end = cliente.join(Cliente_.enderecoPrincipal, JoinType.INNER);
        final var mun = end.join(Endereco_.municipio, JoinType.INNER);
        final var mic = mun.join(Municipio_.microrregiao, JoinType.INNER);
        final var mes = mic.join(Microrregiao_.mesorregiao, JoinType.INNER);
        final var uf = mes.join(Mesorregiao_.uf, JoinType.INNER);

        // Each coalesce replaces a null column with 0, an empty string or ZERO_SCALE_DEFAULT, so
        // the MargemItemListDTO constructor always receives values.
        final Expression<Integer> sequencial = builder.coalesce(root.get(PedidoItem_.sequencial), 0);
        final Expression<Integer> quantidade = builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0);
        final Expression<Integer> idProduto = builder.coalesce(produto.get(Produto_.id), 0);
        final Expression<Integer> multiploProduto = builder.coalesce(produto.get(Produto_.multiplo), 0);
        final Expression<String> codigoProduto = builder.coalesce(produto.get(Produto_.codigo_SB1010), "");
        final Expression<String> descricaoProduto = builder.coalesce(produto.get(Produto_.descricao), "");
        final Expression<BigDecimal> valorUnitarioProduto = builder.coalesce(produto.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> valorLiquido = builder.coalesce(root.get(PedidoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> valorTotal = builder.coalesce(root.get(PedidoItem_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> valorTotalFatura = builder.coalesce(root.get(PedidoItem_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> margem = builder.coalesce(root.get(PedidoItem_.margem), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> margemGross = builder.coalesce(root.get(PedidoItem_.margemGross), CalculadoraConst.ZERO_SCALE_DEFAULT);

        // preço mínimo = preço do produto * (100 - desconto do estado - ajuste de margem do cliente) / 100
        final Expression<BigDecimal> descontoEstado = builder.coalesce(uf.get(Uf_.descontoEstado), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> ajusteMargem = builder.coalesce(cliente.get(Cliente_.ajusteMargem), CalculadoraConst.ZERO_SCALE_DEFAULT);
        // Example: state discount 10 and client margin adjustment 5 give a sum of 15, 100 - 15 =
        // 85, 85 / 100 = 0.85; a product price of 200.00 then yields 170.00 before rounding.
        final Expression<BigDecimal> descontoSoma = builder.sum(descontoEstado, ajusteMargem);
        final Expression descontoTotal = builder.diff(100, descontoSoma);
        final Expression<Number> descontoPorcentagem = builder.quot(descontoTotal, 100);
        final Expression<Number> precoMinimo = builder.prod(valorUnitarioProduto, descontoPorcentagem);
        // ROUND is called as a native database function through builder.function, rounding the
        // minimum price to 2 decimal places.
        final Expression<Number> precoMinimoRound = builder.function("ROUND", Number.class, precoMinimo, builder.literal(2));
                
        // Arguments are passed by position, so their order must match a MargemItemListDTO
        // constructor exactly; the entity is never loaded.
        criteria.select(builder.construct(MargemItemListDTO.class,
                root.get(PedidoItem_.id),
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
                margemGross));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(PedidoItem_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }
    
    @Override
    public Page<PedidoMarketingItemListDTO> listarMarketing(PedidoItemFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoMarketingItemListDTO.class);
        final var root = criteria.from(PedidoItem.class);
        final var produto = root.join(PedidoItem_.produto, JoinType.INNER);
        // LEFT join keeps products with no stock row, whose balance then counts as 0; a product
        // with several stock rows yields one result row per stock row.
        final var estoques = produto.join(Produto_.estoques, JoinType.LEFT);
        
        criteria.select(builder.construct(PedidoMarketingItemListDTO.class,
                root.get(PedidoItem_.id),
                produto.get(Produto_.id),
                builder.coalesce(root.get(PedidoItem_.sequencial), 0),
                produto.get(Produto_.codigo_SB1010),
                produto.get(Produto_.descricao),
                builder.coalesce(produto.get(Produto_.multiplo), 0),
                builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0),
                builder.coalesce(root.get(PedidoItem_.cubagem), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(PedidoItem_.precoLista), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(PedidoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(PedidoItem_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.diff(
                        builder.diff(
                                builder.coalesce(estoques.get(ProdutoEstoque_.saldo), 0), 
                                builder.coalesce(produto.get(Produto_.reserva), 0)
                        ), 
                        builder.coalesce(produto.get(Produto_.emFila), 0)
                )
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(PedidoItem_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro));
    }

    @Override
    public List<PedidoItem> findAll(final PedidoItemFilter filter) {
        // Same query as findOne, but returns all matches without paging or ordering.
        final var query = criarQuery(filter);
        
        return query.getResultList();
    }

    @Override
    public List<PedidoItem> filtrarSimplesOrderUnique(PedidoItemFilter filter) {
        // A null filter returns an empty list here, unlike the other methods, where a null filter
        // means no restriction.
        if (filter == null)
            return List.of();
            
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItem.class);
        final var root = criteria.from(PedidoItem.class);
        
        verificarFetch(root, filter);
        
        criteria.where(criarRestricoes(filter, builder, root));        
        // Ordering follows the filter's SortMeta through criarOrderSort, which falls back to id
        // descending.
        criteria.orderBy(criarOrderSort(filter.getSort(), builder, root));
        
        try {
            final var query = manager.createQuery(criteria);
            return query == null ? List.of() : query.getResultList();
        } catch (QueryTimeoutException | NoResultException | IllegalArgumentException e) {
            LogUtil.consoleError(e);
            return List.of();
        } 
    }
    
    @Override
    public List<Integer> findAllIds(PedidoItemFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);
        final var root = criteria.from(PedidoItem.class);

        criteria.select(root.get(PedidoItem_.id));
        criteria.where(criarRestricoes(filtro, builder, root));
        // Grouping by id returns each id once even if the filter's predicates add joins that
        // repeat rows.
        criteria.groupBy(root.get(PedidoItem_.id));

        final var query = manager.createQuery(criteria);
        
        return query == null ? Collections.emptyList() : query.getResultList();
    }

    @Override
    public List<PedidoItemReportDto> filtrarItensDoCabecalhoExport(PedidoItemFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItemReportDto.class);
        final var root = criteria.from(PedidoItem.class);
        // LEFT join keeps items without a product; their product columns reach the DTO as null, as
        // do the uncoalesced price, value and tax columns here.
        final var produto = root.join(PedidoItem_.produto, JoinType.LEFT);

        criteria.select(builder.construct(PedidoItemReportDto.class,
                root.get(PedidoItem_.id),
                produto.get(Produto_.id),
                root.get(PedidoItem_.quantidadeVendida),
                builder.coalesce(root.get(PedidoItem_.sequencial), 0),
                produto.get(Produto_.codigo_SB1010),
                produto.get(Produto_.codigoNCM),
                produto.get(Produto_.descricao),
                root.get(PedidoItem_.precoVenda),
                root.get(PedidoItem_.valorTotal),
                root.get(PedidoItem_.imposto).get(Imposto_.valorIPI),
                root.get(PedidoItem_.imposto).get(Imposto_.valorTotalSuframa),
                root.get(PedidoItem_.valorTotalFatura)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(PedidoItem_.id)));

        return manager.createQuery(criteria).getResultList();
    }

    @Override
    public List<PedidoItemIntegracaoDto> integracao(PedidoItemFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItemIntegracaoDto.class);
        final var root = criteria.from(PedidoItem.class);
        
        // All three joins are LEFT, so an item missing its order, product or reservation still
        // appears, with the defaults below standing in for the absent columns.
        final var pedido = root.join(PedidoItem_.pedido, JoinType.LEFT);
        final var produto = root.join(PedidoItem_.produto, JoinType.LEFT);
        final var reserva = root.join(PedidoItem_.reserva, JoinType.LEFT);
        
        final Path<Integer> id_SC6010 = root.get(PedidoItem_.id_SC6010);
        final Path<Integer> id = root.get(PedidoItem_.id);
        
        final Expression<String> numeroPedido = builder.coalesce(pedido.get(Pedido_.numero_SC5010), "");
        // Null filial defaults to SANTA_CATARINA and, further down, a null operation type defaults
        // to VENDAS, so the DTO always gets enum values.
        final Expression<FilialType> filial = builder.coalesce(pedido.get(Pedido_.filial), FilialType.SANTA_CATARINA);
        
        final Expression<String> armazem = builder.coalesce(root.get(PedidoItem_.armazem), "");
        final Expression<String> enderecoPadraoArmazem = builder.coalesce(root.get(PedidoItem_.enderecoPadraoArmazem), "");
        final Expression<String> lote = builder.coalesce(root.get(PedidoItem_.loteProduto), "");
        
        final Expression<String> codigoProduto = builder.coalesce(produto.get(Produto_.codigo_SB1010), "");
        final Expression<Integer> qntVendida = builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0);
        final Expression<Integer> qntLiberada = builder.coalesce(root.get(PedidoItem_.quantidadeLiberada), 0);
        final Expression<BigDecimal> precoVenda = builder.coalesce(root.get(PedidoItem_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> precoOriginalProduto = builder.coalesce(produto.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
        
        final Expression<OperacaoWebType> tipoOperacao = builder.coalesce(root.get(PedidoItem_.tipoOperacaoWeb), OperacaoWebType.VENDAS);
        
        final Expression<String> numeroPedidoCliente = builder.coalesce(root.get(PedidoItem_.numeroPedidoCompra), "");
        final Expression<String> itemPedidoCliente = builder.coalesce(root.get(PedidoItem_.itemPedidoCompra), "");
        
        final Expression<BigDecimal> descontoClasse = builder.coalesce(root.get(PedidoItem_.descontoClassePorcento), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> descontoFrete = builder.coalesce(root.get(PedidoItem_.descontoFrete), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> descontoPagamentoAntecipado = builder.coalesce(root.get(PedidoItem_.descontoPagamentoAntecipadoPorcento), CalculadoraConst.ZERO_SCALE_DEFAULT);
        
        final Expression<String> numeroReserva = builder.coalesce(reserva.get(Reserva_.codigo_SC0010), "");
        
        final Expression<BigDecimal> percentualComissao1 = builder.coalesce(root.get(PedidoItem_.comissaoPorcento), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> percentualComissao2 = builder.coalesce(root.get(PedidoItem_.comissaoPorcento2), CalculadoraConst.ZERO_SCALE_DEFAULT);
        // A fixed zero literal is passed in its own constructor position; it does not come from
        // any column.
        final Expression<BigDecimal> zeroBigDecimal = builder.literal(CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> alicotaDespesa = builder.coalesce(root.get(PedidoItem_.alicotaDespesa), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> valorDespesa = builder.coalesce(root.get(PedidoItem_.valorDespesa), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> alicotaFrete = builder.coalesce(root.get(PedidoItem_.alicotaFrete), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> valorFrete = builder.coalesce(root.get(PedidoItem_.valorFrete), CalculadoraConst.ZERO_SCALE_DEFAULT);
        final Expression<BigDecimal> margem = builder.coalesce(root.get(PedidoItem_.margem), CalculadoraConst.ZERO_SCALE_DEFAULT);
        
        // The 27 arguments are matched by position to a PedidoItemIntegracaoDto constructor, so
        // adding or moving a field means changing both sides in the same order.
        criteria.select(builder.construct(PedidoItemIntegracaoDto.class, 
                id_SC6010,
                id,
                numeroPedido,
                filial,
                armazem,
                enderecoPadraoArmazem,
                lote,
                codigoProduto,
                qntVendida,
                qntLiberada,
                precoVenda,
                precoOriginalProduto,
                tipoOperacao,
                numeroPedidoCliente,
                itemPedidoCliente,
                descontoClasse,
                descontoFrete,
                descontoPagamentoAntecipado,
                numeroReserva,
                percentualComissao1,
                percentualComissao2,
                zeroBigDecimal,
                alicotaDespesa,
                valorDespesa,
                alicotaFrete,
                valorFrete,
                margem
        ));
        
        criteria.where(criarRestricoes(filtro, builder, root));
        // Sorting uses the coalesced product code, so items without a product (empty string) come
        // first.
        criteria.orderBy(builder.asc(codigoProduto));
        
        final var query = manager.createQuery(criteria);
        
        try {
            return query == null ? Collections.emptyList() : query.getResultList();
        } catch (final QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return Collections.emptyList();
        }        
    }
    
    @Override
    public PedidoItemHeadSumDto headSum(PedidoItemFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItemHeadSumDto.class);
        final var root = criteria.from(PedidoItem.class);

        // All sums are taken over the embedded Imposto columns of the filtered items, with no
        // GROUP BY, so the query returns one aggregate row.
        final Path<Imposto> imposto = root.get(PedidoItem_.imposto);

        final Expression<BigDecimal> impostoValorST = builder.sum(imposto.get(Imposto_.valorST));
        final Expression<BigDecimal> impostoValorIPI = builder.sum(imposto.get(Imposto_.valorIPI));
        final Expression<BigDecimal> impostoValorICC = builder.sum(imposto.get(Imposto_.valorICC));
        final Expression<BigDecimal> impostoValorDifal = builder.sum(imposto.get(Imposto_.valorDifal));
        final Expression<BigDecimal> impostoValorICMS = builder.sum(imposto.get(Imposto_.valorICMS));
        final Expression<BigDecimal> impostoValorPIS = builder.sum(imposto.get(Imposto_.valorPIS));
        final Expression<BigDecimal> impostoValorCOFINS = builder.sum(imposto.get(Imposto_.valorCOFINS));
        final Expression<BigDecimal> impostoValorZFC = builder.sum(imposto.get(Imposto_.valorZFC));
        final Expression<BigDecimal> impostoValorZFP = builder.sum(imposto.get(Imposto_.valorZFP));
        final Expression<BigDecimal> impostoValorComplementarFECP = builder.sum(imposto.get(Imposto_.valorComplementarFECP));
        final Expression<BigDecimal> impostoValorFECPdoST = builder.sum(imposto.get(Imposto_.valorFECPdoST));
        final Expression<BigDecimal> impostoValorProprioFECP = builder.sum(imposto.get(Imposto_.valorProprioFECP));
        // ZFC and ZFP are added per row before summing; a row where either is null makes that
        // row's addition null, and SQL SUM skips it. Example: ZFC 3 and ZFP 2 on one row add 5.
        final Expression<BigDecimal> impostoValorTotalSuframa = builder.sum(builder.sum(imposto.get(Imposto_.valorZFC), imposto.get(Imposto_.valorZFP)));
        // Total tax is the summed IPI minus the Suframa total; with IPI 40 and Suframa 5 it is 35.
        final Expression<BigDecimal> impostoValorTotalImposto = builder.diff(impostoValorIPI, impostoValorTotalSuframa);
        final Expression<BigDecimal> cubagem = builder.sum(root.get(PedidoItem_.cubagem));
        final Expression<BigDecimal> comissao = builder.sum(root.get(PedidoItem_.comissao));
        final Expression<BigDecimal> comissao2 = builder.sum(root.get(PedidoItem_.comissao2));
        final Expression<BigDecimal> valorTotal = builder.sum(root.get(PedidoItem_.valorTotal));
        final Expression<BigDecimal> valorTotalFatura = builder.sum(root.get(PedidoItem_.valorTotalFatura));

        // Freight is not summed from the items; the DTO always receives a constant zero in that
        // position.
        final Expression<BigDecimal> valorFrete = builder.literal(BigDecimal.ZERO);

        criteria.select(builder.construct(PedidoItemHeadSumDto.class, 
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
                valorTotalFatura
        ));

        criteria.where(criarRestricoes(filter, builder, root));

        try {
            final var query = manager.createQuery(criteria);

            return query.getSingleResult();
        } catch (IllegalArgumentException | NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }
    
    @Override
    public boolean isSomaQuantidadeIgualZero(PedidoItemFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(PedidoItem.class);

        // Null quantities count as 0 before summing; sumAsLong returns a Long.
        criteria.select(builder.sumAsLong(builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0)));
        criteria.where(criarRestricoes(filter, builder, root));

        final var resultado = manager.createQuery(criteria).getSingleResult();

        // With no matching rows SUM yields null, which counts as zero, so an empty filter result
        // answers true.
        return resultado == null || resultado == 0;
    }

    @Override
    public long quantidadeParaIntegrar(final String codigoProduto) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(PedidoItem.class);

        criteria.select(builder.sumAsLong(builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0)));
        final List<Predicate> predicates = new LinkedList<>();
        // Only items whose order is in the SINCRONISMO phase count toward the quantity awaiting
        // integration.
        predicates.add(builder.equal(root.join(PedidoItem_.pedido, JoinType.LEFT).get(Pedido_.faseCadastro), PedidoFaseCadastroType.SINCRONISMO));
        predicates.add(builder.equal(root.join(PedidoItem_.produto, JoinType.LEFT).get(Produto_.codigo_SB1010), codigoProduto));
        
        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        final var resultado = manager.createQuery(criteria).getSingleResult();

        // No matching rows give a null sum, mapped to 0.
        return resultado == null ? 0L : resultado;
    }
    
    @Override
    public Long quantidadeParaIntegrar(Integer idProduto) {
        // A null product id returns 0 without querying.
        if (idProduto == null)
            return 0L;

        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(PedidoItem.class);

        criteria.select(builder.sumAsLong(builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0)));
        final List<Predicate> predicates = new LinkedList<>();
        predicates.add(builder.equal(root.join(PedidoItem_.pedido, JoinType.LEFT).get(Pedido_.faseCadastro), PedidoFaseCadastroType.SINCRONISMO));
        // INNER join on product, unlike the String overload's LEFT join; the equality on product
        // id drops items without a product in both cases anyway.
        predicates.add(builder.equal(root.join(PedidoItem_.produto, JoinType.INNER).get(Produto_.id), idProduto));
        
        criteria.where(predicates.toArray(Predicate[]::new));

        try {
            return manager.createQuery(criteria).getSingleResult();            
        } catch (final Exception e) {
            LogUtil.consoleError(e);
            return 0L;
        }
    }
    
    @Override
    public BigDecimal somarCubagem(PedidoFilter filtroHead) {
        // The header filter is turned into an item filter so the same item restrictions can be
        // reused.
        final var filtro = new PedidoItemFilter(filtroHead);
        
        // When notExists reports no matching item, ZERO_SCALE_DEFAULT is returned without running
        // the SUM, which would otherwise yield null for an empty set.
        if (notExists(filtro))
            return CalculadoraConst.ZERO_SCALE_DEFAULT;
        
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(BigDecimal.class);
        final var root = criteria.from(PedidoItem.class);

        criteria.select(builder.sum(root.get(PedidoItem_.cubagem)));
        criteria.where(criarRestricoes(filtro, builder, root));
        
        final var query = manager.createQuery(criteria);
        
        return query.getSingleResult();
    }
    
    @Override
    public boolean isEstoqueNotValido(final int id) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);
        final var root = criteria.from(PedidoItem.class);

        criteria.select(builder.coalesce(root.get(PedidoItem_.quantidadeVendida), 0));
        // new PedidoItemFilter(id) narrows the query to the one item with that id; haveReserva,
        // saldoReserva and saldoEstoque restrict the same way.
        criteria.where(criarRestricoes(new PedidoItemFilter(id), builder, root));
        
        try {
            final var query = manager.createQuery(criteria);      
        
            final int qnt = query == null ? 0 : query.getSingleResult();

            // An item with zero or null quantity is never reported as short of stock.
            if (qnt < 1)
                return false;
     
            // The reservation's quantity is the balance when the item has one; otherwise the
            // product's free stock is used. saldoReserva is only called after haveReserva confirms
            // a reservation, since with none its single-result query finds no row.
            final double saldo = haveReserva(id) ? saldoReserva(id) : saldoEstoque(id);
        
            // Example: quantity 12 against a balance of 10 gives true; quantity 8 against 10 gives
            // false; a balance below 1 gives true for any quantity.
            return saldo < 1 || qnt > saldo;
        } catch (final Exception e) {
            LogUtil.consoleError(e);
            
            return true;
        }        
    }
    
    @Override
    public boolean haveReserva(final int id) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(PedidoItem.class);

        // INNER join means items without a reservation do not match, so the count is 0 for them.
        root.join(PedidoItem_.reserva, JoinType.INNER);

        criteria.select(builder.count(root));
        criteria.where(criarRestricoes(new PedidoItemFilter(id), builder, root));

        final var query = manager.createQuery(criteria);

        return query == null ? false : query.getSingleResult() > 0;
    }

    @Override
    public double saldoReserva(final int id) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);
        final var root = criteria.from(PedidoItem.class);
        final var reserva = root.join(PedidoItem_.reserva, JoinType.INNER);

        // The reservation's original quantity serves as the balance, with null read as 0.
        criteria.select(builder.coalesce(reserva.get(Reserva_.quantidadeOriginal), 0));
        criteria.where(criarRestricoes(new PedidoItemFilter(id), builder, root));

        final var query = manager.createQuery(criteria);

        return query == null ? 0 : query.getSingleResult();
    }
    
    @Override
    public double saldoEstoque(final int id) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Double.class);
        final var root = criteria.from(PedidoItem.class);
        final var produto = root.join(PedidoItem_.produto, JoinType.INNER);
        // INNER join on stock rows: a product with no stock row gives no result, and one with
        // several rows gives several, so getSingleResult throws in both cases.
        final var estoques = produto.join(Produto_.estoques, JoinType.INNER);
        
        final Expression<Double> reserva = builder.coalesce(produto.get(Produto_.reserva), 0.0);
        final Expression<Double> fila = builder.coalesce(produto.get(Produto_.emFila), 0.0);
        final Expression<Double> saldo = builder.coalesce(estoques.get(ProdutoEstoque_.saldo), 0.0);
        
        // Free stock = balance - (reserved + queued); for example 30 - (8 + 2) = 20.
        criteria.select(builder.diff(saldo, builder.sum(reserva, fila)));
        criteria.where(criarRestricoes(new PedidoItemFilter(id), builder, root));

        final var query = manager.createQuery(criteria);

        return query == null ? 0.0 : query.getSingleResult();
    }
    
    /**
     * Shared by findOne and the unpaged findAll: fetches first, then restrictions, no ordering.
     */
    private TypedQuery<PedidoItem> criarQuery(final PedidoItemFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PedidoItem.class);
        final var root = criteria.from(PedidoItem.class);

        verificarFetch(root, filtro);

        criteria.where(criarRestricoes(filtro, builder, root));

        final var query = manager.createQuery(criteria);

        return query;
    }

    private void verificarFetch(Root<PedidoItem> root, final PedidoItemFilter filtro) {
        // With no filter nothing is fetched; relations stay lazy.
        if (filtro == null)
            return;
        
        // Each relation is fetched only when the filter references it or asks for fetchAll,
        // keeping plain queries free of extra joins.
        if (filtro.getPedido() != null || filtro.isFetchAll()) {
            // LEFT fetch joins keep items whose relation is null; the order's client and payment
            // condition are loaded along with it.
            final var pedido = root.fetch(PedidoItem_.pedido, JoinType.LEFT);
            pedido.fetch(Pedido_.cliente, JoinType.LEFT);
            pedido.fetch(Pedido_.condicaoPagamento, JoinType.LEFT);
        }

        if (filtro.getProduto() != null || filtro.isFetchAll()) {
            final var produto = root.fetch(PedidoItem_.produto, JoinType.LEFT);
            // Fetching the product's stock collection can return one row per stock entry for the
            // same item.
            produto.fetch(Produto_.estoques, JoinType.LEFT);
        }

        if (filtro.getReserva() != null || filtro.isFetchAll())
            root.fetch(PedidoItem_.reserva, JoinType.LEFT);

        if (filtro.getOrcamentoItem() != null || filtro.isFetchAll())
            root.fetch(PedidoItem_.orcamentoItem, JoinType.LEFT);
    }

    @Override
    public long count(final PedidoItemFilter filter, final boolean distinct) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(PedidoItem.class);
        // countDistinct counts each item once even when joins added by the predicates repeat rows;
        // plain count counts every joined row.
        if (distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));
        criteria.where(criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    private Order criarOrderSort(final SortMeta sort, final CriteriaBuilder builder, final Root<PedidoItem> root) {        
        // A missing sort or blank field falls back to newest id first.
        if (sort == null || sort.isFieldBlank())
            return builder.desc(root.get(PedidoItem_.id));

        // The product join is obtained before the switch, reusing one already on the root or
        // creating it, and is added whatever field is chosen.
        final var produto = SqlUtil.getOrCreateJoin(root, PedidoItem_.produto);

        // Field names are matched as exact strings; any other name falls back to id descending, so
        // a new sortable column needs its own case here.
        return switch (sort.getField()) {
            case "produtocodigo_SB1010" -> sort.isDesc() ? builder.desc(produto.get(Produto_.codigo_SB1010)) : builder.asc(produto.get(Produto_.codigo_SB1010));
            // dataCadastro is an audit attribute read directly on the item root.
            case "dataCadastro" -> sort.isDesc() ? builder.desc(root.get(Auditoria_.dataCadastro)) : builder.asc(root.get(Auditoria_.dataCadastro));
            case "id" -> sort.isDesc() ? builder.desc(root.get(PedidoItem_.id)) : builder.asc(root.get(PedidoItem_.id));
            default -> builder.desc(root.get(PedidoItem_.id));
        };
    }

    private Predicate[] criarRestricoes(final PedidoItemFilter filtro, final CriteriaBuilder builder, final Root<PedidoItem> root) {
        // A null filter yields an empty array; passing it to where leaves the query without
        // restrictions, so every item matches.
        if (filtro == null)
            return new Predicate[0];

        final List<Predicate> predicates = new LinkedList<>();

        // PedidoItemPredicate.build receives the list and the root and adds the predicates for the
        // filter's fields; all queries in this class go through this one call.
        PedidoItemPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
