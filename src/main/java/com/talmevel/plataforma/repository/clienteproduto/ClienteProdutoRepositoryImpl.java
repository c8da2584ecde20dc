/*
 * Builds JPA Criteria queries over ClienteProduto rows, each tying a cliente to a produto, for
 * single lookups, paged lists, counts and a last-price export. Most methods share criarRestricoes,
 * which turns a ClienteProdutoFilter into predicates through ClienteProdutoPredicate, so list,
 * page and count queries filter the same way. The paged methods run the page query through
 * SqlUtil.addPageQuery and then call count with the same filter for the page total.
 * ultimoPrecoExport and countVendasCliente skip that helper and filter only by a CNPJ prefix. The
 * injected EntityManager is the only state, and each call builds a fresh query.
 */
package com.talmevel.plataforma.repository.clienteproduto;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.ClienteProdutoBloqueioVendaListDto;
import com.talmevel.plataforma.dto.report.ProdutoUltimoPrecoReportDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.ClienteProduto_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey_;
import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.repository.aggregation.PrecoVendaDataEmissaoNotaUltimoPraticadoAgg;
import com.talmevel.plataforma.util.ModelUtil;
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

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class ClienteProdutoRepositoryImpl implements ClienteProdutoRepositoryQuery {

    /**
     * Injected by the container and shared by every query method below; nothing else is kept
     * between calls.
     */
    @PersistenceContext
    private EntityManager manager;

    @Override
    public Optional<ClienteProduto> findOne(final ClienteProdutoFilter filter) {
        // getSingleResult throws NoResultException when nothing matches, and that case becomes an
        // empty Optional. A filter that matches more than one row still throws
        // NonUniqueResultException to the caller.
        TypedQuery<ClienteProduto> query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Selects only the composite key of the matching row. Unlike findOne, no match surfaces as
     * NoResultException. A null filter applies no restriction, so a table with several rows throws
     * NonUniqueResultException.
     */
    @Override
    public ClienteProdutoKey findOneId(final ClienteProdutoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteProdutoKey> criteria = builder.createQuery(ClienteProdutoKey.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);

        criteria.select(root.get(ClienteProduto_.id));
        criteria.where(criarRestricoes(filtro, builder, root));

        TypedQuery<ClienteProdutoKey> query2 = manager.createQuery(criteria);
        return query2.getSingleResult();
    }

    /**
     * Projects each row into the DTO by constructor, so the argument order here must match that
     * constructor. The inner join drops rows without a produto. Rows are sorted by product
     * description before SqlUtil.addPageQuery applies the pageable. The total comes from a
     * separate count(filter, false) built without this join.
     */
    @Override
    public Page<ClienteProdutoBloqueioVendaListDto> findAllBloqueioVenda(ClienteProdutoFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteProdutoBloqueioVendaListDto> criteria = builder.createQuery(ClienteProdutoBloqueioVendaListDto.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);
        Join<ClienteProduto, Produto> produto = root.join(ClienteProduto_.produto, JoinType.INNER);

        criteria.select(builder.construct(ClienteProdutoBloqueioVendaListDto.class,
                root.get(ClienteProduto_.cliente).get(Cliente_.id),
                produto.get(Produto_.id),
                produto.get(Produto_.codigo_SB1010),
                produto.get(Produto_.descricao),
                produto.get(Produto_.precoVenda),
                root.get(ClienteProduto_.produtoBloqueioVenda)));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(produto.get(Produto_.descricao)));

        TypedQuery<ClienteProdutoBloqueioVendaListDto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * No orderBy is set on this criteria. The page holds whole entities, and the total comes from
     * count(filter, false) with the same filter.
     */
    @Override
    public Page<ClienteProduto> findAll(final ClienteProdutoFilter filter, final Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteProduto> criteria = builder.createQuery(ClienteProduto.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);

        criteria.where(criarRestricoes(filter, builder, root));

        TypedQuery<ClienteProduto> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter, false));
    }

    /**
     * Ignores ClienteProdutoFilter entirely. It returns every row whose client CNPJ starts with
     * the given value, sorted by product description.
     */
    @Override
    public List<ProdutoUltimoPrecoReportDto> ultimoPrecoExport(final String clienteCnpj, final boolean isCnpjRaiz) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ProdutoUltimoPrecoReportDto> criteria = builder.createQuery(ProdutoUltimoPrecoReportDto.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);

        // All joins are inner, so a row is left out when its product lacks a family or a group. It
        // is also left out when its client lacks a main address linked all the way through
        // municipality, microregion and mesoregion to a Uf.
        Join<ClienteProduto, Produto> produto = root.join(ClienteProduto_.produto, JoinType.INNER);
        Join<Produto, ProdutoFamilia> produtoFamilia = produto.join(Produto_.familia, JoinType.INNER);
        Join<Produto, ProdutoGrupo> produtoGrupo = produto.join(Produto_.grupo, JoinType.INNER);
        Join<ClienteProduto, Cliente> cliente = root.join(ClienteProduto_.cliente, JoinType.INNER);

        Join<Cliente, Endereco> endPri = cliente.join(Cliente_.enderecoPrincipal, JoinType.INNER);
        Join<Endereco, Municipio> munPri = endPri.join(Endereco_.municipio, JoinType.INNER);
        Join<Municipio, Microrregiao> micPri = munPri.join(Municipio_.microrregiao, JoinType.INNER);
        Join<Microrregiao, Mesorregiao> mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.INNER);
        Join<Mesorregiao, Uf> ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.INNER);

        // Expressões de preço, acréscimos e descontos
        Expression<BigDecimal> precoVenda = builder.coalesce(produto.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> acrescimoContratual = builder.coalesce(cliente.get(Cliente_.acrescimoContratualPorcentagem), CalculadoraConst.ZERO_SCALE_DEFAULT);
        Expression<BigDecimal> descEst = builder.coalesce(ufPrin.get(Uf_.descontoEstado), CalculadoraConst.ZERO_SCALE_DEFAULT);
        // The state discount is widened by AjusteMargemType.getMaiorValor(), which is evaluated
        // once while the query is built and sent as a literal.
        Expression<BigDecimal> descFoc = builder.sum(descEst, builder.literal(AjusteMargemType.getMaiorValor()));
        // Price after the contractual surcharge: p + p × surcharge / HUNDRED, with a null price or
        // surcharge counted as zero.
        Expression<Number> acrescimo = builder.sum(
                precoVenda,
                builder.prod(precoVenda, builder.quot(acrescimoContratual, CalculadoraConst.HUNDRED))
        );
        Expression<Number> descontoMax = builder.prod(precoVenda, builder.quot(descFoc, CalculadoraConst.HUNDRED));
        // Maximum final price is the surcharged price minus p × (state discount + getMaiorValor) /
        // HUNDRED. For example, taking HUNDRED as 100, p = 100, a surcharge of 10, a state
        // discount of 5 and a getMaiorValor of 3 give 110 − 8 = 102.
        Expression<Number> prevoFinalMax = builder.diff(acrescimo, descontoMax);

        // The arguments are positional and must match the ProdutoUltimoPrecoReportDto constructor.
        // Text columns fall back to an empty string and the last quantity to 0. The last price,
        // list price, issue date and group description stay nullable.
        criteria.select(builder.construct(ProdutoUltimoPrecoReportDto.class,
                root.get(ClienteProduto_.id).get(ClienteProdutoKey_.clienteId),
                root.get(ClienteProduto_.id).get(ClienteProdutoKey_.produtoId),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), ""),
                builder.coalesce(produtoFamilia.get(ProdutoFamilia_.descricao), ""),
                root.get(ClienteProduto_.precoVendaUltimoPraticado),
                produto.get(Produto_.precoVenda),
                prevoFinalMax,
                builder.coalesce(root.get(ClienteProduto_.quantidadeVendaUltimoPraticado), 0),
                root.get(ClienteProduto_.dataEmissaoNota),
                produtoGrupo.get(ProdutoGrupo_.descricao)));

        // With isCnpjRaiz, the CNPJ first goes through ModelUtil.ajustarTamanhoString with length
        // 8. The trailing % makes LIKE match every client CNPJ that starts with the resulting
        // text.
        String cnpjRaiz = isCnpjRaiz ? ModelUtil.ajustarTamanhoString(clienteCnpj, 8) : clienteCnpj;
        criteria.where(builder.like(cliente.get(Cliente_.cnpj), cnpjRaiz + "%"));

        criteria.orderBy(builder.asc(produto.get(Produto_.descricao)));
        TypedQuery<ProdutoUltimoPrecoReportDto> query = manager.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Counts rows whose client CNPJ starts with the filter client's CNPJ, adjusted to length 8
     * when isCnpjRaiz is set. No other filter field is applied, and filter.getCliente() is
     * dereferenced, so it must be set.
     */
    @Override
    public long countVendasCliente(final ClienteProdutoFilter filter, final boolean isCnpjRaiz) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);
        Join<ClienteProduto, Cliente> cliente = root.join(ClienteProduto_.cliente, JoinType.INNER);
        String cnpjRaiz = isCnpjRaiz ? ModelUtil.ajustarTamanhoString(filter.getCliente().getCnpj(), 8) : filter.getCliente().getCnpj();

        criteria.select(builder.count(root));
        criteria.where(builder.like(cliente.get(Cliente_.cnpj), cnpjRaiz + "%"));
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Returns the product descriptions of the filtered rows in ascending order, for the
     * blocked-sale exception message. No DISTINCT is applied, so a product reached through several
     * rows appears once per row.
     */
    @Override
    public List<String> findAllProdutoDescricao(final ClienteProdutoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<String> criteria = builder.createQuery(String.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);
        Join<ClienteProduto, Produto> produto = root.join(ClienteProduto_.produto, JoinType.INNER);

        criteria.select(produto.get(Produto_.descricao));
        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(produto.get(Produto_.descricao)));
        TypedQuery<String> query = manager.createQuery(criteria);

        return query == null? null : query.getResultList();
    }

    /**
     * Returns an unpaged, unsorted list of every entity matching the filter; a null filter returns
     * all rows.
     */
    @Override
    public List<ClienteProduto> findAll(final ClienteProdutoFilter filter) {
        TypedQuery<ClienteProduto> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Reads the last price, defaulting to ZERO_SCALE_DEFAULT when null, and the issue date from
     * the single row the filter must match. No match throws NoResultException, and several matches
     * throw NonUniqueResultException.
     */
    @Override
    public PrecoVendaDataEmissaoNotaUltimoPraticadoAgg filtrarUltimoPraticado(final ClienteProdutoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<PrecoVendaDataEmissaoNotaUltimoPraticadoAgg> criteria = builder.createQuery(PrecoVendaDataEmissaoNotaUltimoPraticadoAgg.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);

        criteria.select(builder.construct(PrecoVendaDataEmissaoNotaUltimoPraticadoAgg.class,
                builder.coalesce(root.get(ClienteProduto_.precoVendaUltimoPraticado), CalculadoraConst.ZERO_SCALE_DEFAULT),
                root.get(ClienteProduto_.dataEmissaoNota)));
        criteria.where(criarRestricoes(filter, builder, root));
        TypedQuery<PrecoVendaDataEmissaoNotaUltimoPraticadoAgg> query = manager.createQuery(criteria);
        return query == null? null : query.getSingleResult();
    }

    /**
     * Shared by findOne and findAll(filter): a plain entity select restricted by the filter, with
     * no ordering.
     */
    private TypedQuery<ClienteProduto> criarQuery(final ClienteProdutoFilter filtro) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<ClienteProduto> criteria = builder.createQuery(ClienteProduto.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);

        criteria.where(this.criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Gives the page totals used above. Passing distinct switches COUNT to COUNT(DISTINCT) over
     * the root entity; otherwise the restrictions are the same as in the list queries.
     */
    @Override
    public long count(final ClienteProdutoFilter filtro, final boolean distinct) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClienteProduto> root = criteria.from(ClienteProduto.class);

        criteria.where(this.criarRestricoes(filtro, builder, root));

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Returns the array for CriteriaQuery.where, which ANDs its elements. A null filter yields an
     * empty array, so the query gets no WHERE restriction and covers every row. Otherwise
     * ClienteProdutoPredicate.build appends one predicate per filter criterion it handles.
     */
    private Predicate[] criarRestricoes(final ClienteProdutoFilter filtro, final CriteriaBuilder builder,
                                        final Root<ClienteProduto> root) {
        if (filtro == null) {
            return new Predicate[0];
        }

        List<Predicate> predicates = new LinkedList<>();

        ClienteProdutoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }

}
