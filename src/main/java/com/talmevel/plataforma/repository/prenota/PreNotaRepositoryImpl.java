/*
 * Builds and runs JPA Criteria queries over PreNota for a repository: entity lists and pages,
 * single lookups, counts, and projections into list and report DTOs through builder.construct.
 * Every query narrows its rows through criarRestricoes, which hands the filter to
 * PreNotaPredicate.build, so a page's content and its total from count share the same
 * restrictions. Entity queries go through criarQuery and verificarFetch, which add fetch joins
 * chosen from the filter's fields and fetch flags. Projection queries make their own joins
 * instead, inner for relations a row must have and left for optional ones. The injected
 * EntityManager is the only state the methods share.
 */
package com.talmevel.plataforma.repository.prenota;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.constants.entity.PreNotaConst;
import com.talmevel.plataforma.dto.common.PreNotaCabecalhoEspelhoPdfDto;
import com.talmevel.plataforma.dto.list.PreNotaControleGarantiaListDto;
import com.talmevel.plataforma.dto.list.PreNotaPickListDto;
import com.talmevel.plataforma.dto.list.PreNotaPickListLoteDto;
import com.talmevel.plataforma.dto.list.PreNotaRomaneioListDTO;
import com.talmevel.plataforma.dto.list.PreNotaSharedListDTO;
import com.talmevel.plataforma.dto.list.PreNotaTransportadoraListDto;
import com.talmevel.plataforma.dto.list.PreNotaTrocasListDTO;
import com.talmevel.plataforma.dto.lite.PreNotaLiteDto;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.BancoBrasil_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.Endereco_;
import com.talmevel.plataforma.entity.Mesorregiao_;
import com.talmevel.plataforma.entity.Microrregiao_;
import com.talmevel.plataforma.entity.Municipio_;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNotaItem_;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.RomaneioGarantia_;
import com.talmevel.plataforma.entity.Transportadora_;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.Usuario_;
import com.talmevel.plataforma.entity.embed.DadosBancarios_;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class PreNotaRepositoryImpl implements PreNotaRepositoryQuery {

    /**
     * The container injects this EntityManager; each method gets its CriteriaBuilder and creates
     * its queries from it, and the class keeps nothing else between calls.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns the ids of the notes matching the filter, with no entity loading.
     */
    @Override
    public List<Integer> findAllIds(PreNotaFilter filtro) {
        // A filter with an id returns a one-element list holding that id without querying, so the
        // id comes back even if no PreNota has it or other filter fields would exclude it.
        if (filtro != null && filtro.getId() != null) return List.of(filtro.getId());

        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(Integer.class);

        var root = criteria.from(PreNota.class);

        criteria.select(root.get(PreNota_.id));
        criteria.where(criarRestricoes(filtro, builder, root));
        // Grouping by id returns each id once, even if the restrictions add joins that repeat a
        // note's row.
        criteria.groupBy(root.get(PreNota_.id));

        var query = this.manager.createQuery(criteria);

        return query == null ? Collections.emptyList() : query.getResultList();
    }

    /**
     * Runs criarQuery's entity query, so verificarFetch's fetch joins apply. No match gives an
     * empty Optional through the caught NoResultException; more than one match is not caught, and
     * getSingleResult then throws NonUniqueResultException to the caller.
     */
    @Override
    public Optional<PreNota> findOne(PreNotaFilter filter) {
        final var query = criarQuery(filter);
        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Projects the fields the Protheus DTO needs from the note, its cliente, the cliente's bank
     * data and the transportadora, and returns at most one row.
     */
    @Override
    public Optional<PreNotaProtheusDTO> filtrarPrimeiroProtheusDTO(PreNotaFilter filtro) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNotaProtheusDTO.class);
        var root = criteria.from(PreNota.class);

        // The inner join drops any note without a cliente; the left joins below keep rows whose
        // transportadora, dadosBancarios or bancoBrasil are absent and pass null for those
        // constructor arguments.
        var cliente = root.join(PreNota_.cliente, JoinType.INNER);
        var transportadora = root.join(PreNota_.transportadora, JoinType.LEFT);

        var dadosBancarios = cliente.join(Cliente_.dadosBancarios, JoinType.LEFT);
        var bancoBrasil = dadosBancarios.join(DadosBancarios_.bancoBrasil, JoinType.LEFT);

        // construct matches a PreNotaProtheusDTO constructor by position and type, so adding or
        // moving a column here means changing that constructor too.
        criteria.select(builder.construct(PreNotaProtheusDTO.class,
                root.get(PreNota_.id), root.get(PreNota_.idSF1010), root.get(PreNota_.tipo), root.get(PreNota_.modelo),
                root.get(PreNota_.numeroNfFornecedor), root.get(PreNota_.numeroChaveNfFornecedor), root.get(PreNota_.serie),
                root.get(PreNota_.dataEmissao), root.get(PreNota_.especie), root.get(PreNota_.desconto),
                root.get(PreNota_.seguro), root.get(PreNota_.frete),
                cliente.get(Cliente_.codigo_SA1010), cliente.get(Cliente_.loja),
                bancoBrasil.get(BancoBrasil_.numeroCodigo), bancoBrasil.get(BancoBrasil_.nomeReduzido),
                dadosBancarios.get(DadosBancarios_.agencia), dadosBancarios.get(DadosBancarios_.agenciaDV),
                dadosBancarios.get(DadosBancarios_.conta), dadosBancarios.get(DadosBancarios_.contaDV), dadosBancarios.get(DadosBancarios_.pixAceite),
                transportadora.get(Transportadora_.codigo_SA4010)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        // Ascending on the audit attribute dataUltimaAlteracao, so the row returned is the
        // matching note changed least recently; equal timestamps have no further tiebreak.
        criteria.orderBy(builder.asc(root.get(Auditoria_.dataUltimaAlteracao)));

        final var query = this.manager.createQuery(criteria);
        // Limiting to one row keeps the database from sending every match, and findFirst turns an
        // empty result into an empty Optional rather than an exception.
        return query.setFirstResult(0).setMaxResults(1).getResultStream().findFirst();
    }

    /**
     * Paged entity list. The fetch joins apply only to the content query; the total comes from
     * count(filter, false), a separate count over the same restrictions without fetches, and
     * PageImpl joins the two. No orderBy is set in the criteria itself.
     */
    @Override
    public Page<PreNota> findAll(PreNotaFilter filter, Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNota.class);
        var root = criteria.from(PreNota.class);

        verificarFetch(root, filter);

        criteria.where(criarRestricoes(filter, builder, root));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filter, false));
    }

    /**
     * Exchange list rows with two computed flags per note.
     */
    @Override
    public Page<PreNotaTrocasListDTO> filtrarTrocas(PreNotaFilter filtro, Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNotaTrocasListDTO.class);
        var root = criteria.from(PreNota.class);

        var cliente = root.join(PreNota_.cliente, JoinType.INNER);

        // Each flag is a CASE in the select: false when the note's status is in the set from
        // PreNotaStatusType (getCanDeletar here, getCanEditar below) and true otherwise; a status
        // inside getCanDeletar gives canNotDeletar = false, any other status gives true.
        var canNotDeletar = builder.selectCase()
                .when(root.get(PreNota_.status).in(PreNotaStatusType.getCanDeletar()), false)
                .otherwise(builder.literal(true));

        var canEditar = builder.selectCase()
                .when(root.get(PreNota_.status).in(PreNotaStatusType.getCanEditar()), false)
                .otherwise(builder.literal(true));

        // The two flags are the last constructor arguments, after the note and cliente columns, in
        // the order the DTO constructor expects.
        criteria.select(builder.construct(PreNotaTrocasListDTO.class,
                root.get(PreNota_.id), root.get(PreNota_.descricaoReprovacao), root.get(PreNota_.dataEmissao),
                root.get(PreNota_.numeroNfFornecedor), cliente.get(Cliente_.cnpj), cliente.get(Cliente_.razaoSocial),
                root.get(PreNota_.modelo), root.get(PreNota_.status), root.get(PreNota_.precoTotal),
                canNotDeletar, canEditar
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        // Newest id first; the other paged projections below use the same descending-id order.
        criteria.orderBy(builder.desc(root.get(PreNota_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
    }

    /**
     * Rows for the transportadora view, with the note's volume, weight and value and the danfe
     * file id.
     */
    @Override
    public Page<PreNotaTransportadoraListDto> filtrarParaTransportadora(PreNotaFilter filtro, Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNotaTransportadoraListDto.class);
        var root = criteria.from(PreNota.class);

        var cliente = root.join(PreNota_.cliente, JoinType.INNER);

        // Left join so a note without a danfe still appears, with a null file id in its row.
        var danfe = root.join(PreNota_.danfeCliente, JoinType.LEFT);

        criteria.select(builder.construct(PreNotaTransportadoraListDto.class,
                root.get(PreNota_.id), root.get(PreNota_.numeroNfFornecedor), root.get(PreNota_.dataEmissao),
                cliente.get(Cliente_.cnpj), cliente.get(Cliente_.nomeFantasia),
                root.get(PreNota_.quantidade), root.get(PreNota_.pesoBruto), root.get(PreNota_.valorBruto),
                danfe.get(Arquivo_.id)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(PreNota_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
    }


    /**
     * Shared exchange list, with the cliente's documents and the note's romaneio id.
     */
    @Override
    public Page<PreNotaSharedListDTO> filtrarTrocasShared(PreNotaFilter filtro, Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNotaSharedListDTO.class);
        var root = criteria.from(PreNota.class);

        var cliente = root.join(PreNota_.cliente, JoinType.INNER);

        var romaneio = root.join(PreNota_.romaneio, JoinType.LEFT);

        // coalesce turns a null NF number, CNPJ, CPF or razão social into "" and a null valorBruto
        // into CalculadoraConst.ZERO_SCALE_DEFAULT, so those DTO arguments are never null; the
        // romaneio id stays null when the left join finds no romaneio.
        criteria.select(builder.construct(PreNotaSharedListDTO.class,
                root.get(PreNota_.id), root.get(PreNota_.modelo), root.get(PreNota_.dataEmissao),
                builder.coalesce(root.get(PreNota_.numeroNfFornecedor), ""),
                romaneio.get(RomaneioGarantia_.id),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(cliente.get(Cliente_.cpf), ""),
                builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                builder.coalesce(root.get(PreNota_.valorBruto), CalculadoraConst.ZERO_SCALE_DEFAULT)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(PreNota_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
    }

    /**
     * Warranty control list combining note, cliente, transportadora and romaneio columns.
     */
    @Override
    public Page<PreNotaControleGarantiaListDto> filtrarControleGarantia(PreNotaFilter filtro, Pageable pageable) {
        var builder = this.manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNotaControleGarantiaListDto.class);
        var root = criteria.from(PreNota.class);

        // Both cliente and transportadora are inner joins, so a note lacking either is left out of
        // the rows; the left romaneio join keeps notes without a romaneio and passes null id and
        // status. The total from count(filtro, false) is built only from criarRestricoes, without
        // these joins.
        var cliente = root.join(PreNota_.cliente, JoinType.INNER);
        var transp = root.join(PreNota_.transportadora, JoinType.INNER);
        var romaneio = root.join(PreNota_.romaneio, JoinType.LEFT);

        criteria.select(builder.construct(PreNotaControleGarantiaListDto.class,
                root.get(PreNota_.id), root.get(PreNota_.modelo), root.get(PreNota_.status),
                root.get(PreNota_.dataEmissao), root.get(PreNota_.quantidade),
                root.get(PreNota_.pesoBruto), root.get(PreNota_.valorBruto),
                root.get(PreNota_.laudoPrioritario),
                cliente.get(Cliente_.cnpj), cliente.get(Cliente_.nomeFantasia),
                transp.get(Transportadora_.nomeReduzido),
                romaneio.get(RomaneioGarantia_.id), romaneio.get(RomaneioGarantia_.status)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(PreNota_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
    }

    /**
     * Unpaged pick list. The filter must be non-null because getMaxResults is read from it
     * directly.
     */
    @Override
    public List<PreNotaPickListDto> filtrarPickList(@NotNull PreNotaFilter filtro) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(PreNotaPickListDto.class);

        var root = criteria.from(PreNota.class);
        var cliente = root.join(PreNota_.cliente, JoinType.INNER);

        criteria.select(builder.construct(PreNotaPickListDto.class,
                root.get(PreNota_.id), root.get(PreNota_.numeroNfFornecedor),
                root.get(PreNota_.dataEmissao), cliente.get(Cliente_.cnpj), cliente.get(Cliente_.razaoSocial),
                root.get(PreNota_.quantidade), root.get(PreNota_.pesoBruto), root.get(PreNota_.valorBruto)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));

        final var query = manager.createQuery(criteria);
        // The filter's maxResults caps the rows, or PreNotaConst.PICK_LIST_MAX_RESULT when it is
        // null; with no orderBy, which matches fall inside the cap is left to the database.
        query.setMaxResults(filtro.getMaxResults() == null ? PreNotaConst.PICK_LIST_MAX_RESULT : filtro.getMaxResults());

        return query.getResultList();
    }

    /**
     * Batch pick list capped at PreNotaConst.LOTE_MAX_RESULT rows in ascending id order, so
     * repeated calls with the same filter take the lowest matching ids first.
     */
    @Override
    public List<PreNotaPickListLoteDto> pickListLote(@NotNull PreNotaFilter filter, Pageable pageable) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(PreNotaPickListLoteDto.class);

        var root = criteria.from(PreNota.class);
        var cliente = root.join(PreNota_.cliente, JoinType.INNER);

        // The trailing builder.literal(false) fills the DTO's last constructor argument with false
        // on every row.
        criteria.select(builder.construct(PreNotaPickListLoteDto.class,
                root.get(PreNota_.id), root.get(PreNota_.numeroNfFornecedor),
                root.get(PreNota_.dataEmissao), root.get(PreNota_.dataEntrada),
                cliente.get(Cliente_.cnpj), cliente.get(Cliente_.razaoSocial),
                root.get(PreNota_.quantidade), root.get(PreNota_.pesoBruto), root.get(PreNota_.valorBruto),
                builder.literal(false)
        ));

        criteria.where(criarRestricoes(filter, builder, root));
        criteria.orderBy(builder.asc(root.get(PreNota_.id)));

        final TypedQuery<PreNotaPickListLoteDto> query = manager.createQuery(criteria);
        query.setMaxResults(PreNotaConst.LOTE_MAX_RESULT);

        // A query timeout is logged through LogUtil and returned as an empty list, so callers see
        // the same result as when nothing matches; other persistence exceptions still propagate.
        try {
            return query.getResultList();
        } catch (QueryTimeoutException e) {
            LogUtil.consoleError(e);
            return Collections.emptyList();
        }
    }

    /**
     * Builds the single header row of the PDF mirror: cliente and transportadora names, documents
     * and address text, fixed note fields, and tax and value totals summed over the note's items.
     */
    @Override
    public PreNotaCabecalhoEspelhoPdfDto filtrarCabecalhoEspelhoPdf(PreNotaFilter filtro) {
        var builder = manager.getCriteriaBuilder();
        var criteria = builder.createQuery(PreNotaCabecalhoEspelhoPdfDto.class);
        var root = criteria.from(PreNota.class);

        // The left join keeps the note when it has no items; the ON condition admits only items
        // whose deletado is false or null, so deleted items add nothing to the sums.
        var preNotaItem = root.join(PreNota_.itens, JoinType.LEFT);
        preNotaItem.on(builder.equal(builder.coalesce(preNotaItem.get(PreNotaItem_.deletado), false), false));

        // This call on filtro.loadItens() runs before criarRestricoes at the where step, so
        // whatever it changes is in place when the restrictions are built; it must stay ahead of
        // that step.
        filtro.loadItens().setIgnoreDeleted(false);

        var cliente = root.join(PreNota_.cliente, JoinType.INNER);
        // Left joins for the cliente's exchange address and its município; when either is missing
        // its columns are null and the coalesce calls in the select turn them into "".
        var endereco = cliente.join(Cliente_.enderecoTroca, JoinType.LEFT);
        var municipio = endereco.join(Endereco_.municipio, JoinType.LEFT);


        // The transportadora and its address down to the UF go through left joins, so a note
        // without a transportadora still gives one row with empty strings for those columns.
        var transportadora = root.join(PreNota_.transportadora, JoinType.LEFT);
        var enderecoTransportadora = transportadora.join(Transportadora_.endereco, JoinType.LEFT);
        var municipioTransportadora = enderecoTransportadora.join(Endereco_.municipio, JoinType.LEFT);
        var microrregiaoTransportadora = municipioTransportadora.join(Municipio_.microrregiao, JoinType.LEFT);
        var mesorregiaoTransportadora = microrregiaoTransportadora.join(Microrregiao_.mesorregiao, JoinType.LEFT);
        var ufTransportadora = mesorregiaoTransportadora.join(Mesorregiao_.uf, JoinType.LEFT);

        // Each SUM is wrapped in coalesce because SUM over no item rows yields null; a note whose
        // items are all deleted gets ZERO_SCALE_DEFAULT for every total instead of null. Argument
        // order must match the DTO constructor.
        criteria.select(builder.construct(PreNotaCabecalhoEspelhoPdfDto.class,
                cliente.get(Cliente_.razaoSocial),
                builder.coalesce(endereco.get(Endereco_.logradouro), ""), builder.coalesce(endereco.get(Endereco_.numero), ""),
                builder.coalesce(municipio.get(Municipio_.nome), ""), builder.coalesce(endereco.get(Endereco_.cep), ""),
                builder.coalesce(cliente.get(Cliente_.inscricaoEstadual), ""), builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(cliente.get(Cliente_.cpf), ""), builder.coalesce(transportadora.get(Transportadora_.nome), ""),
                builder.coalesce(ufTransportadora.get(Uf_.sigla), ""), builder.coalesce(transportadora.get(Transportadora_.cnpj), ""),
                builder.coalesce(enderecoTransportadora.get(Endereco_.logradouro), ""),
                builder.coalesce(municipioTransportadora.get(Municipio_.nome), ""),
                builder.coalesce(transportadora.get(Transportadora_.inscricaoEstadual), ""),
                builder.coalesce(root.get(PreNota_.marca), ""), builder.coalesce(root.get(PreNota_.especie), ""), root.get(PreNota_.modelo), cliente.get(Cliente_.pessoa),
                builder.coalesce(root.get(PreNota_.tipoFrete), ""),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.icmsBase)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.icmsValor)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.stBase)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.stValor)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.valorTotalProduto)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.valorFrete)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.seguroValor)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.descontoValor)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.outrasDespesasValor)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.ipiValor)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(builder.sum(preNotaItem.get(PreNotaItem_.valorBruto)), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(PreNota_.pesoBruto), CalculadoraConst.ZERO_SCALE_DEFAULT), builder.coalesce(root.get(PreNota_.pesoLiquido), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(root.get(PreNota_.quantidade), CalculadoraConst.ZERO_SCALE_DEFAULT)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        // The groupBy lists every non-aggregated selected expression, which the SUMs require; a
        // column added to the select outside a SUM must be added here too. Grouping is on the raw
        // columns, while the select shows their coalesced values.
        criteria.groupBy(
                cliente.get(Cliente_.razaoSocial),
                endereco.get(Endereco_.logradouro), endereco.get(Endereco_.numero),
                municipio.get(Municipio_.nome), endereco.get(Endereco_.cep),
                cliente.get(Cliente_.inscricaoEstadual), cliente.get(Cliente_.cnpj),
                cliente.get(Cliente_.cpf), transportadora.get(Transportadora_.nome),
                ufTransportadora.get(Uf_.sigla), transportadora.get(Transportadora_.cnpj),
                enderecoTransportadora.get(Endereco_.logradouro),
                municipioTransportadora.get(Municipio_.nome),
                transportadora.get(Transportadora_.inscricaoEstadual),
                root.get(PreNota_.marca), root.get(PreNota_.especie), root.get(PreNota_.modelo), cliente.get(Cliente_.pessoa),
                root.get(PreNota_.tipoFrete),
                root.get(PreNota_.pesoBruto), root.get(PreNota_.pesoLiquido),
                root.get(PreNota_.quantidade)
        );

        // Expects exactly one group: no match throws NoResultException and matches that differ in
        // any grouped column throw NonUniqueResultException, neither caught here. Two matching
        // notes with identical grouped values would merge into one row with combined sums, so the
        // filter is expected to pick one note.
        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Romaneio list rows in descending id order.
     */
    @Override
    public Page<PreNotaRomaneioListDTO> filtrarPreNotaRomaneioList(@NotNull PreNotaFilter filtro, Pageable pageable) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(PreNotaRomaneioListDTO.class);

        var root = criteria.from(PreNota.class);
        var cliente = root.join(PreNota_.cliente, JoinType.INNER);

        // A null romaneioEntregue becomes false through coalesce.
        criteria.select(builder.construct(PreNotaRomaneioListDTO.class,
                root.get(PreNota_.id), root.get(PreNota_.numeroNfFornecedor), root.get(PreNota_.dataEmissao),
                cliente.get(Cliente_.cnpj), cliente.get(Cliente_.razaoSocial),
                root.get(PreNota_.quantidade), root.get(PreNota_.pesoBruto), root.get(PreNota_.valorBruto),
                builder.coalesce(root.get(PreNota_.romaneioEntregue), false)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(PreNota_.id)));

        final var query = SqlUtil.addPageQuery(manager.createQuery(criteria), pageable);

        return new PageImpl<>(query.getResultList(), pageable, count(filtro, false));
    }

    /**
     * Entity list limited by the filter's maxResults. setMaxResults takes an int, so that value
     * must be non-null here, unlike filtrarPickList, which falls back to a constant.
     */
    @Override
    public List<PreNota> filtrarSimplesMaxResults(@NotNull PreNotaFilter filtro) {
        final var query = criarQuery(filtro);
        query.setMaxResults(filtro.getMaxResults());
        return query.getResultList();
    }

    /**
     * Unpaged and unlimited entity list through criarQuery, with the fetches verificarFetch
     * chooses.
     */
    @Override
    public List<PreNota> findAll(PreNotaFilter filter) {
        final var query = criarQuery(filter);
        return query.getResultList();
    }

    /**
     * Flat projection of the note's own columns into PreNotaLiteDto, with no joins, so no related
     * entity is loaded. No match returns null rather than an Optional, and several matches let
     * NonUniqueResultException reach the caller. Argument order must match the DTO constructor.
     */
    @Override
    public PreNotaLiteDto filtrarUnicoLiteDto(PreNotaFilter filtro) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(PreNotaLiteDto.class);

        var root = criteria.from(PreNota.class);

        criteria.select(builder.construct(PreNotaLiteDto.class,
                root.get(PreNota_.id), root.get(PreNota_.modelo), root.get(PreNota_.status), root.get(PreNota_.tipo),
                root.get(PreNota_.numeroNfFornecedor), root.get(PreNota_.numeroChaveNfFornecedor),
                root.get(PreNota_.serie), root.get(PreNota_.dataEmissao), root.get(PreNota_.especie),
                root.get(PreNota_.especieVolume), root.get(PreNota_.tipoFrete), root.get(PreNota_.quantidade),
                root.get(PreNota_.marca), root.get(PreNota_.numeracao), root.get(PreNota_.pesoLiquido),
                root.get(PreNota_.pesoBruto), root.get(PreNota_.precoTotal), root.get(PreNota_.icms),
                root.get(PreNota_.icmsBase), root.get(PreNota_.ipi), root.get(PreNota_.difal),
                root.get(PreNota_.pis), root.get(PreNota_.cofins), root.get(PreNota_.suframa),
                root.get(PreNota_.st), root.get(PreNota_.desconto), root.get(PreNota_.seguro),
                root.get(PreNota_.frete), root.get(PreNota_.outrasDespesas), root.get(PreNota_.valorBruto),
                root.get(PreNota_.valorTotalProdutos), root.get(PreNota_.infComple)
                , root.get(PreNota_.descricaoErroTotvs), root.get(PreNota_.descricaoDivergenciasNota)
                , root.get(PreNota_.descricaoNotasComplementares), root.get(PreNota_.descricaoReprovacao)
                , root.get(PreNota_.descricaoCC), root.get(PreNota_.orgaoCC), root.get(PreNota_.dataCC)
                , root.get(PreNota_.versaoCC), root.get(PreNota_.ambienteCC), root.get(PreNota_.idCC), root.get(PreNota_.seqEventoCC)
                , root.get(PreNota_.versaoEventoCC), root.get(PreNota_.versaoCCI), root.get(PreNota_.descricaoEventoCCI)
                , root.get(PreNota_.mensagemAutorizacaoAS), root.get(PreNota_.protocoloAS), root.get(PreNota_.dataHoraAutorizacaoAS)
                , root.get(PreNota_.emailCaixaSaidaDescricaoReprovacao), root.get(PreNota_.emailCaixaSaidaSolicitarColeta), root.get(PreNota_.xmlClienteValido)
                , root.get(PreNota_.solicitarCC), root.get(PreNota_.buscarCC), root.get(PreNota_.quantidadeCC)
                , root.get(PreNota_.quantidadeBuscarCC), root.get(PreNota_.buscarDanfe), root.get(PreNota_.quantidadeTentativasBuscarDanfe)
                , root.get(PreNota_.laudoPrioritario), root.get(PreNota_.dataEnvioEmailSolicitarColeta), root.get(PreNota_.dataPrimeiraVisualizacaoTransportadora)
                , root.get(PreNota_.dataUltimaVisualizacaoTransportadora), root.get(PreNota_.dataPrimeiroDownloadNotaTransportadora), root.get(PreNota_.dataUltimoDownloadNotaTransportadora)
                , root.get(PreNota_.deletado), root.get(PreNota_.idSF1010)
        ));

        criteria.where(criarRestricoes(filtro, builder, root));

        final var query = manager.createQuery(criteria);

        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    /**
     * Reports whether another note already uses this NF key: it counts notes with a different id,
     * the same numeroChaveNfFornecedor and deletado false or null. Calling with id 5 while note 9
     * holds the same key with deletado null counts 1 and returns true; if only note 5 has the key,
     * the count is 0 and the result is false.
     */
    @Override
    public boolean isNotUniqueChave(int id, String chvNfe) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(Long.class);

        var root = criteria.from(PreNota.class);

        criteria.select(builder.count(root));

        var predicates = new LinkedList<Predicate>();
        predicates.add(builder.notEqual(root.get(PreNota_.id), id));
        predicates.add(builder.equal(root.get(PreNota_.numeroChaveNfFornecedor), chvNfe));
        // coalesce treats a null deletado as not deleted, so only notes explicitly marked deleted
        // are left out of the count.
        predicates.add(builder.equal(builder.coalesce(root.get(PreNota_.deletado), false), false));

        criteria.where(predicates.toArray(Predicate[]::new));

        var query = this.manager.createQuery(criteria);

        try {
            var result = query == null ? 0 : query.getSingleResult();
            return result > 0;
        } catch (NoResultException e) {
            return false;
        }
    }

    /**
     * Non-distinct count with the same restrictions the paged methods use for their totals.
     */
    @Override
    public long total(PreNotaFilter filter) {
        return count(filter, false);
    }

    /**
     * Shared entity query for findOne, filtrarSimplesMaxResults and findAll(filter): fetches
     * first, then the filter's restrictions; the caller sets any limit and runs it.
     */
    private TypedQuery<PreNota> criarQuery(PreNotaFilter filtro) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(PreNota.class);

        var root = criteria.from(PreNota.class);

        verificarFetch(root, filtro);

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Adds fetch joins so related entities load with the note in the same query. A null filter or
     * one with isFetchNull set gets none. Each relation is fetched when the filter restricts on it
     * or when isFetchAll is set, and every fetch is LEFT, so a note lacking the relation is not
     * dropped by it.
     */
    private void verificarFetch(Root<PreNota> root, PreNotaFilter filtro) {
        if(filtro == null || filtro.isFetchNull())
            return;
        
        // The cliente fetch also brings its principal contact, its principal address down through
        // município, microrregião and mesorregião to the UF, and its usuario with that user's
        // representante.
        if (filtro.getCliente() != null || filtro.isFetchAll()) {
            var cliente = root.fetch(PreNota_.cliente, JoinType.LEFT);
            cliente.fetch(Cliente_.contatoPrincipal, JoinType.LEFT);

            var enderecoPrincipalCliente = cliente.fetch(Cliente_.enderecoPrincipal, JoinType.LEFT);
            var municipioCliente = enderecoPrincipalCliente.fetch(Endereco_.municipio, JoinType.LEFT);
            var microrregiaoCliente = municipioCliente.fetch(Municipio_.microrregiao, JoinType.LEFT);
            var mesorregiaoCliente = microrregiaoCliente.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesorregiaoCliente.fetch(Mesorregiao_.uf, JoinType.LEFT);

            var usuario = cliente.fetch(Cliente_.usuario, JoinType.LEFT);
            usuario.fetch(Usuario_.representante, JoinType.LEFT);
        }

        // The transportadora fetch brings its contact and the same address chain down to the UF.
        if (filtro.getTransportadora() != null || filtro.isFetchAll()) {
            var transp = root.fetch(PreNota_.transportadora, JoinType.LEFT);
            transp.fetch(Transportadora_.contato, JoinType.LEFT);

            var enderecoPrincipalTransp = transp.fetch(Transportadora_.endereco, JoinType.LEFT);
            var municipioTransp = enderecoPrincipalTransp.fetch(Endereco_.municipio, JoinType.LEFT);
            var microrregiaoTransp = municipioTransp.fetch(Municipio_.microrregiao, JoinType.LEFT);
            var mesorregiaoTransp = microrregiaoTransp.fetch(Microrregiao_.mesorregiao, JoinType.LEFT);
            mesorregiaoTransp.fetch(Mesorregiao_.uf, JoinType.LEFT);
        }

        if (filtro.getXmlCliente() != null || filtro.isFetchAll())
            root.fetch(PreNota_.xmlCliente, JoinType.LEFT);

        if (filtro.getDanfeCliente() != null || filtro.isFetchAll())
            root.fetch(PreNota_.danfeCliente, JoinType.LEFT);

        // Only isFetchAll fetches the itens collection, along with each item's produto and its
        // original outgoing-invoice item with that item's nota.
        if (filtro.isFetchAll()) {
            var itens = root.fetch(PreNota_.itens, JoinType.LEFT);
            itens.fetch(PreNotaItem_.produto, JoinType.LEFT);

            var itemOrignal = itens.fetch(PreNotaItem_.itemOriginal, JoinType.LEFT);
            itemOrignal.fetch(NotaFiscalSaidaItem_.nota, JoinType.LEFT);
        }
    }

    /**
     * Counts matching notes. With distinct the select is COUNT(DISTINCT), so if the restrictions
     * add joins that repeat a note, it is counted once; otherwise each joined row counts. The Long
     * result is unboxed to the long return.
     */
    @Override
    public long count(PreNotaFilter filtro, boolean distinct) {
        var builder = manager.getCriteriaBuilder();

        var criteria = builder.createQuery(Long.class);

        var root = criteria.from(PreNota.class);

        if (distinct)
            criteria.select(builder.countDistinct(root));
        else
            criteria.select(builder.count(root));

        criteria.where(criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Turns the filter into the array passed to criteria.where. A null filter gives an empty
     * array, which leaves the query unrestricted, so every PreNota matches; otherwise
     * PreNotaPredicate.build appends to the list and the array keeps that order.
     */
    private Predicate[] criarRestricoes(final PreNotaFilter filtro,
                                        final CriteriaBuilder builder, final Root<PreNota> root) {
        if (filtro == null)
            return new Predicate[0];

        final List<Predicate> predicates = new LinkedList<>();
        PreNotaPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
