/*
 * Manages outgoing invoices: paged and role-scoped listings, create-or-update from an external DTO
 * or from an entity, soft deletion, and two scheduled tracking e-mails. Every write path runs
 * carregarVinculos, which swaps each linked record (order, client, carrier, files and so on) for
 * its stored counterpart before the repository save or update. Updates go through atualizar, which
 * loads the stored row first and hands it to the incoming note's verificarEnvioDeEmails. The
 * schedulers select notes whose e-mail flag is set, send the message, then clear the flag so the
 * note is not picked up again.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.NotaFiscalSaidaListDTO;
import com.talmevel.plataforma.dto.list.NotaFiscalSaidaUsuarioClienteListDTO;
import com.talmevel.plataforma.dto.totvs.NotaFiscalSaidaProtheusDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.entity.Pedido;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.contato.ContatoNotFoundException;
import com.talmevel.plataforma.exception.nota.NotaFiscalSaidaNaoLocalizadoException;
import com.talmevel.plataforma.exception.pedido.PedidoNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.mail.AmazonSESMailer;
import com.talmevel.plataforma.repository.arquivo.ArquivoRepository;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.notafiscalsaida.NotaFiscalSaidaRepository;
import com.talmevel.plataforma.repository.pedido.PedidoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.uf.UfRepository;
import com.talmevel.plataforma.util.CalculadoraBD;
import com.talmevel.plataforma.util.DataUtil;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.mail.MessagingException;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class NotaFiscalSaidaService {

    private final NotaFiscalSaidaRepository repository;
    private final RegionalRepository regionalRepository;
    private final ArquivoRepository arquivoRepository;
    private final UfRepository ufRepository;
    private final NotaFiscalSaidaItemService itemService;
    private final PedidoService pedidoService;
    private final RepresentanteService representanteService;
    private final ClienteService clienteService;
    private final TransportadoraService transportadoraService;
    /**
     * Used only by listarCliente, to fetch the user's idKeycloak and to check which groups it
     * belongs to.
     */
    private final AuthService authService;
    /**
     * Sends both tracking e-mails; any exception it raises reaches the scheduler loop, which logs
     * it.
     */
    private final AmazonSESMailer mailer;
    private final ClienteRepository clienteRepository;
    private final PedidoRepository pedidoRepository;
    private final ContatoRepository contatoRepository;

    @Autowired
    public NotaFiscalSaidaService(NotaFiscalSaidaRepository repository,
                                  RegionalRepository regionalRepository,
                                  ArquivoRepository arquivoRepository,
                                  UfRepository ufRepository,
                                  NotaFiscalSaidaItemService itemService,
                                  PedidoService pedidoService,
                                  RepresentanteService representanteService,
                                  ClienteService clienteService,
                                  TransportadoraService transportadoraService,
                                  AuthService authService,
                                  AmazonSESMailer mailer,
                                  ClienteRepository clienteRepository,
                                  PedidoRepository pedidoRepository,
                                  ContatoRepository contatoRepository) {
        this.repository = repository;
        this.regionalRepository = regionalRepository;
        this.arquivoRepository = arquivoRepository;
        this.ufRepository = ufRepository;
        this.itemService = itemService;
        this.pedidoService = pedidoService;
        this.representanteService = representanteService;
        this.clienteService = clienteService;
        this.transportadoraService = transportadoraService;
        this.authService = authService;
        this.mailer = mailer;
        this.clienteRepository = clienteRepository;
        this.pedidoRepository = pedidoRepository;
        this.contatoRepository = contatoRepository;
    }

    // ===========================================================
    // WORKFLOWS
    // ===========================================================

    public void scheduleWorkflowRastreamentoExpedicao() {
        // Selects every note still flagged for the dispatch e-mail; the flag is cleared after a
        // send, so each run picks up only pending or previously failed notes.
        var filtro = new NotaFiscalSaidaFilter();
        filtro.setEnviarEmailRastreamentoExpedicao(true);

        // A cheap existence check lets an idle run skip the full list query.
        if (isNotRegistered(filtro)) {
            return;
        }

        var notas = filtrarSimples(filtro);
        for (var n : notas) {
            // Each note is sent in its own try block, so one failure is logged and the loop moves
            // on; that note keeps its flag and is retried on the next run.
            try {
                enviarWorkflowRastreamentoExpedicao(n.getId());
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    public void scheduleWorkflowRastreamentoEntrega() {
        // Same pattern, driven by the delivery flag; the per-note method throws specific not-found
        // exceptions, which are logged here and leave the flag set.
        var filtro = new NotaFiscalSaidaFilter();
        filtro.setEnviarEmailRastreamentoEntrega(true);

        if (isNotRegistered(filtro)) {
            return;
        }

        var notas = filtrarSimples(filtro);
        for (var n : notas) {
            try {
                enviarWorkflowRastreamentoEntrega(n.getId());
            } catch (Exception e) {
                LogUtil.consoleError(e);
            }
        }
    }

    // ===========================================================
    // DELECAO
    // ===========================================================

    public void deletarTotvs(final int id_SF2010) {
        // Deletes by the id_SF2010 key instead of the local id.
        var filtro = new NotaFiscalSaidaFilter();
        filtro.setId_SF2010(id_SF2010);
        this.deletar(filtro);
    }

    public void deletar(final int id) {
        this.deletar(new NotaFiscalSaidaFilter(id));
    }

    public void deletar(final NotaFiscalSaida nota) {
        // toFilter is called on the argument, so a null note fails here; only the filter overload
        // tolerates null.
        this.deletar(nota.toFilter());
    }

    public void deletar(final NotaFiscalSaidaFilter filtro) {
        if (filtro == null) {
            return;
        }
        // The caller's filter is changed in place, and the item query below is built from this
        // same filter.
        filtro.setIgnoreDeleted(false);
        if (isNotRegistered(filtro)) {
            return;
        }

        // Items are removed before the note is flagged, each through itemService.deletar, and this
        // happens even when the note is already marked deleted.
        var itensFiltro = new NotaFiscalSaidaItemFilter();
        itensFiltro.setNota(filtro);
        if (itemService.isRegistered(itensFiltro)) {
            var itens = itemService.filtrarSimples(itensFiltro);
            itens.forEach(itemService::deletar);
        }

        // isNotRegistered above has already returned when nothing matches, so this lookup is
        // expected to find the note.
        var nota = filtrarUnico(filtro);
        if (nota.isDeleted()) {
            return;
        }

        // Soft delete: the row stays and only the deleted flag is written, through atualizar,
        // which also re-resolves links.
        nota.setDeleted(true);
        this.atualizar(nota);
    }

    // ===========================================================
    // CONSULTAS
    // ===========================================================

    public PagedModel<NotaFiscalSaida> filtrar(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public PagedModel<NotaFiscalSaidaUsuarioClienteListDTO> listarUsuarioCliente(NotaFiscalSaidaFilter filtro, Pageable pageable) {
        // A client-side lookup needs both a client id and a note number; without either, an empty
        // page of the requested size is returned instead of a query.
        if (filtro == null || filtro.getCliente() == null || filtro.getCliente().getId() == null || StringUtils.isBlank(filtro.getNumero())) {
            return new PagedModel<>(Page.empty(pageable));
        }
        // The number criterion is converted on the caller's filter, which stays changed after the
        // call.
        filtro.convertNumeroParaNumeroExato();

        return new PagedModel<>(repository.filtrarListaUsuarioCliente(filtro, pageable));
    }

    public PagedModel<NotaFiscalSaidaListDTO> listarCliente(NotaFiscalSaidaFilter filtro, Pageable pageable) {

        // Without a user id the result cannot be scoped, so an empty page is returned.
        if (filtro == null || filtro.getIdUsuario() == null) {
            return new PagedModel<>(Page.empty(pageable));
        }

        var idUsuario = filtro.getIdUsuario();
        var idkeycloak = authService.getIdKeycloak(idUsuario);

        // Groups are tested in order and the first match wins: these groups get the caller's
        // filter unchanged. A user in both Representante and Cliente, for example, is scoped as
        // Representante.
        if (authService.hasAnyGroups(idkeycloak, "SAC", "Administrador", "Logistica", "Fiscal", "Administrador", "Financeiro")) {
            return new PagedModel<>(repository.filtrarLista(filtro, pageable));

        } else if (authService.hasGroup(idkeycloak, "GerenteComercial")) {
            // Fills in cliente, then regional, then gerente, creating any missing level and
            // keeping criteria already set on them, so only clients whose regional's gerente has
            // this idUsuario match.
            var cli = filtro.getCliente();
            if (cli == null) cli = new ClienteFilter();

            var reg = cli.getRegional();
            if (reg == null) reg = new RegionalFilter();

            var ger = reg.getGerente();
            if (ger == null) ger = new RepresentanteFilter();

            ger.setIdUsuario(idUsuario);
            reg.setGerente(ger);
            cli.setRegional(reg);
            filtro.setCliente(cli);

            return new PagedModel<>(repository.filtrarLista(filtro, pageable));

        } else if (authService.hasGroup(idkeycloak, "Representante")) {
            // Same in-place filling of cliente and representante, restricting results to clients
            // whose representante has this idUsuario.
            var cli = filtro.getCliente();
            if (cli == null) cli = new ClienteFilter();

            var rep = cli.getRepresentante();
            if (rep == null) rep = new RepresentanteFilter();

            rep.setIdUsuario(idUsuario);
            cli.setRepresentante(rep);
            filtro.setCliente(cli);

            return new PagedModel<>(repository.filtrarLista(filtro, pageable));

        } else if (authService.hasGroup(idkeycloak, "Cliente")) {
            var cli = filtro.getCliente();
            if (cli == null) cli = new ClienteFilter();

            // An existing usuario filter keeps its other criteria and only has its id overwritten;
            // otherwise a new one is built from the id.
            var usu = cli.getUsuario();
            if (usu == null) {
                usu = new UsuarioFilter(idUsuario);
            } else {
                usu.setId(idUsuario);
            }
            cli.setUsuario(usu);
            filtro.setCliente(cli);

            return new PagedModel<>(repository.filtrarLista(filtro, pageable));
        }
        // A user in none of the listed groups gets an empty page, not an error.
        return new PagedModel<>(Page.empty(pageable));
    }

    public List<NotaFiscalSaida> filtrarSimples(NotaFiscalSaidaFilter filtro) {
        return repository.findAll(filtro);
    }

    // ===========================================================
    // CRUD
    // ===========================================================

    public NotaFiscalSaida salvarOuAtualizarTotvs(final NotaFiscalSaidaProtheusDto dto) {
        // A null DTO yields null without the reportNull logging used by salvarOuAtualizar.
        if (dto == null) {
            return null;
        }

        var entity = dto.toEntity();
        var filtro = entity.toFilter();

        if (repository.notExists(filtro)) {
            // New note: links are resolved first, and saveAndFlush sends the insert to the
            // database before returning.
            this.carregarVinculos(entity);
            return repository.saveAndFlush(entity);

        } else {
            // Existing note: atualizar gets no ignored properties, and it loads the stored row and
            // resolves links itself.
            return this.atualizar(filtro, entity);
        }
    }

    public NotaFiscalSaida salvarOuAtualizar(NotaFiscalSaida nota) {
        if (nota == null) {
            LogUtil.reportNull();
            return null;
        }

        var filtro = nota.toFilter();
        // Links are resolved before the existence check, so both branches persist already-loaded
        // references.
        this.carregarVinculos(nota);

        if (this.isRegistered(filtro)) {
            // The names returned by nota.ignorePropNullRefs() are passed as the properties
            // repository.update should leave untouched.
            return this.atualizar(filtro, nota, nota.ignorePropNullRefs());
        }
        return repository.save(nota);
    }

    public NotaFiscalSaida atualizar(final NotaFiscalSaida nota, String... ignoreProp) {
        if (nota == null) {
            LogUtil.reportNull();
            return null;
        }

        return this.atualizar(nota.toFilter(), nota, ignoreProp);
    }

    public NotaFiscalSaida atualizar(final NotaFiscalSaidaFilter filtro, final NotaFiscalSaida nota, String... ignoreProp) {
        // Throws NoSuchElementException when the filter matches nothing, so callers must be sure
        // the note exists.
        var entity = filtrarUnico(filtro);
        // The incoming note receives the stored row before anything is written, while the stored
        // values are still unchanged.
        nota.verificarEnvioDeEmails(entity);

        this.carregarVinculos(nota);

        // ignoreProp is forwarded unchanged; the loaded entity is used only for the call above.
        return repository.update(nota, ignoreProp);
    }

    // ===========================================================
    // CARREGAMENTOS
    // ===========================================================

    public NotaFiscalSaida carregarOuLimpar(NotaFiscalSaida entity) {
        // Returns the stored version of the given note, or null when the input is null or nothing
        // matches.
        if (entity != null) {
            try {
                // Busca pelo ID quando informado; caso contrario, pelo filtro da entidade
                if (entity.getId() != null) {
                    // With an id, the lookup is by primary key alone, and the argument's other
                    // fields are ignored.
                    return repository.findById(entity.getId())
                            .orElseThrow();
                } else {
                    return repository.findOne(entity.toFilter())
                            .orElseThrow();
                }
            } catch (Exception e) {
                // Any lookup failure, including NoSuchElementException for no match, is logged at
                // debug level and turned into a null result.
                LogUtil.consoleDebug(e);
            }
        }
        return null;
    }

    public NotaFiscalSaida carregarFetch(final int id) {
        return this.carregarFetch(new NotaFiscalSaidaFilter(id));
    }

    public NotaFiscalSaida carregarFetch(final NotaFiscalSaida nota) {
        return this.carregarFetch(nota.toFilter());
    }

    public NotaFiscalSaida carregarFetch(final NotaFiscalSaidaFilter filtro) {
        // fetchAll is set on the caller's filter and stays set if that filter is reused.
        filtro.setFetchAll(true);
        return this.filtrarUnico(filtro);
    }

    public NotaFiscalSaida filtrarUnicoComItens(final NotaFiscalSaidaFilter filtro) {
        // Throws NoSuchElementException when the note is missing, before any item query runs.
        NotaFiscalSaida nota = repository.findOne(filtro).orElseThrow();

        NotaFiscalSaidaItemFilter filtroItens = new NotaFiscalSaidaItemFilter();
        filtroItens.setNota(filtro);
        filtroItens.carregarProduto();

        List<NotaFiscalSaidaItem> itens = itemService.filtrarSimples(filtroItens);
        // The items replace the note's collection as a HashSet, so query order is lost and items
        // that are equal by equals collapse into one.
        nota.setItens(new HashSet<>(itens));

        return nota;
    }

    public NotaFiscalSaida filtrarUnico(final NotaFiscalSaidaFilter filtro) {
        return repository.findOne(filtro).orElseThrow();
    }

    /**
     * The entity overloads go through toFilter, so a null entity fails there.
     */
    public boolean isNotRegistered(final NotaFiscalSaida nota) {
        return repository.notExists(nota.toFilter());
    }

    public boolean isNotRegistered(final NotaFiscalSaidaFilter nota) {
        return repository.notExists(nota);
    }

    public boolean isRegistered(final NotaFiscalSaida nota) {
        return repository.exists(nota.toFilter());
    }

    public boolean isRegistered(final NotaFiscalSaidaFilter nota) {
        return repository.exists(nota);
    }

    // ===========================================================
    // EMAILS
    // ===========================================================

    private NotaFiscalSaida enviarWorkflowRastreamentoExpedicao(final int id) throws UnsupportedEncodingException, MessagingException {
        NotaFiscalSaidaFilter filtro = new NotaFiscalSaidaFilter(id);
        // Client and order are loaded with the note, so the e-mail fields are available on the
        // returned entity.
        filtro.loadCliente();
        filtro.loadPedido();

        NotaFiscalSaida nota = this.filtrarUnico(filtro);

        Cliente cliente = nota.getCliente();
        Pedido pedido = nota.getPedido();

        // Client and order must both be present with ids; otherwise nothing is sent, null is
        // returned and the flag stays set for the next run.
        if (cliente != null && cliente.getId() != null && pedido != null && pedido.getId() != null) {
            mailer.enviarEmailRastreamentoExpedicao(cliente.getConPriEmail(), cliente.getRazaoSocial(),
                    pedido.getId().toString(), DataUtil.getDateBrasilFormatString(nota.getDataPrevisaoEntrega()),
                    CalculadoraBD.getValorTextoDecimalBR(pedido.getValorTotalFatura()));

            // The flag is cleared only after the send call returns; if sending throws, the note
            // keeps its flag.
            nota.setEnviarEmailRastreamentoExpedicao(false);
            // Saved through atualizar, so links are re-resolved and verificarEnvioDeEmails sees
            // the stored row with the flag still set.
            return this.atualizar(nota);
        } else {
            LogUtil.reportNull();
            return null;
        }
    }

    private void enviarWorkflowRastreamentoEntrega(final int id) throws UnsupportedEncodingException, MessagingException {
        NotaFiscalSaidaFilter filtro = new NotaFiscalSaidaFilter(id);
        // The note, its order, its client and the client's contact are checked in turn, and the
        // first missing one throws its own exception.
        if (repository.notExists(filtro)) {
            throw new NotaFiscalSaidaNaoLocalizadoException();
        }

        PedidoFilter pedidoFilter = new PedidoFilter(filtro);
        if (pedidoRepository.notExists(pedidoFilter)) {
            throw new PedidoNotFoundException();
        }

        ClienteFilter clienteFilter = new ClienteFilter(filtro);
        if (clienteRepository.notExists(clienteFilter)) {
            throw new ClienteNotFoundException();
        }

        ContatoFilter contatoFilter = new ContatoFilter(clienteFilter);
        if (contatoRepository.notExists(contatoFilter)) {
            throw new ContatoNotFoundException();
        }

        // Each value comes from a targeted repository query instead of loading the full note
        // graph.
        String emailCliente = contatoRepository.getEmail(contatoFilter);
        String razaoSocial = clienteRepository.getRazaoSocial(clienteFilter);
        Pedido pedido = pedidoRepository.loadByFilter(filtro);

        mailer.enviarEmailRastreamentoEntrega(emailCliente, razaoSocial, pedido.getId().toString(),
                CalculadoraBD.getValorTextoDecimalBR(pedido.getValorTotalFatura()));

        // The note is loaded only after the mail is sent; if this lookup or the save fails, the
        // flag stays set and the next run sends again.
        NotaFiscalSaida nota = repository.findOneOrElseThrow(filtro);

        nota.setEnviarEmailRastreamentoEntrega(false);
        // saveAndFlush is called directly, bypassing atualizar, so links are not re-resolved and
        // verificarEnvioDeEmails is not called.
        repository.saveAndFlush(nota);
    }

    // ===========================================================
    // UTEIS
    // ===========================================================

    private void carregarVinculos(NotaFiscalSaida nota) {
        // Each reference is replaced by what its service or repository returns for it, so the
        // persisted note points at those results.
        nota.setPedido(pedidoService.carregarOuLimpar(nota.getPedido()));
        nota.setRegional(regionalRepository.load(nota.getRegional()));
        nota.setRepresentante(representanteService.carregarOuLimpar(nota.getRepresentante()));
        nota.setCliente(clienteService.carregarOuLimpar(nota.getCliente()));
        nota.setUf(ufRepository.load(nota.getUf()));
        nota.setTransportadora(transportadoraService.carregarOuLimpar(nota.getTransportadora()));
        nota.setTransportadoraRedespacho(transportadoraService.carregarOuLimpar(nota.getTransportadoraRedespacho()));
        // Files go through saveOrUpdateOrLoad rather than the load or carregarOuLimpar calls used
        // for the other references.
        nota.setDanfe(arquivoRepository.saveOrUpdateOrLoad(nota.getDanfe()));
        nota.setXml(arquivoRepository.saveOrUpdateOrLoad(nota.getXml()));
    }
}
