/*
 * Runs filtered Criteria queries over Laudo: entity lookups and lists, three paged DTO listings
 * for different audiences, a pick of the next laudo waiting for payment integration, and counts.
 * Every method gets its WHERE clause from criarRestricoes, which hands the filter to
 * LaudoPredicate. The paged listings each pair a limited row query, ordered newest id first, with
 * a separate count(filter, false) for the total. proximoIntegracao builds its own status filter
 * and reads a single tuple, which it maps into LaudoPagamentoProtheusDTO.
 */
package com.talmevel.plataforma.repository.laudo;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.LaudoClienteListDto;
import com.talmevel.plataforma.dto.list.LaudoListDto;
import com.talmevel.plataforma.dto.list.LaudoRepresentanteListDto;
import com.talmevel.plataforma.dto.totvs.LaudoPagamentoProtheusDTO;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.entity.BancoBrasil_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.Laudo_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.RomaneioGarantia_;
import com.talmevel.plataforma.entity.embed.DadosBancarios;
import com.talmevel.plataforma.entity.embed.DadosBancarios_;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Tuple;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Criteria implementation of LaudoRepositoryQuery. Every query builds its restrictions through
 * criarRestricoes, so the list, page and count all apply the same filter.
 */
public class LaudoRepositoryImpl implements LaudoRepositoryQuery {

    /**
     * Container-injected EntityManager; each method builds a fresh query from it.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<Laudo> findOne(final LaudoFilter filter) {
        final var query = criarQuery(filter);

        try {
            // Two or more matches throw NonUniqueResultException; only the no-match case becomes
            // Optional.empty().
            return Optional.ofNullable(query.getSingleResult());
        } catch (final NoResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Page<Laudo> findAll(final LaudoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Laudo> criteria = builder.createQuery(Laudo.class);
        final Root<Laudo> root = criteria.from(Laudo.class);

        criteria.where(criarRestricoes(filter, builder, root));

        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total is a separate count over all matching rows, so PageImpl can report the page
        // count.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public List<Laudo> findAll(final LaudoFilter filter) {
        final var query = criarQuery(filter);

        // No ORDER BY here, so rows come back in database order.
        return query.getResultList();
    }

    @Override
    public Page<LaudoListDto> filtrarList(final LaudoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoListDto> criteria = builder.createQuery(LaudoListDto.class);
        final Root<Laudo> root = criteria.from(Laudo.class);
        // The pre-note and client joins are taken from SqlUtil.getOrCreateJoin with its default
        // join type; the romaneio join is created inline inside the select.
        final Join<Laudo, PreNota> preNota = SqlUtil.getOrCreateJoin(root, Laudo_.preNota);
        final Join<PreNota, Cliente> cliente = SqlUtil.getOrCreateJoin(preNota, PreNota_.cliente);

        // The argument order must match the LaudoListDto constructor. Null counts become 0, null
        // amounts become CalculadoraConst.ZERO_SCALE_DEFAULT and null client flags become false,
        // so the DTO gets values in those slots even for incomplete laudos.
        criteria.select(builder.construct(
                LaudoListDto.class,
                root.get(Laudo_.id),
                root.get(Laudo_.status),
                builder.coalesce(root.get(Laudo_.quantidadeTotal), 0),
                builder.coalesce(root.get(Laudo_.quantidadeAprovada), 0),
                builder.coalesce(root.get(Laudo_.quantidadeReprovada), 0),
                builder.coalesce(root.get(Laudo_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Laudo_.valorAprovado), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Laudo_.valorReprovado), CalculadoraConst.ZERO_SCALE_DEFAULT),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.modelo),
                cliente.get(Cliente_.cnpj),
                cliente.get(Cliente_.nomeFantasia),
                builder.coalesce(cliente.get(Cliente_.trocaPorTituloFinanceiro), false),
                builder.coalesce(cliente.get(Cliente_.laudoValorTotal), false),
                SqlUtil.getOrCreateJoin(preNota, PreNota_.romaneio).get(RomaneioGarantia_.id),
                preNota.get(PreNota_.numeroNfFornecedor),
                root.get(Laudo_.dataVencimento)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        // Highest id first, so the newest laudos lead each page.
        criteria.orderBy(builder.desc(root.get(Laudo_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The count query builds only the filter's restrictions, not the joins the select adds.
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public Page<LaudoClienteListDto> filtrarClienteList(final LaudoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoClienteListDto> criteria = builder.createQuery(LaudoClienteListDto.class);
        final Root<Laudo> root = criteria.from(Laudo.class);
        final Join<Laudo, PreNota> preNota = SqlUtil.getOrCreateJoin(root, Laudo_.preNota);

        // Unlike filtrarList, nothing is coalesced here, so null amounts or dates reach
        // LaudoClienteListDto as null.
        criteria.select(builder.construct(
                LaudoClienteListDto.class,
                root.get(Laudo_.id),
                root.get(Laudo_.status),
                root.get(Laudo_.valorAprovado),
                root.get(Laudo_.observacao),
                root.get(Laudo_.dataVencimento),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.numeroNfFornecedor)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Laudo_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    @Override
    public Page<LaudoRepresentanteListDto> filtrarRepresentanteList(final LaudoFilter filter, final Pageable pageable) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<LaudoRepresentanteListDto> criteria = builder.createQuery(LaudoRepresentanteListDto.class);
        final Root<Laudo> root = criteria.from(Laudo.class);
        final Join<Laudo, PreNota> preNota = SqlUtil.getOrCreateJoin(root, Laudo_.preNota);
        // The chain runs laudo, pre-note, client, then representante and regional from the client;
        // each join comes from SqlUtil.getOrCreateJoin.
        final Join<PreNota, Cliente> cliente = SqlUtil.getOrCreateJoin(preNota, PreNota_.cliente);
        final Join<Cliente, Representante> representante = SqlUtil.getOrCreateJoin(cliente, Cliente_.representante);
        final Join<Cliente, Regional> regional = SqlUtil.getOrCreateJoin(cliente, Cliente_.regional);

        criteria.select(builder.construct(
                LaudoRepresentanteListDto.class,
                root.get(Laudo_.id),
                root.get(Laudo_.status),
                root.get(Laudo_.valorAprovado),
                root.get(Laudo_.observacao),
                root.get(Laudo_.dataVencimento),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.numeroNfFornecedor),
                cliente.get(Cliente_.nomeFantasia),
                cliente.get(Cliente_.razaoSocial),
                representante.get(Representante_.nome),
                regional.get(Regional_.sigla)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        // Same newest-first order as the other listings.
        criteria.orderBy(builder.desc(root.get(Laudo_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * The oldest last change comes first. The bank data is the pre-note's; the due date goes out
     * as yyyyMMdd.
     */
    @Override
    public LaudoPagamentoProtheusDTO proximoIntegracao() {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Tuple> criteria = builder.createTupleQuery();
        final Root<Laudo> root = criteria.from(Laudo.class);
        // The inner join leaves out laudos with no pre-note. The left joins keep a laudo whose
        // pre-note has no bank data, and those tuple slots are then null.
        final Join<Laudo, PreNota> preNota = root.join(Laudo_.preNota, JoinType.INNER);
        final Join<PreNota, DadosBancarios> dadosBancarios = preNota.join(PreNota_.dadosBancarios, JoinType.LEFT);
        final Join<DadosBancarios, BancoBrasil> bancoBrasil = dadosBancarios.join(DadosBancarios_.bancoBrasil, JoinType.LEFT);

        // The only criterion set here is the SINCRONISMO status; anything else depends on the
        // defaults of a new LaudoFilter.
        final LaudoFilter filter = new LaudoFilter();
        filter.addStatus(LaudoStatusType.SINCRONISMO);

        // The position of each selected value is its tuple index, read below from 0 to 9; moving a
        // column here means changing the reads too.
        criteria.multiselect(
                root.get(Laudo_.id),
                preNota.get(PreNota_.id),
                root.get(Laudo_.valorPago),
                root.get(Laudo_.dataVencimento),
                bancoBrasil.get(BancoBrasil_.numeroCodigo),
                dadosBancarios.get(DadosBancarios_.agencia),
                dadosBancarios.get(DadosBancarios_.agenciaDV),
                dadosBancarios.get(DadosBancarios_.conta),
                dadosBancarios.get(DadosBancarios_.contaDV),
                dadosBancarios.get(DadosBancarios_.pixChave)
        );
        criteria.where(criarRestricoes(filter, builder, root));
        // The last-change date comes from the Auditoria metamodel, so Laudo is expected to carry
        // that attribute.
        criteria.orderBy(builder.asc(root.get(Auditoria_.dataUltimaAlteracao)));

        // At most one row is fetched; when no laudo is waiting, the caller gets null.
        final var lista = manager.createQuery(criteria).setFirstResult(0).setMaxResults(1).getResultList();
        if (lista.isEmpty()) return null;

        final Tuple t = lista.get(0);
        // A null due date stays null; it is not formatted.
        final LocalDate vencimento = t.get(3, LocalDate.class);

        // Each read names the Java type for its index; the agency and account check digits come
        // back as Character, the other bank fields as String.
        return new LaudoPagamentoProtheusDTO(
                t.get(0, Integer.class),
                t.get(1, Integer.class),
                t.get(2, BigDecimal.class),
                vencimento == null ? null : vencimento.format(DateTimeFormatter.BASIC_ISO_DATE),
                t.get(4, String.class),
                t.get(5, String.class),
                t.get(6, Character.class),
                t.get(7, String.class),
                t.get(8, Character.class),
                t.get(9, String.class)
        );
    }

    /**
     * Shared by findOne and the list findAll so both apply the same restrictions.
     */
    private TypedQuery<Laudo> criarQuery(final LaudoFilter filtro) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Laudo> criteria = builder.createQuery(Laudo.class);
        final Root<Laudo> root = criteria.from(Laudo.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    @Override
    public long count(final LaudoFilter filtro, final boolean distinct) {
        final CriteriaBuilder builder = manager.getCriteriaBuilder();
        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        final Root<Laudo> root = criteria.from(Laudo.class);

        criteria.where(criarRestricoes(filtro, builder, root));

        // With distinct set, each laudo is counted once through countDistinct; the paged listings
        // pass false.
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * A null filter yields an empty array, so every row is returned.
     */
    private Predicate[] criarRestricoes(final LaudoFilter filtro, final CriteriaBuilder builder, final Root<Laudo> root) {
        if (filtro == null) return new Predicate[0];

        // LaudoPredicate appends only the set criteria; the array goes to where(), which joins
        // them with AND.
        final var predicates = new LinkedList<Predicate>();

        LaudoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
