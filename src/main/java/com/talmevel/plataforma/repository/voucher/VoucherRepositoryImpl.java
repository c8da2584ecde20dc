/*
 * Implements the custom voucher queries with the JPA Criteria API on top of the injected
 * EntityManager. Each public method builds its own CriteriaQuery over Voucher, passes the filter
 * through criarRestricoes (which delegates to VoucherPredicate) to get the WHERE conditions, then
 * runs it as a single value, a plain list or a Spring Data Page. The DTO page methods LEFT join
 * the related entities, coalesce nullable text to "", map rows to DTOs through constructor
 * expressions, sort by id descending, page through SqlUtil.addPageQuery and take the total from
 * count(filter). Single-result methods turn no-match and several persistence exceptions into null,
 * an empty Optional or a zero value rather than propagating them.
 */
package com.talmevel.plataforma.repository.voucher;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.VoucherClienteListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.VoucherDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.VoucherGerencialListDto;
import com.talmevel.plataforma.dto.list.VoucherListDto;
import com.talmevel.plataforma.dto.list.VoucherLosgisticaListDto;
import com.talmevel.plataforma.dto.list.VoucherMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.VoucherOrcamentoListDto;
import com.talmevel.plataforma.dto.lite.VoucherLiteDto;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.ClienteGrupo_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Evidencia_;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.Voucher_;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.VoucherFilter;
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
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Holds no state besides the EntityManager, and every call builds a fresh criteria query, so the
 * methods have no required call order and do not affect one another.
 */
public class VoucherRepositoryImpl implements VoucherRepositoryQuery {

    /**
     * Injected by the persistence container; every method uses it both to get the CriteriaBuilder
     * and to turn the finished criteria into an executable TypedQuery.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns the single matching id, or null when nothing matches, when more than one distinct
     * voucher matches, or when the query times out. Because criarQueryId groups by id, repeated
     * rows for the same voucher still count as one match and do not raise
     * NonUniqueResultException.
     */
    @Override
    public Integer findOneId(VoucherFilter filtro) {
        var query = criarQueryId(filtro);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }
    }

    /**
     * Each matching id appears once thanks to the grouping in criarQueryId. A timeout is swallowed
     * and yields an empty list, so callers see the same result for a timeout as for no match.
     */
    @Override
    public List<Integer> findAllIds(VoucherFilter filtro) {
        var query = criarQueryId(filtro);
        try {
            return query == null ? Collections.emptyList() : query.getResultList();
        } catch (QueryTimeoutException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<Voucher> findOne(VoucherFilter filter) {
        // Loads the whole Voucher entity rather than a DTO projection, under the same filter
        // restrictions as every other query here.
        var query = criarQuery(filter);
        // No match gives an empty Optional; a filter matching several vouchers throws
        // NonUniqueResultException.
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Sums valor over the filtered vouchers in one aggregate query with no joins. Each caught
     * exception is logged through LogUtil and replaced by CalculadoraConst.ZERO_SCALE_DEFAULT, so
     * callers get a number instead of an exception.
     */
    @Override
    public BigDecimal somaValores(VoucherFilter filter) {
        var builder = manager.getCriteriaBuilder();
        var criteria = builder.createQuery(BigDecimal.class);
        var root = criteria.from(Voucher.class);
        criteria.select(builder.sum(root.get(Voucher_.valor)));
        criteria.where(criarRestricoes(filter, builder, root));
        var query = manager.createQuery(criteria);
        try {
            return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException e) {
            LogUtil.consoleError(e);
            return CalculadoraConst.ZERO_SCALE_DEFAULT;
        }
    }

    /**
     * Returns whole Voucher entities one page at a time. Unlike the DTO lists, no ordering is set
     * on this query, so row order within and across pages is left to the database.
     */
    @Override
    public Page<Voucher> findAll(VoucherFilter filter, Pageable pageable) {
        var builder = manager.getCriteriaBuilder();
        var criteria = builder.createQuery(Voucher.class);
        var root = criteria.from(Voucher.class);
        criteria.where(criarRestricoes(filter, builder, root));
        // SqlUtil.addPageQuery applies the Pageable to the typed query before it runs, so only the
        // requested page is fetched.
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // The total given to PageImpl comes from a separate count(filter) query over the same
        // filter, not from the size of the fetched list, so it covers all matches across pages.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Builds the main voucher list. Every related entity is LEFT joined, so vouchers lacking a
     * cliente, clienteGrupo, regional, representante, orcamento, preNota or produto still appear.
     * Nullable text columns are coalesced to "", so the DTO receives empty strings instead of
     * null.
     */
    @Override
    public Page<VoucherListDto> pageList(VoucherFilter filter, Pageable pageable) {
        var builder = manager.getCriteriaBuilder();
        var criteria = builder.createQuery(VoucherListDto.class);
        var root = criteria.from(Voucher.class);
        var cliente = root.join(Voucher_.cliente, JoinType.LEFT);
        var clienteGrupo = root.join(Voucher_.clienteGrupo, JoinType.LEFT);
        var regional = root.join(Voucher_.regional, JoinType.LEFT);
        var representante = root.join(Voucher_.representante, JoinType.LEFT);
        var orcamento = root.join(Voucher_.orcamento, JoinType.LEFT);
        var preNota = root.join(Voucher_.preNota, JoinType.LEFT);
        var produto = root.join(Voucher_.produto, JoinType.LEFT);
        // builder.construct matches these expressions to a VoucherListDto constructor by position
        // and type, so adding, removing or reordering one needs the same change in that
        // constructor. The orcamento, preNota and produto ids and numeroFornecedor are not
        // coalesced and stay null when the join finds nothing. dataCadastro is read through the
        // Auditoria_ metamodel attribute.
        criteria.select(builder.construct(VoucherListDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                root.get(Voucher_.motivo),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                builder.coalesce(root.get(Voucher_.tipoPremio), ""),
                builder.coalesce(root.get(Voucher_.numeroContrato), ""),
                root.get(Voucher_.dataVencimento),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(clienteGrupo.get(ClienteGrupo_.descricao), ""),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                orcamento.get(Orcamento_.id),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.numeroNfFornecedor),
                produto.get(Produto_.id),
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), ""),
                root.get(Auditoria_.dataCadastro)));
        criteria.where(criarRestricoes(filter, builder, root));
        // Ordering by the unique id gives every row a fixed position, so the same filter and page
        // number return the same rows between requests.
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Projects only the voucher's own identity, type, status and value plus the cliente,
     * representante and regional labels. The LEFT joins with "" fallbacks keep vouchers without
     * those links in the list, shown with blank labels.
     */
    @Override
    public Page<VoucherMigracaoRepresentanteListDto> listarMigracaoRepresentante(VoucherFilter filter, Pageable pageable) {
        var builder = manager.getCriteriaBuilder();
        var criteria = builder.createQuery(VoucherMigracaoRepresentanteListDto.class);
        var root = criteria.from(Voucher.class);
        var cliente = root.join(Voucher_.cliente, JoinType.LEFT);
        var representante = root.join(Voucher_.representante, JoinType.LEFT);
        var regional = root.join(Voucher_.regional, JoinType.LEFT);
        // Like the other list queries, rows are sorted by id descending so pages keep a stable order.
        criteria.select(builder.construct(VoucherMigracaoRepresentanteListDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                builder.coalesce(regional.get(Regional_.sigla), "")
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Uses the same joins, projection, ordering and paging as pageList but builds
     * VoucherGerencialListDto. The two projections are independent copies, so a change to one is
     * not reflected in the other.
     */
    @Override
    public Page<VoucherGerencialListDto> pageGerencial(VoucherFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<VoucherGerencialListDto> criteria = builder.createQuery(VoucherGerencialListDto.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        var cliente = root.join(Voucher_.cliente, JoinType.LEFT);
        var clienteGrupo = root.join(Voucher_.clienteGrupo, JoinType.LEFT);
        var regional = root.join(Voucher_.regional, JoinType.LEFT);
        var representante = root.join(Voucher_.representante, JoinType.LEFT);
        var orcamento = root.join(Voucher_.orcamento, JoinType.LEFT);
        var preNota = root.join(Voucher_.preNota, JoinType.LEFT);
        var produto = root.join(Voucher_.produto, JoinType.LEFT);
        criteria.select(builder.construct(VoucherGerencialListDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                root.get(Voucher_.motivo),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                builder.coalesce(root.get(Voucher_.tipoPremio), ""),
                builder.coalesce(root.get(Voucher_.numeroContrato), ""),
                root.get(Voucher_.dataVencimento),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(clienteGrupo.get(ClienteGrupo_.descricao), ""),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                orcamento.get(Orcamento_.id),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.numeroNfFornecedor),
                produto.get(Produto_.id),
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), ""),
                root.get(Auditoria_.dataCadastro)));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        TypedQuery<VoucherGerencialListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Lists vouchers together with a count of their non-deleted children. The vouchersFilho join
     * produces one row per child, so the query groups by every projected column to fold those rows
     * back into one row per voucher and counts the child ids.
     */
    @Override
    public Page<VoucherDivisaoPaiListDto> pageDivisaoPaiList(VoucherFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<VoucherDivisaoPaiListDto> criteria = builder.createQuery(VoucherDivisaoPaiListDto.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        var cliente = root.join(Voucher_.cliente, JoinType.LEFT);
        var clienteGrupo = root.join(Voucher_.clienteGrupo, JoinType.LEFT);
        var regional = root.join(Voucher_.regional, JoinType.LEFT);
        var representante = root.join(Voucher_.representante, JoinType.LEFT);
        var orcamento = root.join(Voucher_.orcamento, JoinType.LEFT);
        var preNota = root.join(Voucher_.preNota, JoinType.LEFT);
        var produto = root.join(Voucher_.produto, JoinType.LEFT);
        var filhos = root.join(Voucher_.vouchersFilho, JoinType.LEFT);
        // The deleted test sits in the ON clause rather than WHERE, so a voucher whose children
        // are all deleted, or that has none, still yields a row with a count of 0. coalesce treats
        // a child with null deletado as not deleted. For example, three children with one marked
        // deleted give a count of 2.
        filhos.on(builder.equal(builder.coalesce(filhos.get(Voucher_.deletado), false), false));

        // This list follows the VoucherDivisaoPaiListDto constructor order except for the final
        // count argument appended below. saldoDivisao falls back to ZERO_SCALE_DEFAULT when it is
        // null.
        var expressions = new ArrayList<Expression<?>>(Arrays.asList(
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                root.get(Voucher_.motivo),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                builder.coalesce(root.get(Voucher_.tipoPremio), ""),
                builder.coalesce(root.get(Voucher_.numeroContrato), ""),
                root.get(Voucher_.dataVencimento),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(clienteGrupo.get(ClienteGrupo_.descricao), ""),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                orcamento.get(Orcamento_.id),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.numeroNfFornecedor),
                produto.get(Produto_.id),
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), ""),
                root.get(Auditoria_.dataCadastro),
                builder.coalesce(root.get(Voucher_.saldoDivisao), CalculadoraConst.ZERO_SCALE_DEFAULT)));

        // Grouping by exactly the projected expressions lets every non-aggregated select column
        // appear in GROUP BY, as SQL requires. Because the first expression is the voucher id,
        // each group is one voucher.
        criteria.groupBy(expressions.toArray(new Expression[0]));

        // the child count is added after grouping so it stays an aggregate
        expressions.add(builder.count(filhos.get(Voucher_.id)));

        criteria.select(builder.construct(VoucherDivisaoPaiListDto.class,
                expressions.toArray(new Expression[0])));

        // The filter restricts the parent rows through root only. The child join is limited solely
        // by its ON clause.
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        TypedQuery<VoucherDivisaoPaiListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        // After grouping, each returned row is one voucher, so the page holds at most pageable's
        // size in vouchers, not in children.
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Same joins, projection, ordering and paging as pageList, built into
     * VoucherDivisaoFilhoListDto. Which vouchers appear depends only on what the filter restricts.
     */
    @Override
    public Page<VoucherDivisaoFilhoListDto> pageDivisaoFilhoList(VoucherFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<VoucherDivisaoFilhoListDto> criteria = builder.createQuery(VoucherDivisaoFilhoListDto.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        var cliente = root.join(Voucher_.cliente, JoinType.LEFT);
        var clienteGrupo = root.join(Voucher_.clienteGrupo, JoinType.LEFT);
        var regional = root.join(Voucher_.regional, JoinType.LEFT);
        var representante = root.join(Voucher_.representante, JoinType.LEFT);
        var orcamento = root.join(Voucher_.orcamento, JoinType.LEFT);
        var preNota = root.join(Voucher_.preNota, JoinType.LEFT);
        var produto = root.join(Voucher_.produto, JoinType.LEFT);
        criteria.select(builder.construct(VoucherDivisaoFilhoListDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                root.get(Voucher_.motivo),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                builder.coalesce(root.get(Voucher_.tipoPremio), ""),
                builder.coalesce(root.get(Voucher_.numeroContrato), ""),
                root.get(Voucher_.dataVencimento),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(clienteGrupo.get(ClienteGrupo_.descricao), ""),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                orcamento.get(Orcamento_.id),
                preNota.get(PreNota_.id),
                preNota.get(PreNota_.numeroNfFornecedor),
                produto.get(Produto_.id),
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), ""),
                root.get(Auditoria_.dataCadastro)
                ));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        TypedQuery<VoucherDivisaoFilhoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * A minimal projection that joins only produto. The LEFT join keeps vouchers without a
     * produto; for those, the produto id is null and its code and description become "".
     */
    @Override
    public Page<VoucherOrcamentoListDto> pageOrcamentoList(VoucherFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<VoucherOrcamentoListDto> criteria = builder.createQuery(VoucherOrcamentoListDto.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        var produto = root.join(Voucher_.produto, JoinType.LEFT);
        criteria.select(builder.construct(VoucherOrcamentoListDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.valor),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                produto.get(Produto_.id),
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), "")
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        TypedQuery<VoucherOrcamentoListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Reads only columns of the voucher itself, so no join is needed. Only observacao is
     * coalesced; id, codigo, tipo, status and valor pass through as stored, including null.
     */
    @Override
    public Page<VoucherClienteListDto> pageClienteList(VoucherFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<VoucherClienteListDto> criteria = builder.createQuery(VoucherClienteListDto.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        criteria.select(builder.construct(VoucherClienteListDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                builder.coalesce(root.get(Voucher_.observacao), "")
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        TypedQuery<VoucherClienteListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Lists vouchers with a count of their non-deleted evidencias, using the same join-then-group
     * scheme as pageDivisaoPaiList.
     */
    @Override
    public Page<VoucherLosgisticaListDto> pageLogisticaList(VoucherFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<VoucherLosgisticaListDto> criteria = builder.createQuery(VoucherLosgisticaListDto.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        var cliente = root.join(Voucher_.cliente, JoinType.LEFT);
        var clienteGrupo = root.join(Voucher_.clienteGrupo, JoinType.LEFT);
        var regional = root.join(Voucher_.regional, JoinType.LEFT);
        var representante = root.join(Voucher_.representante, JoinType.LEFT);
        var orcamento = root.join(Voucher_.orcamento, JoinType.LEFT);
        var evidencias = root.join(Voucher_.evidencias, JoinType.LEFT);
        // Keeping the deleted test in the ON clause keeps vouchers with no live evidence, and
        // these get a count of 0 because counting evidencia id skips the null ids the LEFT join
        // produces. For example, two evidencias with one deleted give 1; a null deletado counts as
        // not deleted.
        evidencias.on(builder.equal(builder.coalesce(evidencias.get(Evidencia_.deletado), false), false));

        var expressions = new ArrayList<Expression<?>>(Arrays.asList(
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(clienteGrupo.get(ClienteGrupo_.descricao), ""),
                builder.coalesce(regional.get(Regional_.sigla), ""),
                builder.coalesce(representante.get(Representante_.nome), ""),
                orcamento.get(Orcamento_.id)));

        // All projected columns are grouped, in constructor order, so only the evidence count is
        // aggregated; the cnpj fallback here is "" as in the other lists.
        criteria.groupBy(expressions.toArray(new Expression[0]));

        // the evidence count is added after grouping so it stays an aggregate
        expressions.add(builder.count(evidencias.get(Evidencia_.id)));

        criteria.select(builder.construct(VoucherLosgisticaListDto.class,
                expressions.toArray(new Expression[0])));

        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.desc(root.get(Voucher_.id)));
        var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter));
    }

    /**
     * Returns one compact VoucherLiteDto or null. No match, several matches, a timeout and a
     * missing transaction are each logged and all return null, so a null result does not say which
     * case occurred.
     */
    @Override
    public VoucherLiteDto lite(VoucherFilter filter) {
        var builder = manager.getCriteriaBuilder();
        var criteria = builder.createQuery(VoucherLiteDto.class);
        var root = criteria.from(Voucher.class);
        // In this constructor order, numeroContrato comes before tipoPremio, the reverse of the
        // list DTO projections, so the two orders cannot be copied between them.
        criteria.select(builder.construct(VoucherLiteDto.class,
                root.get(Voucher_.id),
                root.get(Voucher_.codigo),
                root.get(Voucher_.tipo),
                root.get(Voucher_.status),
                root.get(Voucher_.valor),
                root.get(Voucher_.motivo),
                builder.coalesce(root.get(Voucher_.observacao), ""),
                builder.coalesce(root.get(Voucher_.numeroContrato), ""),
                builder.coalesce(root.get(Voucher_.tipoPremio), ""),
                root.get(Voucher_.dataVencimento)
        ));
        criteria.where(criarRestricoes(filter, builder, root));
        var query = manager.createQuery(criteria);
        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * Shared by findOne and findAll(filter). Selects whole Voucher entities under the filter
     * restrictions, with no ordering, grouping or paging.
     */
    private TypedQuery<Voucher> criarQuery(VoucherFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Voucher> criteria = builder.createQuery(Voucher.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria);
    }

    /**
     * Unpaged and unordered. With a null filter, criarRestricoes adds no predicates, so this loads
     * every voucher.
     */
    @Override
    public List<Voucher> findAll(VoucherFilter filter) {
        var query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Shared by findOneId and findAllIds. Selects only the id and groups by it, so each voucher
     * appears at most once even when the restrictions yield several rows for it.
     */
    private TypedQuery<Integer> criarQueryId(VoucherFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        criteria.select(root.get(Voucher_.id));
        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.groupBy(root.get(Voucher_.id));
        return manager.createQuery(criteria);
    }

    /**
     * Counts the filtered vouchers. When distinct is set, countDistinct(root) counts each voucher
     * once even if the rows repeat; otherwise every row is counted. An aggregate with no GROUP BY
     * returns exactly one row, so getSingleResult is not wrapped in a try here.
     */
    @Override
    public long count(VoucherFilter filter, boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<Voucher> root = criteria.from(Voucher.class);
        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }
        criteria.where(criarRestricoes(filter, builder, root));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Turns the filter into the array given to criteria.where, which combines the predicates with
     * AND. A null filter yields an empty array, which leaves the query unrestricted rather than
     * failing.
     */
    private Predicate[] criarRestricoes(final VoucherFilter filter, final CriteriaBuilder builder, final Root<Voucher> root) {
        if (filter == null) return new Predicate[0];

        List<Predicate> predicates = new LinkedList<>();

        // VoucherPredicate.build appends its conditions to the list in place against this query's
        // builder and root. The list is converted to an array only afterwards, so every condition
        // it adds ends up in the WHERE clause.
        VoucherPredicate.build(predicates, builder, root, filter);

        return predicates.toArray(Predicate[]::new);
    }
}
