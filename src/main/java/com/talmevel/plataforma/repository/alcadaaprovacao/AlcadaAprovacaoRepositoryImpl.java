/*
 * Builds JPA Criteria queries over AlcadaAprovacao records, each of which carries a nivel, a
 * status, an aprovador and a Solicitacao that links to one of several business documents (pedido,
 * orçamento, reserva, pré-reserva, pré-nota, laudo, cliente, produto, voucher, tabela de preço).
 * Every query turns its filter into a WHERE clause through criarRestricoes, which hands the work
 * to AlcadaAprovacaoPredicate.build, so list, single-result and count queries restrict rows the
 * same way. The paged listings project rows into a DTO for one document type, pass the query and
 * the Pageable to SqlUtil.addPageQuery, and wrap the result in a PageImpl whose total comes from a
 * separate count query. The finders that return entities go through criarQuery and verificarFetch,
 * which adds fetch joins depending on which filter fields are set.
 */
package com.talmevel.plataforma.repository.alcadaaprovacao;

import com.talmevel.plataforma.constants.CalculadoraConst;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoClienteAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoLaudoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoOrcamentoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPedidoAprovadorListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPreNotaAprovadorListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPreReservaAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoProdutoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoReservaAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoTabelaPrecoB2bListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoVoucherListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoVoucherLogisticaListDto;
import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.entity.AlcadaAprovacao_;
import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.Aprovador_;
import com.talmevel.plataforma.entity.Arquivo_;
import com.talmevel.plataforma.entity.Auditoria_;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.entity.ClienteCanal_;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.entity.ClienteSegmento_;
import com.talmevel.plataforma.entity.Cliente_;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.CondicaoPagamento_;
import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.entity.Evidencia_;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.Laudo_;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Orcamento_;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Pedido_;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreNota_;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.PreReserva_;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.entity.ProdutoFamilia_;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.entity.ProdutoGrupo_;
import com.talmevel.plataforma.entity.Produto_;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Regional_;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Reserva_;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.Solicitacao_;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.TabelaPrecoB2b_;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Transportadora_;
import com.talmevel.plataforma.entity.Uf;
import com.talmevel.plataforma.entity.Uf_;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.Voucher_;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.entity.usuario.Representante_;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.util.SqlUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.QueryTimeoutException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Fetch;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * The injected EntityManager is the only state. Each method builds its own CriteriaBuilder query,
 * root and joins, so no query objects are shared between calls.
 */
public class AlcadaAprovacaoRepositoryImpl implements AlcadaAprovacaoRepositoryQuery {

    /**
     * The container injects the persistence-context EntityManager here, and every query in the
     * class is created from this single field.
     */
    @PersistenceContext
    private EntityManager manager;

    /**
     * Returns the nivel column of the single record that matches the filter. getSingleResult
     * throws NoResultException for zero rows and NonUniqueResultException for two or more, and
     * both, along with a query timeout, are turned into null. A null result therefore means no
     * match, more than one match or a timeout, and the caller cannot tell these apart.
     */
    @Override
    public Short nivel(AlcadaAprovacaoFilter filter) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<Short> criteria = builder.createQuery(Short.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        // Only the nivel attribute is selected, so no AlcadaAprovacao entity is loaded into the
        // persistence context by this query.
        criteria.select(root.get(AlcadaAprovacao_.nivel));
        criteria.where(this.criarRestricoes(filter, builder, root));

        TypedQuery<Short> query = this.manager.createQuery(criteria);

        try {
            return query == null ? null : query.getSingleResult();
        } catch (NoResultException | NonUniqueResultException | QueryTimeoutException e) {
            return null;
        }

    }

    /**
     * Built through criarQuery, so the fetch joins chosen by verificarFetch apply here. Only
     * NoResultException becomes Optional.empty(). When the filter matches more than one record,
     * NonUniqueResultException reaches the caller, unlike in nivel, where it is turned into null.
     */
    @Override
    public Optional<AlcadaAprovacao> findOne(AlcadaAprovacaoFilter filter) {

        TypedQuery<AlcadaAprovacao> query = this.criarQuery(filter);

        try {
            return Optional.ofNullable(query.getSingleResult());
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    /**
     * Paged entity listing. It applies the same fetch joins and restrictions as criarQuery, but
     * builds the query inline so that the page limits can be added. The total comes from
     * count(filter, false), a plain count rather than a distinct one.
     */
    @Override
    public Page<AlcadaAprovacao> findAll(AlcadaAprovacaoFilter filter, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacao> criteria = builder.createQuery(AlcadaAprovacao.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);
        // Fetch joins must be registered on the root before the query is created. The associations
        // chosen by verificarFetch then come back already loaded with each AlcadaAprovacao.
        this.verificarFetch(root, filter);

        criteria.where(this.criarRestricoes(filter, builder, root));

        TypedQuery<AlcadaAprovacao> query = manager.createQuery(criteria);
        // The query returned by addPageQuery is the one that gets executed, so the reassignment
        // has to stay. This same pattern recurs in every paged method below.
        query = SqlUtil.addPageQuery(query, pageable);

        // PageImpl takes the page content, the requested Pageable and the total. The total is
        // computed by a second query that uses only the root and the restrictions, without this
        // query's fetch joins.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filter, false));
    }

    /**
     * Generic approver listing. LEFT joins from the record reach its aprovador and usuario, and
     * from its solicitação they reach pedido (with cliente, representante and itens), preReserva
     * and reserva. Because every join is LEFT, a record still appears when its solicitação has
     * none of these documents; the missing ones arrive as null.
     */
    @Override
    public Page<AlcadaAprovacaoAprovadorListDTO> listarParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Aprovador> aprovador = root.join(AlcadaAprovacao_.aprovador, JoinType.LEFT);
        aprovador.join(Aprovador_.usuario, JoinType.LEFT);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.LEFT);
        Join<Solicitacao, Pedido> pedido = solicitacao.join(Solicitacao_.pedido, JoinType.LEFT);
        pedido.join(Pedido_.cliente, JoinType.LEFT);
        pedido.join(Pedido_.representante, JoinType.LEFT);
        // Joining the itens collection produces one row per item, so a pedido with three items
        // yields three otherwise identical rows. The distinct(true) on the selection collapses
        // them back into one.
        pedido.join(Pedido_.itens, JoinType.LEFT);

        Join<Solicitacao, PreReserva> preReserva = solicitacao.join(Solicitacao_.preReserva, JoinType.LEFT);
        preReserva.join(PreReserva_.representante, JoinType.LEFT);

        Join<Solicitacao, Reserva> reserva = solicitacao.join(Solicitacao_.reserva, JoinType.LEFT);
        reserva.join(Reserva_.representante, JoinType.LEFT);

        // The construct arguments are positional: their order and types must match a constructor
        // of AlcadaAprovacaoAprovadorListDTO. Pedido, reserva and preReserva are passed as whole
        // joined entities rather than single columns.
        criteria.select(builder.construct(
                        AlcadaAprovacaoAprovadorListDTO.class,
                        root.get(AlcadaAprovacao_.id),
                        solicitacao.get(Solicitacao_.id),
                        root.get(Auditoria_.dataCadastro),
                        root.get(AlcadaAprovacao_.status),
                        solicitacao.get(Solicitacao_.status),
                        solicitacao.get(Solicitacao_.tipo),
                        pedido,
                        reserva,
                        preReserva)
                )
                .distinct(true);

        criteria.where(this.criarRestricoes(filtro, builder, root));
        // Ordering by the unique id, newest first, gives every row a fixed position. Consecutive
        // pages then neither overlap nor skip rows; the same ordering is used by every listing
        // below.
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoAprovadorListDTO> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        // The count uses countDistinct on the root to match the distinct selection. It has none of
        // the joins above, so it counts matching approval records, one per record.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, true));
    }

    /**
     * Orçamento listing. INNER joins to aprovador, solicitação, orçamento, representante, condição
     * de pagamento and cliente leave out any record that lacks one of them. Regional, segmento and
     * canal are LEFT joins and may be null.
     */
    @Override
    public Page<AlcadaAprovacaoOrcamentoAprovadorListDTO> listarOrcamentoParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoOrcamentoAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoOrcamentoAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        // This INNER join contributes no column. Its only effect is to keep just the records that
        // have an aprovador.
        root.join(AlcadaAprovacao_.aprovador, JoinType.INNER);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);

        Join<Solicitacao, Orcamento> orcamento = solicitacao.join(Solicitacao_.orcamento, JoinType.INNER);
        Join<Orcamento, Representante> representante = orcamento.join(Orcamento_.representante, JoinType.INNER);
        Join<Orcamento, CondicaoPagamento> condPag = orcamento.join(Orcamento_.condicaoPagamento, JoinType.INNER);
        // Regional is the only LEFT join off orçamento, and its sigla is passed to the DTO without
        // coalesce, so that argument can be null.
        Join<Orcamento, Regional> regional = orcamento.join(Orcamento_.regional, JoinType.LEFT);

        // Cliente is also read through the string attribute name "margemLiberada" in the
        // selection. That name is not checked against the metamodel at compile time, so renaming
        // the field breaks this query only at runtime.
        Join<Orcamento, Cliente> cliente = orcamento.join(Orcamento_.cliente, JoinType.INNER);
        Join<Cliente, ClienteSegmento> segmento = cliente.join(Cliente_.segmento, JoinType.LEFT);
        // Canal hangs off segmento. When a cliente has no segmento, both LEFT joins yield null,
        // and the coalesce calls in the selection turn both names into "".
        Join<ClienteSegmento, ClienteCanal> canal = segmento.join(ClienteSegmento_.canal, JoinType.LEFT);

        // Nullable numbers are wrapped in coalesce with CalculadoraConst.ZERO_SCALE_DEFAULT, text
        // with "" and the margemLiberada flag with false, so those DTO arguments are never null.
        // Cliente tipo, tipoAjusteMargem, regional sigla, the payment condition's descrição and
        // garantiaBanco are passed as read.
        criteria.select(builder.construct(
                        AlcadaAprovacaoOrcamentoAprovadorListDTO.class,
                        // Alcada Aprovacao
                        root.get(AlcadaAprovacao_.id),
                        // Solicitacao
                        solicitacao.get(Solicitacao_.id),
                        root.get(Auditoria_.dataCadastro),
                        root.get(AlcadaAprovacao_.status),
                        solicitacao.get(Solicitacao_.status),
                        // Orcamento
                        orcamento.get(Orcamento_.id),
                        builder.coalesce(orcamento.get(Orcamento_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(orcamento.get(Orcamento_.valorTotalVoucher), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                        builder.coalesce(cliente.get(Cliente_.descontoFinanceiroPorcentagem), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        cliente.get(Cliente_.tipo),
                        cliente.get(Cliente_.tipoAjusteMargem),
                        builder.coalesce(cliente.<Boolean>get("margemLiberada"), false),
                        builder.coalesce(representante.get(Representante_.nome), ""),
                        regional.get(Regional_.sigla),
                        condPag.get(CondicaoPagamento_.descricao),
                        condPag.get(CondicaoPagamento_.garantiaBanco),
                        builder.coalesce(orcamento.get(Orcamento_.margemGerarPedido), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(orcamento.get(Orcamento_.margemGrossGerarPedido), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(segmento.get(ClienteSegmento_.nome), ""),
                        builder.coalesce(canal.get(ClienteCanal_.nome), ""),
                        builder.coalesce(orcamento.get(Orcamento_.margemUltrapassadaTotal), CalculadoraConst.ZERO_SCALE_DEFAULT)
                )

        );

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoOrcamentoAprovadorListDTO> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        // The total uses countDistinct although this selection is not distinct. Like every count
        // here, it uses only the root and the restrictions, without the INNER joins above.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, true));
    }

    /**
     * Pedido listing. Solicitação, pedido, representante, condição de pagamento and cliente are
     * INNER joins; reginal, segmento and canal are LEFT joins. The selection is distinct, and the
     * numeric columns are coalesced with CalculadoraConst.ZERO_SCALE_DEFAULT.
     */
    @Override
    public Page<AlcadaAprovacaoPedidoAprovadorListDto> findAllPedidosParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoPedidoAprovadorListDto> criteria = builder.createQuery(AlcadaAprovacaoPedidoAprovadorListDto.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Pedido> pedido = solicitacao.join(Solicitacao_.pedido, JoinType.INNER);
        Join<Pedido, Representante> representante = pedido.join(Pedido_.representante, JoinType.INNER);
        Join<Pedido, CondicaoPagamento> condicaoPagamento = pedido.join(Pedido_.condicaoPagamento, JoinType.INNER);
        // Reginal is LEFT-joined, and its sigla, the last constructor argument, is passed without
        // coalesce, so it can be null.
        Join<Pedido, Regional> reginal = pedido.join(Pedido_.regional, JoinType.LEFT);
        Join<Pedido, Cliente> cliente = pedido.join(Pedido_.cliente, JoinType.INNER);
        Join<Cliente, ClienteSegmento> segmento = cliente.join(Cliente_.segmento, JoinType.LEFT);
        Join<ClienteSegmento, ClienteCanal> canal = segmento.join(ClienteSegmento_.canal, JoinType.LEFT);

        // Besides numbers and names, cliente razaoSocial and cnpj fall back to "" and
        // optanteSimplesNacional to false. Pedido motivo, cliente tipo, representante nome and the
        // payment condition's descrição are passed as read.
        criteria.select(builder.construct(
                        AlcadaAprovacaoPedidoAprovadorListDto.class,
                        //Alcada Aprovacao
                        root.get(AlcadaAprovacao_.id),
                        root.get(AlcadaAprovacao_.status),
                        root.get(Auditoria_.dataCadastro),
                        // Solicitacao
                        solicitacao.get(Solicitacao_.id),
                        solicitacao.get(Solicitacao_.tipo),
                        solicitacao.get(Solicitacao_.status),
                        // Pedido
                        pedido.get(Pedido_.id),
                        builder.coalesce(pedido.get(Pedido_.numero_SC5010), ""),
                        builder.coalesce(pedido.get(Pedido_.valorTotalFatura), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(pedido.get(Pedido_.margem), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(pedido.get(Pedido_.margemGross), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        pedido.get(Pedido_.motivo),
                        //Cliente
                        cliente.get(Cliente_.tipo),
                        cliente.get(Cliente_.tipoAjusteMargem),
                        builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                        builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                        builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                        builder.coalesce(cliente.get(Cliente_.optanteSimplesNacional), false),
                        builder.coalesce(segmento.get(ClienteSegmento_.nome), ""),
                        builder.coalesce(canal.get(ClienteCanal_.nome), ""),

                        // Representante
                        representante.get(Representante_.nome),

                        // condPag
                        condicaoPagamento.get(CondicaoPagamento_.descricao),
                        //Regional
                        reginal.get(Regional_.sigla)

                )

        ).distinct(true);

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoPedidoAprovadorListDto> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        // isDistinct() is true here because distinct(true) was set on the selection, so the total
        // uses countDistinct. Removing the distinct call above changes both the listing and its
        // count together.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, criteria.isDistinct()));

    }

    /**
     * Pré-reserva listing with only LEFT joins. A record whose solicitação has no pré-reserva
     * still comes back, carrying null ids and types and the coalesce defaults for the text and
     * quantity columns.
     */
    @Override
    public Page<AlcadaAprovacaoPreReservaAprovadorListDTO> listarPreReservaParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoPreReservaAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoPreReservaAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Aprovador> aprovador = root.join(AlcadaAprovacao_.aprovador, JoinType.LEFT);
        aprovador.join(Aprovador_.usuario, JoinType.LEFT);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.LEFT);

        Join<Solicitacao, PreReserva> preReserva = solicitacao.join(Solicitacao_.preReserva, JoinType.LEFT);
        Join<PreReserva, Cliente> cliente = preReserva.join(PreReserva_.cliente, JoinType.LEFT);
        Join<PreReserva, Representante> representante = preReserva.join(PreReserva_.representante, JoinType.LEFT);
        Join<PreReserva, Regional> regional = preReserva.join(PreReserva_.regional, JoinType.LEFT);

        // PreReserva quantidadeOriginal falls back to the integer 0. Codigo_ZZR010, observacao,
        // cliente nomeFantasia, representante nome and regional sigla fall back to "", so a row
        // with no pré-reserva shows empty text rather than null.
        criteria.select(builder.construct(
                        AlcadaAprovacaoPreReservaAprovadorListDTO.class,
                        root.get(AlcadaAprovacao_.id),
                        solicitacao.get(Solicitacao_.id),
                        root.get(Auditoria_.dataCadastro),
                        root.get(AlcadaAprovacao_.status),
                        solicitacao.get(Solicitacao_.status),
                        solicitacao.get(Solicitacao_.tipo),
                        preReserva.get(PreReserva_.id),
                        builder.coalesce(preReserva.get(PreReserva_.codigo_ZZR010), ""),
                        builder.coalesce(preReserva.get(PreReserva_.quantidadeOriginal), 0),
                        builder.coalesce(preReserva.get(PreReserva_.observacao), ""),
                        builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                        cliente.get(Cliente_.tipo),
                        cliente.get(Cliente_.tipoAjusteMargem),
                        builder.coalesce(representante.get(Representante_.nome), ""),
                        builder.coalesce(regional.get(Regional_.sigla), "")
                ))
                .distinct(true);

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoPreReservaAprovadorListDTO> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, true));
    }

    /**
     * Reserva listing where every join is INNER, including aprovador, usuario and regional. A
     * record missing any of these is left out of both the page content and the distinct selection.
     */
    @Override
    public Page<AlcadaAprovacaoReservaAprovadorListDTO> listarReservaParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoReservaAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoReservaAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        // These two INNER joins add no columns; they only require an aprovador that has a usuario.
        Join<AlcadaAprovacao, Aprovador> aprovador = root.join(AlcadaAprovacao_.aprovador, JoinType.INNER);
        aprovador.join(Aprovador_.usuario, JoinType.INNER);


        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Reserva> reserva = solicitacao.join(Solicitacao_.reserva, JoinType.INNER);
        Join<Reserva, Cliente> cliente = reserva.join(Reserva_.cliente, JoinType.INNER);
        Join<Reserva, Representante> representante = reserva.join(Reserva_.representante, JoinType.INNER);
        Join<Reserva, Regional> regional = reserva.join(Reserva_.regional, JoinType.INNER);

        // Only quantidadeOriginal is coalesced, to 0. Codigo_SC0010, observacao, nomeFantasia,
        // representante nome and regional sigla reach the DTO exactly as stored, including null.
        criteria.select(builder.construct(
                        AlcadaAprovacaoReservaAprovadorListDTO.class,
                        root.get(AlcadaAprovacao_.id),
                        solicitacao.get(Solicitacao_.id),
                        root.get(Auditoria_.dataCadastro),
                        root.get(AlcadaAprovacao_.status),
                        solicitacao.get(Solicitacao_.status),
                        solicitacao.get(Solicitacao_.tipo),
                        reserva.get(Reserva_.id),
                        reserva.get(Reserva_.codigo_SC0010),
                        builder.coalesce(reserva.get(Reserva_.quantidadeOriginal), 0),
                        reserva.get(Reserva_.observacao),
                        cliente.get(Cliente_.nomeFantasia),
                        cliente.get(Cliente_.tipo),
                        cliente.get(Cliente_.tipoAjusteMargem),
                        representante.get(Representante_.nome),
                        regional.get(Regional_.sigla)
                )
        ).distinct(true);

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoReservaAprovadorListDTO> query = this.manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        // isDistinct() is true because of distinct(true) above, so the total is a countDistinct
        // over the root with the same restrictions.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, criteria.isDistinct()));
    }

    /**
     * Pré-nota listing over INNER joins to solicitação, pré-nota, cliente and transportadora. The
     * dataCadastro here is the solicitação's, not the approval record's.
     */
    @Override
    public Page<AlcadaAprovacaoPreNotaAprovadorListDto> listarPreNotaParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoPreNotaAprovadorListDto> criteria = builder.createQuery(AlcadaAprovacaoPreNotaAprovadorListDto.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, PreNota> preNota = solicitacao.join(Solicitacao_.preNota, JoinType.INNER);
        Join<PreNota, Cliente> cliente = preNota.join(PreNota_.cliente, JoinType.INNER);
        Join<PreNota, Transportadora> transp = preNota.join(PreNota_.transportadora, JoinType.INNER);

        // The parameter order is specific to this DTO: status comes second and the solicitação
        // date third, before the solicitação id. The last argument reads the id of the pre-nota's
        // danfeCliente by path navigation rather than through an explicit join.
        criteria.select(builder.construct(
                        AlcadaAprovacaoPreNotaAprovadorListDto.class,
                        //Alcada Aprovacao
                        root.get(AlcadaAprovacao_.id),
                        root.get(AlcadaAprovacao_.status),

                        //Solicitacao
                        solicitacao.get(Auditoria_.dataCadastro),
                        solicitacao.get(Solicitacao_.id),
                        solicitacao.get(Solicitacao_.tipo),
                        solicitacao.get(Solicitacao_.status),

                        //Pre Nota
                        preNota.get(PreNota_.id),
                        preNota.get(PreNota_.modelo),
                        preNota.get(PreNota_.status),
                        preNota.get(PreNota_.danfeOrigem),
                        builder.coalesce(preNota.get(PreNota_.numeroNfFornecedor), ""),
                        builder.coalesce(preNota.get(PreNota_.numeroChaveNfFornecedor), ""),
                        preNota.get(PreNota_.dataEmissao),
                        builder.coalesce(preNota.get(PreNota_.pesoLiquido), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(preNota.get(PreNota_.pesoBruto), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(preNota.get(PreNota_.precoTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(preNota.get(PreNota_.valorBruto), CalculadoraConst.ZERO_SCALE_DEFAULT),
                        builder.coalesce(preNota.get(PreNota_.descricaoReprovacao), ""),
                        builder.coalesce(preNota.get(PreNota_.idCC), ""),
                        builder.coalesce(preNota.get(PreNota_.solicitarCC), false),
                        //Cliente
                        builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                        builder.coalesce(cliente.get(Cliente_.razaoSocial), ""),
                        builder.coalesce(cliente.get(Cliente_.cnpj), ""),

                        //Transportadora
                        builder.coalesce(transp.get(Transportadora_.nome), ""),
                        preNota.get(PreNota_.danfeCliente).get(Arquivo_.id)

                )

        );

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoPreNotaAprovadorListDto> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        // The total uses countDistinct even though this selection is not distinct.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, true));
    }

    /**
     * Laudo listing. The cliente is reached through laudo and pré-nota, not directly from the
     * solicitação, and every join is INNER. The total is a plain count.
     */
    @Override
    public Page<AlcadaAprovacaoLaudoAprovadorListDTO> listarLaudoParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoLaudoAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoLaudoAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Laudo> laudo = solicitacao.join(Solicitacao_.laudo, JoinType.INNER);
        Join<Laudo, PreNota> preNota = laudo.join(Laudo_.preNota, JoinType.INNER);
        Join<PreNota, Cliente> cliente = preNota.join(PreNota_.cliente, JoinType.INNER);

        // Laudo quantities fall back to 0, monetary values to CalculadoraConst.ZERO_SCALE_DEFAULT,
        // observacao to "", and cliente flags to false. Pré-nota modelo and numeroNfFornecedor are
        // passed without defaults.
        criteria.select(builder.construct(
                AlcadaAprovacaoLaudoAprovadorListDTO.class,
                //Alcada - aprovacao
                root.get(AlcadaAprovacao_.id),
                //Solicitacao
                solicitacao.get(Solicitacao_.id),
                solicitacao.get(Auditoria_.dataCadastro),
                root.get(AlcadaAprovacao_.status),
                solicitacao.get(Solicitacao_.status),
                solicitacao.get(Solicitacao_.tipo),
                //Laudo
                laudo.get(Laudo_.id),
                //Pre Nota
                preNota.get(PreNota_.id),
                builder.coalesce(laudo.get(Laudo_.quantidadeTotal), 0),
                builder.coalesce(laudo.get(Laudo_.quantidadeAprovada), 0),
                builder.coalesce(laudo.get(Laudo_.valorTotal), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(laudo.get(Laudo_.valorAprovado), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(laudo.get(Laudo_.valorPago), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(laudo.get(Laudo_.observacao), ""),
                preNota.get(PreNota_.modelo),
                preNota.get(PreNota_.numeroNfFornecedor),
                //Cliente
                builder.coalesce(cliente.get(Cliente_.trocaPorTituloFinanceiro), false),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(cliente.get(Cliente_.laudoValorTotal), false)
        ));

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoLaudoAprovadorListDTO> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, false));
    }

    /**
     * Cliente listing. The cliente comes straight from the solicitação through an INNER join, so
     * records whose solicitação has no cliente are left out.
     */
    @Override
    public Page<AlcadaAprovacaoClienteAprovadorListDTO> listarClienteParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoClienteAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoClienteAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Cliente> cliente = solicitacao.join(Solicitacao_.cliente, JoinType.INNER);

        // NomeFantasia and cnpj fall back to "" and bloqueado to false, so the DTO receives no
        // null for these three.
        criteria.select(builder.construct(
                AlcadaAprovacaoClienteAprovadorListDTO.class,
                // Alcada - aprovacao
                root.get(AlcadaAprovacao_.id),
                //Solicitacao
                solicitacao.get(Solicitacao_.id),
                solicitacao.get(Auditoria_.dataCadastro),
                root.get(AlcadaAprovacao_.status),
                solicitacao.get(Solicitacao_.status),
                solicitacao.get(Solicitacao_.tipo),
                //Cliente
                cliente.get(Cliente_.id),
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                builder.coalesce(cliente.get(Cliente_.cnpj), ""),
                builder.coalesce(cliente.get(Cliente_.bloqueado), false)
        ));

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoClienteAprovadorListDTO> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, false));
    }

    /**
     * Produto listing. The produto is an INNER join, while grupo and família are LEFT joins, so a
     * produto without them still appears with "" descriptions.
     */
    @Override
    public Page<AlcadaAprovacaoProdutoAprovadorListDTO> listarProdutoParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoProdutoAprovadorListDTO> criteria = builder.createQuery(AlcadaAprovacaoProdutoAprovadorListDTO.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Produto> produto = solicitacao.join(Solicitacao_.produto, JoinType.INNER);
        Join<Produto, ProdutoGrupo> grupo = produto.join(Produto_.grupo, JoinType.LEFT);
        Join<Produto, ProdutoFamilia> familia = produto.join(Produto_.familia, JoinType.LEFT);

        // Codigo_SB1010 and status are passed as read. Preço de venda falls back to
        // CalculadoraConst.ZERO_SCALE_DEFAULT, múltiplo to 0 and bloqueado to false.
        criteria.select(builder.construct(
                AlcadaAprovacaoProdutoAprovadorListDTO.class,
                // Alcada - aprovacao
                root.get(AlcadaAprovacao_.id),
                //Solicitacao
                solicitacao.get(Solicitacao_.id),
                solicitacao.get(Auditoria_.dataCadastro),
                root.get(AlcadaAprovacao_.status),
                solicitacao.get(Solicitacao_.status),
                solicitacao.get(Solicitacao_.tipo),
                //Produto
                produto.get(Produto_.id),
                produto.get(Produto_.codigo_SB1010),
                builder.coalesce(produto.get(Produto_.descricao), ""),
                builder.coalesce(grupo.get(ProdutoGrupo_.descricao), ""),
                builder.coalesce(familia.get(ProdutoFamilia_.descricao), ""),
                produto.get(Produto_.status),
                builder.coalesce(produto.get(Produto_.precoVenda), CalculadoraConst.ZERO_SCALE_DEFAULT),
                builder.coalesce(produto.get(Produto_.multiplo), 0),
                builder.coalesce(produto.get(Produto_.bloqueado), false)
        ));

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoProdutoAprovadorListDTO> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, false));
    }

    /**
     * Voucher listing. Voucher, cliente and representante are INNER joins; regional and produto
     * are LEFT joins, so vouchers without them appear with "" sigla, código and descrição.
     */
    @Override
    public Page<AlcadaAprovacaoVoucherListDto> listarVoucherParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoVoucherListDto> criteria = builder.createQuery(AlcadaAprovacaoVoucherListDto.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Voucher> voucher = solicitacao.join(Solicitacao_.voucher, JoinType.INNER);
        Join<Voucher, Cliente> cliente = voucher.join(Voucher_.cliente, JoinType.INNER);
        Join<Voucher, Representante> representante = voucher.join(Voucher_.representante, JoinType.INNER);
        Join<Voucher, Regional> regional = voucher.join(Voucher_.regional, JoinType.LEFT);
        Join<Voucher, Produto> produto = voucher.join(Voucher_.produto, JoinType.LEFT);

        // Voucher codigo, tipo, valor and motivo and representante nome are passed as read. Only
        // observação and the names from optional joins fall back to "".
        criteria.select(builder.construct(
                AlcadaAprovacaoVoucherListDto.class,
                // Alcada - aprovacao
                root.get(AlcadaAprovacao_.id),
                //Solicitacao
                solicitacao.get(Solicitacao_.id),
                solicitacao.get(Auditoria_.dataCadastro),
                root.get(AlcadaAprovacao_.status),
                solicitacao.get(Solicitacao_.status),
                solicitacao.get(Solicitacao_.tipo),
                // Voucher
                voucher.get(Voucher_.id),
                voucher.get(Voucher_.codigo),
                voucher.get(Voucher_.tipo),
                voucher.get(Voucher_.valor),
                voucher.get(Voucher_.motivo),
                builder.coalesce(voucher.get(Voucher_.observacao), ""),
                // Cliente
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                cliente.get(Cliente_.tipo),
                cliente.get(Cliente_.tipoAjusteMargem),
                // Representante
                representante.get(Representante_.nome),
                // Regional
                builder.coalesce(regional.get(Regional_.sigla), ""),
                // Produto
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), "")
        ));

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoVoucherListDto> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro, false));
    }

    /**
     * Same joins and columns as listarVoucherParaAprovador, plus the number of evidências attached
     * to each voucher. That count is obtained by grouping on every selected column and counting
     * the joined evidência ids.
     */
    @Override
    public Page<AlcadaAprovacaoVoucherLogisticaListDto> listarVoucherLogisticaParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {

        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoVoucherLogisticaListDto> criteria = builder.createQuery(AlcadaAprovacaoVoucherLogisticaListDto.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, Voucher> voucher = solicitacao.join(Solicitacao_.voucher, JoinType.INNER);
        Join<Voucher, Cliente> cliente = voucher.join(Voucher_.cliente, JoinType.INNER);
        Join<Voucher, Representante> representante = voucher.join(Voucher_.representante, JoinType.INNER);
        Join<Voucher, Regional> regional = voucher.join(Voucher_.regional, JoinType.LEFT);
        Join<Voucher, Produto> produto = voucher.join(Voucher_.produto, JoinType.LEFT);
        // A LEFT SetJoin keeps vouchers that have no evidência. Such a voucher produces a single
        // row with a null evidência id.
        SetJoin<Voucher, Evidencia> evidencias = voucher.join(Voucher_.evidencias, JoinType.LEFT);

        // Only evidences not marked as deleted are counted
        evidencias.on(builder.equal(builder.coalesce(evidencias.get(Evidencia_.deletado), false), false));

        // The Arrays.asList result is wrapped in an ArrayList because the count expression is
        // appended later; the fixed-size list alone would throw UnsupportedOperationException on
        // add. The voucher id appears both third and eighth, so the constructor receives it twice,
        // in that order.
        List<Expression<?>> expressions = new ArrayList<>(Arrays.asList(
                root.get(AlcadaAprovacao_.id),
                solicitacao.get(Solicitacao_.id),
                voucher.get(Voucher_.id),
                solicitacao.get(Auditoria_.dataCadastro),
                root.get(AlcadaAprovacao_.status),
                solicitacao.get(Solicitacao_.status),
                solicitacao.get(Solicitacao_.tipo),
                // Voucher
                voucher.get(Voucher_.id),
                voucher.get(Voucher_.codigo),
                voucher.get(Voucher_.tipo),
                voucher.get(Voucher_.valor),
                voucher.get(Voucher_.motivo),
                builder.coalesce(voucher.get(Voucher_.observacao), ""),
                // Cliente
                builder.coalesce(cliente.get(Cliente_.nomeFantasia), ""),
                cliente.get(Cliente_.tipo),
                cliente.get(Cliente_.tipoAjusteMargem),
                // Representante
                representante.get(Representante_.nome),
                // Regional
                builder.coalesce(regional.get(Regional_.sigla), ""),
                // Produto
                builder.coalesce(produto.get(Produto_.codigo_SB1010), ""),
                builder.coalesce(produto.get(Produto_.descricao), "")
        ));

        // The GROUP BY is taken from the list before the count is appended, so every non-aggregate
        // selected column is grouped and the aggregate itself is kept out of the grouping.
        criteria.groupBy(expressions.toArray(new Expression[0]));
        // COUNT ignores null ids. A voucher with three evidências, one marked deletado true and
        // one with deletado null, counts 2, because the ON clause treats null as false. A voucher
        // with no evidência counts 0.
        expressions.add(builder.count(evidencias.get(Evidencia_.id)));

        // The evidência count is the last constructor argument, after all the grouped columns and
        // in the same order.
        criteria.select(builder.construct(AlcadaAprovacaoVoucherLogisticaListDto.class, expressions.toArray(new Expression[0])));

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoVoucherLogisticaListDto> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        // The total comes from the one-argument count overload rather than count(filtro, boolean)
        // with an explicit distinct choice.
        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Tabela de preço B2B listing. Every join is INNER, including uf and regional. The date taken
     * from the record is dataUltimaAlteracao rather than dataCadastro, and no column is coalesced.
     */
    @Override
    public Page<AlcadaAprovacaoTabelaPrecoB2bListDto> findAllTabelaPreco(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacaoTabelaPrecoB2bListDto> criteria = builder.createQuery(AlcadaAprovacaoTabelaPrecoB2bListDto.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        Join<AlcadaAprovacao, Solicitacao> solicitacao = root.join(AlcadaAprovacao_.solicitacao, JoinType.INNER);
        Join<Solicitacao, TabelaPrecoB2b> tabelaPrecoB2b = solicitacao.join(Solicitacao_.tabelaPrecoB2b, JoinType.INNER);
        Join<TabelaPrecoB2b, Representante> representante = tabelaPrecoB2b.join(TabelaPrecoB2b_.representante, JoinType.INNER);
        Join<TabelaPrecoB2b, Uf> uf = tabelaPrecoB2b.join(TabelaPrecoB2b_.uf, JoinType.INNER);
        Join<TabelaPrecoB2b, Regional> regional = tabelaPrecoB2b.join(TabelaPrecoB2b_.regional, JoinType.INNER);

        criteria.select(builder.construct(
                AlcadaAprovacaoTabelaPrecoB2bListDto.class,
                root.get(AlcadaAprovacao_.id),
                root.get(Auditoria_.dataUltimaAlteracao),
                root.get(AlcadaAprovacao_.status),
                solicitacao.get(Solicitacao_.id),
                solicitacao.get(Solicitacao_.tipo),
                solicitacao.get(Solicitacao_.status),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.id),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.descricao),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.clienteTipo),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.clienteTipoAjusteMargem),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.clienteAjusteMargem),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.margemUltrapassadaTotal),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.margemUltrapassadaTotalAprovado),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.clienteContribuinte),
                tabelaPrecoB2b.get(TabelaPrecoB2b_.clienteOptanteSimplesNacional),
                representante.get(Representante_.nome),
                uf.get(Uf_.sigla),
                regional.get(Regional_.sigla)
        ));

        criteria.where(this.criarRestricoes(filtro, builder, root));
        criteria.orderBy(builder.desc(root.get(AlcadaAprovacao_.id)));

        TypedQuery<AlcadaAprovacaoTabelaPrecoB2bListDto> query = manager.createQuery(criteria);
        query = SqlUtil.addPageQuery(query, pageable);

        return new PageImpl<>(query.getResultList(), pageable, this.count(filtro));
    }

    /**
     * Unpaged entity search: it loads every matching record, with the fetch joins chosen by
     * verificarFetch.
     */
    @Override
    public List<AlcadaAprovacao> findAll(AlcadaAprovacaoFilter filter) {
        TypedQuery<AlcadaAprovacao> query = this.criarQuery(filter);
        return query.getResultList();
    }

    // Helpers
    private TypedQuery<AlcadaAprovacao> criarQuery(AlcadaAprovacaoFilter filtro) {
        // Shared by findOne and the list findAll. It builds the entity query, adds fetch joins,
        // then applies the restrictions, always against the root created here.
        CriteriaBuilder builder = manager.getCriteriaBuilder();
        CriteriaQuery<AlcadaAprovacao> criteria = builder.createQuery(AlcadaAprovacao.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        this.verificarFetch(root, filtro);

        criteria.where(this.criarRestricoes(filtro, builder, root));

        return manager.createQuery(criteria);
    }

    /**
     * Adds fetch joins so that the chosen associations load in the same query. A null filter adds
     * none. Fetching uses LEFT joins, so records without the association are not dropped.
     */
    private void verificarFetch(Root<AlcadaAprovacao> root, final AlcadaAprovacaoFilter filtro) {
        if (filtro == null) {
            return;
        }

        // The aprovador and its usuario are fetched when the filter names an aprovador or asks for
        // everything through fetchAll.
        if (filtro.getAprovador() != null || filtro.isFetchAll()) {
            Fetch<AlcadaAprovacao, Aprovador> aprovador = root.fetch(AlcadaAprovacao_.aprovador, JoinType.LEFT);
            aprovador.fetch(Aprovador_.usuario, JoinType.LEFT);
        }

        // When the filter names a solicitação or fetchAll is set, the solicitação is fetched
        // together with its pedido and the pedido's itens collection, its preReserva and its
        // reserva.
        if (filtro.getSolicitacao() != null || filtro.isFetchAll()) {
            Fetch<AlcadaAprovacao, Solicitacao> solicitacao = root.fetch(AlcadaAprovacao_.solicitacao, JoinType.LEFT);
            Fetch<Solicitacao, Pedido> pedido = solicitacao.fetch(Solicitacao_.pedido, JoinType.LEFT);
            pedido.fetch(Pedido_.itens, JoinType.LEFT);
            solicitacao.fetch(Solicitacao_.preReserva, JoinType.LEFT);
            solicitacao.fetch(Solicitacao_.reserva, JoinType.LEFT);
        }
    }

    /**
     * Counts the records that match the filter, using only the root and criarRestricoes with no
     * joins. When distinct is true, countDistinct(root) counts distinct identities; otherwise
     * every matching row is counted.
     */
    @Override
    public long count(AlcadaAprovacaoFilter filtro, boolean distinct) {
        CriteriaBuilder builder = this.manager.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<AlcadaAprovacao> root = criteria.from(AlcadaAprovacao.class);

        if (distinct) {
            criteria.select(builder.countDistinct(root));
        } else {
            criteria.select(builder.count(root));
        }

        criteria.where(this.criarRestricoes(filtro, builder, root));

        // A count query returns exactly one row, so getSingleResult yields 0 rather than throwing
        // when nothing matches.
        return this.manager.createQuery(criteria).getSingleResult();
    }

    /**
     * Turns the filter into a predicate array bound to the given root. Predicates built on one
     * root cannot be reused by a query with another root, which is why every method calls this
     * with its own root.
     */
    private Predicate[] criarRestricoes(final AlcadaAprovacaoFilter filtro, final CriteriaBuilder builder, final Root<AlcadaAprovacao> root) {
        if (filtro == null) {
            // With a null filter the array is empty, and where() with no predicates leaves the
            // query unrestricted, returning every record.
            return new Predicate[0];
        }

        List<Predicate> predicates = new LinkedList<>();

        // AlcadaAprovacaoPredicate.build appends predicates to the list for the filter fields it
        // handles. The order of the list becomes the order of the array passed to where().
        AlcadaAprovacaoPredicate.build(predicates, builder, root, filtro);

        return predicates.toArray(Predicate[]::new);
    }
}
