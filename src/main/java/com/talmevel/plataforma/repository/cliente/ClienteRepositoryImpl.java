/*
 * Runs JPA Criteria queries against the Cliente entity to back the custom part of the client
 * repository. Almost every query builds its WHERE clause from a ClienteFilter through
 * criarRestricoes, which hands the work to ClientePredicate.build, so a filter means the same
 * thing for entity lookups, id lookups, DTO projections, scalar reads and counts. Entity queries
 * also get fetch joins from verificarFetch, chosen by which filter fields are set. Paged listings
 * project rows into a DTO through its constructor, apply the page window, and pair those rows with
 * a separate count run on the same filter. Single-result reads turn no match, and several other
 * JPA exceptions, into null, zero or an empty Optional.
 */
package com.talmevel.plataforma.repository.cliente;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.entity.cliente.ClienteEnderecoMapsDTO;
import com.talmevel.plataforma.dto.list.ClienteAjusteMargemListDTO;
import com.talmevel.plataforma.dto.list.ClienteGerencialListDTO;
import com.talmevel.plataforma.dto.list.ClienteListDTO;
import com.talmevel.plataforma.dto.list.ClienteMigracaoDeCarteiraListDTO;
import com.talmevel.plataforma.dto.list.ClienteProdutoListDto;
import com.talmevel.plataforma.dto.list.ClienteRepresentanteListDTO;
import com.talmevel.plataforma.dto.list.ClienteSomaListDTO;
import com.talmevel.plataforma.dto.list.ClienteTabelaPrecoB2bListDto;
import com.talmevel.plataforma.dto.lite.ClienteLiteDto;
import com.talmevel.plataforma.dto.report.ClienteNaoVendidoReportDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteCanal_;
import com.talmevel.plataforma.entity.ClienteLigSocio_;
import com.talmevel.plataforma.entity.ClienteSegmento_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Contato_;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaida_;
import com.talmevel.plataforma.entity.TabelaPrecoB2b_;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.entity.embed.DadosBancarios_;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.repository.shared.ProdutoRepositoryHelper;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.ReceitaFederalUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TransactionRequiredException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * Holds no per-call state: each method builds a fresh CriteriaBuilder query, so calls do not
 * depend on one another except where getPrecoLista chains exists and
 * acrescimoContratualPorcentagem.
 */
public class ClienteRepositoryImpl implements ClienteRepositoryQuery {

    /**
     * The container injects the persistence-context EntityManager here, and every query in the
     * class is created from it.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Supplies the product sale price used as the base value in getPrecoLista, and nothing else in
     * the class uses it; it arrives through the constructor.
     */
    private final ProdutoRepositoryHelper produtoRepositoryHelper;

    public ClienteRepositoryImpl(ProdutoRepositoryHelper produtoRepositoryHelper) {
        this.produtoRepositoryHelper = produtoRepositoryHelper;
    }

    /**
     * Returns an empty list instead of null when criarQueryId yields no query, so callers can
     * iterate the result directly.
     */
    @Override
    public List<Integer> findAllIds(ClienteFilter filtro) {
        var query = criarQueryId(filtro);
        return query == null ? Collections.emptyList() : query.getResultList();
    }

    /**
     * Gives the id of the single matching client, or null when none match, several match, or the
     * query times out.
     */
    @Override
    public Integer findOneId(ClienteFilter filtro) {
        var query = criarQueryId(filtro);

        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }
    }

    /**
     * Starts from the product's sale price and applies up to two surcharges, each only when the
     * client passes a narrowed version of the same filter.
     */
    @Override
    public BigDecimal getPrecoLista(int produtoId, int clienteId) {
        var precoVenda = produtoRepositoryHelper.getPrecoVenda(produtoId);

        // A product with no sale price gives zero before any client lookup is made.
        if (precoVenda == null) {
            return BigDecimal.ZERO;
        }

        // Scopes the filter to this one client; the later steps keep adding or removing conditions
        // on this same filter object.
        var clienteFilter = new ClienteFilter(clienteId);

        // Requiring a contractual surcharge greater than zero makes the first exists check true
        // only for clients that really have a surcharge, so a zero or null percentage skips the
        // step.
        clienteFilter.setAcrescimoContratualPorcentagemGT(BigDecimal.ZERO);

        // The percentage is read only after exists confirms a match, so
        // acrescimoContratualPorcentagem, which returns null when it finds nothing, is not reached
        // for a client without a positive surcharge.
        if (this.exists(clienteFilter)) {
            BigDecimal porcento = this.acrescimoContratualPorcentagem(clienteFilter);
            BigDecimal valor = CalculadoraBD.valorPorcentagem(precoVenda, porcento);
            precoVenda = CalculadoraBD.somarBruto(precoVenda, valor);
        }

        // The greater-than condition has to be cleared first; otherwise the second check would
        // also require a positive contractual surcharge and would miss consumers without one.
        clienteFilter.limparAcrescimoContratualPorcentagemGT();
        clienteFilter.setContribuinte(false);
        clienteFilter.addTipos(ClienteType.CONSUMIDOR_FINAL);

        // Applies the fixed 24.53 percentage on top of the price that may already include the
        // contractual surcharge, so both steps compound when both conditions hold.
        if (this.exists(clienteFilter)) {
            BigDecimal valor = CalculadoraBD.valorPorcentagem(precoVenda, "24.53");
            precoVenda = CalculadoraBD.somarBruto(precoVenda, valor);
        }

        // The result is the base price when neither check matches, and it is never null once a
        // base price exists.
        return precoVenda;
    }

    /**
     * A blank code short-circuits to an empty Optional, so no query runs with an empty filter
     * field that could match many clients.
     */
    @Override
    public Optional<Cliente> findByCodigoSA1010(String codigo_SA1010) {
        if (StringUtils.isBlank(codigo_SA1010)) {
            return Optional.empty();
        }

        var filtro = new ClienteFilter();
        filtro.setCodigo_SA1010(codigo_SA1010);
        return this.findOne(filtro);
    }

    /**
     * Chooses between the CNPJ and the CPF lookup from the length of the document once punctuation
     * is removed.
     */
    @Override
    public Optional<Cliente> findByCadastroGeralContribuintes(String cadastroGeralContribuintes) {
        if (StringUtils.isBlank(cadastroGeralContribuintes)) {
            return Optional.empty();
        }

        // The stripped value is both the one measured and the one passed on, so the lookups below
        // receive the bare digits.
        cadastroGeralContribuintes = ReceitaFederalUtil.removerPontuacao(cadastroGeralContribuintes);
        // More than 11 characters is read as a CNPJ. For example, a 14-character stripped value
        // goes to findByCnpj, while an 11-character one falls through to findByCpf.
        if (cadastroGeralContribuintes.length() > 11) {
            return this.findByCnpj(cadastroGeralContribuintes);
        }

        return this.findByCpf(cadastroGeralContribuintes);
    }

    /**
     * A blank CNPJ returns empty at once, and any other value becomes a single-field filter
     * resolved through findOne.
     */
    @Override
    public Optional<Cliente> findByCnpj(String cnpj) {
        if (StringUtils.isBlank(cnpj)) {
            return Optional.empty();
        }
        var filtro = new ClienteFilter();
        filtro.setCnpj(cnpj);
        return this.findOne(filtro);
    }

    /**
     * Same pattern as findByCnpj, but the value is matched against the CPF field of the filter.
     */
    @Override
    public Optional<Cliente> findByCpf(String cpf) {
        if (StringUtils.isBlank(cpf)) {
            return Optional.empty();
        }

        var filtro = new ClienteFilter();
        filtro.setCpf(cpf);
        return this.findOne(filtro);
    }

    /**
     * A null id returns empty rather than building a filter whose id field would be left unset.
     */
    @Override
    public Optional<Cliente> findByIdSA1010(Integer id_SA1010) {
        if (id_SA1010 == null) {
            return Optional.empty();
        }

        var filtro = new ClienteFilter();
        filtro.setId_SA1010(id_SA1010);
        return this.findOne(filtro);
    }

    /**
     * Loads a full entity with the fetch joins that verificarFetch picks for this filter.
     */
    @Override
    public Optional<Cliente> findOne(ClienteFilter filter) {
        TypedQuery<Cliente> query = criarQuery(filter);
        try {
            // Only NoResultException is caught here, so a filter matching several clients
            // propagates NonUniqueResultException to the caller.
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Projects each matching client into a report DTO holding its person type, CNPJ, CPF and
     * upper-cased corporate name, and returns all matches with no paging.
     */
    @Override
    public List<ClienteNaoVendidoReportDto> findCpfOrCnpjById(ClienteFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteNaoVendidoReportDto.class);

        final var root = criteria.from(Cliente.class);

        // builder.construct matches the DTO constructor by argument position, so the order of
        // these selections must follow the constructor signature.
        criteria.select(
                builder.construct(
                        ClienteNaoVendidoReportDto.class,
                        root.get(Cliente_.pessoa),
                        root.get(Cliente_.cnpj),
                        root.get(Cliente_.cpf),
                        builder.upper(root.get(Cliente_.razaoSocial))
                )
        );
        criteria.where(this.criarRestricoes(filter, builder, root));

        return manager.createQuery(criteria).getResultList();
    }

    /**
     * Returns null when there is no single match, but an empty string when the client exists and
     * has no CNPJ, because of the coalesce below.
     */
    @Override
    public String getCnpj(ClienteFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(String.class);

        final var root = criteria.from(Cliente.class);

        // The coalesce lets callers tell a client with a null CNPJ ("") apart from a missing
        // client (null).
        criteria.select(builder.coalesce(root.get(Cliente_.cnpj), ""));
        criteria.where(this.criarRestricoes(filtro, builder, root));

        // IllegalArgumentException is caught along with the query exceptions, so a criteria the
        // EntityManager rejects also ends as null.
        try {
            var query = manager.createQuery(criteria);
            return query == null ? null : query.getSingleResult();
        } catch (IllegalArgumentException | NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }
    }

    /**
     * Mirrors getCnpj for the corporate name: "" means the client has no name and null means no
     * single client matched.
     */
    @Override
    public String getRazaoSocial(ClienteFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(String.class);

        final var root = criteria.from(Cliente.class);

        criteria.select(builder.coalesce(root.get(Cliente_.razaoSocial), ""));
        criteria.where(this.criarRestricoes(filter, builder, root));

        try {
            var query = manager.createQuery(criteria);
            return query == null ? null : query.getSingleResult();
        } catch (IllegalArgumentException | NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }
    }

    /**
     * Calcula a margem de venda com o «Desconto por estado» somado ao «Ajuste de margem»
     * <p>
     * margemVenda = descontoEstado + ajusteMargem;
     */
    @Override
    public BigDecimal descontoEstadoComMargem(ClienteFilter filter) {
        // Each missing part is treated as zero. For example, a null state discount and an
        // ajusteMargem of 2.5 give 0 + 2.5 = 2.5.
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(BigDecimal.class);

        final var root = criteria.from(Cliente.class);
        // The joins are INNER, so a client whose principal address lacks a municipality,
        // microregion, mesoregion or state produces no row, and the method then returns zero.
        final var endPri = root.join(Cliente_.enderecoPrincipal, JoinType.INNER);
        final var munPri = endPri.join(Endereco_.municipio, JoinType.INNER);
        final var micPri = munPri.join(Municipio_.microrregiao, JoinType.INNER);
        final var mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.INNER);
        final var ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.INNER);

        // The coalesce is applied to each operand before summing, so a null in one column does not
        // turn the whole SQL sum into null.
        criteria.select(builder.sum(
                        builder.coalesce(
                                ufPrin.get(Uf_.descontoEstado),
                                CalculadoraConst.ZERO_SCALE_DEFAULT
                        ),
                        builder.coalesce(
                                root.get(Cliente_.ajusteMargem),
                                CalculadoraConst.ZERO_SCALE_DEFAULT
                        )
                )
        );
        criteria.where(this.criarRestricoes(filter, builder, root));

        final var query = manager.createQuery(criteria);

        // When there is no match or more than one, the error is logged and zero is returned, so
        // callers always get a number.
        try {
            return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return CalculadoraConst.ZERO_SCALE_DEFAULT;
        }

    }

    /**
     * Retorna o «Desconto por estado» para margem de venda
     *
     * @param id Id do cliente
     */
    @Override
    public BigDecimal descontoEstado(final int id) {
        // Looks up a client by id directly instead of through a ClienteFilter, so none of
        // ClientePredicate's conditions apply here.
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(BigDecimal.class);

        final var root = criteria.from(Cliente.class);
        final var endPri = root.join(Cliente_.enderecoPrincipal, JoinType.INNER);
        final var munPri = endPri.join(Endereco_.municipio, JoinType.INNER);
        final var micPri = munPri.join(Municipio_.microrregiao, JoinType.INNER);
        final var mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.INNER);
        final var ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.INNER);

        // A state without a configured discount gives zero instead of null.
        criteria.select(builder.coalesce(
                ufPrin.get(Uf_.descontoEstado),
                CalculadoraConst.ZERO_SCALE_DEFAULT
        ));
        criteria.where(builder.equal(root.get(Cliente_.id), id));

        final var query = manager.createQuery(criteria);

        // An id with no client, or a client whose address chain is incomplete, is logged and
        // returns zero because the inner joins leave no row.
        try {
            return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return CalculadoraConst.ZERO_SCALE_DEFAULT;
        }

    }

    /**
     * Retorna o «Desconto por estado» para margem de venda
     *
     * @param filter DTO com os dados a ser compilada a query
     */
    @Override
    public BigDecimal descontoEstado(final ClienteFilter filter) {
        // Same state-discount lookup as the id overload, but the client is picked by the full
        // filter; a filter that matches several clients logs NonUniqueResultException and returns
        // zero.
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(BigDecimal.class);

        final var root = criteria.from(Cliente.class);
        final var endPri = root.join(Cliente_.enderecoPrincipal, JoinType.INNER);
        final var munPri = endPri.join(Endereco_.municipio, JoinType.INNER);
        final var micPri = munPri.join(Municipio_.microrregiao, JoinType.INNER);
        final var mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.INNER);
        final var ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.INNER);

        criteria.select(builder.coalesce(
                ufPrin.get(Uf_.descontoEstado),
                CalculadoraConst.ZERO_SCALE_DEFAULT
        ));
        criteria.where(this.criarRestricoes(filter, builder, root));

        final var query = manager.createQuery(criteria);

        try {
            return query == null ? CalculadoraConst.ZERO_SCALE_DEFAULT : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return CalculadoraConst.ZERO_SCALE_DEFAULT;
        }

    }

    /**
     * Lists clients with their approved B2B price-table flag and identifying fields, sorted by
     * corporate name.
     */
    @Override
    public Page<ClienteTabelaPrecoB2bListDto> findAllForTabelaPrecoB2b(ClienteFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteTabelaPrecoB2bListDto.class);

        final var root = criteria.from(Cliente.class);

        criteria.select(builder.construct(
                ClienteTabelaPrecoB2bListDto.class,
                root.get(Cliente_.id),
                root.get(Cliente_.tabelaPrecoB2bAprovada),
                root.get(Cliente_.nomeFantasia),
                root.get(Cliente_.razaoSocial),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.cpf)
        ));
        criteria.where(this.criarRestricoes(filter, builder, root));
        criteria.orderBy(
                builder.asc(root.get(Cliente_.razaoSocial))
        );

        // The offset and size from pageable go onto the typed query before the rows are read.
        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // The total comes from a separate count query with the same filter, so it counts every
        // matching client, not only the rows on this page.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter));
    }

    /**
     * Paged client list that adds the principal address street, state name and municipality name,
     * sorted by corporate name.
     */
    @Override
    public Page<ClienteListDTO> listarUsuario(ClienteFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteListDTO.class);

        final var root = criteria.from(Cliente.class);

        root.join(Cliente_.usuario, JoinType.LEFT);

        // LEFT joins keep clients without a principal address, or with a partial address chain, in
        // the list; the missing address fields come back null in the DTO.
        final var endPri = root.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
        final var munPri = endPri.join(Endereco_.municipio, JoinType.LEFT);
        final var micPri = munPri.join(Municipio_.microrregiao, JoinType.LEFT);
        final var mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        final var ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.LEFT);

        criteria.select(builder.construct(
                ClienteListDTO.class,
                root.get(Cliente_.id),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.nomeFantasia),
                root.get(Cliente_.razaoSocial),
                root.get(Cliente_.tipoAjusteMargem),
                endPri.get(Endereco_.logradouro),
                ufPrin.get(Uf_.nome),
                munPri.get(Municipio_.nome)
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(Cliente_.razaoSocial)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Representative-facing list: identity, main contact email, blocked flag, registration phase,
     * margin type, address, edit-request flag and B2B price-table id.
     */
    @Override
    public Page<ClienteRepresentanteListDTO> listarRepresentante(ClienteFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteRepresentanteListDTO.class);

        final var root = criteria.from(Cliente.class);

        root.join(Cliente_.regional, JoinType.LEFT);

        // The principal contact is LEFT joined so a client without one still appears, with a null
        // email.
        final var conPri = root.join(Cliente_.contatoPrincipal, JoinType.LEFT);

        final var endPri = root.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
        final var munPri = endPri.join(Endereco_.municipio, JoinType.LEFT);
        final var micPri = munPri.join(Municipio_.microrregiao, JoinType.LEFT);
        final var mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        final var ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.LEFT);

        // The argument order here must match the ClienteRepresentanteListDTO constructor exactly,
        // because construct binds by position.
        criteria.select(builder.construct(
                ClienteRepresentanteListDTO.class,
                root.get(Cliente_.id),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.cpf),
                root.get(Cliente_.nomeFantasia),
                root.get(Cliente_.razaoSocial),
                conPri.get(Contato_.email),
                root.get(Cliente_.bloqueado),

                root.get(Cliente_.faseCadastro),
                root.get(Cliente_.tipoAjusteMargem),

                endPri.get(Endereco_.logradouro),
                ufPrin.get(Uf_.nome),
                munPri.get(Municipio_.nome),

                root.get(Cliente_.edicaoSolicitada),
                root.get(Cliente_.tabelaPrecoB2B).get(TabelaPrecoB2b_.id)
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(Cliente_.razaoSocial)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Paged list with the user id and both the principal and financial contact details, highest
     * client id first.
     */
    @Override
    public Page<ClienteSomaListDTO> listarSoma(ClienteFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteSomaListDTO.class);

        final var root = criteria.from(Cliente.class);

        // The financial and principal contacts are separate LEFT joins on the same Contato entity,
        // so their emails do not overwrite each other in the projection.
        final var conFin = root.join(Cliente_.contatoFinanceiro, JoinType.LEFT);
        final var conPri = root.join(Cliente_.contatoPrincipal, JoinType.LEFT);

        criteria.select(builder.construct(
                ClienteSomaListDTO.class,
                root.get(Cliente_.id),
                root.get(Cliente_.usuario).get(Usuario_.id),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.cpf),
                root.get(Cliente_.nomeFantasia),
                root.get(Cliente_.razaoSocial),
                conPri.get(Contato_.email),
                conFin.get(Contato_.email),
                conFin.get(Contato_.ddd),
                conFin.get(Contato_.telefone),
                root.get(Cliente_.bloqueado)
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        // The id is reached by its string name rather than the metamodel attribute; renaming the
        // field would break this only when the query runs.
        criteria.orderBy(builder.desc(root.get("id")));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Lists clients with their margin settings and the total untaxed value of their qualifying
     * sales invoices.
     */
    @Override
    public Page<ClienteAjusteMargemListDTO> listarMargemVip(ClienteFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteAjusteMargemListDTO.class);

        final var root = criteria.from(Cliente.class);
        // A LEFT join on the invoice set keeps clients that have no invoices; their total comes
        // back null from the SQL sum.
        final SetJoin<Cliente, NotaFiscalSaida> notas = root.join(Cliente_.notas, JoinType.LEFT);

        // The invoice conditions go in the ON clause, not the WHERE clause, so a client whose
        // invoices all fail them keeps its row with a null sum instead of being dropped.
        notas.on(this.onRestricaoNotasVendas(builder, notas));

        // The numbered inline comments mark argument positions in the DTO constructor, so the
        // order must stay aligned with ClienteAjusteMargemListDTO.
        criteria.select(builder.construct(
                ClienteAjusteMargemListDTO.class,
                root.get(Cliente_.id),
                builder.coalesce(root.get(Cliente_.cnpj), ""),
                builder.coalesce(root.get(Cliente_.cpf), ""),
                builder.coalesce(root.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(root.get(Cliente_.razaoSocial), ""),
                root.get(Cliente_.ajusteMargem),
                root.get(Cliente_.tipoAjusteMargem),
                root.get(Cliente_.statusSolicitacao),
                builder.coalesce(root.get(Cliente_.bloqueado), false),  // 9
                builder.coalesce(root.get(Cliente_.notaTroca), false),
                builder.coalesce(root.get(Cliente_.margemLiberada), false),
                builder.coalesce(root.get(Cliente_.laudoValorTotal), false), // 12
                // Implícito .groupBy
                builder.sum(notas.get(NotaFiscalSaida_.valorSemImposto))
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        // Every non-aggregated selected column must appear here for the sum to be valid SQL.
        // Grouping by id collapses the invoice rows back to one row per client, which lets
        // count(filtro) match the number of rows.
        criteria.groupBy(
                root.get(Cliente_.id),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.cpf),
                root.get(Cliente_.nomeFantasia),
                root.get(Cliente_.razaoSocial),
                root.get(Cliente_.ajusteMargem),
                root.get(Cliente_.tipoAjusteMargem),
                root.get(Cliente_.statusSolicitacao),
                root.get(Cliente_.bloqueado),
                root.get(Cliente_.margemLiberada),
                root.get(Cliente_.laudoValorTotal),
                root.get(Cliente_.notaTroca)
        );
        criteria.orderBy(
                builder.asc(root.get(Cliente_.razaoSocial))
        );

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // Paging applies to the grouped rows, one per client, so the page size counts clients and
        // not invoices.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Management list with the representative name, management, blocked and showroom flags, and
     * the segment and channel names, sorted by trade name.
     */
    @Override
    public Page<ClienteGerencialListDTO> listarGerencial(ClienteFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteGerencialListDTO.class);

        final var root = criteria.from(Cliente.class);
        // A LEFT join keeps clients with no representative, and the coalesce below turns the
        // missing name into "".
        final var rep = root.join(Cliente_.representante, JoinType.LEFT);

        final var seg = root.join(Cliente_.segmento, JoinType.LEFT);
        final var canal = seg.join(ClienteSegmento_.canal, JoinType.LEFT);

        // All text and boolean columns are coalesced, so the DTO gets "" or false instead of null
        // for every field except the id.
        criteria.select(builder.construct(
                ClienteGerencialListDTO.class,
                root.get(Cliente_.id),
                builder.coalesce(root.get(Cliente_.nomeFantasia), ""), // 2
                builder.coalesce(root.get(Cliente_.razaoSocial), ""),
                builder.coalesce(root.get(Cliente_.cnpj), ""),
                builder.coalesce(rep.get(Representante_.nome), ""),
                builder.coalesce(root.get(Cliente_.gerencial), false), // 6
                builder.coalesce(root.get(Cliente_.bloqueado), false),
                builder.coalesce(root.get(Cliente_.showroom), false), // 8
                builder.coalesce(canal.get(ClienteCanal_.nome), ""), // 9
                builder.coalesce(seg.get(ClienteSegmento_.nome), "") // 10
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(
                builder.asc(root.get(Cliente_.nomeFantasia))
        );

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Portfolio-migration list that shows the first and second representative names side by side
     * for each client.
     */
    @Override
    public Page<ClienteMigracaoDeCarteiraListDTO> listarMigracaoDeCarteira(ClienteFilter filtro, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteMigracaoDeCarteiraListDTO.class);

        final var root = criteria.from(Cliente.class);
        // Two separate LEFT joins on the representative attributes let each column be null on its
        // own, and each is then shown as "".
        final var rep1 = root.join(Cliente_.representante, JoinType.LEFT);
        final var rep2 = root.join(Cliente_.representante2, JoinType.LEFT);

        criteria.select(builder.construct(
                ClienteMigracaoDeCarteiraListDTO.class,
                root.get(Cliente_.id),
                builder.coalesce(root.get(Cliente_.nomeFantasia), ""), // 2
                builder.coalesce(root.get(Cliente_.razaoSocial), ""),
                builder.coalesce(root.get(Cliente_.cnpj), ""),
                builder.coalesce(root.get(Cliente_.bloqueado), false), // 5
                builder.coalesce(rep1.get(Representante_.nome), ""),
                builder.coalesce(rep2.get(Representante_.nome), "")
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.asc(root.get(Cliente_.nomeFantasia)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Lists minimal client data for product screens, with no explicit ordering.
     */
    @Override
    public Page<ClienteProdutoListDto> findAllClienteProduto(ClienteFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteProdutoListDto.class);

        final var root = criteria.from(Cliente.class);

        criteria.select(builder.construct(
                ClienteProdutoListDto.class,
                root.get(Cliente_.id),
                root.get(Cliente_.nomeFantasia),
                root.get(Cliente_.razaoSocial),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.cpf),
                builder.coalesce(root.get(Cliente_.bloqueado), false) // 6
        ));
        criteria.where(this.criarRestricoes(filter, builder, root));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        // Passes false so the total uses count rather than countDistinct.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter, false));
    }

    /**
     * Returns every matching client with its principal address, municipality IBGE id, coordinates
     * and principal phone, with no paging, so the result size depends entirely on the filter.
     */
    @Override
    public List<ClienteEnderecoMapsDTO> listarEnderecoMaps(ClienteFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteEnderecoMapsDTO.class);

        final var root = criteria.from(Cliente.class);

        final var conPri = root.join(Cliente_.contatoPrincipal, JoinType.LEFT);

        // LEFT joins keep clients without an address or coordinates; their latitude and longitude
        // come back null.
        final var endPri = root.join(Cliente_.enderecoPrincipal, JoinType.LEFT);
        final var munPri = endPri.join(Endereco_.municipio, JoinType.LEFT);
        final var micPri = munPri.join(Municipio_.microrregiao, JoinType.LEFT);
        final var mesPri = micPri.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        final var ufPrin = mesPri.join(Mesorregiao_.uf, JoinType.LEFT);


        criteria.select(builder.construct(
                ClienteEnderecoMapsDTO.class,
                root.get(Cliente_.id),
                root.get(Cliente_.cnpj),
                root.get(Cliente_.nomeFantasia),

                endPri.get(Endereco_.logradouro),
                endPri.get(Endereco_.numero),
                endPri.get(Endereco_.bairro),
                endPri.get(Endereco_.cidade),
                endPri.get(Endereco_.cep),
                endPri.get(Endereco_.complemento),

                ufPrin.get(Uf_.nome),
                munPri.get(Municipio_.nome),

                conPri.get(Contato_.telefone),

                munPri.get(Municipio_.id_IBGE),

                endPri.get(Endereco_.latitude),
                endPri.get(Endereco_.longitude)
        ));
        criteria.where(this.criarRestricoes(filtro, builder, root));

        final var query = manager.createQuery(criteria);

        return query.getResultList();
    }

    /**
     * Reads the contractual surcharge percentage of a single matching client, turning a stored
     * null into zero.
     */
    @Override
    public BigDecimal acrescimoContratualPorcentagem(ClienteFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(BigDecimal.class);

        final var root = criteria.from(Cliente.class);

        criteria.select(builder.coalesce(
                root.get(Cliente_.acrescimoContratualPorcentagem),
                CalculadoraConst.ZERO_SCALE_DEFAULT
        ));

        criteria.where(this.criarRestricoes(filtro, builder, root));

        final var query = manager.createQuery(criteria);

        // Unlike the state-discount methods, failure here returns null rather than zero, so
        // callers must guard against null; getPrecoLista only calls it after an exists check.
        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * Paged list of full entities. The fetch joins are chosen by verificarFetch before the
     * restrictions are added, and the total comes from count(filter).
     */
    @Override
    public Page<Cliente> findAll(ClienteFilter filter, Pageable pageable) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Cliente.class);

        final var root = criteria.from(Cliente.class);

        verificarFetch(root, filter);

        criteria.where(this.criarRestricoes(filter, builder, root));

        final TypedQuery<Cliente> query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filter));
    }

    /**
     * Loads one client as a flat DTO with about eighty columns. Most are coalesced to "", false, 0
     * or the default zero scale, and the rest (enums, dates, bloqueado and id_SA1010) can still be
     * null.
     */
    @Override
    public ClienteLiteDto lite(ClienteFilter filter) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(ClienteLiteDto.class);

        final var root = criteria.from(Cliente.class);

        // The argument list is positional against the ClienteLiteDto constructor, so adding,
        // removing or reordering a column requires the same change in the DTO.
        criteria.select(builder.construct(
                ClienteLiteDto.class,
                root.get(Cliente_.id),
                builder.coalesce(root.get(Cliente_.loja), ""),
                root.get(Cliente_.faseCadastro),
                root.get(Cliente_.tipo),
                builder.coalesce(root.get(Cliente_.codigo_SA1010), ""),
                builder.coalesce(root.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(root.get(Cliente_.razaoSocial), ""),
                root.get(Cliente_.pessoa),
                root.get(Cliente_.tipoPessoa),
                root.get(Cliente_.tipoFrete),
                builder.coalesce(root.get(Cliente_.cnpj), ""),
                builder.coalesce(root.get(Cliente_.cpf), ""),
                builder.coalesce(root.get(Cliente_.inscricaoEstadual), ""),
                builder.coalesce(root.get(Cliente_.cnae), ""),
                builder.coalesce(root.get(Cliente_.suframa), ""),
                builder.coalesce(root.get(Cliente_.tipoIncentivo), ""),
                root.get(Cliente_.situacaoCadastral),
                root.get(Cliente_.situacaoCadastralData),
                builder.coalesce(root.get(Cliente_.situacaoCadastralMotivo), ""),
                builder.coalesce(root.get(Cliente_.situacaoCadastralPessoaFisica), ""),
                root.get(Cliente_.porte),
                root.get(Cliente_.bloqueioFiscal),
                root.get(Cliente_.tipoAjusteMargem),
                builder.coalesce(root.get(Cliente_.observacao), ""),
                builder.coalesce(root.get(Cliente_.naturezaJuridicaCodigo), ""),
                builder.coalesce(root.get(Cliente_.naturezaJuridicaDescricao), ""),
                builder.coalesce(root.get(Cliente_.capitalSocial), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Cliente_.aliquotaComissao), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Cliente_.acrescimoContratualPorcentagem), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Cliente_.ajusteMargem), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Cliente_.valorMinimoFrete), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Cliente_.valorMinimoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(Cliente_.descontoWeb), 0),
                builder.coalesce(root.get(Cliente_.regimeEspecial), false),
                builder.coalesce(root.get(Cliente_.contribuinte), false),
                builder.coalesce(root.get(Cliente_.optanteSimplesNacional), false),
                root.get(Cliente_.dataAbertura),
                root.get(Cliente_.dataNascimentoFisica),
                root.get(Cliente_.dataInscricaoFisica),
                root.get(Cliente_.bloqueado),
                root.get(Cliente_.id_SA1010),
                builder.coalesce(root.get(Cliente_.syncDocumentoReceitaFederal), false),
                builder.coalesce(root.get(Cliente_.syncSimplesNacional), false),
                builder.coalesce(root.get(Cliente_.tentativasSimplesNacional), 0),
                builder.coalesce(root.get(Cliente_.syncInscricaoEstadual), false),
                builder.coalesce(root.get(Cliente_.tentativasInscricaoEstadual), 0),
                builder.coalesce(root.get(Cliente_.syncSuframa), false),
                builder.coalesce(root.get(Cliente_.tentativasSuframa), 0),
                builder.coalesce(root.get(Cliente_.prazoMedio), 0),
                root.get(Cliente_.dataVerificacaoTitulosVencidos),
                builder.coalesce(root.get(Cliente_.titulosVencidosExistentes), false),
                builder.coalesce(root.get(Cliente_.syncTotvs), false),
                builder.coalesce(root.get(Cliente_.tentativasTotvs), 0),
                builder.coalesce(root.get(Cliente_.syncMovidesk), false),
                builder.coalesce(root.get(Cliente_.idPessoaMovidesk), ""),
                builder.coalesce(root.get(Cliente_.deletar), false),
                builder.coalesce(root.get(Cliente_.cifFreteFree), false),
                builder.coalesce(root.get(Cliente_.atendimento360), false),
                builder.coalesce(root.get(Cliente_.agendamentoEntrega), false),
                builder.coalesce(root.get(Cliente_.horaInicialEntrega), ""),
                builder.coalesce(root.get(Cliente_.horaFinalEntrega), ""),
                builder.coalesce(root.get(Cliente_.diasDaSemanaEntrega), ""),
                builder.coalesce(root.get(Cliente_.paletizado), false),
                builder.coalesce(root.get(Cliente_.caixaFechada), false),
                builder.coalesce(root.get(Cliente_.vendaOrdem), false),
                builder.coalesce(root.get(Cliente_.produtoOne), false),
                builder.coalesce(root.get(Cliente_.edicaoSolicitada), false),
                builder.coalesce(root.get(Cliente_.devolucaoEspecial), false),
                builder.coalesce(root.get(Cliente_.descricaoAjusteEdicao), ""),
                builder.coalesce(root.get(Cliente_.ignoraMinimoTroca), false),
                builder.coalesce(root.get(Cliente_.vendaPessoaFisica), false),
                builder.coalesce(root.get(Cliente_.temDicionarioMedidas), false),
                builder.coalesce(root.get(Cliente_.gerencial), false),
                builder.coalesce(root.get(Cliente_.showroom), false),
                builder.coalesce(root.get(Cliente_.notaTroca), false),
                builder.coalesce(root.get(Cliente_.margemLiberada), false)
        ));
        criteria.where(this.criarRestricoes(filter, builder, root));

        final TypedQuery<ClienteLiteDto> query = manager.createQuery(criteria);

        // When no client or several clients match, the error is logged and null is returned, so
        // callers must check for null before reading fields.
        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException | TransactionRequiredException e) {
            LogUtil.consoleError(e);
            return null;
        }
    }

    /**
     * Returns every matching entity with no paging and no ordering, using the same fetch rules as
     * findOne.
     */
    @Override
    public List<Cliente> findAll(ClienteFilter filter) {
        TypedQuery<Cliente> query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Builds the shared entity query: fetch joins first, then restrictions. findOne and the
     * unpaged findAll differ only in how they read its result.
     */
    private TypedQuery<Cliente> criarQuery(ClienteFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Cliente.class);

        final var root = criteria.from(Cliente.class);

        // With a null filter, verificarFetch adds no fetch and criarRestricoes adds no condition,
        // so the query selects every client.
        this.verificarFetch(root, filtro);

        criteria.where(this.criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Selects only client ids under the filter; it backs findAllIds and findOneId.
     */
    private TypedQuery<Integer> criarQueryId(ClienteFilter filtro) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Integer.class);

        final var root = criteria.from(Cliente.class);

        criteria.select(root.get(Cliente_.id));
        criteria.where(this.criarRestricoes(filtro, builder, root));
        // Grouping by id returns each matching client id once, even if the restrictions multiply
        // rows.
        criteria.groupBy(root.get(Cliente_.id));

        return manager.createQuery(criteria);
    }

    /**
     * Adds LEFT fetch joins for the associations that the filter refers to, or for all of them
     * when isFetchAll is set, so those parts of the entity are loaded in the same query.
     */
    private void verificarFetch(Root<Cliente> root, final ClienteFilter filtro) {
        if (filtro == null) {
            return;
        }

        // A filter by user, or one asking for clients without a user, also fetches the user's
        // representative.
        if (filtro.getUsuario() != null || filtro.isSemUsuario() || filtro.isFetchAll()) {
            final var usuario = root.fetch(Cliente_.usuario, JoinType.LEFT);
            usuario.fetch(Usuario_.representante, JoinType.LEFT);
        }

        // Any representative filter fetches all five representative slots, each with its user, not
        // only the first slot.
        if (filtro.getRepresentante() != null || filtro.isFetchAll()) {
            final var representante = root.fetch(Cliente_.representante, JoinType.LEFT);
            representante.fetch(Representante_.usuario, JoinType.LEFT);
            final var representante2 = root.fetch(Cliente_.representante2, JoinType.LEFT);
            representante2.fetch(Representante_.usuario, JoinType.LEFT);
            final var representante3 = root.fetch(Cliente_.representante3, JoinType.LEFT);
            representante3.fetch(Representante_.usuario, JoinType.LEFT);
            final var representante4 = root.fetch(Cliente_.representante4, JoinType.LEFT);
            representante4.fetch(Representante_.usuario, JoinType.LEFT);
            final var representante5 = root.fetch(Cliente_.representante5, JoinType.LEFT);
            representante5.fetch(Representante_.usuario, JoinType.LEFT);
        }

        if (filtro.getSegmento() != null || filtro.isFetchAll()) {
            final var segmento = root.fetch(Cliente_.segmento, JoinType.LEFT);
            segmento.fetch(ClienteSegmento_.canal, JoinType.LEFT);
        }

        if (filtro.getCondicaoPagamento() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.condicaoPagamento, JoinType.LEFT);
        }

        if (filtro.getCondicaoPagamentoEspecial() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.condicaoPagamentoEspecial, JoinType.LEFT);
        }

        if (filtro.getCondicaoPagamentoUltimaVenda() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.condicaoPagamentoUltimaVenda, JoinType.LEFT);
        }

        if (filtro.getGrupoTributario() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.grupoTributario, JoinType.LEFT);
        }

        if (filtro.getTransportadora() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.transportadora, JoinType.LEFT);
        }

        if (filtro.getTransportadoraTroca() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.transportadoraTroca, JoinType.LEFT);
        }

        if (filtro.getContatoPrincipal() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.contatoPrincipal, JoinType.LEFT);
        }

        if (filtro.getContatoComplementar() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.contatoComplementar, JoinType.LEFT);
        }

        if (filtro.getContatoFinanceiro() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.contatoFinanceiro, JoinType.LEFT);
        }

        if (filtro.getContatoTroca() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.contatoTroca, JoinType.LEFT);
        }

        if (filtro.getGrupo() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.grupo, JoinType.LEFT);
        }

        // A price-table filter fetches the tabelaPrecoTotvsEdi association.
        if (filtro.getTabelaPreco() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.tabelaPrecoTotvsEdi, JoinType.LEFT);
        }

        // && binds tighter than ||, so this fires when the filter's bank data has a Banco do
        // Brasil entry, when the filter's own Banco do Brasil field is set, or when fetchAll is
        // on.
        if (filtro.getDadosBancarios() != null && filtro.getDadosBancarios().getBancoBrasil() != null
                || filtro.getBancoBrasil() != null || filtro.isFetchAll()) {
            final var dadosBancarios = root.fetch(Cliente_.dadosBancarios, JoinType.LEFT);
            dadosBancarios.fetch(DadosBancarios_.bancoBrasil, JoinType.LEFT);
        }

        // Each address type fetches its whole chain down to the state, so reading the state name
        // later needs no further query.
        if (filtro.getEnderecoCobranca() != null || filtro.isFetchAll()) {
            final var endCobr = root.fetch(Cliente_.enderecoCobranca, JoinType.LEFT);
            final var munCobr = endCobr.fetch(Endereco_.municipio, JoinType.LEFT);
            final var micCobr = munCobr.fetch(Municipio_.microrregiao, JoinType.LEFT);
            final var mesCobr = micCobr.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesCobr.fetch(Mesorregiao_.uf, JoinType.LEFT);
        }

        if (filtro.getEnderecoEntrega() != null || filtro.isFetchAll()) {
            final var endEntr = root.fetch(Cliente_.enderecoEntrega, JoinType.LEFT);
            final var munEntr = endEntr.fetch(Endereco_.municipio, JoinType.LEFT);
            final var micEntr = munEntr.fetch(Municipio_.microrregiao, JoinType.LEFT);
            final var mesEntr = micEntr.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesEntr.fetch(Mesorregiao_.uf, JoinType.LEFT);
        }

        if (filtro.getEnderecoPrincipal() != null || filtro.isFetchAll()) {
            final var endPrin = root.fetch(Cliente_.enderecoPrincipal, JoinType.LEFT);
            final var munPrin = endPrin.fetch(Endereco_.municipio, JoinType.LEFT);
            final var micPrin = munPrin.fetch(Municipio_.microrregiao, JoinType.LEFT);
            final var mesPrin = micPrin.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesPrin.fetch(Mesorregiao_.uf, JoinType.LEFT);
        }

        // The exchange address reuses the local names of the principal branch, but these are
        // separate fetch joins that start from enderecoTroca.
        if (filtro.getEnderecoTroca() != null || filtro.isFetchAll()) {
            final var endTroc = root.fetch(Cliente_.enderecoTroca, JoinType.LEFT);
            final var munPrin = endTroc.fetch(Endereco_.municipio, JoinType.LEFT);
            final var micPrin = munPrin.fetch(Municipio_.microrregiao, JoinType.LEFT);
            final var mesPrin = micPrin.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesPrin.fetch(Mesorregiao_.uf, JoinType.LEFT);
        }

        if (filtro.getRegional() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.regional, JoinType.LEFT);
        }

        if (filtro.getImagem() != null || filtro.isFetchAll()) {
            root.fetch(Cliente_.imagem, JoinType.LEFT);
        }

        // Fetches the partner link collection together with each linked partner.
        if (filtro.getSocio() != null || filtro.isFetchAll()) {
            final var lig = root.fetch(Cliente_.sociosLig, JoinType.LEFT);
            lig.fetch(ClienteLigSocio_.socio, JoinType.LEFT);
        }

    }

    /**
     * Counts clients matching the filter. With distinct true it counts distinct client roots,
     * which stops rows multiplied by the restrictions from being counted more than once.
     */
    @Override
    public long count(ClienteFilter filtro, boolean distinct) {
        final var builder = manager.getCriteriaBuilder();
        final var criteria = builder.createQuery(Long.class);

        final var root = criteria.from(Cliente.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(this.criarRestricoes(filtro, builder, root));

        // getSingleResult on a count query always yields exactly one row, with zero when nothing
        // matches, so no exception handling is needed here.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Restrições de notas de venda: não deletadas, natureza de operação "51" e emitidas no último ano
     *
     * @param builder CriteriaBuilder da implementação do Repository
     * @param notas   Join das notas de venda do cliente
     */
    @NotNull
    private Predicate[] onRestricaoNotasVendas(
            @NotNull final CriteriaBuilder builder,
            @NotNull final SetJoin<Cliente, NotaFiscalSaida> notas
    ) {
        // Builds the three ON conditions for the invoice join in listarMargemVip; all of them must
        // hold for an invoice to count toward the sum.
        final List<Predicate> predicates = new LinkedList<>();

        // A null deleted flag is coalesced to false, so invoices with no flag count as not
        // deleted.
        predicates.add(builder.equal(builder.coalesce(notas.get(NotaFiscalSaida_.deleted), false), false));
        // Compares the operation nature to the literal "51"; invoices of any other nature are left
        // out of the sum.
        predicates.add(builder.equal(notas.get(NotaFiscalSaida_.naturezaOperacao), "51"));
        // The cutoff comes from DataUtil.removeAnos(1) when the query is built, and the comparison
        // includes invoices issued exactly on that cutoff.
        predicates.add(builder.greaterThanOrEqualTo(notas.get(NotaFiscalSaida_.dataEmissao), DataUtil.removeAnos(1)));

        // Returns an array because notas.on takes varargs predicates, which are combined with AND.
        return predicates.toArray(Predicate[]::new);
    }

    /**
     * Single entry point for turning a ClienteFilter into WHERE predicates, used by every filtered
     * query here so that listings, counts and lookups apply the same conditions.
     */
    private Predicate[] criarRestricoes(final ClienteFilter filtro, final CriteriaBuilder builder, final Root<Cliente> root) {
        // A null filter gives an empty array, which criteria.where treats as no restriction, so
        // the query covers every client.
        if (filtro == null) {
            return new Predicate[]{};
        }
        List<Predicate> predicates = new LinkedList<>();

        // ClientePredicate.build appends to the list passed in, so the predicates depend on which
        // filter fields are set and on the order in which it adds them.
        ClientePredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
