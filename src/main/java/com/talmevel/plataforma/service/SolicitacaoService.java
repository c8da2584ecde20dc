/*
 * Manages approval requests (Solicitacao) that are tied to orders, quotes, reservations,
 * pre-notes, reports, clients, products, vouchers and B2B price tables. gerarComTipo builds a
 * request in ANALISE, links it to its target, saves it and creates approval levels
 * (AlcadaAprovacao) from the configured approvers. aprovar and reprovar then change the linked
 * record according to the request type, and several approval branches debit a regional account
 * through ContaTransacao. reprovar also flags the request for the outbox that
 * enviarEmailsReprovacao drains. The batch methods walk lists of request ids, call aprovar through
 * the proxied self reference and log each failure so that the loop goes on. Every write to a
 * request goes through atualizar, which reloads its links and copies the given values onto the
 * stored row.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.mail.ItemPedOrcListaMailDTO;
import com.talmevel.plataforma.dto.model.SolicitacaoModelDto;
import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.entity.Aprovador;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.ContaTransacao;
import com.talmevel.plataforma.entity.Laudo;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.TabelaPrecoB2b;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ContaTransacaoType;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.entity.type.PedidoModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.entity.type.ProcessoAprovacaoType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.SolicitacaoStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.talmevel.plataforma.entity.type.VoucherOrigemType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.conta.ContaNotFoundException;
import com.talmevel.plataforma.exception.conta.ContaSaldoInsuficienteException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.voucher.VoucherNotFoundException;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.filter.AprovadorFilter;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.PreReservaFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.alcadaaprovacao.AlcadaAprovacaoRepository;
import com.talmevel.plataforma.repository.aprovador.AprovadorRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.repository.conta.ContaRepository;
import com.talmevel.plataforma.repository.contatransacao.ContaTransacaoRepository;
import com.talmevel.plataforma.repository.laudo.LaudoRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.prenota.PreNotaRepository;
import com.talmevel.plataforma.repository.prereserva.PreReservaRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.tabelaprecoitemb2b.TabelaPrecoItemB2bRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton service. Its methods share no mutable state of their own beyond the injected
 * repositories, so each call works only from what it loads from the database.
 */
@Service
public class SolicitacaoService {

    private final SolicitacaoRepository solicitacaoRepository;

    private final PreNotaRepository preNotaRepository;

    private final RegionalRepository regionalRepository;

    private final ReservaRepository reservaRepository;

    private final ProdutoRepository produtoRepository;

    private final OrcamentoRepository orcamentoRepository;

    private final OrcamentoItemRepository orcamentoItemRepository;

    private final UsuarioRepository usuarioRepository;

    private final PedidoRepository pedidoRepository;

    private final PedidoItemRepository pedidoItemRepository;

    private final ClienteRepository clienteRepository;

    private final PreReservaRepository preReservaRepository;

    private final AlcadaAprovacaoRepository alcadaAprovacaoRepository;

    private final AprovadorRepository aprovadorRepository;

    private final TransportadoraRepository transportadoraRepository;

    private final CondicaoPagamentoRepository condicaoPagamentoRepository;

    private final LaudoRepository laudoRepository;

    private final VoucherRepository voucherRepository;

    /**
     * Mail sender. In this class it is used only by enviarEmailsReprovacao, which sends one
     * rejection notice per rejected request that is waiting in the outbox.
     */
    private final AmazonSESMailer mailer;

    private final ContaRepository contaRepository;

    /**
     * Stores account movements. saveContaTransacao and the VOUCHER_LOGISTICA branch of aprovar use
     * its sequence, its insert and its balance sum so that a Conta's saldo is recomputed from its
     * transactions after each debit.
     */
    private final ContaTransacaoRepository contaTransacaoRepository;

    private final RepresentanteRepository representanteRepository;

    /**
     * Used to test whether a quote has a B2B price table before a margin voucher is issued, to
     * approve or reject TABELA_PRECO_B2B requests, and to link the table when such a request is
     * created.
     */
    private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;

    /**
     * Used only in the TABELA_PRECO_B2B branch of aprovar, where the items of the table are
     * approved before the clients and the table itself.
     */
    private final TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository;

    @Lazy
    @Autowired
    private SolicitacaoService self;

    /**
     * Every collaborator arrives through this constructor and is kept in a final field. Only the
     * self reference is injected later, by field, because it cannot be supplied while the bean is
     * still being built.
     */
    @Autowired
    public SolicitacaoService(ProdutoRepository produtoRepository, SolicitacaoRepository solicitacaoRepository, PreNotaRepository preNotaRepository, RegionalRepository regionalRepository, ReservaRepository reservaRepository , AprovadorRepository aprovadorRepository, OrcamentoRepository orcamentoRepository, OrcamentoItemRepository orcamentoItemRepository, UsuarioRepository usuarioRepository, PedidoRepository pedidoRepository, PreReservaRepository preReservaRepository, PedidoItemRepository pedidoItemRepository, ClienteRepository clienteRepository, AlcadaAprovacaoRepository alcadaAprovacaoRepository, TransportadoraRepository transportadoraRepository, AmazonSESMailer mailer, CondicaoPagamentoRepository condicaoPagamentoRepository, LaudoRepository laudoRepository, VoucherRepository voucherRepository, ContaRepository contaRepository, ContaTransacaoRepository contaTransacaoRepository, RepresentanteRepository representanteRepository, TabelaPrecoB2bRepository tabelaPrecoB2bRepository, TabelaPrecoItemB2bRepository tabelaPrecoItemB2bRepository) {
        this.produtoRepository = produtoRepository;
        this.solicitacaoRepository = solicitacaoRepository;
        this.preNotaRepository = preNotaRepository;
        this.regionalRepository = regionalRepository;
        this.reservaRepository = reservaRepository;
        this.aprovadorRepository = aprovadorRepository;
        this.orcamentoRepository = orcamentoRepository;
        this.orcamentoItemRepository = orcamentoItemRepository;
        this.usuarioRepository = usuarioRepository;
        this.pedidoRepository = pedidoRepository;
        this.preReservaRepository = preReservaRepository;
        this.pedidoItemRepository = pedidoItemRepository;
        this.clienteRepository = clienteRepository;
        this.alcadaAprovacaoRepository = alcadaAprovacaoRepository;
        this.transportadoraRepository = transportadoraRepository;
        this.mailer = mailer;
        this.condicaoPagamentoRepository = condicaoPagamentoRepository;
        this.laudoRepository = laudoRepository;
        this.voucherRepository = voucherRepository;
        this.contaRepository = contaRepository;
        this.contaTransacaoRepository = contaTransacaoRepository;
        this.representanteRepository = representanteRepository;
        this.tabelaPrecoB2bRepository = tabelaPrecoB2bRepository;
        this.tabelaPrecoItemB2bRepository = tabelaPrecoItemB2bRepository;
    }

    /**
     * Auto-approves PRE_RESERVA requests that are still in ANALISE. For each such request every
     * approval level is set to APROVADO and then aprovar runs through the proxy, so each request
     * is approved in its own transaction. A request with no levels at all is skipped and stays in
     * ANALISE. An exception for one id is logged and the loop moves on to the next id.
     */
    public void aprovarPreReservas() {
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.addTipo(AprovadorSolicitacaoType.PRE_RESERVA);
        filtro.addStatus(SolicitacaoStatusType.ANALISE);
        // Returns at once when nothing matches, so the id query and the loop are not run.
        if (this.solicitacaoRepository.notExists(filtro)) {
            return;
        }
        List<Integer> ids = this.solicitacaoRepository.findAllIds(filtro);
        AlcadaAprovacaoFilter filtroAlcada = new AlcadaAprovacaoFilter();
        for (Integer id : ids) {
            try {
                // One AlcadaAprovacaoFilter is reused for every id, so the request condition must
                // be replaced here before each findAll, or the levels of the previous request
                // would be read again.
                filtroAlcada.setSolicitacao(new SolicitacaoFilter(id));
                List<AlcadaAprovacao> aprovacoes = this.alcadaAprovacaoRepository.findAll(filtroAlcada);
                if (EmptyUtil.isEmpty(aprovacoes)) {
                    continue;
                }
                // The levels are marked APROVADO before aprovar is called, so at the point of
                // approval no level of this request is left pending.
                for (AlcadaAprovacao apr : aprovacoes) {
                    apr.setStatus(AlcadaAprovacaoStatusType.APROVADO);
                    this.alcadaAprovacaoRepository.update(apr.toFilter(), apr);
                }
                this.self.aprovar(id);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Approves each request in ANALISE whose approval levels are all APROVADO.
     * isTodasAprovadasDaSolicitacao counts a request with no levels at all as fully approved, so
     * such a request is approved here as well. Each approval runs through the proxy in its own
     * transaction, and an exception for one request is logged without stopping the rest.
     */
    public void verificarEmAnaliseParaAprovado() {
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.addStatus(SolicitacaoStatusType.ANALISE);
        if (this.solicitacaoRepository.notExists(filtro)) {
            return;
        }
        Set<Solicitacao> solicitacoes = this.solicitacaoRepository.findAllSet(filtro);
        // The level check runs in a parallel stream, one repository query per request, and the
        // matches are gathered into a HashSet. No request state is changed while the stream runs.
        HashSet<Solicitacao> solAprovacoes = solicitacoes.parallelStream().filter(this::isTodasAprovadasDaSolicitacao).collect(Collectors.toCollection(HashSet::new));
        if (EmptyUtil.isNotEmpty(solAprovacoes)) {
            for (Solicitacao s : solAprovacoes) {
                // The filter still carries the ANALISE status, so adding the id makes exists
                // re-check that this request is still in analysis just before it is approved. A
                // request whose status changed after the set was loaded is skipped.
                filtro.setId(s.getId());
                if (this.solicitacaoRepository.exists(filtro)) {
                    try {
                        this.self.aprovar(s.getId());
                    } catch (Exception e) {
                        LogUtil.consoleError(e);
                    }
                }
            }
        }
    }

    /**
     * Sends the rejection e-mail for each rejected request that is flagged for the outbox and
     * whose type is among those set by carregarTiposSolicitacaoVenda. For each id it gathers
     * recipients and display fields according to the type, sends the message, clears the outbox
     * flag, sets emailEnviado and saves. The flags change only after the send succeeds, so a
     * request whose send or lookup throws stays in the outbox and is tried again on the next run.
     */
    public void enviarEmailsReprovacao() {
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.addStatus(SolicitacaoStatusType.RECUSADA);
        filtro.setEmailCaixaDeSaida(true);
        filtro.carregarTiposSolicitacaoVenda();
        if (this.solicitacaoRepository.notExists(filtro)) {
            return;
        }
        List<Integer> ids = this.solicitacaoRepository.findAllIds(filtro);
        for (Integer id : ids) {
            try {
                // Each request is loaded with all its links so that the branches below can walk to
                // the order, quote, reservation and their representatives.
                Solicitacao s = this.solicitacaoRepository.findOneFetchAll(new SolicitacaoFilter(id));
                // These fields keep their null or false defaults unless a branch sets them. The
                // PRE_RESERVA and RESERVA branches leave the client, carrier, payment and regional
                // fields null and isEmailDetalhado false, so the mail is sent without the order
                // details.
                List<ItemPedOrcListaMailDTO> itens = new ArrayList<>(0);
                Set<String> toEmails = HashSet.newHashSet(1);
                Set<String> ccEmails = HashSet.newHashSet(1);
                String nomeRepresentante = null;
                String nomeCliente = null;
                String razaoCliente = null;
                String cnpjCliente = null;
                String nomeTransportadora = null;
                String solicitacaoNome = null;
                String numero = null;
                String descCondPag = null;
                String siglaRegional = null;
                String total = null;
                String totalImposto = null;
                String totalItens = null;
                boolean isEmailDetalhado = false;
                AprovadorSolicitacaoType tipo = s.getTipo();
                // A request without a type cannot choose a branch. It is skipped and stays flagged
                // for the outbox.
                if (tipo == null) {
                    continue;
                }
                switch (tipo) {
                    // For order-based rejections the representative's user is the recipient and
                    // the representative's regional manager is copied. findById(...).orElseThrow()
                    // throws NoSuchElementException when the manager's user is missing, and the
                    // outer catch logs it for this id only.
                    case PEDIDO, MARGEM -> {
                        Pedido ped = s.getPedido();
                        Representante pedRep = ped.getRepresentante();
                        Usuario pedUsu = pedRep.getUsuario();
                        if (StringUtils.isNotBlank(pedUsu.getEmail())) {
                            toEmails.add(pedUsu.getEmail().trim());
                        }
                        Usuario pedGer = this.usuarioRepository.findById(pedRep.getGerenteRegional().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(pedGer.getEmail())) {
                            ccEmails.add(pedGer.getEmail().trim());
                        }
                        nomeRepresentante = pedRep == null ? "" : pedRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        // The order number comes from the order linked to the request, before the
                        // order is reloaded on the next line.
                        numero = ped.getId() == null ? "" : ped.getId().toString();
                        ped = this.pedidoRepository.load(ped);
                        // Client, carrier, payment terms and regional are each looked up with the
                        // reloaded order's filter. Any of them that is not found, or whose text is
                        // blank, is sent as an empty string and never as null.
                        Cliente pedCli = this.clienteRepository.loadByPedido(ped.toFilter());
                        if (pedCli != null) {
                            nomeCliente = StringUtils.isBlank(pedCli.getNomeFantasia()) ? "" : pedCli.getNomeFantasia().trim();
                            razaoCliente = StringUtils.isBlank(pedCli.getRazaoSocial()) ? "" : pedCli.getRazaoSocial().trim();
                            cnpjCliente = StringUtils.isBlank(pedCli.getCnpj()) ? "" : pedCli.getCnpj().trim();
                        } else {
                            nomeCliente = "";
                            razaoCliente = "";
                            cnpjCliente = "";
                        }
                        Transportadora pedTransp = this.transportadoraRepository.loadByPedido(ped.toFilter());
                        if (pedTransp != null) {
                            nomeTransportadora = StringUtils.isBlank(pedTransp.getNome()) ? "" : pedTransp.getNome().trim();
                        } else {
                            nomeTransportadora = "";
                        }
                        CondicaoPagamento pedCondPag = this.condicaoPagamentoRepository.loadByPedido(ped.toFilter());
                        if (pedCondPag != null) {
                            descCondPag = StringUtils.isBlank(pedCondPag.getDescricao()) ? "" : pedCondPag.getDescricao().trim();
                        } else {
                            descCondPag = "";
                        }
                        Regional pedRegional = this.regionalRepository.loadByPedido(ped.toFilter());
                        if (pedRegional != null) {
                            siglaRegional = StringUtils.isBlank(pedRegional.getSigla()) ? "" : pedRegional.getSigla().trim();
                        } else {
                            siglaRegional = "";
                        }
                        // totalItens is the sum of quantidadeVendida over the items that are not
                        // deleted. For example, live items of 3 and 2 plus a deleted item of 5
                        // give "5". When the order has no items, totalItens stays null and the
                        // item list stays empty.
                        Set<PedidoItem> itensPed = this.pedidoItemRepository.carregarItens(ped);
                        if (EmptyUtil.isNotEmpty(itensPed)) {
                            Integer size = 0;
                            for (PedidoItem i : itensPed) {
                                if (Boolean.TRUE.equals(i.getDeletado())) {
                                    continue;
                                }
                                size = size + i.getQuantidadeVendida();
                                itens.add(new ItemPedOrcListaMailDTO(i));
                            }
                            totalItens = size.toString();
                        }
                        // sort(null) orders the mail lines by the natural ordering of
                        // ItemPedOrcListaMailDTO, that is by its compareTo.
                        itens.sort(null);
                        // Both totals come from the reloaded order and are turned into text by
                        // CalculadoraBD. valorTotal fills total and valorTotalFatura fills
                        // totalImposto.
                        total = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotal());
                        totalImposto = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotalFatura());
                        isEmailDetalhado = true;
                    }
                    // Same steps as the PEDIDO and MARGEM branch, applied to a marketing order. A
                    // change to what the order-based mail contains has to be made in each of these
                    // order branches.
                    case PEDIDO_MARKETING -> {
                        Pedido ped = s.getPedido();
                        Representante pedRep = ped.getRepresentante();
                        Usuario pedUsu = pedRep.getUsuario();
                        if (StringUtils.isNotBlank(pedUsu.getEmail())) {
                            toEmails.add(pedUsu.getEmail().trim());
                        }
                        Usuario pedGer = this.usuarioRepository.findById(pedRep.getGerenteRegional().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(pedGer.getEmail())) {
                            ccEmails.add(pedGer.getEmail().trim());
                        }
                        nomeRepresentante = pedRep == null ? "" : pedRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        numero = ped.getId() == null ? "" : ped.getId().toString();
                        ped = this.pedidoRepository.load(ped);
                        Cliente pedCli = this.clienteRepository.loadByPedido(ped.toFilter());
                        if (pedCli != null) {
                            nomeCliente = StringUtils.isBlank(pedCli.getNomeFantasia()) ? "" : pedCli.getNomeFantasia().trim();
                            razaoCliente = StringUtils.isBlank(pedCli.getRazaoSocial()) ? "" : pedCli.getRazaoSocial().trim();
                            cnpjCliente = StringUtils.isBlank(pedCli.getCnpj()) ? "" : pedCli.getCnpj().trim();
                        } else {
                            nomeCliente = "";
                            razaoCliente = "";
                            cnpjCliente = "";
                        }
                        Transportadora pedTransp = this.transportadoraRepository.loadByPedido(ped.toFilter());
                        if (pedTransp != null) {
                            nomeTransportadora = StringUtils.isBlank(pedTransp.getNome()) ? "" : pedTransp.getNome().trim();
                        } else {
                            nomeTransportadora = "";
                        }
                        CondicaoPagamento pedCondPag = this.condicaoPagamentoRepository.loadByPedido(ped.toFilter());
                        if (pedCondPag != null) {
                            descCondPag = StringUtils.isBlank(pedCondPag.getDescricao()) ? "" : pedCondPag.getDescricao().trim();
                        } else {
                            descCondPag = "";
                        }
                        Regional pedRegional = this.regionalRepository.loadByPedido(ped.toFilter());
                        if (pedRegional != null) {
                            siglaRegional = StringUtils.isBlank(pedRegional.getSigla()) ? "" : pedRegional.getSigla().trim();
                        } else {
                            siglaRegional = "";
                        }
                        Set<PedidoItem> itensPed = this.pedidoItemRepository.carregarItens(ped);
                        if (EmptyUtil.isNotEmpty(itensPed)) {
                            Integer size = 0;
                            for (PedidoItem i : itensPed) {
                                if (Boolean.TRUE.equals(i.getDeletado())) {
                                    continue;
                                }
                                size = size + i.getQuantidadeVendida();
                                itens.add(new ItemPedOrcListaMailDTO(i));
                            }
                            totalItens = size.toString();
                        }
                        itens.sort(null);
                        total = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotal());
                        totalImposto = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotalFatura());
                        isEmailDetalhado = true;
                    }
                    // Same steps as the PEDIDO and MARGEM branch, applied to a sample order.
                    case AMOSTRA -> {
                        Pedido ped = s.getPedido();
                        Representante pedRep = ped.getRepresentante();
                        Usuario pedUsu = pedRep.getUsuario();
                        if (StringUtils.isNotBlank(pedUsu.getEmail())) {
                            toEmails.add(pedUsu.getEmail().trim());
                        }
                        Usuario pedGer = this.usuarioRepository.findById(pedRep.getGerenteRegional().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(pedGer.getEmail())) {
                            ccEmails.add(pedGer.getEmail().trim());
                        }
                        nomeRepresentante = pedRep == null ? "" : pedRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        numero = ped.getId() == null ? "" : ped.getId().toString();
                        ped = this.pedidoRepository.load(ped);
                        Cliente pedCli = this.clienteRepository.loadByPedido(ped.toFilter());
                        if (pedCli != null) {
                            nomeCliente = StringUtils.isBlank(pedCli.getNomeFantasia()) ? "" : pedCli.getNomeFantasia().trim();
                            razaoCliente = StringUtils.isBlank(pedCli.getRazaoSocial()) ? "" : pedCli.getRazaoSocial().trim();
                            cnpjCliente = StringUtils.isBlank(pedCli.getCnpj()) ? "" : pedCli.getCnpj().trim();
                        } else {
                            nomeCliente = "";
                            razaoCliente = "";
                            cnpjCliente = "";
                        }
                        Transportadora pedTransp = this.transportadoraRepository.loadByPedido(ped.toFilter());
                        if (pedTransp != null) {
                            nomeTransportadora = StringUtils.isBlank(pedTransp.getNome()) ? "" : pedTransp.getNome().trim();
                        } else {
                            nomeTransportadora = "";
                        }
                        CondicaoPagamento pedCondPag = this.condicaoPagamentoRepository.loadByPedido(ped.toFilter());
                        if (pedCondPag != null) {
                            descCondPag = StringUtils.isBlank(pedCondPag.getDescricao()) ? "" : pedCondPag.getDescricao().trim();
                        } else {
                            descCondPag = "";
                        }
                        Regional pedRegional = this.regionalRepository.loadByPedido(ped.toFilter());
                        if (pedRegional != null) {
                            siglaRegional = StringUtils.isBlank(pedRegional.getSigla()) ? "" : pedRegional.getSigla().trim();
                        } else {
                            siglaRegional = "";
                        }
                        Set<PedidoItem> itensPed = this.pedidoItemRepository.carregarItens(ped);
                        if (EmptyUtil.isNotEmpty(itensPed)) {
                            Integer size = 0;
                            for (PedidoItem i : itensPed) {
                                if (Boolean.TRUE.equals(i.getDeletado())) {
                                    continue;
                                }
                                size = size + i.getQuantidadeVendida();
                                itens.add(new ItemPedOrcListaMailDTO(i));
                            }
                            totalItens = size.toString();
                        }
                        itens.sort(null);
                        total = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotal());
                        totalImposto = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotalFatura());
                        isEmailDetalhado = true;
                    }
                    // Same steps as the PEDIDO and MARGEM branch, applied to a bonus order.
                    case BONIFICACAO -> {
                        Pedido ped = s.getPedido();
                        Representante pedRep = ped.getRepresentante();
                        Usuario pedUsu = pedRep.getUsuario();
                        if (StringUtils.isNotBlank(pedUsu.getEmail())) {
                            toEmails.add(pedUsu.getEmail().trim());
                        }
                        Usuario pedGer = this.usuarioRepository.findById(pedRep.getGerenteRegional().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(pedGer.getEmail())) {
                            ccEmails.add(pedGer.getEmail().trim());
                        }
                        nomeRepresentante = pedRep == null ? "" : pedRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        numero = ped.getId() == null ? "" : ped.getId().toString();
                        ped = this.pedidoRepository.load(ped);
                        Cliente pedCli = this.clienteRepository.loadByPedido(ped.toFilter());
                        if (pedCli != null) {
                            nomeCliente = StringUtils.isBlank(pedCli.getNomeFantasia()) ? "" : pedCli.getNomeFantasia().trim();
                            razaoCliente = StringUtils.isBlank(pedCli.getRazaoSocial()) ? "" : pedCli.getRazaoSocial().trim();
                            cnpjCliente = StringUtils.isBlank(pedCli.getCnpj()) ? "" : pedCli.getCnpj().trim();
                        } else {
                            nomeCliente = "";
                            razaoCliente = "";
                            cnpjCliente = "";
                        }
                        Transportadora pedTransp = this.transportadoraRepository.loadByPedido(ped.toFilter());
                        if (pedTransp != null) {
                            nomeTransportadora = StringUtils.isBlank(pedTransp.getNome()) ? "" : pedTransp.getNome().trim();
                        } else {
                            nomeTransportadora = "";
                        }
                        CondicaoPagamento pedCondPag = this.condicaoPagamentoRepository.loadByPedido(ped.toFilter());
                        if (pedCondPag != null) {
                            descCondPag = StringUtils.isBlank(pedCondPag.getDescricao()) ? "" : pedCondPag.getDescricao().trim();
                        } else {
                            descCondPag = "";
                        }
                        Regional pedRegional = this.regionalRepository.loadByPedido(ped.toFilter());
                        if (pedRegional != null) {
                            siglaRegional = StringUtils.isBlank(pedRegional.getSigla()) ? "" : pedRegional.getSigla().trim();
                        } else {
                            siglaRegional = "";
                        }
                        Set<PedidoItem> itensPed = this.pedidoItemRepository.carregarItens(ped);
                        if (EmptyUtil.isNotEmpty(itensPed)) {
                            Integer size = 0;
                            for (PedidoItem i : itensPed) {
                                if (Boolean.TRUE.equals(i.getDeletado())) {
                                    continue;
                                }
                                size = size + i.getQuantidadeVendida();
                                itens.add(new ItemPedOrcListaMailDTO(i));
                            }
                            totalItens = size.toString();
                        }
                        itens.sort(null);
                        total = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotal());
                        totalImposto = CalculadoraBD.getValorTextoDecimalBR(ped.getValorTotalFatura());
                        isEmailDetalhado = true;
                    }
                    // Quote rejections take the recipient from the quote's representative. Unlike
                    // the order branches, the copied manager is the gerente of the regional found
                    // for the quote, so the regional is resolved before the manager.
                    case ORCAMENTO -> {
                        Orcamento orc = s.getOrcamento();
                        Representante orcRep = orc == null ? null : orc.getRepresentante();
                        Usuario orcUsu = orcRep == null ? null : orcRep.getUsuario();
                        if (StringUtils.isNotBlank(orcUsu.getEmail())) {
                            toEmails.add(orcUsu.getEmail().trim());
                        }
                        nomeRepresentante = orcRep == null ? "" : orcRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        numero = orc.getId() == null ? "" : orc.getId().toString();
                        // The quote is reloaded with all its links. The filters for client,
                        // carrier, payment terms, regional and items are then built from this
                        // loaded instance.
                        orc = this.orcamentoRepository.findOneFetchAll(orc.toFilter());
                        Cliente orcCli = this.clienteRepository.loadByOrcamento(orc.toFilter());
                        if (orcCli != null) {
                            nomeCliente = StringUtils.isBlank(orcCli.getNomeFantasia()) ? "" : orcCli.getNomeFantasia().trim();
                            razaoCliente = StringUtils.isBlank(orcCli.getRazaoSocial()) ? "" : orcCli.getRazaoSocial().trim();
                            cnpjCliente = StringUtils.isBlank(orcCli.getCnpj()) ? "" : orcCli.getCnpj().trim();
                        } else {
                            nomeCliente = "";
                            razaoCliente = "";
                            cnpjCliente = "";
                        }
                        Transportadora orcTransp = this.transportadoraRepository.loadByOrcamento(orc.toFilter());
                        if (orcTransp != null) {
                            nomeTransportadora = StringUtils.isBlank(orcTransp.getNome()) ? "" : orcTransp.getNome().trim();
                        } else {
                            nomeTransportadora = "";
                        }
                        CondicaoPagamento orcCondPag = this.condicaoPagamentoRepository.loadByOrcamento(orc.toFilter());
                        if (orcCondPag != null) {
                            descCondPag = StringUtils.isBlank(orcCondPag.getDescricao()) ? "" : orcCondPag.getDescricao().trim();
                        } else {
                            descCondPag = "";
                        }
                        Regional orcRegional = this.regionalRepository.loadByOrcamento(orc.toFilter());
                        if (orcRegional != null) {
                            siglaRegional = StringUtils.isBlank(orcRegional.getSigla()) ? "" : orcRegional.getSigla().trim();
                        } else {
                            siglaRegional = "";
                        }
                        Usuario orcGer = this.usuarioRepository.findById(orcRegional.getGerente().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(orcGer.getEmail())) {
                            ccEmails.add(orcGer.getEmail().trim());
                        }
                        // For quotes the item count sums quantidade rather than quantidadeVendida.
                        // Deleted items are skipped, as in the order branches.
                        Set<OrcamentoItem> itensOrc = this.orcamentoItemRepository.carregarItens(orc);
                        if (EmptyUtil.isNotEmpty(itensOrc)) {
                            Integer size = 0;
                            for (OrcamentoItem i : itensOrc) {
                                if (Boolean.TRUE.equals(i.getDeletado())) {
                                    continue;
                                }
                                size = size + i.getQuantidade();
                                itens.add(new ItemPedOrcListaMailDTO(i));
                            }
                            totalItens = size.toString();
                        }
                        itens.sort(null);
                        total = CalculadoraBD.getValorTextoDecimalBR(orc.getValorTotal());
                        totalImposto = CalculadoraBD.getValorTextoDecimalBR(orc.getValorTotalFatura());
                        isEmailDetalhado = true;
                    }
                    // Pre-reservation rejections carry only recipients, the request name and the
                    // pre-reservation id. The three totals are empty strings and isEmailDetalhado
                    // stays false.
                    case PRE_RESERVA -> {
                        PreReserva preRes = s.getPreReserva();
                        Representante preResRep = preRes.getRepresentante();
                        Usuario preResUsu = preResRep.getUsuario();
                        if (StringUtils.isNotBlank(preResUsu.getEmail())) {
                            toEmails.add(preResUsu.getEmail().trim());
                        }
                        Usuario preResGer = this.usuarioRepository.findById(preResRep.getGerenteRegional().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(preResGer.getEmail())) {
                            ccEmails.add(preResGer.getEmail().trim());
                        }
                        nomeRepresentante = preResRep == null ? "" : preResRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        numero = preRes.getId() == null ? "" : preRes.getId().toString();
                        total = "";
                        totalImposto = "";
                        totalItens = "";
                    }
                    // Reservation rejections are built like pre-reservation ones, with the
                    // reservation's representative and that representative's regional manager.
                    case RESERVA -> {
                        Reserva res = s.getReserva();
                        Representante resRep = res.getRepresentante();
                        Usuario resUsu = resRep.getUsuario();
                        if (StringUtils.isNotBlank(resUsu.getEmail())) {
                            toEmails.add(resUsu.getEmail().trim());
                        }
                        Usuario resGer = this.usuarioRepository.findById(resRep.getGerenteRegional().getIdUsuario()).orElseThrow();
                        if (StringUtils.isNotBlank(resGer.getEmail())) {
                            ccEmails.add(resGer.getEmail().trim());
                        }
                        nomeRepresentante = resRep == null ? "" : resRep.getNome().trim();
                        solicitacaoNome = tipo == null ? "" : tipo.getNome();
                        numero = res.getId() == null ? "" : res.getId().toString();
                        total = "";
                        totalImposto = "";
                        totalItens = "";
                    }
                    // Any other type skips the send. Its outbox flag is left as it is, so the
                    // request is selected again on each run.
                    default -> {
                        continue;
                    }
                }
                // Recipients are sets, so an address that appears twice is sent to once. The
                // mailer receives the items already sorted.
                this.mailer.enviarSolicitacaoReprovada(nomeRepresentante, solicitacaoNome, numero, nomeCliente, razaoCliente, cnpjCliente, nomeTransportadora, descCondPag, siglaRegional, isEmailDetalhado, total, totalImposto, totalItens, itens, toEmails, ccEmails);
                s.setEmailCaixaDeSaida(false);
                s.setEmailEnviado(true);
                // The flag changes are saved through atualizar, which reloads the links and copies
                // every property onto the stored row.
                atualizar(s);
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    /**
     * Physical delete by id. Unlike deletar, it leaves the approval levels alone and does not use
     * the deleted flag.
     */
    public void remover(final int id) {
        this.solicitacaoRepository.deleteById(id);
    }

    /**
     * Soft-deletes every request linked to the pre-note. The PreNota is built from the id alone,
     * which is enough for listar to build its filter.
     */
    public void deletarSolicitacoesPreNota(final int idPreNota) {
        deletarLista(listar(new PreNota(idPreNota)));
    }

    /**
     * Soft-deletes every request linked to the order with this id, through listar(Pedido) and
     * deletarLista.
     */
    public void deletarSolicitacoesPedido(final int idPedido) {
        deletarLista(listar(new Pedido(idPedido)));
    }

    /**
     * Soft-deletes every request linked to the quote with this id, through listar(Orcamento) and
     * deletarLista.
     */
    public void deletarSolicitacoesOrcamento(final int idOrcamento) {
        deletarLista(listar(new Orcamento(idOrcamento)));
    }

    /**
     * Null or empty input does nothing. Requests already flagged as deleted are skipped, so their
     * levels are not touched a second time.
     */
    public void deletarLista(Collection<Solicitacao> solicitacoes) {
        if (EmptyUtil.isEmpty(solicitacoes)) {
            return;
        }
        solicitacoes.stream().filter(Solicitacao::isNotDeletado).forEach(this::deletar);
    }

    public void deletar(final int id) {
        deletar(new SolicitacaoFilter(id));
    }

    public void deletar(final Solicitacao s) {
        deletar(s.toFilter());
    }

    /**
     * A filter that matches nothing returns quietly. Otherwise the single matching request has its
     * approval levels deleted row by row, and the request itself is kept but flagged as deleted.
     * buscarUnico throws when nothing matches, which is why existence is checked first.
     */
    public void deletar(final SolicitacaoFilter filtro) {
        if (this.solicitacaoRepository.notExists(filtro)) {
            return;
        }
        Solicitacao s = buscarUnico(filtro);
        List<AlcadaAprovacao> alcadas = this.alcadaAprovacaoRepository.loadListBySolicitacao(s.toFilter());
        if (EmptyUtil.isNotEmpty(alcadas)) {
            for (AlcadaAprovacao a : alcadas) {
                this.alcadaAprovacaoRepository.deleteById(a.getId());
            }
        }
        s.setDeleted(true);
        atualizar(s);
    }

    /**
     * The repository page is wrapped in PagedModel, which gives the content together with its page
     * metadata.
     */
    public PagedModel<Solicitacao> filtrar(SolicitacaoFilter filtro, Pageable pageable) {
        return new PagedModel<>(this.solicitacaoRepository.findAll(filtro, pageable));
    }

    /**
     * Creates the approval request for one target record and returns it. The request starts in
     * ANALISE, and the switch picks how the target with this id is linked. Some types also change
     * the target first: a reservation commits stock, and a client, product or voucher is put into
     * ANALISE. Types not listed, such as PEDIDO or MARGEM, throw IllegalArgumentException. If an
     * equal request already exists it is returned without new levels. Otherwise the request is
     * saved and its approval levels are generated.
     */
    public Solicitacao gerarComTipo(final int id, @NotNull final AprovadorSolicitacaoType tipo) {
        Solicitacao solicitacao = new Solicitacao();
        solicitacao.setTipo(tipo);
        solicitacao.setStatus(SolicitacaoStatusType.ANALISE);
        switch (tipo) {
            case ORCAMENTO -> popularSolicitacaoComOrcamento(solicitacao, id);
            case PEDIDO_MARKETING -> popularSolicitacaoComPedido(solicitacao, id, "Valor Total da Pedido de Marketing: ", "Solicitação de Pedido de Marketing");
            case AMOSTRA -> popularSolicitacaoComPedido(solicitacao, id, "Valor Total da Amostra: ", "Solicitação de Amostra");
            case BONIFICACAO -> popularSolicitacaoComPedido(solicitacao, id, "Valor Total da Bonificação: ", "Solicitação de Bonificação");
            case PRE_RESERVA -> popularSolicitacaoComPreReserva(solicitacao, id);
            case RESERVA -> {
                // The stock commitment runs before the existence check further down. When an equal
                // request already exists, the commitment is still applied again before that
                // request is returned.
                updateReservaProdutoEmpenharEstoque(id);
                popularSolicitacaoComReserva(solicitacao, id);
            }
            // All six pre-note types share one linking step. The type set above is what tells them
            // apart later in aprovar and reprovar.
            case PRE_NOTA_COLETA, PRE_NOTA_AVARIA, TROCA_FISCAL, TROCA_LOGISTICA, DEVOLUCAO_FISCAL, DEVOLUCAO_LOGISTICA -> popularSolicitacaoComPreNota(solicitacao, id);
            case LAUDO -> popularSolicitacaoComLaudo(solicitacao, id);
            case CLIENTE_MARGEM -> {
                updateClienteStatusAnalise(id);
                popularSolicitacaoComCliente(solicitacao, id);
            }
            case PRODUTO_MARGEM -> {
                updateProdutoStatusAnalise(id);
                popularSolicitacaoComProduto(solicitacao, id);
            }
            case VOUCHER, VOUCHER_LOGISTICA -> {
                updateVoucherStatusAnalise(id);
                popularSolicitacaoComVoucher(solicitacao, id);
            }
            case TABELA_PRECO_B2B -> popularSolicitacaoComTabelaPrecoB2B(solicitacao, id);
            default -> throw new IllegalArgumentException("Tipo de solicitação não encontrado.");
        }
        // The filter is built from the populated request by toFilter. A match means this target
        // already has an equivalent request, which is returned as it is.
        SolicitacaoFilter filter = solicitacao.toFilter();
        if (this.solicitacaoRepository.exists(filter)) {
            return this.solicitacaoRepository.findOneOrElseThrow(filter);
        }
        // salvarOuAtualizar flushes, so the request has an id before the approval levels are
        // generated from it.
        Solicitacao entity = salvarOuAtualizar(solicitacao);
        gerarAlcadasComSolicitacao(entity.getId());
        return entity;
    }

    /**
     * Commits stock for a reservation. The reservation and its product must both exist, or
     * validateExists fails before anything changes. The reservation is marked through
     * empenharEstoque and saved. Then the reservation's original quantity is added to the
     * product's committed reserve. For example, a reservation of 10 units raises that total on the
     * product by 10. Each save is flushed on its own.
     */
    public void updateReservaProdutoEmpenharEstoque(int reservaId) {
        ReservaFilter reservaFilter = new ReservaFilter(reservaId);
        this.reservaRepository.validateExists(reservaFilter);
        ProdutoFilter produtoFilter = new ProdutoFilter(reservaFilter);
        this.produtoRepository.validateExists(produtoFilter);
        Reserva reserva = this.reservaRepository.findOneOrElseThrow(reservaFilter);
        reserva.empenharEstoque();
        this.reservaRepository.saveAndFlush(reserva);
        Produto produto = this.produtoRepository.findOneOrElseThrow(produtoFilter);
        produto.somarReservaEmpenhada(reserva.getQuantidadeOriginal());
        this.produtoRepository.saveAndFlush(produto);
    }

    /**
     * Puts the client into ANALISE before its CLIENTE_MARGEM request is created. aprovar and
     * reprovar later move it to APROVADA or RECUSADA.
     */
    public void updateClienteStatusAnalise(int clienteId) {
        ClienteFilter clienteFilter = new ClienteFilter(clienteId);
        this.clienteRepository.validateExists(clienteFilter);
        Cliente cliente = this.clienteRepository.findOneOrElseThrow(clienteFilter);
        cliente.setStatusSolicitacao(SolicitacaoStatusType.ANALISE);
        this.clienteRepository.saveAndFlush(cliente);
    }

    /**
     * Puts the product into ANALISE before its PRODUTO_MARGEM request is created. aprovar and
     * reprovar later move it to APROVADA or RECUSADA.
     */
    public void updateProdutoStatusAnalise(int produtoId) {
        ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
        this.produtoRepository.validateExists(produtoFilter);
        Produto produto = this.produtoRepository.findOneOrElseThrow(produtoFilter);
        produto.setStatusSolicitacao(SolicitacaoStatusType.ANALISE);
        this.produtoRepository.saveAndFlush(produto);
    }

    /**
     * Puts the voucher into ANALISE before its VOUCHER or VOUCHER_LOGISTICA request is created.
     */
    public void updateVoucherStatusAnalise(int voucherId) {
        VoucherFilter voucherFilter = new VoucherFilter(voucherId);
        this.voucherRepository.validateExists(voucherFilter);
        Voucher voucher = this.voucherRepository.findOneOrElseThrow(voucherFilter);
        voucher.setStatus(VoucherStatusType.ANALISE);
        this.voucherRepository.saveAndFlush(voucher);
    }

    /**
     * Links an order and its regional to the request. Both must exist, or validateExists fails
     * before anything is set. The regional stored here is the one gerarAlcadasComSolicitacao uses
     * to limit which approvers get levels.
     */
    private void popularSolicitacaoComPedido(@NotNull Solicitacao solicitacao, int pedidoId, String valorTotalMsg, String solicitacaoMsg) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        PedidoFilter pedidoFilter = new PedidoFilter(pedidoId);
        this.pedidoRepository.validateExists(pedidoFilter);
        RegionalFilter regionalFilter = new RegionalFilter(pedidoFilter);
        this.regionalRepository.validateExists(regionalFilter);
        Pedido pedido = this.pedidoRepository.findOneOrElseThrow(pedidoFilter);
        Regional regional = this.regionalRepository.findOneOrElseThrow(new RegionalFilter(pedidoFilter));
        // When the order has a valorTotalFatura, the observation is the type's label followed by
        // the value's string form. Otherwise it is the generic request label, for example
        // "Solicitação de Amostra".
        String observacao = pedido.getValorTotalFatura() != null ? valorTotalMsg + pedido.getValorTotalFatura() : solicitacaoMsg;
        solicitacao.setObservacao(observacao);
        solicitacao.setPedido(pedido);
        solicitacao.setRegional(regional);
    }

    /**
     * The parameter holds a pre-reservation id. The loaded PreReserva is attached through the
     * request's vincular method. No regional is set for this type.
     */
    private void popularSolicitacaoComPreReserva(@NotNull Solicitacao solicitacao, int reservaId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        PreReservaFilter preReservaFilter = new PreReservaFilter(reservaId);
        this.preReservaRepository.validateExists(preReservaFilter);
        solicitacao.vincular(this.preReservaRepository.findOneOrElseThrow(preReservaFilter));
    }

    /**
     * Attaches the reservation through vincular. This runs after
     * updateReservaProdutoEmpenharEstoque has already saved the reservation, so the instance
     * loaded here carries the committed state.
     */
    private void popularSolicitacaoComReserva(@NotNull Solicitacao solicitacao, int reservaId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        ReservaFilter reservaFilter = new ReservaFilter(reservaId);
        this.reservaRepository.validateExists(reservaFilter);
        solicitacao.vincular(this.reservaRepository.findOneOrElseThrow(reservaFilter));
    }

    /**
     * Links the quote and the regional reached from it. Both must exist, and the regional later
     * narrows the approvers in gerarAlcadasComSolicitacao.
     */
    private void popularSolicitacaoComOrcamento(Solicitacao solicitacao, int orcamentoId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(orcamentoId);
        this.orcamentoRepository.validateExists(orcamentoFilter);
        RegionalFilter regionalFilter = new RegionalFilter(orcamentoFilter);
        this.regionalRepository.validateExists(regionalFilter);
        solicitacao.setOrcamento(this.orcamentoRepository.findOneOrElseThrow(orcamentoFilter));
        solicitacao.setRegional(this.regionalRepository.findOneOrElseThrow(regionalFilter));
    }

    /**
     * Links only the pre-note. No regional is set, so the approval levels for pre-note types are
     * not limited by regional.
     */
    private void popularSolicitacaoComPreNota(Solicitacao solicitacao, int preNotaId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        PreNotaFilter preNotaFilter = new PreNotaFilter(preNotaId);
        this.preNotaRepository.validateExists(preNotaFilter);
        solicitacao.setPreNota(this.preNotaRepository.findOneOrElseThrow(preNotaFilter));
    }

    /**
     * Links only the report (Laudo). No regional is set for this type.
     */
    private void popularSolicitacaoComLaudo(Solicitacao solicitacao, int laudoId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        LaudoFilter laudoFilter = new LaudoFilter(laudoId);
        this.laudoRepository.validateExists(laudoFilter);
        solicitacao.setLaudo(this.laudoRepository.findOneOrElseThrow(laudoFilter));
    }

    /**
     * Links the client for CLIENTE_MARGEM. updateClienteStatusAnalise has already moved the client
     * to ANALISE.
     */
    private void popularSolicitacaoComCliente(Solicitacao solicitacao, int clienteId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        ClienteFilter clienteFilter = new ClienteFilter(clienteId);
        this.clienteRepository.validateExists(clienteFilter);
        solicitacao.setCliente(this.clienteRepository.findOneOrElseThrow(clienteFilter));
    }

    /**
     * Links the product for PRODUTO_MARGEM. updateProdutoStatusAnalise has already moved the
     * product to ANALISE.
     */
    private void popularSolicitacaoComProduto(Solicitacao solicitacao, int produtoId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
        this.produtoRepository.validateExists(produtoFilter);
        solicitacao.setProduto(this.produtoRepository.findOneOrElseThrow(produtoFilter));
    }

    /**
     * Links the voucher and the regional reached from the voucher. Both must exist. The VOUCHER
     * approval later debits an account of the voucher's own regional.
     */
    private void popularSolicitacaoComVoucher(Solicitacao solicitacao, int voucherId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        VoucherFilter voucherFilter = new VoucherFilter(voucherId);
        this.voucherRepository.validateExists(voucherFilter);
        RegionalFilter regionalFilter = new RegionalFilter(voucherFilter);
        this.regionalRepository.validateExists(regionalFilter);
        solicitacao.setVoucher(this.voucherRepository.findOneOrElseThrow(voucherFilter));
        solicitacao.setRegional(this.regionalRepository.findOneOrElseThrow(regionalFilter));
    }

    /**
     * Links the B2B price table and the regional reached from it. Both must exist, or
     * validateExists fails before anything is set.
     */
    private void popularSolicitacaoComTabelaPrecoB2B(Solicitacao solicitacao, int tabelaPrecoB2BId) {
        Objects.requireNonNull(solicitacao, "Solicitação não pode ser nula.");
        TabelaPrecoB2bFilter tabelaPrecoB2BFilter = new TabelaPrecoB2bFilter(tabelaPrecoB2BId);
        this.tabelaPrecoB2bRepository.validateExists(tabelaPrecoB2BFilter);
        RegionalFilter regionalFilter = new RegionalFilter(tabelaPrecoB2BFilter);
        this.regionalRepository.validateExists(regionalFilter);
        solicitacao.setTabelaPrecoB2b(this.tabelaPrecoB2bRepository.findOneOrElseThrow(tabelaPrecoB2BFilter));
        solicitacao.setRegional(this.regionalRepository.findOneOrElseThrow(regionalFilter));
    }

    /**
     * Puts the rejected requests of a pre-note back into analysis. It only acts while the pre-note
     * is in SOLICITAR_COLETA and the request is RECUSADA. All approval levels of the matching
     * requests go back to ANALISE, and then each request found by the final filter is set to
     * ANALISE and saved through atualizar.
     */
    public void retornarParaAnalisePreNota(final int idPreNota) {
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.carregarPreNota(idPreNota);
        filtro.getPreNota().addStatus(PreNotaStatusType.SOLICITAR_COLETA);
        filtro.addStatus(SolicitacaoStatusType.RECUSADA);
        if (this.solicitacaoRepository.notExists(filtro)) {
            return;
        }
        // The levels are reset before the requests, using the filter that still carries the
        // pre-note status and the RECUSADA condition.
        List<AlcadaAprovacao> alcadas = this.alcadaAprovacaoRepository.loadListBySolicitacao(filtro);
        if (EmptyUtil.isNotEmpty(alcadas)) {
            for (AlcadaAprovacao a : alcadas) {
                a.setStatus(AlcadaAprovacaoStatusType.ANALISE);
                this.alcadaAprovacaoRepository.update(a.toFilter(), a);
            }
        }
        filtro.carregarPreNota();
        // The filter's pre-note part has been rebuilt by carregarPreNota(). Each request in this
        // set gets ANALISE and is written through atualizar, which reloads its links.
        Set<Solicitacao> solicitacoes = this.solicitacaoRepository.findAllSet(filtro);
        for (Solicitacao s : solicitacoes) {
            s.setStatus(SolicitacaoStatusType.ANALISE);
            atualizar(s);
        }
    }

    /**
     * Finishes the approval of a quote. When the quote has a B2B price table and a margin overrun
     * above zero, a voucher for that overrun is created already USADO. The VERBA_TRADE account of
     * the quote's regional is then debited with a SAIDA transaction. After this optional step the
     * quote moves to SINCRONISMO.
     */
    private void aprovarOrcamento(int solicitacaoId) {
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(new SolicitacaoFilter(solicitacaoId));
        this.orcamentoRepository.validateExists(orcamentoFilter);
        Orcamento orcamento = this.orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
        TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(orcamentoFilter);
        if (this.tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter) && orcamento.isMaiorQueZeroMargemUltrapassadaTotal()) {
            RegionalFilter regionalFilter = new RegionalFilter(orcamentoFilter);
            ContaFilter contaFilter = new ContaFilter(regionalFilter);
            contaFilter.addTipos(ContaType.VERBA_TRADE);
            // The trade account must exist before the voucher is built, so a missing account stops
            // the method before anything is saved.
            this.contaRepository.validateExists(contaFilter);
            Cliente cliente = this.clienteRepository.findOneOrElseThrow(new ClienteFilter(orcamentoFilter));
            Regional regional = this.regionalRepository.findOneOrElseThrow(regionalFilter);
            Representante representante = this.representanteRepository.findOneOrElseThrow(new RepresentanteFilter(orcamentoFilter));
            Voucher voucher = new Voucher(cliente, regional, representante, orcamento);
            // The unique code is generated before the voucher is saved and before it is referenced
            // by the account transaction.
            this.voucherRepository.gerarCodigoUnico(voucher);
            voucher.setTipo(VoucherType.TABELA_PRECO_B2B);
            voucher.setOrigem(VoucherOrigemType.ORCAMENTO);
            voucher.setStatus(VoucherStatusType.USADO);
            // The voucher's value is the quote's total margin overrun, and this value is what the
            // SAIDA transaction takes from the trade account.
            voucher.setValor(orcamento.getMargemUltrapassadaTotal());
            // %d expects an integral id. A quote with id 42 gives "Tabela de preço B2B sobre
            // orçamento número: 42".
            voucher.setObservacao(String.format("Tabela de preço B2B sobre orçamento número: %d", orcamento.getId()));

            // The voucher is flushed before the transaction is built, so the ContaTransacao refers
            // to a stored voucher.
            this.voucherRepository.saveAndFlush(voucher);
            Conta conta = this.contaRepository.findOneOrElseThrow(contaFilter);
            ContaTransacao transacao = new ContaTransacao(conta, voucher, ContaTransacaoType.SAIDA);
            saveContaTransacao(transacao, conta);
        }
        orcamento.setFaseCadastro(OrcamentoFaseCadastroType.SINCRONISMO);
        this.orcamentoRepository.saveAndFlush(orcamento);
    }

    /**
     * Approves one request in a single transaction. An id whose request is already APROVADA
     * returns at once, so repeated calls do nothing more. The request is set to APROVADA, and the
     * switch then updates the linked record by type. Several branches check and debit a regional
     * account, and some create follow-up requests through gerarComTipo. Types with no case, such
     * as the GARANTIA types, only get the status change. The request is saved at the end.
     */
    @Transactional
    public void aprovar(final int id) {
        SolicitacaoFilter solicitacaoFilter = new SolicitacaoFilter(id);
        solicitacaoFilter.addStatus(SolicitacaoStatusType.APROVADA);
        if (this.solicitacaoRepository.exists(solicitacaoFilter)) {
            return;
        }
        solicitacaoFilter.clearStatus();
        // A fresh filter without the status condition loads the request with all its links. A null
        // result ends the method without any change.
        Solicitacao solicitacao = this.solicitacaoRepository.findOneFetchAll(new SolicitacaoFilter(id));
        if (solicitacao == null) {
            return;
        }
        solicitacao.setStatus(SolicitacaoStatusType.APROVADA);
        // Switching on the enum means a request with a null type throws NullPointerException here,
        // before any linked record is changed.
        switch (solicitacao.getTipo()) {
            // A sample order needs the PEDIDO account of its regional with enough balance for the
            // order's valorTotalFatura. A missing regional, a missing account or a short balance
            // each throw before the order changes. On success the order moves to SINCRONISMO and a
            // SAIDA transaction for it is recorded.
            case AMOSTRA  -> {
                PedidoFilter filter = new PedidoFilter(solicitacao.getPedido().getId());
                Pedido amostra = this.pedidoRepository.findOneOrElseThrow(filter);
                Regional regional = this.regionalRepository.loadByPedido(filter);
                if (regional == null) {
                    throw new RegionalNotFoundException();
                }
                ContaFilter contaFilter = new ContaFilter(new RegionalFilter(regional.getId()));
                contaFilter.addTipos(ContaType.PEDIDO);
                if (this.contaRepository.notExists(contaFilter)) {
                    throw new ContaNotFoundException();
                }
                Conta conta = this.contaRepository.findOneOrElseThrow(contaFilter);
                if (conta.saldoInsuficiente(amostra.getValorTotalFatura())) {
                    throw new ContaSaldoInsuficienteException();
                }
                amostra.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                this.pedidoRepository.update(amostra);
                ContaTransacao transacao = new ContaTransacao(conta, amostra, ContaTransacaoType.SAIDA);
                saveContaTransacao(transacao, conta);
            }
            // A bonus order is checked against the PEDIDO account of its regional, like a sample.
            // Its phase then depends on the sale order it belongs to and on that sale's marketing
            // order. The sale order is re-checked and saved after the bonus, and the account is
            // debited last.
            case BONIFICACAO -> {
                PedidoFilter filter = new PedidoFilter(solicitacao.getPedido().getId());
                Pedido bonificacao = this.pedidoRepository.findOneOrElseThrow(filter);
                Regional regional = this.regionalRepository.loadByPedido(filter);
                if (regional == null) {
                    throw new RegionalNotFoundException();
                }
                ContaFilter contaFilter = new ContaFilter(new RegionalFilter(regional.getId()));
                contaFilter.addTipos(ContaType.PEDIDO);
                this.contaRepository.validateExists(contaFilter);
                Conta conta = this.contaRepository.findOneOrElseThrow(contaFilter);
                if (conta.saldoInsuficiente(bonificacao.getValorTotalFatura())) {
                    throw new ContaSaldoInsuficienteException();
                }
                Pedido venda = this.pedidoRepository.load(bonificacao.getPedidoVenda());
                // If the sale has a marketing order still in AGUARDANDO_APROVACAO, the bonus, the
                // marketing order and the sale all move to SINCRONISMO together. If the marketing
                // order is in any other phase, the bonus waits in AGUARDANDO_APROVACAO and the
                // sale records its bonus status as awaiting.
                if (this.pedidoRepository.haveMarketingPedidoVenda(venda.getId())) {
                    Pedido marketing = this.pedidoRepository.filtrarMarketingDaVenda(venda.getId());
                    if (PedidoFaseCadastroType.AGUARDANDO_APROVACAO.equals(marketing.getFaseCadastro())) {
                        bonificacao.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                        bonificacao.setStatusAprovacaoBonificacao(StatusAprovacaoType.SINCRONISMO);
                        marketing.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                        marketing.setStatusAprovacaoMarketing(StatusAprovacaoType.SINCRONISMO);
                        venda.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                        venda.setStatusAprovacaoMarketing(StatusAprovacaoType.SINCRONISMO);
                        venda.setStatusAprovacaoBonificacao(StatusAprovacaoType.SINCRONISMO);
                        this.pedidoRepository.update(marketing);
                    } else {
                        bonificacao.setFaseCadastro(PedidoFaseCadastroType.AGUARDANDO_APROVACAO);
                        venda.setStatusAprovacaoBonificacao(StatusAprovacaoType.AGUARDANDO_APROVACAO);
                    }
                } else {
                    // With no marketing order on the sale, the bonus and the sale go to
                    // SINCRONISMO at once.
                    bonificacao.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    venda.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    venda.setStatusAprovacaoBonificacao(StatusAprovacaoType.SINCRONISMO);
                }
                this.pedidoRepository.update(bonificacao);
                // Called on the sale after its statuses are set and before it is saved, so the
                // saved phase is the one that method settles on.
                venda.validarFaseCadastroPeloStatusAprovacao();
                this.pedidoRepository.update(venda);
                ContaTransacao transacao = new ContaTransacao(conta, bonificacao, ContaTransacaoType.SAIDA);
                saveContaTransacao(transacao, conta);
            }
            // A margin approval re-saves the non-deleted order as it is, without changing its
            // phase. A deleted or missing order is skipped.
            case MARGEM -> {
                Pedido pedidoMargem = solicitacao.getPedidoNotDeletado();
                if (pedidoMargem != null) {
                    this.pedidoRepository.update(pedidoMargem);
                }
            }
            // A plain order approval moves the non-deleted order to SINCRONISMO. A deleted order
            // is left untouched.
            case PEDIDO -> {
                Pedido pedido = solicitacao.getPedidoNotDeletado();
                if (pedido != null) {
                    pedido.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    this.pedidoRepository.update(pedido);
                }
            }
            // Mirror of the BONIFICACAO branch with the roles swapped. The marketing order is
            // checked against the regional's PEDIDO account, and its phase depends on whether the
            // sale has a bonus order still in AGUARDANDO_APROVACAO.
            case PEDIDO_MARKETING -> {
                PedidoFilter filter = new PedidoFilter(solicitacao.getPedido().getId());
                Pedido pedMkt = this.pedidoRepository.findOneOrElseThrow(filter);
                Regional regional = this.regionalRepository.loadByPedido(filter);
                if (regional == null) {
                    throw new RegionalNotFoundException();
                }
                ContaFilter contaFilter = new ContaFilter(new RegionalFilter(regional.getId()));
                contaFilter.addTipos(ContaType.PEDIDO);
                if (this.contaRepository.notExists(contaFilter)) {
                    throw new ContaNotFoundException();
                }
                Conta conta = this.contaRepository.findOneOrElseThrow(contaFilter);
                if (conta.saldoInsuficiente(pedMkt.getValorTotalFatura())) {
                    throw new ContaSaldoInsuficienteException();
                }
                Pedido pedVen = this.pedidoRepository.load(pedMkt.getPedidoVenda());
                // If the sale's bonus order is still awaiting approval, the marketing order, the
                // bonus and the sale all move to SINCRONISMO. If the bonus is in any other phase,
                // the marketing order waits and the sale records its marketing status as awaiting.
                if (this.pedidoRepository.haveBonificacaoPedidoVenda(pedVen.getId())) {
                    Pedido pedBon = this.pedidoRepository.filtrarBonificacaoDaVenda(pedVen.getId());
                    if (PedidoFaseCadastroType.AGUARDANDO_APROVACAO.equals(pedBon.getFaseCadastro())) {
                        pedMkt.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                        pedMkt.setStatusAprovacaoMarketing(StatusAprovacaoType.SINCRONISMO);
                        pedBon.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                        pedBon.setStatusAprovacaoBonificacao(StatusAprovacaoType.SINCRONISMO);
                        pedVen.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                        pedVen.setStatusAprovacaoMarketing(StatusAprovacaoType.SINCRONISMO);
                        pedVen.setStatusAprovacaoBonificacao(StatusAprovacaoType.SINCRONISMO);
                        this.pedidoRepository.update(pedBon);
                    } else {
                        pedMkt.setFaseCadastro(PedidoFaseCadastroType.AGUARDANDO_APROVACAO);
                        pedVen.setStatusAprovacaoMarketing(StatusAprovacaoType.AGUARDANDO_APROVACAO);
                    }
                } else {
                    pedMkt.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    pedVen.setFaseCadastro(PedidoFaseCadastroType.SINCRONISMO);
                    pedVen.setStatusAprovacaoMarketing(StatusAprovacaoType.SINCRONISMO);
                }
                this.pedidoRepository.update(pedMkt);
                pedVen.validarFaseCadastroPeloStatusAprovacao();
                this.pedidoRepository.update(pedVen);
                ContaTransacao transacao = new ContaTransacao(conta, pedMkt, ContaTransacaoType.SAIDA);
                saveContaTransacao(transacao, conta);
            }
            // The quote is reached from the request id. The voucher and account work is done in
            // aprovarOrcamento.
            case ORCAMENTO -> aprovarOrcamento(id);
            // A non-deleted pre-reservation is marked SINCRONISMO and, through
            // igualarQuantidadeDeSaldoComOriginal, has its saldo quantity matched to its original
            // quantity before it is saved.
            case PRE_RESERVA -> {
                PreReserva preReserva = solicitacao.getPreReservaNotDeletado();
                if (preReserva != null) {
                    preReserva.setStatusAprovacao(StatusAprovacaoType.SINCRONISMO);
                    preReserva.igualarQuantidadeDeSaldoComOriginal();
                    this.preReservaRepository.update(preReserva.toFilter(), preReserva);
                }
            }
            // A non-deleted reservation becomes APROVADO with approval status SINCRONISMO. Its
            // stock was already committed when the request was created, so no stock moves here.
            case RESERVA -> {
                Reserva reserva = solicitacao.getReservaNotDeletado();
                if (reserva != null) {
                    reserva.setStatus(ReservaStatusType.APROVADO);
                    reserva.setStatusAprovacao(StatusAprovacaoType.SINCRONISMO);
                    this.reservaRepository.update(reserva);
                }
            }
            // Fiscal approval of an exchange or return clears the divergence notes, moves the
            // pre-note to SOLICITAR_COLETA and creates a PRE_NOTA_COLETA request for it. The chain
            // goes on in the PRE_NOTA_COLETA case: fiscal, then collection, then logistics.
            case TROCA_FISCAL, DEVOLUCAO_FISCAL -> {
                PreNota preNota = this.preNotaRepository.findOneOrElseThrow(new PreNotaFilter(solicitacao.getPreNotaNotDeletado().getId()));
                preNota.limparDescricaoDivergencias();
                preNota.setStatus(PreNotaStatusType.SOLICITAR_COLETA);
                this.preNotaRepository.saveAndFlush(preNota);
                gerarComTipo(preNota.getId(), AprovadorSolicitacaoType.PRE_NOTA_COLETA);
            }
            // Logistics approval is the last step of the pre-note chain. The divergence notes are
            // cleared and the pre-note moves to SINCRONISMO.
            case TROCA_LOGISTICA, DEVOLUCAO_LOGISTICA -> {
                PreNota trocaLogistica = solicitacao.getPreNotaNotDeletado();
                if (trocaLogistica != null) {
                    trocaLogistica.limparDescricaoDivergencias();
                    trocaLogistica.setStatus(PreNotaStatusType.SINCRONISMO);
                    this.preNotaRepository.update(trocaLogistica, "xmlCliente", "danfeCliente");
                }
            }
            // An approved damage pre-note moves to ANEXAR_NOTA. No follow-up request is created
            // here.
            case PRE_NOTA_AVARIA -> {
                PreNota preNotaAvaria = solicitacao.getPreNotaNotDeletado();
                if (preNotaAvaria != null) {
                    preNotaAvaria.setStatus(PreNotaStatusType.ANEXAR_NOTA);
                    this.preNotaRepository.update(preNotaAvaria, "xmlCliente", "danfeCliente");
                }
            }
            // Collection approval puts the pre-note EM_TRANSPORTE, flags its collection e-mail for
            // the outbox and opens the next request. That request is TROCA_LOGISTICA when isTroca
            // is true and DEVOLUCAO_LOGISTICA otherwise.
            case PRE_NOTA_COLETA -> {
                PreNota preNotaColeta = solicitacao.getPreNotaNotDeletado();
                if (preNotaColeta != null) {
                    preNotaColeta.limparDescricaoDivergencias();
                    preNotaColeta.setStatus(PreNotaStatusType.EM_TRANSPORTE);
                    preNotaColeta.setEmailCaixaSaidaSolicitarColeta(true);
                    this.preNotaRepository.update(preNotaColeta, "xmlCliente", "danfeCliente");
                    AprovadorSolicitacaoType tipo = preNotaColeta.isTroca() ? AprovadorSolicitacaoType.TROCA_LOGISTICA : AprovadorSolicitacaoType.DEVOLUCAO_LOGISTICA;
                    gerarComTipo(preNotaColeta.getId(), tipo);
                }
            }
            // A report approval first sets the paid value. The client found through the report's
            // pre-note decides between valorPagoTotal and valorPagoAprovado. The report is then
            // either sent, for clients flagged for trocaPorTituloFinanceiro, or settled with a
            // TROCA voucher. The report is saved in both cases.
            case LAUDO -> {
                Laudo laudo = this.laudoRepository.loadBySolicitaca(solicitacao.toFilter());
                if (laudo != null){
                    LaudoFilter laudoFilter = laudo.toFilter();
                    ClienteFilter clienteFilter = new ClienteFilter(new PreNotaFilter(laudoFilter));
                    clienteFilter.setLaudoValorTotal(true);
                    if (this.clienteRepository.exists(clienteFilter)) {
                        laudo.valorPagoTotal();
                    } else {
                        laudo.valorPagoAprovado();
                    }
                    // The same client filter is reused. The value-total condition is cleared so
                    // that the next exists call tests only the financial-title flag.
                    clienteFilter.limparLaudoValorTotal();
                    clienteFilter.setTrocaPorTituloFinanceiro(true);
                    if (this.clienteRepository.exists(clienteFilter)) {
                        PreNotaFilter preNotaFilter = new PreNotaFilter(laudoFilter);
                        this.preNotaRepository.validateExists(preNotaFilter);
                        PreNota preNota = this.preNotaRepository.findOneOrElseThrow(preNotaFilter);
                        // The client's bank details are copied onto the pre-note only when the
                        // pre-note has none, so details already on the pre-note are kept.
                        if (preNota.isEmptyDadosBancarios()) {
                            Cliente cliente = this.clienteRepository.findOneOrElseThrow(clienteFilter);
                            preNota.setDadosBancarios(cliente.getDadosBancarios());
                            this.preNotaRepository.saveAndFlush(preNota);
                        }
                        laudo.enviar();
                    } else {
                        // The flag is set to false so that the client is loaded through the
                        // opposite condition of the exists check above.
                        clienteFilter.setTrocaPorTituloFinanceiro(false);
                        Cliente cliente = this.clienteRepository.findOneOrElseThrow(clienteFilter);
                        ClienteFilter clienteAuxFilter = cliente.toFilter();
                        Regional regional = this.regionalRepository.loadByCliente(clienteAuxFilter);
                        Representante representante = this.representanteRepository.loadByCliente(clienteAuxFilter);
                        PreNota preNota = this.preNotaRepository.loadByLaudo(laudoFilter);
                        Voucher voucher = new Voucher(cliente, regional, representante, preNota);
                        voucher.setTipo(VoucherType.TROCA);
                        voucher.setStatus(VoucherStatusType.APROVADO);
                        voucher.setValor(laudo.getValorAprovado());
                        // The voucher is saved only when no voucher matches its filter, so
                        // approving the same report again does not add a second TROCA voucher. The
                        // report is marked integrado either way.
                        VoucherFilter voucherFilter = voucher.toFilter();
                        if (this.voucherRepository.notExists(voucherFilter)) {
                            this.voucherRepository.gerarCodigoUnico(voucher);
                            this.voucherRepository.saveAndFlush(voucher);
                        }
                        laudo.integrado();
                    }
                    this.laudoRepository.update(laudo);
                }
            }
            // The client's margin request is approved and its margin released. A client not found
            // for this request is skipped without an error.
            case CLIENTE_MARGEM -> {
                Cliente cliente = this.clienteRepository.loadBySolicitaca(solicitacao.toFilter());
                if (cliente != null) {
                    cliente.setStatusSolicitacao(SolicitacaoStatusType.APROVADA);
                    cliente.setMargemLiberada(true);
                    this.clienteRepository.update(cliente);
                }
            }
            // The product's margin request is approved and its extra margin discount enabled. A
            // product not found for this request is skipped.
            case PRODUTO_MARGEM -> {
                Produto produto = this.produtoRepository.loadBySolicitaca(solicitacao.toFilter());
                if (produto != null) {
                    produto.setStatusSolicitacao(SolicitacaoStatusType.APROVADA);
                    produto.setDescontoAdicionalMargem(true);
                    this.produtoRepository.update(produto);
                }
            }
            // A trade voucher needs its own regional and that regional's VERBA_TRADE account, and
            // the balance must cover the voucher's value. The voucher becomes APROVADO and the
            // account is debited with a SAIDA transaction through saveContaTransacao.
            case VOUCHER -> {
                Voucher voucher = this.voucherRepository.loadBySolicitacao(solicitacao.toFilter());
                if (voucher == null) {
                    throw new VoucherNotFoundException();
                }
                Regional regional = voucher.getRegional();
                if (regional == null) {
                    throw new RegionalNotFoundException();
                }
                ContaFilter contaFilter = new ContaFilter(new RegionalFilter(regional.getId()));
                contaFilter.addTipos(ContaType.VERBA_TRADE);
                this.contaRepository.validateExists(contaFilter);
                Conta conta = this.contaRepository.findOneOrElseThrow(contaFilter);
                if (conta.saldoInsuficiente(voucher.getValor())) {
                    throw new ContaSaldoInsuficienteException();
                }
                voucher.setStatus(VoucherStatusType.APROVADO);
                this.voucherRepository.update(voucher);
                ContaTransacao transacao = new ContaTransacao(conta, voucher, ContaTransacaoType.SAIDA);
                saveContaTransacao(transacao, conta);
            }
            // A logistics voucher is charged to the LOGISTICA account, found without any regional
            // condition. After the balance check the transaction is given the next sequence and
            // stored here directly, without the isNotDuplicada check that saveContaTransacao
            // makes. The account's saldo is then recomputed from its transactions.
            case VOUCHER_LOGISTICA -> {
                Voucher voucher = this.voucherRepository.loadBySolicitacao(solicitacao.toFilter());
                if (voucher == null) {
                    throw new VoucherNotFoundException();
                }
                ContaFilter contaFilter = new ContaFilter();
                contaFilter.addTipos(ContaType.LOGISTICA);
                if (this.contaRepository.notExists(contaFilter)) {
                    throw new ContaNotFoundException();
                }
                Conta conta = this.contaRepository.findOneOrElseThrow(contaFilter);
                if (conta.saldoInsuficiente(voucher.getValor())) {
                    throw new ContaSaldoInsuficienteException();
                }
                voucher.setStatus(VoucherStatusType.APROVADO);
                this.voucherRepository.update(voucher);
                ContaTransacao transacao = new ContaTransacao(conta, voucher, ContaTransacaoType.SAIDA);
                transacao.setSequencial(this.contaTransacaoRepository.nextSeq());
                this.contaTransacaoRepository.cadastrarTransacao(transacao);
                BigDecimal saldo = this.contaTransacaoRepository.saldoConta(conta.getId());
                conta.setSaldo(saldo);
                this.contaRepository.saveAndFlush(conta);
            }
            // All three approvals start from the table found through this request. The table's
            // items are approved first, then the clients linked to it, then the table itself.
            case TABELA_PRECO_B2B -> {
                TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(solicitacao.toFilter());
                this.tabelaPrecoItemB2bRepository.aprovar(new TabelaPrecoItemB2bFilter(tabelaPrecoB2bFilter));
                this.clienteRepository.aprovarTabelaPrecoB2b(new ClienteFilter(tabelaPrecoB2bFilter));
                this.tabelaPrecoB2bRepository.aprovar(tabelaPrecoB2bFilter);
            }
        }
        // The request, now APROVADA, is saved through atualizar, which reloads its links and
        // copies its properties onto the stored row.
        atualizar(solicitacao);
    }

    /**
     * Rejects one request in a single transaction. The request becomes RECUSADA and is flagged for
     * the outbox, so enviarEmailsReprovacao can send its notice on a later run. Per type, the
     * linked record is marked as rejected, and stock committed by orders, quotes or reservations
     * is released. Rejecting a bonus or marketing order also rejects the sale order and its
     * sibling order.
     */
    @Transactional
    public void reprovar(final int id) {
        Solicitacao solicitacao = carregarFetch(new SolicitacaoFilter(id));
        solicitacao.setStatus(SolicitacaoStatusType.RECUSADA);
        solicitacao.setEmailCaixaDeSaida(true);
        switch (solicitacao.getTipo()) {
            // A rejected sample moves to REPROVADO and its items' committed stock is released
            // before the order is saved.
            case AMOSTRA -> {
                Pedido amostra = this.pedidoRepository.load(solicitacao.getPedido());
                amostra.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                liberarEmpenhoFilaPedido(amostra.getId());
                this.pedidoRepository.update(amostra.toFilter(), amostra);
            }
            // Rejecting a bonus rejects the bonus and its sale order. If the sale also has a
            // marketing order, that order is rejected too. Its requests and their levels are set
            // RECUSADA through reprovarAlcadasPorSolicitacao, and its stock is released. The stock
            // of all three orders is released before each is saved.
            case BONIFICACAO -> {
                Pedido bonificacao = this.pedidoRepository.findOneFetchAll(solicitacao.getPedido().toFilter());
                bonificacao.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                bonificacao.setStatusAprovacaoBonificacao(StatusAprovacaoType.REPROVADA);
                liberarEmpenhoFilaPedido(bonificacao.getId());
                Pedido entity = this.pedidoRepository.update(bonificacao.toFilter(), bonificacao);
                // The sale order is reached through the saved bonus returned by update and
                // reloaded with its own filter.
                Pedido venda = this.pedidoRepository.findOneOrElseThrow(entity.getPedidoVenda().toFilter());
                if (this.pedidoRepository.haveMarketingPedidoVenda(venda.getId())) {
                    Pedido marketing = this.pedidoRepository.filtrarMarketingDaVenda(venda.getId());
                    liberarEmpenhoFilaPedido(marketing.getId());
                    PedidoFilter mktFilter = marketing.toFilter();
                    List<Solicitacao> solsMkt = this.solicitacaoRepository.filtrarByPedido(mktFilter);
                    if (EmptyUtil.isNotEmpty(solsMkt)) {
                        solsMkt.forEach(this::reprovarAlcadasPorSolicitacao);
                    }
                    marketing.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                    this.pedidoRepository.update(mktFilter, marketing);
                }
                liberarEmpenhoFilaPedido(venda.getId());
                venda.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                venda.setStatusAprovacaoBonificacao(StatusAprovacaoType.REPROVADA);
                this.pedidoRepository.update(venda.toFilter(), venda);
            }
            // Plain and margin orders move to REPROVADO after their items' committed stock is
            // released.
            case MARGEM, PEDIDO -> {
                Pedido pedidoMargem = solicitacao.getPedido();
                pedidoMargem.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                liberarEmpenhoFilaPedido(pedidoMargem.getId());
                this.pedidoRepository.update(pedidoMargem.toFilter(), pedidoMargem);
            }
            // Mirror of the BONIFICACAO rejection. The marketing order and its sale are rejected,
            // and a bonus on the same sale is rejected with its requests and levels, each
            // releasing committed stock.
            case PEDIDO_MARKETING -> {
                Pedido pedMkt = this.pedidoRepository.findOneFetchAll(solicitacao.getPedido().toFilter());
                pedMkt.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                pedMkt.setStatusAprovacaoMarketing(StatusAprovacaoType.REPROVADA);
                liberarEmpenhoFilaPedido(pedMkt.getId());
                Pedido entity = this.pedidoRepository.update(pedMkt.toFilter(), pedMkt);
                Pedido pedVen = this.pedidoRepository.findOneOrElseThrow(entity.getPedidoVenda().toFilter());
                if (this.pedidoRepository.haveBonificacaoPedidoVenda(pedVen.getId())) {
                    Pedido pedBon = this.pedidoRepository.filtrarBonificacaoDaVenda(pedVen.getId());
                    liberarEmpenhoFilaPedido(pedBon.getId());
                    PedidoFilter bonFilter = pedBon.toFilter();
                    List<Solicitacao> solsBon = this.solicitacaoRepository.filtrarByPedido(bonFilter);
                    if (EmptyUtil.isNotEmpty(solsBon)) {
                        solsBon.forEach(this::reprovarAlcadasPorSolicitacao);
                    }
                    pedBon.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                    this.pedidoRepository.update(bonFilter, pedBon);
                }
                liberarEmpenhoFilaPedido(pedVen.getId());
                pedVen.setFaseCadastro(PedidoFaseCadastroType.REPROVADO);
                pedVen.setStatusAprovacaoMarketing(StatusAprovacaoType.REPROVADA);
                this.pedidoRepository.update(pedVen.toFilter(), pedVen);
            }
            // The quote's stock is released only when its current phase allows it, as decided by
            // canLiberarEmpenho. The quote then moves to VOUCHER when a voucher exists for it and
            // to REPROVADO otherwise, and the data for generating an order is cleared.
            case ORCAMENTO -> {
                Orcamento orcamento = solicitacao.getOrcamento();
                if (orcamento.getFaseCadastro().canLiberarEmpenho()) {
                    liberarEmpenhoFilaOrcamento(orcamento.getId());
                }
                if (this.voucherRepository.exists(new VoucherFilter(orcamento.toFilter()))) {
                    orcamento.setFaseCadastro(OrcamentoFaseCadastroType.VOUCHER);
                } else {
                    orcamento.setFaseCadastro(OrcamentoFaseCadastroType.REPROVADO);
                }
                orcamento.limparGerarPedido();
                this.orcamentoRepository.update(orcamento);
            }
            case PRE_RESERVA -> {
                PreReserva preReserva = solicitacao.getPreReserva();
                preReserva.setStatusAprovacao(StatusAprovacaoType.REPROVADA);
                this.preReservaRepository.update(preReserva.toFilter(), preReserva);
            }
            // The reservation is loaded with its product so that releasing the commitment can
            // change the product. The product is saved first and the returned instance set back on
            // the reservation. Only then is the reservation marked REPROVADO.
            case RESERVA -> {
                ReservaFilter reservaFiltro = solicitacao.getReserva().toFilter();
                reservaFiltro.carregarProduto();
                Reserva reserva = this.reservaRepository.findOneOrElseThrow(reservaFiltro);
                reserva.liberarEmpenhoEstoque();
                reserva.setProduto(this.produtoRepository.update(reserva.getProduto()));
                reserva.setStatus(ReservaStatusType.REPROVADO);
                reserva.setStatusAprovacao(StatusAprovacaoType.REPROVADA);
                this.reservaRepository.update(reserva);
            }
            // A fiscal rejection marks the pre-note REPROVADO_FISCAL. No follow-up request is
            // created.
            case TROCA_FISCAL, DEVOLUCAO_FISCAL -> {
                PreNota preNotaFiscal = solicitacao.getPreNota();
                preNotaFiscal.setStatus(PreNotaStatusType.REPROVADO_FISCAL);
                this.preNotaRepository.update(preNotaFiscal, "xmlCliente", "danfeCliente");
            }
            // When the pre-note has isSoliciarCC set, this logistics or collection request is
            // flagged as deleted and a new fiscal request is opened: TROCA_FISCAL for exchanges,
            // DEVOLUCAO_FISCAL otherwise. The pre-note is marked REPROVADO_LOGISTICA in both
            // cases.
            case TROCA_LOGISTICA, DEVOLUCAO_LOGISTICA, PRE_NOTA_COLETA -> {
                PreNota preNotaLogistica = solicitacao.getPreNota();
                if (preNotaLogistica.isSoliciarCC()) {
                    solicitacao.setDeleted(true);
                    AprovadorSolicitacaoType solTipo = preNotaLogistica.isTroca() ? AprovadorSolicitacaoType.TROCA_FISCAL : AprovadorSolicitacaoType.DEVOLUCAO_FISCAL;
                    gerarComTipo(preNotaLogistica.getId(), solTipo);
                }
                preNotaLogistica.setStatus(PreNotaStatusType.REPROVADO_LOGISTICA);
                this.preNotaRepository.update(preNotaLogistica, "xmlCliente", "danfeCliente");
            }
            // A damage rejection marks the pre-note REPROVADO_AVARIA.
            case PRE_NOTA_AVARIA -> {
                PreNota preNotaAvaria = solicitacao.getPreNota();
                preNotaAvaria.setStatus(PreNotaStatusType.REPROVADO_AVARIA);
                this.preNotaRepository.update(preNotaAvaria, "xmlCliente", "danfeCliente");
            }
            // The report found for the request is marked REPROVADO. No voucher or account change
            // happens on rejection.
            case LAUDO -> {
                Laudo laudo = this.laudoRepository.loadBySolicitaca(solicitacao.toFilter());
                if (laudo != null){
                    laudo.setStatus(LaudoStatusType.REPROVADO);
                    this.laudoRepository.update(laudo);
                }
            }
            // The client's margin request is refused and its margin flag turned off. A client not
            // found for the request is skipped.
            case CLIENTE_MARGEM -> {
                Cliente cliente = this.clienteRepository.loadBySolicitaca(new SolicitacaoFilter(id));
                if (cliente != null) {
                    cliente.setStatusSolicitacao(SolicitacaoStatusType.RECUSADA);
                    cliente.setMargemLiberada(false);
                    this.clienteRepository.update(cliente);
                }
            }
            // The product's margin request is refused and its extra margin discount turned off.
            case PRODUTO_MARGEM -> {
                Produto produto = this.produtoRepository.loadBySolicitaca(new SolicitacaoFilter(id));
                if (produto != null) {
                    produto.setStatusSolicitacao(SolicitacaoStatusType.RECUSADA);
                    produto.setDescontoAdicionalMargem(false);
                    this.produtoRepository.update(produto);
                }
            }
            // Both voucher types are rejected the same way: the voucher becomes RECUSADO. No
            // account is touched, since no debit was made before approval.
            case VOUCHER, VOUCHER_LOGISTICA -> {
                Voucher voucher = this.voucherRepository.loadBySolicitacao(solicitacao.toFilter());
                if (voucher == null) {
                    throw new VoucherNotFoundException();
                }
                voucher.setStatus(VoucherStatusType.RECUSADO);
                this.voucherRepository.update(voucher);
            }
            // The price table linked to the request is set to REPROVADO and flushed. Its items and
            // clients are not changed here.
            case TABELA_PRECO_B2B -> {
                TabelaPrecoB2b tabelaPrecoB2B = this.tabelaPrecoB2bRepository.findOneOrElseThrow(new TabelaPrecoB2bFilter(solicitacao.toFilter()));
                tabelaPrecoB2B.setStatus(TabelaPrecoB2bStatusType.REPROVADO);
                this.tabelaPrecoB2bRepository.saveAndFlush(tabelaPrecoB2B);
            }
        }
        // The request, now RECUSADA and flagged for the outbox, is saved through the same update
        // path as aprovar.
        atualizar(id, solicitacao);
    }

    /**
     * A null DTO is logged and null is returned. Otherwise the DTO is turned into an entity and
     * saved onto the row with the DTO's id.
     */
    public Solicitacao atualizar(final SolicitacaoModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(dto.id(), dto.toEntity());
    }

    /**
     * A null DTO is logged and null is returned. Otherwise the DTO's entity is stored as a new
     * save through salvar.
     */
    public Solicitacao salvar(SolicitacaoModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvar(dto.toEntity());
    }

    /**
     * The links are replaced by loaded entities before the save, so the stored request refers to
     * existing records.
     */
    public Solicitacao salvar(Solicitacao solicitacao) {
        if (solicitacao == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(solicitacao);
        return this.solicitacaoRepository.save(solicitacao);
    }

    /**
     * Chooses between update and insert by whether the request's filter matches a stored row. A
     * new request is flushed at once, so its generated id can be used by the caller straight away,
     * as gerarComTipo does.
     */
    public Solicitacao salvarOuAtualizar(Solicitacao solicitacao) {
        if (solicitacao == null) {
            LogUtil.reportNull();
            return null;
        }
        SolicitacaoFilter filtro = solicitacao.toFilter();
        if (this.solicitacaoRepository.exists(filtro)) {
            return atualizar(filtro, solicitacao);
        }
        carregarVinculos(solicitacao);
        return this.solicitacaoRepository.saveAndFlush(solicitacao);
    }

    public Solicitacao atualizar(Solicitacao solicitacao) {
        if (solicitacao == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(solicitacao.toFilter(), solicitacao);
    }

    /**
     * The stored row is looked up with solicitacao.toFilter(), as in the single-argument overload.
     */
    public Solicitacao atualizar(final int id, Solicitacao solicitacao) {
        if (solicitacao == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(solicitacao.toFilter(), solicitacao);
    }

    /**
     * Central update path. The links are reloaded, the single stored row matching the filter is
     * fetched, and every property except id is copied onto it before it is saved.
     * BeanUtils.copyProperties also copies null values, so a null field on the incoming request
     * clears that field in the database. A filter that matches nothing throws
     * NoSuchElementException from buscarUnico.
     */
    public Solicitacao atualizar(SolicitacaoFilter filtro, Solicitacao solicitacao) {
        if (solicitacao == null || filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(solicitacao);
        Solicitacao solicitacaoBanco = buscarUnico(filtro);
        BeanUtils.copyProperties(solicitacao, solicitacaoBanco, "id");
        return this.solicitacaoRepository.save(solicitacaoBanco);
    }

    /**
     * Looks up by id when the request has one and otherwise by its filter. Any failure, including
     * no match, is logged at debug level and turned into a null result instead of an exception.
     */
    public Solicitacao carregarOuLimpar(Solicitacao solicitacao) {
        if (solicitacao == null) {
            return null;
        }
        try {
            if (solicitacao.getId() != null) {
                return buscarPorId(solicitacao.getId());
            }
            return buscarUnico(solicitacao);
        } catch (Exception e) {
            LogUtil.consoleDebug(e);
            return null;
        }
    }

    /**
     * Throws NoSuchElementException when no request has this id.
     */
    public Solicitacao buscarPorId(final int id) {
        return this.solicitacaoRepository.findById(id).orElseThrow();
    }

    public Solicitacao carregarFetch(Solicitacao solicitacao) {
        return carregarFetch(solicitacao.toFilter());
    }

    /**
     * Loads the request with all links, then strips deleted items from the linked order and quote
     * in memory only. Nothing is saved here.
     */
    public Solicitacao carregarFetchIgnorarDeletados(final int id) {
        Solicitacao solicitacao = carregarFetch(new SolicitacaoFilter(id));
        limparDeletados(solicitacao);
        return solicitacao;
    }

    /**
     * fetchAll is set on the caller's own filter object, so the filter passed in keeps that
     * setting after the call.
     */
    public Solicitacao carregarFetch(SolicitacaoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        filtro.setFetchAll(true);
        return buscarUnico(filtro);
    }

    /**
     * A null order gives null. Otherwise the single request for the order's id is returned, and no
     * match throws from buscarUnico.
     */
    public Solicitacao buscarUnico(Pedido pedido) {
        if (pedido == null) {
            return null;
        }
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.setPedido(new PedidoFilter(pedido.getId()));
        return buscarUnico(filtro);
    }

    public Solicitacao buscarUnico(final Solicitacao solicitacao) {
        if (solicitacao == null) {
            return null;
        }
        return buscarUnico(solicitacao.toFilter());
    }

    /**
     * findOne returns an Optional, and orElseThrow turns an empty result into
     * NoSuchElementException. Callers that can meet a missing request, such as deletar, check
     * existence first.
     */
    public Solicitacao buscarUnico(final SolicitacaoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.solicitacaoRepository.findOne(filtro).orElseThrow();
    }

    /**
     * A null pre-note gives an immutable empty set. Otherwise every request whose filter matches
     * the pre-note is returned, deleted ones included, as deletarLista expects.
     */
    public Set<Solicitacao> listar(PreNota preNota) {
        if (preNota == null) {
            return Collections.emptySet();
        }
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.setPreNota(preNota.toFilter());
        return this.solicitacaoRepository.findAllSet(filtro);
    }

    /**
     * A null quote gives an immutable empty set. Only the quote's id goes into the filter.
     */
    public Set<Solicitacao> listar(Orcamento orcamento) {
        if (orcamento == null) {
            return Collections.emptySet();
        }
        SolicitacaoFilter filtro = new SolicitacaoFilter();
        filtro.setOrcamento(new OrcamentoFilter(orcamento.getId()));
        return this.solicitacaoRepository.findAllSet(filtro);
    }

    /**
     * Checks existence first and returns an immutable empty set when nothing matches, so the set
     * query only runs when there are requests.
     */
    public Set<Solicitacao> listar(Pedido pedido) {
        if (pedido == null) {
            return Collections.emptySet();
        }
        SolicitacaoFilter filtro = new SolicitacaoFilter(pedido.toFilter());
        return this.solicitacaoRepository.notExists(filtro) ? Collections.emptySet() : this.solicitacaoRepository.findAllSet(filtro);
    }

    /**
     * Releases the stock committed by every item of the order with this id. reprovar calls it for
     * each order it rejects, before the order itself is saved.
     */
    private void liberarEmpenhoFilaPedido(final int idPedido) {
        Set<PedidoItem> itens = this.pedidoItemRepository.carregarItens(idPedido);
        // Stock is released and persisted sequentially. An item tied to a
        // reservation saves the reservation; any other item saves its product.
        itens.forEach(PedidoItem::liberarEmpenhoEstoque);
        for (PedidoItem i : itens) {
            if (i.haveReserva()) {
                this.reservaRepository.update(i.getReserva());
            } else {
                this.produtoRepository.update(i.getProduto());
            }
        }
    }

    /**
     * Same release for quote items. The in-memory release runs in a parallel stream, and the saves
     * that follow run one at a time: the reservation when the item has one, the product otherwise.
     */
    private void liberarEmpenhoFilaOrcamento(final int idOrcamento) {
        Set<OrcamentoItem> itens = this.orcamentoItemRepository.carregarItens(idOrcamento);
        itens.parallelStream().forEach(OrcamentoItem::liberarEmpenhoEstoque);
        for (OrcamentoItem i : itens) {
            if (i.haveReserva()) {
                this.reservaRepository.update(i.getReserva());
            } else {
                this.produtoRepository.update(i.getProduto());
            }
        }
    }

    /**
     * Creates the approval levels for a saved request. The approver type is normally the request's
     * own type. A request whose regional has sigla B2C and whose sample order uses a non-NORMAL
     * approval process uses GARANTIA_MARKET_PLACE or GARANTIA_DISTRIBUIDORA instead. Levels run
     * from 1 up to the highest configured level, and each approver found gets a level through
     * criarAlcada.
     */
    private void gerarAlcadasComSolicitacao(int solicitacaoId) {
        SolicitacaoFilter solicitacaoFilter = new SolicitacaoFilter(solicitacaoId);
        this.solicitacaoRepository.validateExists(solicitacaoFilter);
        AprovadorFilter filtroAprovador = new AprovadorFilter();
        RegionalFilter regionalFilter = new RegionalFilter(solicitacaoFilter);
        regionalFilter.setSigla("B2C");
        if (this.regionalRepository.exists(regionalFilter)) {
            Regional regional = this.regionalRepository.findOneOrElseThrow(regionalFilter);
            if ("B2C".equals(regional.getSigla())) {
                PedidoFilter pedidoFilter = new PedidoFilter(solicitacaoFilter);
                pedidoFilter.addModelos(PedidoModeloType.AMOSTRA);
                pedidoFilter.addProcessoAprovacaoNotIn(ProcessoAprovacaoType.NORMAL);
                if (this.pedidoRepository.exists(pedidoFilter)) {
                    Pedido pedido = this.pedidoRepository.findOneOrElseThrow(pedidoFilter);
                    if (pedido.getProcessoAprovacao().isGarantiaMarketPlace()) {
                        filtroAprovador.setTipo(AprovadorSolicitacaoType.GARANTIA_MARKET_PLACE);
                    } else if (pedido.getProcessoAprovacao().isGarantiaDistribuidora()) {
                        filtroAprovador.setTipo(AprovadorSolicitacaoType.GARANTIA_DISTRIBUIDORA);
                    }
                }
            }
        }
        Solicitacao solicitacao = this.solicitacaoRepository.findOneOrElseThrow(solicitacaoFilter);
        // When the B2C check did not pick a GARANTIA type, the approvers are searched with the
        // request's own type.
        if (filtroAprovador.getTipo() == null) {
            filtroAprovador.setTipo(solicitacao.getTipo());
        }
        if (this.aprovadorRepository.notExists(filtroAprovador)) {
            return;
        }
        // The loop covers every level from 1 to the maximum. A maximum of 3 visits levels 1, 2 and
        // 3. A null maximum, or one below 1, creates no levels.
        Short maxNivel = this.aprovadorRepository.findMaxNivel(filtroAprovador);
        if (maxNivel != null && maxNivel >= 1) {
            for (short nivel = 1; nivel <= maxNivel; ++nivel) {
                // A request without a regional adds no regional condition, so the approvers of
                // each level are searched without one.
                if (solicitacao.getRegional() != null) {
                    filtroAprovador.setRegional(solicitacao.getRegional().toFilter());
                }
                filtroAprovador.setNivel(nivel);
                if (this.aprovadorRepository.exists(filtroAprovador)) {
                    Set<Aprovador> aprovadores = this.aprovadorRepository.findAllSet(filtroAprovador);
                    aprovadores.forEach(aprovador -> criarAlcada(aprovador, solicitacao));
                } else {
                    // When a level has no approver for the regional, the filter is widened to
                    // approvers with no regional. It is restored for the next level.
                    if (filtroAprovador.getRegional() != null) {
                        filtroAprovador.getRegional().setId(null);
                        filtroAprovador.getRegional().setIdNull(true);
                    }
                    Set<Aprovador> aprovadores = this.aprovadorRepository.findAllSet(filtroAprovador);
                    aprovadores.forEach(aprovador -> criarAlcada(aprovador, solicitacao));
                }
            }
        }
    }

    /**
     * Removes deleted items in memory from the linked order and quote and sets them back on the
     * request. Nothing is persisted.
     */
    private void limparDeletados(Solicitacao solicitacao) {
        Pedido pedido = solicitacao.getPedido();
        if (pedido != null) {
            pedido.limparItensDeletados();
            solicitacao.setPedido(pedido);
        }
        Orcamento orcamento = solicitacao.getOrcamento();
        if (orcamento != null) {
            orcamento.limparItensDeletados();
            solicitacao.setOrcamento(orcamento);
        }
    }

    private boolean isTodasAprovadasDaSolicitacao(@NotNull final Solicitacao s) {
        return isTodasAprovadasDaSolicitacao(s.getId());
    }

    /**
     * True when no level of the request has a status other than APROVADO. Two APROVADO levels give
     * true, and APROVADO plus ANALISE gives false. A request with no levels also gives true,
     * because nothing matches the filter.
     */
    private boolean isTodasAprovadasDaSolicitacao(final int idSolicitacao) {
        AlcadaAprovacaoFilter filtro = new AlcadaAprovacaoFilter();
        filtro.carregarSolicitacao(idSolicitacao);
        filtro.setNotStatus(AlcadaAprovacaoStatusType.APROVADO);
        return this.alcadaAprovacaoRepository.notExists(filtro);
    }

    /**
     * Adds one level for an approver on a request. If that approver already has a level on the
     * request in ANALISE or AGUARDANDO, nothing is added, so regenerating levels does not
     * duplicate pending ones. Levels already approved or rejected do not block a new one. The
     * level number is taken from the approver, and the starting status is set from that number.
     */
    private void criarAlcada(final Aprovador aprovador, final Solicitacao solicitacao) {
        if (aprovador == null || solicitacao == null) {
            LogUtil.reportNull();
            return;
        }
        AlcadaAprovacaoFilter filtro = new AlcadaAprovacaoFilter();
        filtro.setAprovador(aprovador.toFilter());
        filtro.setSolicitacao(solicitacao.toFilter());
        filtro.addTiposStatus(AlcadaAprovacaoStatusType.ANALISE, AlcadaAprovacaoStatusType.AGUARDANDO);
        if (this.alcadaAprovacaoRepository.exists(filtro)) {
            return;
        }
        AlcadaAprovacao alcada = new AlcadaAprovacao(aprovador, solicitacao);
        alcada.atribuirNivelDoAprovador();
        alcada.ajustarStatusPorNivel();
        this.alcadaAprovacaoRepository.saveAndFlush(alcada);
    }

    private void reprovarAlcadasPorSolicitacao(Solicitacao solicitacao) {
        if (solicitacao == null) {
            return;
        }
        reprovarAlcadasPorSolicitacao(solicitacao.toFilter());
    }

    /**
     * Rejects every level of the matched requests, then sets the single request found by the
     * filter to RECUSADA and saves it through the repository. This path does not set the outbox
     * flag or reload links as reprovar does, so no rejection e-mail is queued for requests closed
     * here.
     */
    private void reprovarAlcadasPorSolicitacao(SolicitacaoFilter filter) {
        List<AlcadaAprovacao> aprovacoes = this.alcadaAprovacaoRepository.loadListBySolicitacao(filter);
        if (EmptyUtil.isNotEmpty(aprovacoes)) {
            for (AlcadaAprovacao apr : aprovacoes) {
                apr.reprovar();
                this.alcadaAprovacaoRepository.update(apr.toFilter(), apr);
            }
        }
        // findOneOrElseThrow expects exactly the request of the filter. It throws when none
        // matches, after the levels have already been rejected.
        Solicitacao sol = this.solicitacaoRepository.findOneOrElseThrow(filter);
        sol.setStatus(SolicitacaoStatusType.RECUSADA);
        this.solicitacaoRepository.update(sol);
    }

    /**
     * Records a debit or credit only when the repository does not consider it a duplicate, so
     * re-running an approval does not charge the account twice. The transaction gets the next
     * sequence number and is stored. The account's saldo is then recomputed from its transactions
     * and saved, rather than changed by the single amount.
     */
    private void saveContaTransacao(ContaTransacao transacao, Conta conta) {
        if (this.contaTransacaoRepository.isNotDuplicada(transacao)) {
            transacao.setSequencial(this.contaTransacaoRepository.nextSeq());
            this.contaTransacaoRepository.cadastrarTransacao(transacao);
            BigDecimal saldo = this.contaTransacaoRepository.saldoConta(conta.getId());
            conta.setSaldo(saldo);
            this.contaRepository.saveAndFlush(conta);
        }
    }

    /**
     * Replaces each link on the request with what the matching repository's load returns for it.
     * Every save and update in this class calls it before writing, so the stored request refers to
     * loaded entities.
     */
    private void carregarVinculos(Solicitacao solicitacao) {
        solicitacao.setPedido(this.pedidoRepository.load(solicitacao.getPedido()));
        solicitacao.setReserva(this.reservaRepository.load(solicitacao.getReserva()));
        solicitacao.setPreReserva(this.preReservaRepository.load(solicitacao.getPreReserva()));
        solicitacao.setOrcamento(this.orcamentoRepository.load(solicitacao.getOrcamento()));
        solicitacao.setRegional(this.regionalRepository.load(solicitacao.getRegional()));
        solicitacao.setPreNota(this.preNotaRepository.load(solicitacao.getPreNota()));
        solicitacao.setLaudo(this.laudoRepository.load(solicitacao.getLaudo()));
        solicitacao.setCliente(this.clienteRepository.load(solicitacao.getCliente()));
        solicitacao.setProduto(this.produtoRepository.load(solicitacao.getProduto()));
    }
}
