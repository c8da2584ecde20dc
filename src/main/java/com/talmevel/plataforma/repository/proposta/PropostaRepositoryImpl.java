/*
 * Runs Criteria API queries against Proposta for a PropostaFilter, returning entities, ids,
 * counts, a tax-detail projection and two paged DTO projections. Every query starts from the
 * injected EntityManager, builds a root over Proposta and takes its WHERE clause from
 * buildPredicates, which hands the filter to PropostaPredicate. A null filter yields no predicates
 * and so matches all rows. Paged methods apply the Pageable through SqlUtil.addPageQuery and pair
 * the page content with a separate count(filter) call for the total. The findOne lookups turn a
 * missing match into null or an empty Optional rather than an exception.
 */
package com.talmevel.plataforma.repository.proposta;

import com.talmevel.plataforma.dto.entity.proposta.PropostaListDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaLiteDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaPageDto;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.CondicaoPagamento_;
import com.talmevel.plataforma.entity.Lead_;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.entity.Proposta_;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.embed.Imposto_;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.SortMeta;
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
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Implements the custom query methods of PropostaRepositoryQuery and keeps no state beyond the
 * EntityManager, so each call builds fresh criteria objects.
 */
public class PropostaRepositoryImpl implements PropostaRepositoryQuery {

    /**
     * Container-injected persistence context from which every criteria builder and query in this
     * class is created.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns an empty Optional when nothing or more than one row matches.
     */
    @Override
    public Optional<Proposta> findOne(PropostaFilter filter) {
        // Loads full Proposta entities matching the filter; with a null filter every row matches,
        // so a table holding two or more propostas yields empty.
        var query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException | NonUniqueResultException e) {
            return Optional.empty();
        }
    }

    @Override
    public Integer findOneId(final PropostaFilter filtro) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);
        final var root = criteria.from(Proposta.class);
        // Only the id column is selected, so no entity is loaded.
        criteria.select(root.get(Proposta_.id));
        criteria.where(buildPredicates(filtro, builder, root));
        final var query = this.manager.createQuery(criteria);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }
    }

    @Override
    public Page<PropostaPageDto> findAllPageDto(final PropostaFilter filter, final Pageable pageable) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PropostaPageDto.class);
        final var root = criteria.from(Proposta.class);

        // Left joins keep propostas whose lead, condicaoPagamento, regional or representante is
        // missing; the matching DTO columns then arrive as null.
        final var lead = root.join(Proposta_.lead, JoinType.LEFT);
        final var condicaoPagamento = root.join(Proposta_.condicaoPagamento, JoinType.LEFT);
        final var regional = root.join(Proposta_.regional, JoinType.LEFT);
        final var representante = root.join(Proposta_.representante, JoinType.LEFT);
        // Joining the orcamentos collection yields one row per orcamento, for example three rows
        // for a proposta with three orcamentos; the GROUP BY below folds them back into one row.
        final var orcamentos = root.join(Proposta_.orcamentos, JoinType.LEFT);

        // The order of these expressions must match a PropostaPageDto constructor, with the
        // aggregated orcamento ids appended as the last argument.
        final var expressions = new ArrayList<>(Arrays.<Expression<?>>asList(
                root.get(Proposta_.id),
                root.get(Auditoria_.dataCadastro),
                root.get(Proposta_.status),
                root.get(Proposta_.valorTotalFatura),
                condicaoPagamento.get(CondicaoPagamento_.descricao),
                representante.get(Representante_.nome),
                lead.get(Lead_.nome),
                regional.get(Regional_.sigla)
        ));

        // Calls the database's STRING_AGG to join each group's orcamento ids with ", ", for
        // example ids 4 and 9 become "4, 9", in no fixed order; the target database must provide
        // STRING_AGG.
        final var orcamentosConcat = builder.<String>function("STRING_AGG", String.class,
                orcamentos.get(Orcamento_.id),
                builder.literal(", ")
        );

        // Group by every selected column except the aggregated orcamento ids
        criteria.groupBy(expressions.toArray(Expression[]::new));
        // Appended only after groupBy has copied the list into an array, so the aggregate stays
        // out of the GROUP BY clause.
        expressions.add(orcamentosConcat);

        criteria.select(
                builder.construct(PropostaPageDto.class, expressions.toArray(Expression[]::new))
        );

        criteria.where(buildPredicates(filter, builder, root));
        // Only a sort on "id" changes direction; any other requested field still orders by id
        // descending.
        criteria.orderBy(criarOrderSort(filter.getSort(), builder, root));
        final var query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        // The total comes from a separate count(filter) call rather than from the grouped result
        // rows.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Turns the filter's sort into an ORDER BY: a null sort or blank field gives id descending,
     * field "id" follows isDesc, and any other field, such as "status", also falls back to id
     * descending.
     */
    private Order criarOrderSort(final SortMeta sort, final CriteriaBuilder builder, final Root<Proposta> root) {
        if (sort == null || sort.isFieldBlank()) {
            return builder.desc(root.get(Proposta_.id));
        }

        return switch (sort.getField()) {
            case "id" -> sort.isDesc()
                         ? builder.desc(root.get(Proposta_.id))
                         : builder.asc(root.get(Proposta_.id));
            default -> builder.desc(root.get(Proposta_.id));
        };
    }

    @Override
    public Page<PropostaListDto> findAllDto(final PropostaFilter filter, final Pageable pageable) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PropostaListDto.class);
        final var root = criteria.from(Proposta.class);

        // Inner joins leave out any proposta lacking a lead, condicaoPagamento or regional, so
        // such rows never appear in this page.
        final var lead = root.join(Proposta_.lead, JoinType.INNER);
        final var condicaoPagamento = root.join(Proposta_.condicaoPagamento, JoinType.INNER);
        final var regional = root.join(Proposta_.regional, JoinType.INNER);

        // Argument order and types must match a PropostaListDto constructor.
        criteria.select(builder.construct(PropostaListDto.class,
                        root.get(Proposta_.id),
                        root.get(Proposta_.status),
                        root.get(Proposta_.valorTotalFatura),
                        lead.get(Lead_.nome),
                        lead.get(Lead_.cnpj),
                        condicaoPagamento.get(CondicaoPagamento_.descricao),
                        regional.get(Regional_.sigla)
                )
        );

        criteria.where(buildPredicates(filter, builder, root));
        final var query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public Page<Proposta> findAll(final PropostaFilter filter, final Pageable pageable) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Proposta.class);
        final var root = criteria.from(Proposta.class);
        criteria.where(buildPredicates(filter, builder, root));
        final var query = SqlUtil.addPageQuery(this.manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    @Override
    public List<Proposta> findAll(final PropostaFilter filter) {
        final var query = criarQuery(filter);
        return query.getResultList();
    }

    @Override
    public PropostaLiteDto findOneLite(final PropostaFilter filter) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(PropostaLiteDto.class);
        final var root = criteria.from(Proposta.class);

        // imposto is navigated with get() as a path, not with join().
        final var imposto = root.get(Proposta_.imposto);

        // These 38 arguments must line up in type and order with a PropostaLiteDto constructor, so
        // a field added here needs a matching constructor parameter.
        criteria.select(builder.construct(PropostaLiteDto.class,
                root.get(Proposta_.id),
                root.get(Proposta_.status),

                imposto.get(Imposto_.aliquotaST),
                imposto.get(Imposto_.aliquotaIPI),
                imposto.get(Imposto_.aliquotaICC),
                imposto.get(Imposto_.aliquotaDifal),
                imposto.get(Imposto_.aliquotaICMS),
                imposto.get(Imposto_.aliquotaPIS),
                imposto.get(Imposto_.aliquotaCOFINS),
                imposto.get(Imposto_.aliquotaZFC),
                imposto.get(Imposto_.aliquotaZFP),
                imposto.get(Imposto_.aliquotaComplementarFECP),
                imposto.get(Imposto_.aliquotaFECPdoST),
                imposto.get(Imposto_.aliquotaProprioFECP),

                imposto.get(Imposto_.valorST),
                imposto.get(Imposto_.valorIPI),
                imposto.get(Imposto_.valorICC),
                imposto.get(Imposto_.valorDifal),
                imposto.get(Imposto_.valorICMS),
                imposto.get(Imposto_.valorPIS),
                imposto.get(Imposto_.valorCOFINS),
                imposto.get(Imposto_.valorZFC),
                imposto.get(Imposto_.valorZFP),
                imposto.get(Imposto_.valorComplementarFECP),
                imposto.get(Imposto_.valorFECPdoST),
                imposto.get(Imposto_.valorProprioFECP),
                imposto.get(Imposto_.valorTotalSuframa),
                imposto.get(Imposto_.valorTotalImposto),

                root.get(Proposta_.valorTotal),
                root.get(Proposta_.valorTotalFatura),
                root.get(Proposta_.margem),
                root.get(Proposta_.margemGross),
                root.get(Proposta_.comissaoRepresentante),
                root.get(Proposta_.anotacoes),

                root.get(Proposta_.excelExports),
                root.get(Proposta_.excelExportAt),
                root.get(Proposta_.excelImports),
                root.get(Proposta_.excelImportAt)
        ));

        criteria.where(buildPredicates(filter, builder, root));
        var query = this.manager.createQuery(criteria);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public long count(final PropostaFilter filter, final boolean distinct) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);
        final var root = criteria.from(Proposta.class);

        // countDistinct counts each proposta once even when the filter's predicates produce
        // duplicate rows; plain count counts every row.
        if(distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(buildPredicates(filter, builder, root));
        // An aggregate count always returns exactly one row, so zero matches gives 0 rather than a
        // NoResultException.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Shared by findOne and the unpaged findAll: a plain entity query with the filter predicates
     * and no ordering.
     */
    private TypedQuery<Proposta> criarQuery(final PropostaFilter filter) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Proposta.class);
        final var root = criteria.from(Proposta.class);
        criteria.where(buildPredicates(filter, builder, root));
        return this.manager.createQuery(criteria);
    }

    /**
     * Same id selection as findOneId, plus a GROUP BY on id so each id appears once in the result.
     */
    private TypedQuery<Integer> criarQueryId(final PropostaFilter filter) {
        final var builder = this.manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);
        final var root = criteria.from(Proposta.class);
        criteria.select(root.get(Proposta_.id));
        criteria.where(buildPredicates(filter, builder, root));
        criteria.groupBy(root.get(Proposta_.id));
        return this.manager.createQuery(criteria);
    }

    private Predicate[] buildPredicates(final PropostaFilter filter, final CriteriaBuilder builder, final Root<Proposta> root) {
        // where() with an empty array adds no restriction, so a null filter matches every
        // proposta.
        if (filter == null) {
            return new Predicate[0];
        }

        // The list is filled by PropostaPredicate.build and then copied into the array that
        // where() takes.
        List<Predicate> predicates = new LinkedList<>();
        PropostaPredicate.build(predicates, builder, root, filter);
        return predicates.toArray(Predicate[]::new);
    }
}
