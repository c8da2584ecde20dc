/*
 * Builds, with the JPA Criteria API, a per-client report of one representative's sales and returns
 * across thirteen monthly columns, and a count of that representative's notes in a twelve-month
 * window. vendasMesesRepresentante runs two grouped queries and merges them row by row into
 * VendasMesesReportDto objects. One query sums NotaFiscalSaida values for the representative's
 * clients; the other sums PreNota return values for clients whose representante matches. Both
 * share the same eight descriptive columns, grouping and ordering, and the same helpers for the
 * blocked flag and the per-month CASE sums. Every query runs through the injected EntityManager
 * inside the class-level read-only transaction.
 */
package com.talmevel.plataforma.repository.report;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.report.VendasMesesReportDto;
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
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.talmevel.plataforma.util.DataUtil.getPrimeiroDiaDoMes;
import static com.talmevel.plataforma.util.DataUtil.getPrimeiroDiaDosUltimosDozeMeses;
import static com.talmevel.plataforma.util.DataUtil.getUltimoDiaDoMes;
import static com.talmevel.plataforma.util.DataUtil.removeMeses;

/**
 * Every public method runs in a read-only transaction. The LEFT joins used throughout keep clients
 * in the results even when they lack notes, pre-notes or address data.
 */
@Repository
@Transactional(readOnly = true)
public class ReportRepositoryImpl implements ReportRepository {

    /**
     * Container-injected EntityManager. Every CriteriaBuilder and TypedQuery in this class comes
     * from it.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns one DTO per sales row. Each DTO is built by the two-argument VendasMesesReportDto
     * constructor from the sales row and the return row at the same index.
     */
    @Override
    public List<VendasMesesReportDto> vendasMesesRepresentante(final int id) {

        // Both lists are sorted by client nomeFantasia, then loja, then cnpj, and they are merged by
        // position. The pairing holds only while both queries return the same clients in the same
        // order.
        List<VendasMesesReportDto> faturamento = vendasMesesRepresentanteFaturamento(id);
        List<VendasMesesReportDto> devolucao = vendasMesesRepresentanteDevolucao(id);

        int fatSize = faturamento.size();
        int devSize = devolucao.size();

        // When the counts differ, the rows cannot be paired by index, so the sales rows are
        // returned alone with no return figures merged in. For example, 5 sales rows and 4 return
        // rows give back the 5 sales rows unchanged.
        if (fatSize != devSize) {
            return faturamento;
        }

        List<VendasMesesReportDto> resultado = new LinkedList<>();

        // Index count in both lists refers to the same client under the shared sort. For example,
        // index 0 pairs the first client by nomeFantasia in each list.
        for (int count = 0; count < fatSize; count++) {
            VendasMesesReportDto fat = faturamento.get(count);
            VendasMesesReportDto dev = devolucao.get(count);
            resultado.add(new VendasMesesReportDto(fat, dev));
        }

        return resultado;
    }

    /**
     * Counts joined notes dated inside the window for every client of the representative with this
     * user id. Unlike the report query, the ON clause here restricts only by date, not by
     * deletion, naturezaOperacao or the note's own representante.
     */
    @Override
    public long countVendasUltimosDozeMeses(final int id) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

        final Root<Representante> root = criteria.from(Representante.class);
        // INNER join: a representative with no clients yields no joined rows, and the aggregate
        // count over no rows is 0.
        final SetJoin<Representante, Cliente> clientes = root.join(Representante_.clientes, JoinType.INNER);
        final SetJoin<Cliente, NotaFiscalSaida> notas = clientes.join(Cliente_.notas, JoinType.LEFT);

        // The date bounds sit in the ON clause, not in WHERE, so the LEFT join keeps every client
        // and only notes inside the window are non-null.
        notas.on(builder.between(notas.get(NotaFiscalSaida_.dataEmissao),
                getPrimeiroDiaDosUltimosDozeMeses(),
                getUltimoDiaDoMes()));

        // Only matched notes are counted; clients without notes in the period yield null
        criteria.select(builder.count(notas));
        criteria.where(builder.equal(root.get(Representante_.idUsuario), id));

        // An aggregate with no GROUP BY always yields exactly one row, so getSingleResult also
        // succeeds for an unknown id, returning 0.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Sales side: one row per grouped client of the representative, holding eight descriptive
     * columns and thirteen monthly sums of note values.
     */
    private List<VendasMesesReportDto> vendasMesesRepresentanteFaturamento(final int id) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<VendasMesesReportDto> criteria = builder.createQuery(VendasMesesReportDto.class);

        final Root<Representante> representante = criteria.from(Representante.class);
        // Clients are reached through Representante.clientes here; the returns query reaches them
        // through Cliente.representante instead.
        final SetJoin<Representante, Cliente> clientes = representante.join(Representante_.clientes, JoinType.INNER);

        // The whole address-to-state chain uses LEFT joins, so a client with no main address or
        // incomplete geography still appears, with empty city and UF.
        final Join<Cliente, Endereco> endPri = clientes.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
        final Join<Endereco, Municipio> munPri = endPri.join(Endereco_.municipio, JoinType.LEFT);
        final Join<Municipio, Microrregiao> micPri = munPri.join(Municipio_.microrregiao, JoinType.LEFT);
        final Join<Microrregiao, Mesorregiao> mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        final Join<Mesorregiao, Uf> ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.LEFT);
        final Join<Cliente, Regional> regional = clientes.join(Cliente_.regional, JoinType.LEFT);

        Path<Integer> idRepresentante = representante.get(Representante_.idUsuario);
        // Read once, so all thirteen month columns share one reference date even if the query is
        // built across a month boundary.
        LocalDate localDate = LocalDate.now();

        final SetJoin<Cliente, NotaFiscalSaida> notas = clientes.join(Cliente_.notas, JoinType.LEFT);

        // Putting the restrictions in ON keeps clients with no qualifying notes as one null-note
        // row. For that row the between test is unknown, so each CASE sum falls to its otherwise
        // branch.
        notas.on(onRestricaoNotasVendas(builder, notas, idRepresentante));

        // Coalesced so the DTO constructor never receives a null string. A null loja shows as "1",
        // and other null text shows as empty.
        Expression<String> nomeRepresentante = builder.coalesce(representante.get(Representante_.nome), "");
        Expression<String> nomeCliente = builder.coalesce(clientes.get(Cliente_.nomeFantasia), "");
        Expression<String> lojaCliente = builder.coalesce(clientes.get(Cliente_.loja), "1");
        Expression<String> cnpjCliente = builder.coalesce(clientes.get(Cliente_.cnpj), "");
        Expression<String> nomeMunicipio = builder.upper(builder.coalesce(munPri.get(Municipio_.nome), ""));
        Expression<String> uf = builder.coalesce(ufPrin.get(Uf_.sigla), "");
        Expression<String> bloqueado = expressionBloqueado(builder, clientes.get(Cliente_.bloqueado));
        Expression<String> regionalSigla = builder.coalesce(regional.get(Regional_.sigla), "");

        // Argument order must match a VendasMesesReportDto constructor: eight strings, then
        // thirteen BigDecimal sums. The sums run from the current month (offset 0) back through
        // offset 12, each month taken from removeMeses.
        criteria.select(builder.construct(VendasMesesReportDto.class, nomeRepresentante,
                nomeCliente,
                lojaCliente,
                cnpjCliente,
                nomeMunicipio,
                uf,
                bloqueado,
                regionalSigla,
                expressionFaturamento(builder, notas, localDate),
                expressionFaturamento(builder, notas, removeMeses(localDate, 1)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 2)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 3)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 4)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 5)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 6)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 7)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 8)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 9)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 10)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 11)),
                expressionFaturamento(builder, notas, removeMeses(localDate, 12))
        ));
        criteria.where(builder.equal(representante.get(Representante_.idUsuario), id));
        // Groups by the raw columns behind the coalesced selections. Clients equal in all eight
        // columns collapse into one row, and their monthly sums are added together.
        criteria.groupBy(representante.get(Representante_.nome),
                clientes.get(Cliente_.nomeFantasia),
                clientes.get(Cliente_.loja),
                clientes.get(Cliente_.cnpj),
                munPri.get(Municipio_.nome),
                ufPrin.get(Uf_.sigla),
                clientes.get(Cliente_.bloqueado),
                regional.get(Regional_.sigla));
        // Any change to these sort keys must be made the same way in
        // vendasMesesRepresentanteDevolucao, or the index pairing in vendasMesesRepresentante
        // mismatches clients.
        criteria.orderBy(builder.asc(clientes.get(Cliente_.nomeFantasia)),
                builder.asc(clientes.get(Cliente_.loja)),
                builder.asc(clientes.get(Cliente_.cnpj)));

        TypedQuery<VendasMesesReportDto> query = manager.createQuery(criteria);
        return query == null ? Collections.emptyList() : query.getResultList();
    }

    /**
     * Returns side: rooted at Cliente and filtered by the client's own representante, with
     * thirteen monthly sums of PreNota product totals.
     */
    private List<VendasMesesReportDto> vendasMesesRepresentanteDevolucao(final int id) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<VendasMesesReportDto> criteria = builder.createQuery(VendasMesesReportDto.class);

        final Root<Cliente> cliente = criteria.from(Cliente.class);

        final Join<Cliente, Endereco> endPri = cliente.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
        final Join<Endereco, Municipio> munPri = endPri.join(Endereco_.municipio, JoinType.LEFT);
        final Join<Municipio, Microrregiao> micPri = munPri.join(Municipio_.microrregiao, JoinType.LEFT);
        final Join<Microrregiao, Mesorregiao> mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        final Join<Mesorregiao, Uf> ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.LEFT);
        final Join<Cliente, Regional> regional = cliente.join(Cliente_.regional, JoinType.LEFT);

        // INNER join: clients without a representante are excluded, and the WHERE on idUsuario
        // then keeps only the requested representative.
        Join<Cliente, Representante> representante = cliente.join(Cliente_.representante, JoinType.INNER);
        LocalDate localDate = LocalDate.now();

        final SetJoin<Cliente, PreNota> preNotas = cliente.join(Cliente_.preNotas, JoinType.LEFT);

        // Unlike the sales restriction, this one does not check which representative a pre-note
        // belongs to. Every qualifying pre-note of the client is summed.
        preNotas.on(onRestricaoPreNotas(builder, preNotas));

        // Same column order and coalesce defaults as the sales query, so rows from both queries
        // fit the same constructor and can be paired.
        criteria.select(builder.construct(VendasMesesReportDto.class, builder.coalesce(representante.get(Representante_.nome), ""),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.loja), "1"),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.upper(builder.coalesce(munPri.get(Municipio_.nome), "")),
                builder.coalesce(ufPrin.get(Uf_.sigla), ""),
                expressionBloqueado(builder, cliente.get(Cliente_.bloqueado)),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                expressionDevolucao(builder, preNotas, localDate),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 1)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 2)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 3)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 4)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 5)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 6)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 7)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 8)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 9)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 10)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 11)),
                expressionDevolucao(builder, preNotas, removeMeses(localDate, 12))
        ));
        criteria.where(builder.equal(representante.get(Representante_.idUsuario), id));
        // Same grouping as the sales query, so both sides split or merge clients in the same way.
        criteria.groupBy(representante.get(Representante_.nome),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.loja),
                cliente.get(Cliente_.cnpj),
                munPri.get(Municipio_.nome),
                ufPrin.get(Uf_.sigla),
                cliente.get(Cliente_.bloqueado),
                regional.get(Regional_.sigla)
        );
        // Must stay aligned with the sales ordering for the positional merge.
        criteria.orderBy(builder.asc(cliente.get(Cliente_.nomeFantasia)),
                builder.asc(cliente.get(Cliente_.loja)),
                builder.asc(cliente.get(Cliente_.cnpj)));

        TypedQuery<VendasMesesReportDto> query = manager.createQuery(criteria);
        return query == null ? Collections.emptyList() : query.getResultList();
    }

    /**
     * Maps the flag to a display string, treating null as false: true gives "SIM", while false or
     * null gives "NÃO".
     */
    private Expression<String> expressionBloqueado(@NotNull final CriteriaBuilder builder, @NotNull final Path<Boolean> bloqueado) {
        return builder.selectCase()
                .when(builder.equal(builder.coalesce(bloqueado, false), true), "SIM")
                .otherwise("NÃO").as(String.class);
    }

    /**
     * Sums valorSemImposto over a client's joined notes dated between the DataUtil month bounds of
     * localDate. Notes outside those bounds, and null values, add the CalculadoraConst default
     * instead. For example, notes of 100 and 50 in that month and 70 in another month give 150
     * plus one default term.
     */
    private Expression<BigDecimal> expressionFaturamento(@NotNull final CriteriaBuilder builder,
                                                         @NotNull final SetJoin<Cliente, NotaFiscalSaida> notas,
                                                         @NotNull final LocalDate localDate) {
        return builder.sum(builder.selectCase()
                .when(builder.between(notas.get(NotaFiscalSaida_.dataEmissao),
                                getPrimeiroDiaDoMes(localDate),
                                getUltimoDiaDoMes(localDate)),
                        builder.coalesce(notas.get(NotaFiscalSaida_.valorSemImposto), CalculadoraConst.ZERO_SCALE_DEFAULT))
                .otherwise(CalculadoraConst.ZERO_SCALE_DEFAULT)
                .as(BigDecimal.class));
    }

    /**
     * Same month-bucket sum as expressionFaturamento, applied to PreNota.dataEmissao and
     * PreNota.valorTotalProdutos, so a null total or an out-of-month pre-note adds the
     * CalculadoraConst default.
     */
    private Expression<BigDecimal> expressionDevolucao(@NotNull final CriteriaBuilder builder,
                                                       @NotNull final SetJoin<Cliente, PreNota> preNotas,
                                                       @NotNull final LocalDate localDate) {
        return builder.sum(builder.selectCase()
                .when(builder.between(preNotas.get(PreNota_.dataEmissao),
                                getPrimeiroDiaDoMes(localDate),
                                getUltimoDiaDoMes(localDate)),
                        builder.coalesce(preNotas.get(PreNota_.valorTotalProdutos), CalculadoraConst.ZERO_SCALE_DEFAULT))
                .otherwise(CalculadoraConst.ZERO_SCALE_DEFAULT)
                .as(BigDecimal.class));
    }

    /**
     * Builds the conditions that on() combines with AND: the note is not deleted, its
     * naturezaOperacao equals the literal "51", and it was issued by the representative at the
     * query root. Notes another representative billed to a shared client are therefore left out of
     * the sums.
     */
    private Predicate[] onRestricaoNotasVendas(@NotNull final CriteriaBuilder builder,
                                               @NotNull final SetJoin<Cliente, NotaFiscalSaida> notas,
                                               @NotNull final Path<Integer> idRepresentante) {
        final List<Predicate> predicates = new LinkedList<>();
        predicates.add(builder.equal(notas.get(NotaFiscalSaida_.deleted), false));
        predicates.add(builder.equal(notas.get(NotaFiscalSaida_.naturezaOperacao), "51"));
        // Compares against the root's idUsuario path rather than the id parameter, so the
        // restriction follows the same row the WHERE clause filters.
        predicates.add(builder.equal(notas.get(NotaFiscalSaida_.representante).get(Representante_.idUsuario), idRepresentante));
        return predicates.toArray(Predicate[]::new);
    }


    /**
     * Keeps pre-notes whose deletado is false or null, whose idSF1010 is set, and whose modelo is
     * DEVOLUCAO or DEV_ESP.
     */
    private Predicate[] onRestricaoPreNotas(@NotNull final CriteriaBuilder builder,
                                            @NotNull final SetJoin<Cliente, PreNota> preNotas) {
        final List<Predicate> predicates = new LinkedList<>();
        // The coalesce treats a null deletado as not deleted. A plain equal to false would drop
        // such rows, since null = false is unknown in SQL.
        predicates.add(builder.equal(builder.coalesce(preNotas.get(PreNota_.deletado), false), false));
        predicates.add(preNotas.get(PreNota_.idSF1010).isNotNull());
        predicates.add(preNotas.get(PreNota_.modelo).in(PreNotaModeloType.DEVOLUCAO, PreNotaModeloType.DEV_ESP));
        return predicates.toArray(Predicate[]::new);
    }

}
