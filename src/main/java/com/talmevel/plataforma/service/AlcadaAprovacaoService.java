/*
 * Manages the approval-level records (AlcadaAprovacao) of a solicitation: paged lists for
 * approvers, create and update, reject, and the approval flow. Each list method takes the caller's
 * filter, narrows it to one group of solicitation types and passes it to its own repository query.
 * aprovar sends solicitations linked to a B2B price table through an account-balance check first,
 * then both paths reach the private aprovacao step. That step updates the status of every level of
 * the solicitation and approves the solicitation itself once no level is left unapproved. Every
 * save and update runs carregarVinculos first, so approver and solicitation references are
 * reloaded before they are written.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.component.SalesComponent;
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
import com.talmevel.plataforma.dto.model.AlcadaAprovacaoModelDto;
import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.Orcamento;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.entity.Voucher;
import com.talmevel.plataforma.entity.type.AlcadaAprovacaoStatusType;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ContaType;
import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;
import com.talmevel.plataforma.exception.alcada.AlcadaAprovacaoNotFoundException;
import com.talmevel.plataforma.exception.conta.ContaNotFoundException;
import com.talmevel.plataforma.exception.conta.ContaSaldoInsuficienteException;
import com.talmevel.plataforma.exception.regional.RegionalNotFoundException;
import com.talmevel.plataforma.exception.solicitacao.SolicitacaoNotFoundException;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.filter.TabelaPrecoB2bFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.alcadaaprovacao.AlcadaAprovacaoRepository;
import com.talmevel.plataforma.repository.aprovador.AprovadorRepository;
import com.talmevel.plataforma.repository.conta.ContaRepository;
import com.talmevel.plataforma.repository.orcamento.OrcamentoRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.solicitacao.SolicitacaoRepository;
import com.talmevel.plataforma.repository.tabelaprecob2b.TabelaPrecoB2bRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.repository.voucher.VoucherRepository;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.MoneyUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlcadaAprovacaoService {

    /**
     * Main store for approval levels; every read, write and existence check in this class that is
     * about levels goes through it.
     */
    private final AlcadaAprovacaoRepository alcadaAprovacaoRepository;

    /**
     * Used only by carregarVinculos to reload the approver attached to a level before it is saved.
     */
    private final AprovadorRepository aprovadorRepository;
    
    /**
     * Loads the order when its invoice total is checked against an account balance, and updates
     * the order's registration phase in salvarProtheus.
     */
    private final PedidoRepository pedidoRepository;

    private final SolicitacaoRepository solicitacaoRepository;

    /**
     * Handles the solicitation-level effects of this class: approving, rejecting, saving and
     * reloading solicitations. The repository field next to it is used only for lookups.
     */
    private final SolicitacaoService solicitacaoService;

    /**
     * Finds the regional that owns an account, both to build the account filter and to describe
     * the account owner in balance errors.
     */
    private final RegionalRepository regionalRepository;
    
    private final ContaRepository contaRepository;

    private final VoucherRepository voucherRepository;

    private final OrcamentoRepository orcamentoRepository;

    /**
     * Used only to validate the payment terms of a budget before a level is approved.
     */
    private final SalesComponent salesComponent;

    /**
     * Used only in aprovar, to decide whether the balance check runs.
     */
    private final TabelaPrecoB2bRepository tabelaPrecoB2bRepository;

    /**
     * Used only by getContaDono, when the account belongs to no regional.
     */
    private final UsuarioRepository usuarioRepository;

    /**
     * Spring injects every dependency through this constructor, so the fields can stay final.
     */
    @Autowired
    public AlcadaAprovacaoService(AlcadaAprovacaoRepository alcadaAprovacaoRepository, AprovadorRepository aprovadorRepository,
      PedidoRepository pedidoRepository, SolicitacaoService solicitacaoService, SolicitacaoRepository solicitacaoRepository,
      RegionalRepository regionalRepository, ContaRepository contaRepository, VoucherRepository voucherRepository,
      OrcamentoRepository orcamentoRepository, SalesComponent salesComponent, TabelaPrecoB2bRepository tabelaPrecoB2bRepository,
      UsuarioRepository usuarioRepository) {
        this.alcadaAprovacaoRepository = alcadaAprovacaoRepository;
        this.aprovadorRepository = aprovadorRepository;
        this.pedidoRepository = pedidoRepository;
        this.solicitacaoService = solicitacaoService;
        this.solicitacaoRepository = solicitacaoRepository;
        this.regionalRepository = regionalRepository;
        this.contaRepository = contaRepository;
        this.voucherRepository = voucherRepository;
        this.orcamentoRepository = orcamentoRepository;
        this.salesComponent = salesComponent;
        this.tabelaPrecoB2bRepository = tabelaPrecoB2bRepository;
        this.usuarioRepository = usuarioRepository;
    }

    /**
     * buscarPorId throws NoSuchElementException when the id is missing, so nothing is deleted in
     * that case. The delete then uses the id of the loaded record.
     */
    public void removerProtheus(final int id_SCR010) {
        final AlcadaAprovacao alcada = buscarPorId(id_SCR010);
        remover(alcada.getId());
    }

    public void remover(final int id) {
        alcadaAprovacaoRepository.deleteById(id);
    }

    /**
     * Returns raw entities with no type narrowing, unlike the approver lists below.
     */
    public PagedModel<AlcadaAprovacao> filtrar(final AlcadaAprovacaoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(alcadaAprovacaoRepository.findAll(filtro, pageable));
    }

    /**
     * A null filter is logged and answered with an empty page that keeps the caller's page
     * request; every list method below does the same. This one adds no type restriction, only
     * switches on fetchAll.
     */
    public PagedModel<AlcadaAprovacaoAprovadorListDTO> listarPorUsuario(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        // The caller's filter object is changed in place here; the list methods below also change
        // theirs in place.
        filtro.setFetchAll(true);
        return new PagedModel<>(alcadaAprovacaoRepository.listarParaAprovador(filtro,pageable));
    }

    public PagedModel<AlcadaAprovacaoOrcamentoAprovadorListDTO> listarOrcamentosPorUsuario(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        // carregarSolicitacao runs before getSolicitacao is dereferenced, and carregarOrcamento
        // before getOrcamento, so each later call works on the nested filter just loaded.
        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.ORCAMENTO);
        filtro.getSolicitacao().carregarOrcamento();
        // Switches margin calculation off for the budget part of the query.
        filtro.getSolicitacao().getOrcamento().setCalcularMargem(false);

        return new PagedModel<>(alcadaAprovacaoRepository.listarOrcamentoParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoPedidoAprovadorListDto> findAllPedidosParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        // Fluent form of the same pattern. The four order-like types are added in one call, then
        // the nested order filter turns margin calculation off.
        filtro
            .carregarSolicitacao().getSolicitacao()
            .addTipo(
                AprovadorSolicitacaoType.PEDIDO,
                AprovadorSolicitacaoType.PEDIDO_MARKETING,
                AprovadorSolicitacaoType.AMOSTRA,
                AprovadorSolicitacaoType.BONIFICACAO
            )
        .carregarPedido().getPedido()
            .setCalcularMargem(false);

        return new PagedModel<>(alcadaAprovacaoRepository.findAllPedidosParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoReservaAprovadorListDTO> listarReservaPorUsuario(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.RESERVA);
        filtro.getSolicitacao().carregarReserva();
        // Excludes reservations whose id equals 0 from the listing.
        filtro.getSolicitacao().getReserva().setIdNotEqual(0);

        return new PagedModel<>(alcadaAprovacaoRepository.listarReservaParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoPreReservaAprovadorListDTO> listarPreReservaPorUsuario(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.PRE_RESERVA);

        return new PagedModel<>(alcadaAprovacaoRepository.listarPreReservaParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoPreNotaAprovadorListDto> listarPreNotaPorUsuario(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().carregarPreNota();
        // The flag is set on the nested pre-note filter before the six exchange, return, damage
        // and pickup types are added.
        filtro.getSolicitacao().getPreNota().setPreNotaDANFENullOrModeloDevolucao(true);
        filtro.getSolicitacao().addTipo(
            AprovadorSolicitacaoType.TROCA_FISCAL,
            AprovadorSolicitacaoType.TROCA_LOGISTICA,
            AprovadorSolicitacaoType.DEVOLUCAO_FISCAL,
            AprovadorSolicitacaoType.DEVOLUCAO_LOGISTICA,
            AprovadorSolicitacaoType.PRE_NOTA_AVARIA,
            AprovadorSolicitacaoType.PRE_NOTA_COLETA
        );

        return new PagedModel<>(alcadaAprovacaoRepository.listarPreNotaParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoLaudoAprovadorListDTO> listarLaudoParaAprovador(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.LAUDO);

        return new PagedModel<>(alcadaAprovacaoRepository.listarLaudoParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoClienteAprovadorListDTO> listarClienteParaAprovador(AlcadaAprovacaoFilter filtro,
            Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.CLIENTE_MARGEM);

        return new PagedModel<>(alcadaAprovacaoRepository.listarClienteParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoProdutoAprovadorListDTO> listarProdutoParaAprovador(AlcadaAprovacaoFilter filtro,
            Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.PRODUTO_MARGEM);

        return new PagedModel<>(alcadaAprovacaoRepository.listarProdutoParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoVoucherListDto> listarVoucherParaAprovador(AlcadaAprovacaoFilter filtro,
            Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.VOUCHER);

        return new PagedModel<>(alcadaAprovacaoRepository.listarVoucherParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoVoucherLogisticaListDto> listarVoucherLogisticaParaAprovador(AlcadaAprovacaoFilter filtro,
            Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.VOUCHER_LOGISTICA);

        return new PagedModel<>(alcadaAprovacaoRepository.listarVoucherLogisticaParaAprovador(filtro, pageable));
    }

    public PagedModel<AlcadaAprovacaoTabelaPrecoB2bListDto> findAllTabelaPreco(AlcadaAprovacaoFilter filtro, Pageable pageable) {
        if (filtro == null) {
            LogUtil.reportNull();
            return new PagedModel<>(Page.empty(pageable));
        }

        filtro.carregarSolicitacao();
        filtro.getSolicitacao().addTipo(AprovadorSolicitacaoType.TABELA_PRECO_B2B);

        return new PagedModel<>(alcadaAprovacaoRepository.findAllTabelaPreco(filtro, pageable));
    }

    /**
     * The listar overloads chain down: id to SolicitacaoFilter to AlcadaAprovacaoFilter to a
     * repository query. Only that last step touches the database.
     */
    public Set<AlcadaAprovacao> listar(final int idSol) {
        return listar(new SolicitacaoFilter(idSol));
    }

    public Set<AlcadaAprovacao> listar(Solicitacao solicitacao) {
        return listar(solicitacao.toFilter());
    }

    /**
     * A null filter gives Collections.emptySet, which is immutable. A real query gives a new,
     * mutable HashSet, so callers must not assume they can modify the result.
     */
    public Set<AlcadaAprovacao> listar(SolicitacaoFilter solicitacaoFilter) {
        if (solicitacaoFilter == null) {
            return Collections.emptySet();
        }
        AlcadaAprovacaoFilter filtro = new AlcadaAprovacaoFilter();
        filtro.setSolicitacao(solicitacaoFilter);
        return listar(filtro);
    }

    public Set<AlcadaAprovacao> listar(AlcadaAprovacaoFilter filtro) {
        if (filtro == null) {
            return Collections.emptySet();
        }
        // Putting the results in a HashSet drops entries that are equal under AlcadaAprovacao's
        // equals and hashCode.
        return new HashSet<>(alcadaAprovacaoRepository.findAll(filtro));
    }

    @Transactional
    public void aprovar(final int alcadaId) {
        final AlcadaAprovacaoFilter alcadaAprovacaoFilter = new AlcadaAprovacaoFilter(alcadaId);
        alcadaAprovacaoRepository.validateExists(alcadaAprovacaoFilter);

        // The filter chain goes from the level to its solicitation, then to that solicitation's
        // budget, then to a B2B price table. Only when such a table exists is the account-balance
        // check run before approving.
        final TabelaPrecoB2bFilter tabelaPrecoB2bFilter = new TabelaPrecoB2bFilter(new OrcamentoFilter(new SolicitacaoFilter(alcadaAprovacaoFilter)));
        if (tabelaPrecoB2bRepository.exists(tabelaPrecoB2bFilter)) {
            aprovarValidacaoConta(alcadaId);
            return;
        }
        aprovacao(alcadaId);
    }

    @Transactional
    public void aprovarValidacaoConta(final int alcadaId) {
        final AlcadaAprovacaoFilter alcadaAprovacaoFilter = new AlcadaAprovacaoFilter(alcadaId);
        final SolicitacaoFilter solicitacaoFilter = new SolicitacaoFilter(alcadaAprovacaoFilter);
        solicitacaoRepository.validateExists(solicitacaoFilter);
        final Solicitacao solicitacao = solicitacaoRepository.findOneOrElseThrow(solicitacaoFilter);
        // The account is resolved before the switch, so a missing regional or account throws its
        // not-found exception even for types the switch then rejects.
        final Conta conta = getContaPeloTipo(alcadaAprovacaoFilter, solicitacao.getTipo());
        // Each supported type compares a different amount against the account: the voucher value,
        // the order invoice total, or the budget's exceeded-margin total. The exception carries
        // the account id, a label for the owner, and the balance and the requested amount, both
        // converted by MoneyUtil.toReais.
        switch (solicitacao.getTipo()) {
            case VOUCHER:
            case VOUCHER_LOGISTICA: {
                Voucher voucher = voucherRepository.loadBySolicitacao(solicitacao.toFilter());
                if (conta.saldoInsuficiente(voucher.getValor())) {
                    throw new ContaSaldoInsuficienteException(conta.getId().toString(), getContaDono(conta.getId()), MoneyUtil.toReais(conta.getSaldo()), MoneyUtil.toReais(voucher.getValor()));
                }
                break;
            }
            case BONIFICACAO:
            case AMOSTRA:
            case PEDIDO_MARKETING: {
                Pedido pedido = pedidoRepository.loadBySolicitacao(solicitacao.toFilter());
                if (conta.saldoInsuficiente(pedido.getValorTotalFatura())) {
                    throw new ContaSaldoInsuficienteException(conta.getId().toString(), getContaDono(conta.getId()), MoneyUtil.toReais(conta.getSaldo()), MoneyUtil.toReais(pedido.getValorTotalFatura()));
                }
                break;
            }
            case ORCAMENTO: {
                OrcamentoFilter orcamentoFilter = new OrcamentoFilter(solicitacaoFilter);
                orcamentoRepository.validateExists(orcamentoFilter);
                Orcamento orcamento = orcamentoRepository.findOneOrElseThrow(orcamentoFilter);
                if (conta.saldoInsuficiente(orcamento.getMargemUltrapassadaTotal())) {
                    throw new ContaSaldoInsuficienteException(conta.getId().toString(), getContaDono(conta.getId()), MoneyUtil.toReais(conta.getSaldo()), MoneyUtil.toReais(orcamento.getMargemUltrapassadaTotal()));
                }
                break;
            }
            // Any type outside the listed cases is rejected with a bare
            // ContaSaldoInsuficienteException, even before a balance is compared.
            default: throw new ContaSaldoInsuficienteException();
        }
        aprovacao(alcadaId);
    }

    /**
     * Builds the owner label for balance errors. A regional takes precedence: if both a regional
     * and a user match, the regional's acronym is used. If neither matches, the label is an empty
     * string.
     */
    private String getContaDono(int contaId) {
        ContaFilter contaFilter = new ContaFilter(contaId);
        contaRepository.validateExists(contaFilter);
        RegionalFilter regionalFilter = new RegionalFilter(contaFilter);
        if (regionalRepository.exists(regionalFilter)) {
            String sigla = regionalRepository.findOneSigla(regionalFilter);
            return String.format("Regional: %s", sigla);
        }
        UsuarioFilter usuarioFilter = new UsuarioFilter(contaFilter);
        if (usuarioRepository.exists(usuarioFilter)) {
            String nome = usuarioRepository.findOneNome(usuarioFilter);
            return String.format("Usuário: %s", nome);
        }
        return "";
    }

    /**
     * Does nothing when the solicitation or its budget does not exist. Only an existing budget is
     * passed to SalesComponent for the payment-term check, which may throw and so stop the
     * approval.
     */
    private void validarOrcamentoCondPagPrazo(final int solicitacaoId) {
        SolicitacaoFilter solicitacaoFilter = new SolicitacaoFilter(solicitacaoId);
        if (solicitacaoRepository.notExists(solicitacaoFilter)) {
            return;
        }
        OrcamentoFilter orcamentoFilter = new OrcamentoFilter(solicitacaoFilter);
        if (orcamentoRepository.notExists(orcamentoFilter)) {
            return;
        }
        Integer orcamentoId = orcamentoRepository.findOneId(orcamentoFilter);
        salesComponent.validarOrcamentoCondPagPrazo(orcamentoId);
    }

    /**
     * Shared approval step. The checks come first: the level exists, its solicitation exists, and
     * the budget payment terms are valid. Only then are statuses changed, so a failed check leaves
     * every level as it was.
     */
    private void aprovacao(final int alcadaId) {
        AlcadaAprovacaoFilter alcadaFilter = new AlcadaAprovacaoFilter(alcadaId);
        if (alcadaAprovacaoRepository.notExists(alcadaFilter)) {
            throw new AlcadaAprovacaoNotFoundException();
        }

        SolicitacaoFilter solicitacaoFilter = new SolicitacaoFilter(alcadaFilter);
        if (solicitacaoRepository.notExists(solicitacaoFilter)) {
            throw new SolicitacaoNotFoundException();
        }
        Integer solicitacaoId = solicitacaoRepository.findOneId(solicitacaoFilter);
        validarOrcamentoCondPagPrazo(solicitacaoId);

        // Reads the level of the record being approved. Every level of the same solicitation then
        // gets ajustarStatusNaAprovacao with that value, not just the approved record.
        Short alcadaNivel = alcadaAprovacaoRepository.nivel(alcadaFilter);
        Set<AlcadaAprovacao> alcadas = alcadaAprovacaoRepository.findAllSet(new AlcadaAprovacaoFilter(new SolicitacaoFilter(solicitacaoId)));

        alcadas.forEach(alcada -> alcada.ajustarStatusNaAprovacao(alcadaNivel));
        // Flushing writes the new statuses before the existence query in
        // isTodasAprovadasDaSolicitacao runs, so that query reads the updated rows.
        alcadaAprovacaoRepository.saveAllAndFlush(alcadas);

        // The solicitation is approved only after its last level is approved; earlier approvals
        // just update the levels.
        if (isTodasAprovadasDaSolicitacao(solicitacaoId)) {
            solicitacaoService.aprovar(solicitacaoId);
        }
    }
    
    /**
     * Logistics vouchers use an account filtered by the LOGISTICA type with no regional. Every
     * other type uses an account of the regional linked to the level, and a missing regional
     * throws RegionalNotFoundException.
     */
    private Conta getContaPeloTipo(final AlcadaAprovacaoFilter filter, final AprovadorSolicitacaoType tipo) {
        ContaFilter contaFilter;
        if (tipo.isVoucherLogistica()) {
            contaFilter = new ContaFilter();
            contaFilter.addTipos(ContaType.LOGISTICA);
        } else {
            Regional regional = regionalRepository.loadByAlcadaAprovacao(filter);
            if (regional == null) {
                throw new RegionalNotFoundException();
            }
            contaFilter = new ContaFilter(regional.toFilter());
        }
        // On top of the base filter, verba-trade types also need a VERBA_TRADE account, and
        // otherwise order types need a PEDIDO account. Types that match neither keep the base
        // filter alone.
        if (tipo.isVerbaTrade()) {
            contaFilter.addTipos(ContaType.VERBA_TRADE);
        } else if (tipo.isPedido()) {
            contaFilter.addTipos(ContaType.PEDIDO);
        }
        // Checking notExists first means a missing account throws ContaNotFoundException rather
        // than the exception of findOneOrElseThrow.
        if (contaRepository.notExists(contaFilter)) {
            throw new ContaNotFoundException();
        }
        return contaRepository.findOneOrElseThrow(contaFilter);
    }

    @Transactional
    public AlcadaAprovacao reprovar(final int id) {
        final AlcadaAprovacao aprovacao = carregarFetch(id);
        final Short nivel = aprovacao.getNivel();
        final Integer idSolicitacao = aprovacao.getSolicitacao().getId();

        final AlcadaAprovacaoFilter filtro = new AlcadaAprovacaoFilter();
        filtro.carregarSolicitacao(idSolicitacao);

        final List<AlcadaAprovacao> aprovacoes = alcadaAprovacaoRepository.findAll(filtro);

        // Setar status de 'REPROVADO' para os níveis que deram negativa, e setar
        // 'FINALIZADO' para os que possuam nível maior
        for (final AlcadaAprovacao apr : aprovacoes)
            if (apr.getNivel().equals(aprovacao.getNivel())) {
                apr.setStatus(AlcadaAprovacaoStatusType.REPROVADO);
                atualizar(apr.getId(), apr);
            } else if (apr.getNivel() > nivel) {
                apr.setStatus(AlcadaAprovacaoStatusType.FINALIZADO);
                atualizar(apr.getId(), apr);
            }

        // The solicitation is rejected after its levels are updated, and the record is then
        // fetched again so the caller gets its state after the change.
        solicitacaoService.reprovar(idSolicitacao);
        return carregarFetch(id);
    }

    /**
     * Needs a solicitation with an order; otherwise it logs and returns null without writing
     * anything. The order is moved to ANALISE and saved before the solicitation and the level are
     * saved.
     */
    public AlcadaAprovacao salvarProtheus(AlcadaAprovacao aprovacao) {
        if (aprovacao == null
            || aprovacao.getSolicitacao() == null
            || aprovacao.getSolicitacao().getPedido() == null) {
            LogUtil.reportNull();
            return null;
        }
        final Pedido pedido = pedidoRepository.findOneOrElseThrow(aprovacao.getSolicitacao().getPedido().toFilter());
        pedido.setFaseCadastro(PedidoFaseCadastroType.ANALISE);
        pedidoRepository.update(pedido);

        // The solicitation returned by the service replaces the one passed in, so the saved level
        // points to that stored solicitation.
        Solicitacao solicitacao = solicitacaoService.salvarOuAtualizar(aprovacao.getSolicitacao());
        aprovacao.setSolicitacao(solicitacao);
        return salvar(aprovacao);
    }

    public AlcadaAprovacao salvar(final AlcadaAprovacaoModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // Converts the DTO and continues through the entity overload, so the references are
        // reloaded there too.
        return salvar(dto.toEntity());
    }

    public AlcadaAprovacao salvar(AlcadaAprovacao aprovacao) {
        if (aprovacao == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(aprovacao);
        return alcadaAprovacaoRepository.save(aprovacao);
    }

    /**
     * Decides between insert and update with an existence check on the record's own filter. The
     * update path calls carregarVinculos a second time inside atualizar.
     */
    public AlcadaAprovacao salvarOuAtualizar(AlcadaAprovacao aprovacao) {
        if (aprovacao == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(aprovacao);
        final AlcadaAprovacaoFilter filtro = aprovacao.toFilter();
        if (alcadaAprovacaoRepository.exists(filtro)) {
            return atualizar(filtro, aprovacao);
        }
        return alcadaAprovacaoRepository.save(aprovacao);
    }

    /**
     * The three atualizar overloads differ only in how the target row is found: by the record's
     * own filter, by id, or by a given filter.
     */
    public AlcadaAprovacao atualizar(final AlcadaAprovacao aprovacao, String... ignoreProp) {
        if (aprovacao == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(aprovacao.toFilter(), aprovacao, ignoreProp);
    }

    public AlcadaAprovacao atualizar(final int id, final AlcadaAprovacao aprovacao, String... ignoreProp) {
        if (aprovacao == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(new AlcadaAprovacaoFilter(id), aprovacao, ignoreProp);
    }

    public AlcadaAprovacao atualizar(final AlcadaAprovacaoFilter filtro, AlcadaAprovacao aprovacao,
            String... ignoreProp) {
        if (aprovacao == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(aprovacao);
        // buscarUnico throws NoSuchElementException when no row matches, so updating a missing
        // record fails instead of inserting it.
        final AlcadaAprovacao aprovacaoBanco = buscarUnico(filtro);
        // Copies every matching property, null values included, from the incoming object onto the
        // stored one. ArrayUtils.add appends "id" to the ignored names, so the stored id is always
        // kept.
        BeanUtils.copyProperties(aprovacao, aprovacaoBanco, ArrayUtils.add(ignoreProp, "id"));
        return alcadaAprovacaoRepository.save(aprovacaoBanco);
    }

    public AlcadaAprovacao carregarFetch(final int id) {
        return carregarFetch(new AlcadaAprovacaoFilter(id));
    }

    /**
     * A null filter becomes an empty filter. fetchAll is then set on the filter object passed in,
     * which the caller also sees.
     */
    public AlcadaAprovacao carregarFetch(AlcadaAprovacaoFilter filtro) {
        filtro = filtro == null ? new AlcadaAprovacaoFilter() : filtro;
        filtro.setFetchAll(true);
        return buscarUnico(filtro);
    }

    public AlcadaAprovacao buscarUnico(final AlcadaAprovacao aprovacao) {
        return buscarUnico(aprovacao.toFilter());
    }

    public AlcadaAprovacao buscarUnico(final AlcadaAprovacaoFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        // An empty result makes Optional.orElseThrow throw NoSuchElementException, so this
        // overload never returns null for a non-null filter.
        return alcadaAprovacaoRepository.findOne(filtro).orElseThrow();
    }

    public AlcadaAprovacao buscarPorId(final int id) {
        return alcadaAprovacaoRepository.findById(id).orElseThrow();
    }

    /**
     * The existence check lets an empty result come back as Collections.emptyList, which is
     * immutable, while a real match gives the repository's list.
     */
    public List<AlcadaAprovacao> filtrarSimples(final AlcadaAprovacaoFilter filtro) {
        if (alcadaAprovacaoRepository.notExists(filtro)) {
            return Collections.emptyList();
        }
        return alcadaAprovacaoRepository.findAll(filtro);
    }

    public boolean isTodasAprovadasDaSolicitacao(final Solicitacao s) {
        return isTodasAprovadasDaSolicitacao(s.getId());
    }

    /**
     * Counts levels of the solicitation whose status is anything other than APROVADO. It returns
     * true when there are none, which includes a solicitation that has no levels at all.
     */
    private boolean isTodasAprovadasDaSolicitacao(final int idSolicitacao) {
        final AlcadaAprovacaoFilter filtro = new AlcadaAprovacaoFilter();
        filtro.carregarSolicitacao(idSolicitacao);
        filtro.setNotStatus(AlcadaAprovacaoStatusType.APROVADO);
        return alcadaAprovacaoRepository.notExists(filtro);
    }

    /**
     * Replaces the approver and the solicitation on the record with what aprovadorRepository.load
     * and solicitacaoService.carregarOuLimpar return, so the save writes those references.
     */
    private void carregarVinculos(AlcadaAprovacao aprovacao) {
        aprovacao.setAprovador(aprovadorRepository.load(aprovacao.getAprovador()));
        aprovacao.setSolicitacao(solicitacaoService.carregarOuLimpar(aprovacao.getSolicitacao()));
    }
}
