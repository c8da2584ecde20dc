/*
 * Builds the custom ClienteSellOut queries with the JPA Criteria API over a shared EntityManager.
 * Every query gets its restrictions from criarRestricoes, which delegates to
 * ClienteSellOutPredicate, so the list, count and grouped queries filter the same way. Paged
 * methods apply paging with SqlUtil.addPageQuery and take the page total from a separate count
 * query that uses the same filter. The consulta and report queries group sell-out rows by client
 * and, for each of six month offsets, show a sales figure from correlated subqueries on the
 * client's notes and pre-notes next to the sell-out value stored for that month.
 */
package com.talmevel.plataforma.repository.clientesellout;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.ClienteSellOutCadastroListDTO;
import com.talmevel.plataforma.dto.list.ClienteSellOutConsultaListDTO;
import com.talmevel.plataforma.dto.report.ClienteSellOutReportDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteSellOut;
import com.talmevel.plataforma.entity.ClienteSellOut_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

import static java.lang.Boolean.FALSE;

public class ClienteSellOutRepositoryImpl implements ClienteSellOutRepositoryQuery {

    /**
     * Container-injected persistence context used by every query here; each method builds its own
     * CriteriaBuilder query from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ClienteSellOut> findOne(ClienteSellOutFilter filter) {
        final var query = criarQuery(filter);
        // getSingleResult throws when more than one row matches; no matching row gives an empty
        // Optional.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * No ordering is set, so row order within and across pages is left to the database; the total
     * comes from count with distinct false.
     */
    @Override
    public Page<ClienteSellOut> findAll(ClienteSellOutFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteSellOut.class);
        final var root = criteria.from(ClienteSellOut.class);
        criteria.where(criarRestricoes(filter, builder, root));
        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<ClienteSellOut> findAll(ClienteSellOutFilter filter) {
        final var query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * One DTO per sell-out row with its client and representative, newest data first.
     */
    @Override
    public Page<ClienteSellOutCadastroListDTO> filtrarCadastro(ClienteSellOutFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteSellOutCadastroListDTO.class);
        final var root = criteria.from(ClienteSellOut.class);

        // TABELAS JOINS
        final var cliente = root.join(ClienteSellOut_.cliente, JoinType.INNER);
        // LEFT keeps clients without a representative in the result, with a null representative
        // name, while the INNER join above drops sell-out rows that have no client.
        final var representante = cliente.join(Cliente_.representante, JoinType.LEFT);

        criteria.select(builder.construct(
                // CLASSE
                ClienteSellOutCadastroListDTO.class,
                // ENTIDADE DO BANCO DE DADOS
                root.get(ClienteSellOut_.id),
                root.get(ClienteSellOut_.venda),
                root.get(ClienteSellOut_.data),
                cliente.get(Cliente_.id),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.cnpj),
                representante.get(Representante_.nome)
        ));

        // PREDICADOS
        criteria.where(criarRestricoes(filter, builder, root));

        // ORDER
        criteria.orderBy(
                builder.desc(root.get(ClienteSellOut_.data))
        );

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The total is counted by count, whose query has no joins of its own and uses only the
        // filter restrictions.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * One line per client, grouped by client id, name and CNPJ, showing sales and sell-out for
     * each of six month offsets.
     */
    @Override
    public Page<ClienteSellOutConsultaListDTO> filtrarConsulta(ClienteSellOutFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteSellOutConsultaListDTO.class);
        final var root = criteria.from(ClienteSellOut.class);

        // TABELAS JOINS
        final var cliente = root.join(ClienteSellOut_.cliente, JoinType.INNER);

        // LOCAL DATE
        final var localDate = LocalDate.now();

        // builder.construct matches the DTO constructor by position, so the order must stay name,
        // CNPJ, then a (sales, sell-out) pair for each offset from 1 to 6; null names and CNPJs
        // come out as empty strings.
        criteria.select(builder.construct(
                // CLASSE
                ClienteSellOutConsultaListDTO.class,
                // ENTIDADE DO BANCO DE DADOS
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), StringUtils.EMPTY),
                builder.coalesce(cliente.get(Cliente_.cnpj), StringUtils.EMPTY),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 1)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 1)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 2)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 2)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 3)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 3)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 4)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 4)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 5)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 5)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 6)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 6))
        ));

        // PREDICADOS
        criteria.where(criarRestricoes(filter, builder, root));

        // AGRUPAMENTO
        criteria.groupBy(
                cliente.get(Cliente_.id),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.cnpj)
        );

        // ORDER
        criteria.orderBy(
                builder.asc(cliente.get(Cliente_.nomeFantasia))
        );

        // Paging applies to the grouped lines, so a page size of 10 means 10 clients, not 10
        // sell-out rows.
        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The count is over distinct clients, matching the grouped lines.
        return new PageImpl<>(query.getResultList(), pageable, countClientes(filter));
    }

    /**
     * Counts distinct clients among the filtered sell-out rows; since each grouped line is one
     * client id, this equals the number of lines filtrarConsulta can return.
     */
    private long countClientes(ClienteSellOutFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(ClienteSellOut.class);
        criteria.select(builder.countDistinct(root.get(ClienteSellOut_.cliente)));
        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Same projection, grouping and order as filtrarConsulta but without paging, returning every
     * matching client at once.
     */
    @Override
    public List<ClienteSellOutReportDto> reportConsulta(ClienteSellOutFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteSellOutReportDto.class);
        final var root = criteria.from(ClienteSellOut.class);

        // TABELAS JOINS
        final var cliente = root.join(ClienteSellOut_.cliente, JoinType.INNER);

        // LOCAL DATE
        final var localDate = LocalDate.now();

        criteria.select(builder.construct(
                // CLASSE
                ClienteSellOutReportDto.class,
                // ENTIDADE DO BANCO DE DADOS
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), StringUtils.EMPTY),
                builder.coalesce(cliente.get(Cliente_.cnpj), StringUtils.EMPTY),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 1)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 1)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 2)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 2)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 3)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 3)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 4)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 4)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 5)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 5)),
                expressionVenda(builder, criteria, cliente, DataUtil.removeMeses(localDate, 6)),
                expressionSellOut(builder, root, DataUtil.removeMeses(localDate, 6))
        ));

        // PREDICADOS
        criteria.where(criarRestricoes(filter, builder, root));

        // AGRUPAMENTO
        criteria.groupBy(
                cliente.get(Cliente_.id),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.cnpj)
        );

        // ORDER
        criteria.orderBy(
                builder.asc(cliente.get(Cliente_.nomeFantasia))
        );

        // QUERY
        final var query = manager.createQuery(criteria);

        // RETORNO
        return query == null ? Collections.emptyList() : query.getResultList();
    }

    /**
     * Unordered query over the filter restrictions, used by findOne and the unpaged findAll.
     */
    private TypedQuery<ClienteSellOut> criarQuery(ClienteSellOutFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteSellOut.class);
        final var root = criteria.from(ClienteSellOut.class);
        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria);
    }

    /**
     * The distinct flag switches from count to countDistinct on the root entity; every caller in
     * this class passes false.
     */
    @Override
    public long count(ClienteSellOutFilter filtro, boolean distinct) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(ClienteSellOut.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(criarRestricoes(filtro, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * VALIDADORES DE JOIN DO REPOSITORY
     */
    private Predicate[] onRestricaoNotasVendas(@NotNull final CriteriaBuilder builder,
                                               @NotNull final SetJoin<Cliente, NotaFiscalSaida> notas) {
        // Notes count toward sales only when not deleted and when naturezaOperacao equals the
        // literal compared here.
        final var predicates = new LinkedList<Predicate>();
        predicates.add(builder.equal(notas.get(NotaFiscalSaida_.deleted), FALSE));
        predicates.add(builder.equal(notas.get(NotaFiscalSaida_.naturezaOperacao), "51"));
        return predicates.toArray(Predicate[]::new);
    }

    private Predicate[] onRestricaoPreNotas(@NotNull final CriteriaBuilder builder,
                                            @NotNull final SetJoin<Cliente, PreNota> preNotas) {
        final var predicates = new LinkedList<Predicate>();
        // A null deletado counts as not deleted; only pre-notes with idSF1010 set and a modelo of
        // DEVOLUCAO or DEV_ESP are subtracted from sales.
        predicates.add(builder.equal(builder.coalesce(preNotas.get(PreNota_.deletado), FALSE), FALSE));
        predicates.add(preNotas.get(PreNota_.idSF1010).isNotNull());
        predicates.add(preNotas.get(PreNota_.modelo).in(
                PreNotaModeloType.DEVOLUCAO,
                PreNotaModeloType.DEV_ESP
        ));
        return predicates.toArray(Predicate[]::new);
    }

    /**
     * EXPRESSIONS
     */
    private Expression<BigDecimal> expressionVenda(@NotNull final CriteriaBuilder builder,
                                                   @NotNull final CriteriaQuery<?> criteria,
                                                   @NotNull final Join<ClienteSellOut, Cliente> cliente,
                                                   @NotNull final LocalDate localDate) {
        // Month sales are note values without tax minus pre-note totals, each counted only when
        // its emission date falls inside the month. Each side is summed in its own subquery over
        // the client, so no value repeats per joined row, and a client with no notes gets zero.
        final var vendas = criteria.subquery(BigDecimal.class);
        // correlate ties the subquery to the outer query's client, so the sum covers only that
        // client's notes.
        final var notas = vendas.correlate(cliente).join(Cliente_.notas);
        // The coalesce turns the null sum of an empty month into zero; without it the diff below
        // would be null whenever one side had no rows.
        vendas.select(builder.coalesce(builder.sum(notas.get(NotaFiscalSaida_.valorSemImposto)), CalculadoraConst.ZERO_SCALE_DEFAULT))
                .where(builder.and(onRestricaoNotasVendas(builder, notas)), builder.between(
                        notas.get(NotaFiscalSaida_.dataEmissao),
                        DataUtil.getPrimeiroDiaDoMes(localDate),
                        DataUtil.getUltimoDiaDoMes(localDate)
                ));
        // Same shape as the sales subquery, but it sums total product values of the client's
        // qualifying pre-notes in the same month.
        final var devolucoes = criteria.subquery(BigDecimal.class);
        final var preNotas = devolucoes.correlate(cliente).join(Cliente_.preNotas);
        devolucoes.select(builder.coalesce(builder.sum(preNotas.get(PreNota_.valorTotalProdutos)), CalculadoraConst.ZERO_SCALE_DEFAULT))
                .where(builder.and(onRestricaoPreNotas(builder, preNotas)), builder.between(
                        preNotas.get(PreNota_.dataEmissao),
                        DataUtil.getPrimeiroDiaDoMes(localDate),
                        DataUtil.getUltimoDiaDoMes(localDate)
                ));
        // The month figure is sales minus returns; for example, notes of 1000 and pre-notes of 150
        // in the month give 850.
        return builder.diff(vendas, devolucoes);
    }

    /**
     * For a client whose rows have venda 300 on the month's first day and 500 on another date, the
     * case yields 300 and 0, and max returns 300. A client with no row on that date gets 0.
     */
    private Expression<BigDecimal> expressionSellOut(@NotNull final CriteriaBuilder builder,
                                                     @NotNull final Root<ClienteSellOut> root,
                                                     @NotNull final LocalDate localDate) {
        // Sell-out rows are matched by a data equal to the first day of the month; max takes that
        // row's value out of the client's grouped rows.
        return builder.max(builder.selectCase().when(
                builder.equal(root.get(ClienteSellOut_.data), DataUtil.getPrimeiroDiaDoMes(localDate)),
                builder.coalesce(root.get(ClienteSellOut_.venda), CalculadoraConst.ZERO_SCALE_DEFAULT))
                .otherwise(CalculadoraConst.ZERO_SCALE_DEFAULT).as(BigDecimal.class));
    }

    /**
     * VALIDADORES DE PREDICADOS DO REPOSITORY
     */
    private Predicate[] criarRestricoes(final ClienteSellOutFilter filtro, final CriteriaBuilder builder, final Root<ClienteSellOut> root) {
        // A null filter yields an empty array, which where accepts as no restriction, so every row
        // matches.
        if (filtro == null) {
            return new Predicate[]{};
        }
        final var predicates = new LinkedList<Predicate>();
        ClienteSellOutPredicate.build(predicates, builder, root, filtro);
        return predicates.toArray(Predicate[]::new);
    }


}
