/*
 * Spring service that manages stock reservas (reservations) from creation to removal. It covers
 * creating a reserva for a client, editing its quantity, client, representative or observation,
 * and sending it for approval. It also saves integration records and offers two workflows:
 * splitting one reserva into children (divisão) and joining several under a parent (junção). Most
 * write methods follow the same order: build a ReservaFilter from the id, check existence and
 * status through the repository's validate methods, load the entity, change it and call
 * saveAndFlush. Listing methods adjust the incoming filter by the caller's groups before querying.
 * Associations are reloaded through carregarVinculos before most saves.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.ReservaCriarClienteFormDto;
import com.talmevel.plataforma.dto.list.ReservaDivisaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaDivisaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaGerencialListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoFilhoListDto;
import com.talmevel.plataforma.dto.list.ReservaJuncaoPaiListDto;
import com.talmevel.plataforma.dto.list.ReservaListDto;
import com.talmevel.plataforma.dto.list.ReservaMigracaoRepresentanteListDto;
import com.talmevel.plataforma.dto.list.ReservaVendaListDTO;
import com.talmevel.plataforma.dto.model.ReservaCadastroModelDto;
import com.talmevel.plataforma.dto.model.ReservaModelDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.entity.PedidoItem;
import com.talmevel.plataforma.entity.PreReserva;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.Regional;
import com.talmevel.plataforma.entity.Reserva;
import com.talmevel.plataforma.entity.Usuario;
import com.talmevel.plataforma.entity.type.AprovadorSolicitacaoType;
import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.ModelNotFoundException;
import com.talmevel.plataforma.exception.NonPositiveValueException;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.produto.ProdutoMultiploZeradoException;
import com.talmevel.plataforma.exception.produto.ProdutoNotFoundException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaClienteNotEqualsPaiFilhoException;
import com.talmevel.plataforma.exception.reserva.ReservaHaveFilhoException;
import com.talmevel.plataforma.exception.reserva.ReservaJaUsadaException;
import com.talmevel.plataforma.exception.reserva.ReservaJuncaoPaiProdutoNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaNotEnoughFilhosException;
import com.talmevel.plataforma.exception.reserva.ReservaNotFoundException;
import com.talmevel.plataforma.exception.reserva.ReservaNotHaveFilhoException;
import com.talmevel.plataforma.exception.reserva.ReservaPaiNotHaveSaldoDivisaoException;
import com.talmevel.plataforma.exception.reserva.ReservaQuantidadeMaiorEstoqueException;
import com.talmevel.plataforma.exception.reserva.ReservaQuantidadeMultiploException;
import com.talmevel.plataforma.exception.reserva.ReservaStatusException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.OrcamentoItemFilter;
import com.talmevel.plataforma.filter.PedidoItemFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.RegionalFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.filter.ReservaFilter;
import com.talmevel.plataforma.filter.UsuarioFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.orcamentoitem.OrcamentoItemRepository;
import com.talmevel.plataforma.repository.parametro.ParametroRepository;
import com.talmevel.plataforma.repository.pedidoitem.PedidoItemRepository;
import com.talmevel.plataforma.repository.prereserva.PreReservaRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.regional.RegionalRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;
import com.talmevel.plataforma.repository.reserva.ReservaRepository;
import com.talmevel.plataforma.repository.usuario.UsuarioRepository;
import com.talmevel.plataforma.type.Genero;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ReservaService {

    private final ReservaRepository repository;
    private final RegionalRepository regionalRepository;
    private final OrcamentoItemRepository orcamentoItemRepository;
    private final PedidoItemRepository pedidoItemRepository;
    private final ProdutoRepository produtoRepository;
    private final UsuarioRepository usuarioRepository;
    private final RepresentanteRepository representanteRepository;
    private final ClienteRepository clienteRepository;
    private final PreReservaRepository preReservaRepository;
    /**
     * Answers group membership for a user id; the listing and client methods use it to widen or
     * keep the user restriction.
     */
    private final AuthService authService;
    /**
     * Creates the approval request once concluir has moved a reserva to analysis.
     */
    private final SolicitacaoService solicitacaoService;
    /**
     * Checked at the start of concluir, before anything is loaded or changed.
     */
    private final ParametroRepository parametroRepository;

    @Autowired
    public ReservaService(ReservaRepository repository,
                          RegionalRepository regionalRepository,
                          OrcamentoItemRepository orcamentoItemRepository,
                          PedidoItemRepository pedidoItemRepository,
                          ProdutoRepository produtoRepository,
                          UsuarioRepository usuarioRepository,
                          RepresentanteRepository representanteRepository,
                          ClienteRepository clienteRepository,
                          PreReservaRepository preReservaRepository,
                          AuthService authService,
                          SolicitacaoService solicitacaoService, ParametroRepository parametroRepository) {
        this.repository = repository;
        this.regionalRepository = regionalRepository;
        this.orcamentoItemRepository = orcamentoItemRepository;
        this.pedidoItemRepository = pedidoItemRepository;
        this.produtoRepository = produtoRepository;
        this.usuarioRepository = usuarioRepository;
        this.representanteRepository = representanteRepository;
        this.clienteRepository = clienteRepository;
        this.preReservaRepository = preReservaRepository;
        this.authService = authService;
        this.solicitacaoService = solicitacaoService;
        this.parametroRepository = parametroRepository;
    }

    /**
     * Removes a reserva not yet consumed on the Totvs side. With an approval status set, the Totvs
     * usage check applies only when that status's haveValidarRemocao is true. With no approval
     * status, any Totvs usage blocks removal. The ReservaJaUsadaException carries codigo_SC0010
     * when one is present.
     */
    public void remover(final int reservaId, final int idRepresentante) {
        final var filter = new ReservaFilter(reservaId);
        // Both validations run before loading, so a missing or non-removable reserva fails before
        // any item link is cleared.
        repository.validateExists(filter);
        repository.validateStatusRemocao(filter);
        final var reserva = buscarPorId(reservaId);
        final StatusAprovacaoType status = reserva.getStatusAprovacao();
        if (status != null) {
            if (status.haveValidarRemocao() && reserva.isUsadaTotvs()) {
                throw reserva.getCodigo_SC0010() == null ? new ReservaJaUsadaException() : new ReservaJaUsadaException(reserva.getCodigo_SC0010());
            }
        } else {
            if (reserva.isUsadaTotvs()) {
                throw reserva.getCodigo_SC0010() == null ? new ReservaJaUsadaException() : new ReservaJaUsadaException(reserva.getCodigo_SC0010());
            }
        }
        // Links from budget and order items are cleared first, so no item keeps pointing at a
        // reserva that reserva.delete() is about to mark. The entity is then saved, not removed
        // from the table.
        removerVinculos(reservaId);
        reserva.delete();
        // The product is reloaded from the reserva's row so liberarEmpenhoEstoque works on that
        // loaded product.
        reserva.setProduto(produtoRepository.loadByReserva(filter));
        reserva.liberarEmpenhoEstoque();
        // Saved through the path that skips validarEstoque and sets syncTotvs to false, so
        // releasing stock cannot be refused by the stock check.
        atualizarSemValidarEstoque(reservaId, reserva);
    }

    /**
     * Detaches the reserva with this id from each budget item and each order item that references
     * it. It calls limparReserva and updates the items one at a time. The exists calls skip the
     * set query when there is nothing to detach.
     */
    public void removerVinculos(final int id) {
        final var filtro = new ReservaFilter();
        filtro.setId(id);

        final var itemOrcamentoFiltro = new OrcamentoItemFilter();
        itemOrcamentoFiltro.setReserva(filtro);

        final var itemPedidoFiltro = new PedidoItemFilter();
        itemPedidoFiltro.setReserva(filtro);

        if (orcamentoItemRepository.exists(itemOrcamentoFiltro)) {
            final Set<OrcamentoItem> itens = orcamentoItemRepository.findAllSet(itemOrcamentoFiltro);
            for (OrcamentoItem item : itens) {
                item.limparReserva();
                orcamentoItemRepository.update(item);
            }
        }
        if (pedidoItemRepository.exists(itemPedidoFiltro)) {
            final Set<PedidoItem> itens = pedidoItemRepository.findAllSet(itemPedidoFiltro);
            for (PedidoItem item : itens) {
                item.limparReserva();
                pedidoItemRepository.update(item);
            }
        }
    }

    /**
     * Pages reservas with the filter exactly as given; no group-based adjustment is made.
     */
    public PagedModel<Reserva> filtrar(final ReservaFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * Lists reservas for the representative screen. A null filter becomes an empty one, which has
     * no representative user, so no group rule applies to it.
     */
    public PagedModel<ReservaListDto> listarParaRepresentante(ReservaFilter filtro, Pageable pageable) {
        if (filtro == null) {
            filtro = new ReservaFilter();
        }

        // Asks for fetched joins and descending order. The budget item, order item, division
        // parent and junction parent filters are each created with ignoreDeleted set to false.
        filtro.setFetchAll(true);
        filtro.setDescOrder(true);

        filtro.carregarOrcamentoItem();
        filtro.getOrcamentoItem().setIgnoreDeleted(false);

        filtro.carregarPedidoItem();
        filtro.getPedidoItem().setIgnoreDeleted(false);

        filtro.carregarPaiDivisao();
        filtro.getPaiDivisao().setIgnoreDeleted(false);

        filtro.carregarPaiJuncao();
        filtro.getPaiJuncao().setIgnoreDeleted(false);

        // Visibility by the user id in the filter. AdministradorComercial or SAC members lose the
        // user restriction and see all reservas. A manager is switched from own reservas to
        // reservas of regionals he manages. Anyone else stays restricted to the user id. The group
        // check is tried before the manager check.
        if (filtro.getRepresentante() != null && filtro.getRepresentante().getIdUsuario() != null) {
            final RepresentanteFilter representante = filtro.getRepresentante();
            if (authService.hasAnyGroups(representante.getIdUsuario(), "AdministradorComercial", "SAC")) {
                representante.setIdUsuario(null);
            } else if (representanteRepository.isGerente(representante.getIdUsuario())) {
                final RepresentanteFilter filtroGerente = new RepresentanteFilter();
                filtroGerente.setIdUsuario(representante.getIdUsuario());

                final RegionalFilter filtroRegional = new RegionalFilter();
                filtroRegional.setGerente(filtroGerente);

                filtro.setRegional(filtroRegional);
                representante.setIdUsuario(null);
            }
        }

        return new PagedModel<>(repository.filtrarRepresentante(filtro, pageable));
    }

    /**
     * Management listing. Unlike listarParaRepresentante, it needs a representative user id;
     * without one it returns an empty page of the requested size and runs no query.
     * addStatusNotInNotEdit narrows the statuses before any group rule.
     */
    public PagedModel<ReservaGerencialListDto> filtrarGerencial(ReservaFilter filter, Pageable pageable) {
        if (filter == null) {
            filter = new ReservaFilter();
        }
        filter.addStatusNotInNotEdit();

        filter.setFetchAll(true);
        filter.setDescOrder(true);

        filter.carregarOrcamentoItem();
        filter.getOrcamentoItem().setIgnoreDeleted(false);

        filter.carregarPedidoItem();
        filter.getPedidoItem().setIgnoreDeleted(false);

        if (filter.getRepresentante() != null && filter.getRepresentante().getIdUsuario() != null) {
            final RepresentanteFilter representante = filter.getRepresentante();
            // Same widening as the representative listing, but for AdministradorComercial,
            // Diretoria and GerenteTelevendas; managers are narrowed to regionals they manage.
            if (authService.hasAnyGroups(representante.getIdUsuario(), "AdministradorComercial", "Diretoria", "GerenteTelevendas")) {
                representante.setIdUsuario(null);
            } else if (representanteRepository.isGerente(representante.getIdUsuario())) {

                final RepresentanteFilter representanteFilter = new RepresentanteFilter();
                representanteFilter.setIdUsuario(representante.getIdUsuario());

                final RegionalFilter regionalFilter = new RegionalFilter();
                regionalFilter.setGerente(representanteFilter);

                filter.setRegional(regionalFilter);

                representante.setIdUsuario(null);
            }

            return new PagedModel<>(repository.filtrarGerencial(filter, pageable));
        }
        return new PagedModel<>(Page.empty(pageable));
    }

    /**
     * Lists reservas that can act as division parents, in status PRONTO_PARA_USO or EM_DIVISAO.
     * The filter must carry a representative filter, since its user id is read without a null
     * check. Administrators lose the user restriction. For a manager, the id is handed to
     * setIdUsuarioOrGerenteRegionalIdUsuario and the direct user restriction is cleared.
     */
    public PagedModel<ReservaDivisaoPaiListDto> pageDivisaoPaiList(ReservaFilter filter, Pageable pageable) {
        if (filter == null) return new PagedModel<>(Page.empty(pageable));

        filter.addStatus(ReservaStatusType.PRONTO_PARA_USO, ReservaStatusType.EM_DIVISAO);

        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        } else if (representanteRepository.isGerente(filter.getRepresentante())) {
            filter.getRepresentante().setIdUsuarioOrGerenteRegionalIdUsuario(filter.getRepresentante().getIdUsuario());
            filter.getRepresentante().limparIdUsuario();
        }
        return new PagedModel<>(repository.pageDivisaoPaiList(filter, pageable));
    }

    /**
     * Without a parent filter holding at least one value the result is an empty page, so this call
     * cannot list children of every parent at once.
     */
    public PagedModel<ReservaDivisaoFilhoListDto> pageDivisaoFilhoList(ReservaFilter filter, Pageable pageable) {
        if (filter == null || filter.getPaiDivisao() == null || filter.getPaiDivisao().isAllFieldsNull()) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(repository.pageDivisaoFilhoList(filter, pageable));
    }

    /**
     * Junction parents are listed with the same group rules as division parents, but only in
     * status EM_JUNCAO.
     */
    public PagedModel<ReservaJuncaoPaiListDto> pageJuncaoPaiList(ReservaFilter filter, Pageable pageable) {
        if (filter == null) return new PagedModel<>(Page.empty(pageable));

        filter.addStatus(ReservaStatusType.EM_JUNCAO);

        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        } else if (representanteRepository.isGerente(filter.getRepresentante())) {
            filter.getRepresentante().setIdUsuarioOrGerenteRegionalIdUsuario(filter.getRepresentante().getIdUsuario());
            filter.getRepresentante().limparIdUsuario();
        }

        return new PagedModel<>(repository.pageJuncaoPaiList(filter, pageable));
    }

    /**
     * Same guard as the division children list: no usable parent filter gives an empty page.
     */
    public PagedModel<ReservaJuncaoFilhoListDto> pageJuncaoFilhoList(ReservaFilter filter, Pageable pageable) {
        if (filter == null || filter.getPaiJuncao() == null || filter.getPaiJuncao().isAllFieldsNull()) {
            return new PagedModel<>(Page.empty(pageable));
        }
        return new PagedModel<>(repository.pageJuncaoFilhoList(filter, pageable));
    }


    /**
     * A null filter gives an empty page; otherwise the filter reaches the query unchanged.
     */
    public PagedModel<ReservaMigracaoRepresentanteListDto> filtrarMigracaoRepresentante(final ReservaFilter filter, final Pageable pageable) {
        return filter == null ? new PagedModel<>(Page.empty(pageable)) : new PagedModel<>(repository.filtrarMigracaoRepresentante(filter, pageable));
    }

    /**
     * Reservas a client can use in a sale. The filter must name a client, else
     * ClienteNotFoundException is thrown. Forced conditions then override whatever the caller
     * sent: not used, approval INTEGRADO, status PRONTO_PARA_USO. Administrators lose the user
     * restriction; managers get no widening here.
     */
    public PagedModel<ReservaVendaListDTO> filtrarVenda(ReservaFilter filter, Pageable pageable) {
        if (filter == null || filter.getCliente() == null) throw new ClienteNotFoundException();

        if (authService.hasAnyGroups(filter.getRepresentante().getIdUsuario(), "Administrador")) {
            filter.getRepresentante().limparIdUsuario();
        }

        filter.setUsada(false);
        filter.setStatusAprovacao(StatusAprovacaoType.INTEGRADO);
        filter.addStatus(ReservaStatusType.PRONTO_PARA_USO);

        return new PagedModel<>(repository.filtrarVenda(filter, pageable));
    }

    /**
     * A null filter is logged and yields an empty immutable list, never null.
     */
    public List<Reserva> buscarLista(final ReservaFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return Collections.emptyList();
        }
        return repository.findAll(filtro);
    }

    public boolean isNotHabilitadoProdutoOne(final int id) {
        return !isHabilitadoProdutoOne(id);
    }

    /**
     * True only when the reserva exists and its client has produtoOne equal to TRUE. A missing
     * reserva, a missing client or a null flag all give false. An empty ClienteFilter is attached
     * to the lookup before loading.
     */
    public boolean isHabilitadoProdutoOne(final int id) {
        final var filtro = new ReservaFilter(id);
        if (repository.notExists(filtro)) return false;

        filtro.setCliente(new ClienteFilter());
        final Reserva reserva = buscarUnico(filtro);
        final Cliente cliente = reserva == null ? null : reserva.getCliente();
        return cliente != null && Boolean.TRUE.equals(cliente.getProdutoOne());
    }

    /**
     * Chooses between insert and validated update by whether the reserva's own filter matches a
     * stored row. An update goes through atualizarComValidacao, an insert through salvar.
     */
    public Reserva salvarOuAtualizar(final Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return null;
        }
        final ReservaFilter filtro = reserva.toFilter();
        if (repository.exists(filtro)) return atualizarComValidacao(filtro, reserva);
        return salvar(reserva);
    }

    public Reserva salvar(final ReservaModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return salvar(dto.toEntity());
    }

    /**
     * Inserts a reserva. A missing status defaults to EDICAO and a missing approval status to
     * NOVO; values already set are kept. The stock check runs before associations are loaded and
     * can throw ReservaQuantidadeMaiorEstoqueException.
     */
    public Reserva salvar(Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return null;
        }
        if (reserva.getStatus() == null) reserva.setStatus(ReservaStatusType.EDICAO);
        if (reserva.getStatusAprovacao() == null) reserva.setStatusAprovacao(StatusAprovacaoType.NOVO);
        validarEstoque(reserva);
        carregarVinculos(reserva);
        return repository.save(reserva);
    }

    /**
     * Unlike salvar, this applies no defaults and no stock check; it loads associations and
     * flushes.
     */
    public Reserva saveAndFlush(Reserva reserva) {
        if (reserva == null) return null;
        carregarVinculos(reserva);
        return repository.saveAndFlush(reserva);
    }

    /**
     * Reassigns client, representative and user of a reserva, allowed only while the reserva is in
     * EDICAO.
     */
    public void alterarClienteComUsuario(final int reservaId, ReservaCriarClienteFormDto formDto) {
        alterarClienteComUsuario(reservaId, formDto.clienteId(), formDto.usuarioId());
    }

    private void alterarClienteComUsuario(final int reservaId, final int clienteId, final int usuarioId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);
        // The EDICAO status is added after the existence check so the two failures stay distinct.
        // The same filter, still carrying the status, later loads the reserva.
        filter.addStatus(ReservaStatusType.EDICAO);
        repository.validateStatus(filter);

        final ClienteFilter clienteFilter = new ClienteFilter(clienteId);
        if (clienteRepository.notExists(clienteFilter)) throw new ClienteNotFoundException();
        final Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);

        final Representante representante;
        final Usuario usuario;

        // Administrador or GerenteComercial users assign the client's representative and that
        // representative's user. Anyone else is assigned their own representative record and user.
        if (authService.hasAnyGroups(usuarioId, "Administrador", "GerenteComercial")) {
            final RepresentanteFilter representanteFilter = new RepresentanteFilter(clienteFilter);
            representante = representanteRepository.findOneOrElseThrow(representanteFilter);
            usuario = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(representanteFilter));
        } else {
            representante = representanteRepository.findOneOrElseThrow(new RepresentanteFilter(usuarioId));
            usuario = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(usuarioId));
        }

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setCliente(cliente);
        reserva.setRepresentante(representante);
        reserva.setUsuario(usuario);
        repository.saveAndFlush(reserva);
    }

    /**
     * Creates an empty reserva for a client, with the client's regional, in EDICAO and NOVO.
     * Representative and user follow the same group rule as alterarClienteComUsuario.
     */
    public Reserva criarCliente(ReservaCriarClienteFormDto formDto) {
        return criarCliente(formDto.clienteId(), formDto.usuarioId());
    }

    private Reserva criarCliente(final int clienteId, final int usuarioId) {
        final ClienteFilter clienteFilter = new ClienteFilter(clienteId);
        if (clienteRepository.notExists(clienteFilter)) throw new ClienteNotFoundException();
        final Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);

        final Regional regional = regionalRepository.findOneOrElseThrow(new RegionalFilter(clienteFilter));

        final Representante representante;
        final Usuario usuario;

        if (authService.hasAnyGroups(usuarioId, "Administrador", "GerenteComercial")) {
            final RepresentanteFilter representanteFilter = new RepresentanteFilter(clienteFilter);
            representante = representanteRepository.findOneOrElseThrow(representanteFilter);
            usuario = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(representanteFilter));
        } else {
            representante = representanteRepository.findOneOrElseThrow(new RepresentanteFilter(usuarioId));
            usuario = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(usuarioId));
        }
        final Reserva reserva = new Reserva(cliente, regional, representante, usuario);
        reserva.setStatus(ReservaStatusType.EDICAO);
        reserva.setStatusAprovacao(StatusAprovacaoType.NOVO);
        return repository.saveAndFlush(reserva);
    }

    /**
     * Creates a junction parent for a client, taking the client's representative and that
     * representative's user whoever the caller is.
     */
    public Reserva createJuncao(final int clienteId) {
        final ClienteFilter filter = new ClienteFilter(clienteId);
        if (clienteRepository.notExists(filter)) throw new ClienteNotFoundException();
        final Cliente cliente = clienteRepository.findOneOrElseThrow(filter);
        final Regional regional = regionalRepository.findOneOrElseThrow(new RegionalFilter(filter));
        final Representante representante = representanteRepository.findOneOrElseThrow(new RepresentanteFilter(filter));
        final Usuario usuario = usuarioRepository.findOneOrElseThrow(new UsuarioFilter(new RepresentanteFilter(filter)));

        Reserva reserva = new Reserva(cliente, regional, representante, usuario);
        reserva.defaultValues();
        // Set after defaultValues, so the stored status is EM_JUNCAO whatever defaultValues
        // assigns.
        reserva.setStatus(ReservaStatusType.EM_JUNCAO);

        return repository.saveAndFlush(reserva);
    }

    /**
     * The product of a junction parent can change only while no child points at it; once children
     * exist, ReservaHaveFilhoException is thrown.
     */
    public void addProdutoJuncao(final int reservaId, final int produtoId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        final ReservaFilter filhosFilter = new ReservaFilter();
        filhosFilter.setPaiJuncao(filter);
        if (repository.exists(filhosFilter)) throw new ReservaHaveFilhoException();
        addProduto(reservaId, produtoId);
    }

    /**
     * Sets the product by id after checking that both the reserva and the product exist; no status
     * check is made here.
     */
    public void addProduto(final int reservaId, final int produtoId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        final ProdutoFilter produtoFilter = new ProdutoFilter(produtoId);
        if (produtoRepository.notExists(produtoFilter)) throw new ProdutoNotFoundException();

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        final Produto produto = produtoRepository.findOneOrElseThrow(produtoFilter);
        reserva.setProduto(produto);
        repository.saveAndFlush(reserva);
    }


    /**
     * Runs the repository's dissociarProduto inside a transaction; no existence or status check
     * comes before it.
     */
    @Transactional
    public void removerProduto(final int reservaId) {
        repository.dissociarProduto(reservaId);
    }

    /**
     * Attaches a child reserva to a junction parent. Checks, in order: both exist, the parent
     * still matches once its product filter has setIdNull(false), the child is PRONTO_PARA_USO,
     * and both have the same client. The child then points at the parent through an id-only
     * Reserva and moves to AJUSTE_JUNCAO. Finally the parent's quantidadeJuncao is recomputed.
     */
    public void addJuncao(final int paiId, final int filhoId) {
        final ReservaFilter paiFilter = new ReservaFilter(paiId);
        final ReservaFilter filhoFilter = new ReservaFilter(filhoId);

        if (repository.notExists(paiFilter) || repository.notExists(filhoFilter)) throw new ReservaNotFoundException();

        paiFilter.carregarProduto();
        paiFilter.getProduto().setIdNull(false);
        if (repository.notExists(paiFilter)) throw new ReservaJuncaoPaiProdutoNotFoundException();

        filhoFilter.addStatus(ReservaStatusType.PRONTO_PARA_USO);
        if (repository.notExists(filhoFilter)) throw new ReservaStatusException();

        // The status condition is cleared so the client lookup and the later load match the child
        // by id alone; its status is about to change anyway.
        filhoFilter.limparStatus();

        if (!clienteRepository.findOneId(new ClienteFilter(paiFilter)).equals(clienteRepository.findOneId(new ClienteFilter(filhoFilter)))) {
            throw new ReservaClienteNotEqualsPaiFilhoException();
        }

        final Reserva filho = repository.findOneOrElseThrow(filhoFilter);
        filho.setReservaPaiJuncao(new Reserva(paiId));
        filho.setStatus(ReservaStatusType.AJUSTE_JUNCAO);

        // The child is flushed before recomputing so the sum query sees the new link. With
        // children of 40 and 60, the parent's quantidadeJuncao becomes 100.
        repository.saveAndFlush(filho);
        atualizarQuantidadeJuncao(paiId);
    }

    /**
     * Detaches a child in AJUSTE_JUNCAO from its junction parent and returns it to
     * PRONTO_PARA_USO, then recomputes the parent's sum without it. Removing the 60 child from the
     * 40 and 60 example leaves 40.
     */
    public void removeJuncao(final int filhoId) {
        final ReservaFilter filhoFilter = new ReservaFilter(filhoId);
        repository.validateExists(filhoFilter);

        filhoFilter.addStatus(ReservaStatusType.AJUSTE_JUNCAO);
        repository.validateStatus(filhoFilter);

        filhoFilter.limparStatus();
        final ReservaFilter paiFilter = new ReservaFilter();
        paiFilter.setFilhoJuncao(filhoFilter);

        final Integer paiId = repository.findOneId(paiFilter);
        // A parent id of null or 0 means the child is not linked, and ReservaNotHaveFilhoException
        // is thrown.
        if (paiId == null || paiId == 0) throw new ReservaNotHaveFilhoException();

        final Reserva filho = repository.findOneOrElseThrow(filhoFilter);
        filho.setReservaPaiJuncao(null);
        filho.setStatus(ReservaStatusType.PRONTO_PARA_USO);

        repository.saveAndFlush(filho);
        atualizarQuantidadeJuncao(paiId);
    }

    /**
     * Finalizes a junction. At least two children are required, so a single child fails with
     * ReservaNotEnoughFilhosException. Parent and children get addStatusQueueJuncao, and the
     * parent also gets addQueueOriginStatusValidated. The whole family is saved in one
     * saveAllAndFlush call.
     */
    public void finalizarJuncao(final int paiId) {
        final ReservaFilter paiFilter = new ReservaFilter(paiId);
        repository.validateExists(paiFilter);

        final ReservaFilter filhosFilter = new ReservaFilter();
        filhosFilter.setPaiJuncao(paiFilter);

        final long qntFilhos = repository.contar(filhosFilter);

        if (qntFilhos < 2) throw new ReservaNotEnoughFilhosException();

        final Reserva pai = repository.findOneOrElseThrow(paiFilter);
        pai.addStatusQueueJuncao();
        pai.addQueueOriginStatusValidated();

        final Set<Reserva> filhos = repository.findAllSet(filhosFilter);
        filhos.forEach(Reserva::addStatusQueueJuncao);

        final Set<Reserva> familia = new HashSet<>(filhos);
        familia.add(pai);
        repository.saveAllAndFlush(familia);
    }

    /**
     * Marks a junction parent as deleted. An unknown id returns silently. A parent with children
     * throws ReservaHaveFilhoException, so its children must be detached first.
     */
    public void deleteJuncao(final int reservaId) {
        final ReservaFilter reservaFilter = new ReservaFilter(reservaId);
        if (repository.notExists(reservaFilter)) return;

        final ReservaFilter filhoFilter = new ReservaFilter();
        filhoFilter.setPaiJuncao(reservaFilter);
        if(repository.exists(filhoFilter)) throw new ReservaHaveFilhoException();

        final Reserva reserva = repository.findOneOrElseThrow(reservaFilter);
        reserva.setDeleted(true);
        repository.saveAndFlush(reserva);
    }

    private void atualizarQuantidadeJuncao(final int paiId) {
        atualizarQuantidadeJuncao(new ReservaFilter(paiId));
    }

    /**
     * Sets the parent's quantidadeJuncao to the sum of quantidadeOriginal over reservas whose
     * junction parent matches the filter. The sum comes from a repository query, so changes to
     * children must be flushed before this runs.
     */
    private void atualizarQuantidadeJuncao(final ReservaFilter paiFilter) {
        final ReservaFilter somaFilter = new ReservaFilter();
        somaFilter.setPaiJuncao(paiFilter);
        final Integer somaQuantidadeOriginal = repository.somaQuantidadeOriginal(somaFilter);

        final Reserva pai = repository.findOneOrElseThrow(paiFilter);
        pai.setQuantidadeJuncao(somaQuantidadeOriginal);
        repository.saveAndFlush(pai);
    }

    /**
     * Opens a PRONTO_PARA_USO reserva for division: status becomes EM_DIVISAO and
     * atribuirSaldoDivisao sets its division balance. Any other status fails in validateStatus.
     */
    public void enableDivisao(final int reservaId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        filter.addStatus(ReservaStatusType.PRONTO_PARA_USO);
        repository.validateStatus(filter);

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setStatus(ReservaStatusType.EM_DIVISAO);
        reserva.atribuirSaldoDivisao();
        repository.saveAndFlush(reserva);
    }

    /**
     * Reverses enableDivisao while the parent has no division children; with children,
     * ReservaHaveFilhoException is thrown. The balance is zeroed and status returns to
     * PRONTO_PARA_USO.
     */
    public void disableDivisao(final int reservaId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        filter.addStatus(ReservaStatusType.EM_DIVISAO);
        repository.validateStatus(filter);

        final ReservaFilter filhoFilter = new ReservaFilter();
        filhoFilter.setPaiDivisao(filter);
        if (repository.exists(filhoFilter)) throw new ReservaHaveFilhoException();

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setStatus(ReservaStatusType.PRONTO_PARA_USO);
        reserva.zerarSaldoDivisao();
        repository.saveAndFlush(reserva);
    }

    /**
     * Creates one division child of an EM_DIVISAO parent, after validateSaldoDivisaoInsuficiente
     * on the parent. The child copies the client, regional, representative and product loaded for
     * the parent. It is linked by setReservaPaiDivisao, takes further data through mergePaiDivisao
     * and starts in AJUSTE_DIVISAO. Both saves share one transaction, and the saved child is
     * returned.
     */
    @Transactional
    public Reserva addDivisao(final int reservaId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        filter.addStatus(ReservaStatusType.EM_DIVISAO);
        repository.validateStatus(filter);

        repository.validateSaldoDivisaoInsuficiente(filter);

        final Reserva pai = repository.findOneOrElseThrow(filter);

        final Cliente cliente = clienteRepository.loadByReserva(filter);
        final Regional regional = regionalRepository.loadByReserva(filter);
        final Representante representante = representanteRepository.loadByReserva(filter);
        final Produto produto = produtoRepository.loadByReserva(filter);

        final Reserva filho = new Reserva(cliente, regional, representante, produto);
        filho.setReservaPaiDivisao(pai);
        filho.mergePaiDivisao();
        filho.setStatus(ReservaStatusType.AJUSTE_DIVISAO);
        // The child is flushed first; then the parent's balance is zeroed with zerarSaldoDivisao
        // and saved.
        final Reserva entity = repository.saveAndFlush(filho);
        pai.zerarSaldoDivisao();

        repository.saveAndFlush(pai);

        return entity;
    }

    /**
     * Removes a division child in AJUSTE_DIVISAO. The parent's balance is reset to the value
     * saldoQuantidadeDivisao returns for this child and parent, the child is marked deleted, and
     * both are saved together. A child in another status gets ReservaStatusException.
     */
    public void removeDivisao(final int reservaId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        filter.addStatus(ReservaStatusType.AJUSTE_DIVISAO);
        if (repository.notExists(filter)) throw new ReservaStatusException();

        final Reserva pai = repository.filtrarPaiDivisao(filter);

        final Integer saldoQuantidadeDivisao = repository.saldoQuantidadeDivisao(reservaId, pai.getId());
        pai.ajustarQuantidadeSaldoDivisao(saldoQuantidadeDivisao);

        final Reserva filho = repository.findOneOrElseThrow(filter);
        filho.setDeleted(true);

        repository.saveAllAndFlush(List.of(filho, pai));
    }

    /**
     * Sets the quantity of a division child, which must be positive. The saldoQuantidadeDivisao
     * value plus the new quantity may not exceed the parent's quantidadeOriginal. Example with a
     * parent of 100 and a value of 50: quantity 30 gives 80 and passes, while quantity 60 gives
     * 110 and throws ReservaPaiNotHaveSaldoDivisaoException.
     */
    public void ajustarQuantidadeDivisao(final int reservaId, final int quantidade) {
        if (quantidade <= 0) throw new NonPositiveValueException();

        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        filter.addStatus(ReservaStatusType.AJUSTE_DIVISAO);
        repository.validateStatus(filter);

        final Reserva reservaPai = repository.filtrarPaiDivisao(filter);
        final Integer saldoQuantidadeDivisao = repository.saldoQuantidadeDivisao(reservaId, reservaPai.getId());
        final int quantidadeComSaldo = quantidade + saldoQuantidadeDivisao;
        if (reservaPai.getQuantidadeOriginal() < quantidadeComSaldo) throw new ReservaPaiNotHaveSaldoDivisaoException();

        // The parent stores the combined figure, 80 in the example, and parent and child are saved
        // in one call.
        reservaPai.ajustarQuantidadeSaldoDivisao(quantidadeComSaldo);

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setQuantidadeOriginal(quantidade);

        repository.saveAllAndFlush(List.of(reservaPai, reserva));
    }

    /**
     * Finalizes a division. The parent must be EM_DIVISAO, pass
     * validateQuantidadeDivisaoInsuficiente and have at least one child. Children and parent get
     * addStatusQueueDividido, and the parent also gets addQueueOriginStatusValidated. All are
     * saved in one call.
     */
    public void finalizarDivisao(final int reservaId) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        filter.addStatus(ReservaStatusType.EM_DIVISAO);
        repository.validateStatus(filter);

        repository.validateQuantidadeDivisaoInsuficiente(filter);

        final ReservaFilter filhoFilter = new ReservaFilter();
        // A fresh id-only filter forms the parent condition, since filter now also carries status
        // EM_DIVISAO.
        filhoFilter.setPaiDivisao(new ReservaFilter(reservaId));

        if (repository.notExists(filhoFilter)) throw new ReservaNotHaveFilhoException();

        final Set<Reserva> filhos = repository.findAllSet(filhoFilter);
        filhos.forEach(Reserva::addStatusQueueDividido);
        final Reserva pai = repository.findOneOrElseThrow(filter);
        pai.addStatusQueueDividido();
        pai.addQueueOriginStatusValidated();

        final Set<Reserva> familia = new HashSet<>(filhos);
        familia.add(pai);
        repository.saveAllAndFlush(familia);
    }

    /**
     * Changes the reserved quantity, which must be a multiple of the product's multiplo. With
     * multiplo 6, 18 passes and 20 fails with ReservaQuantidadeMultiploException. These product
     * checks run before the edit-status checks.
     */
    public void alterarQuantidadeOriginal(final int reservaId, final int quantidade) {
        final ReservaFilter filter = new ReservaFilter(reservaId);
        repository.validateExists(filter);

        final ProdutoFilter produtoFilter = new ProdutoFilter(filter);
        if (produtoRepository.notExists(produtoFilter)) throw new ProdutoNotFoundException();

        final var multiplo = produtoRepository.multiplo(produtoFilter);
        // Checked before the modulo so a product with multiplo 0 gives
        // ProdutoMultiploZeradoException rather than a modulo by zero.
        if (multiplo == 0) throw new ProdutoMultiploZeradoException();
        if (quantidade % multiplo != 0) {
            throw new ReservaQuantidadeMultiploException();
        }

        // Both the reserva status and its approval status must allow editing.
        repository.validateStatusEdit(filter);
        repository.validateStatusAprovacaoEdit(filter);

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setQuantidadeOriginal(quantidade);
        repository.saveAndFlush(reserva);
    }

    /**
     * Sets the observation through setObservacaoAjustarTamanho, after the same existence and edit
     * checks as the other alterar methods.
     */
    public void alterarObservacao(final int reservaId, final String observacao) {
        final ReservaFilter filter = new ReservaFilter(reservaId);

        if (repository.notExists(filter)) throw new ReservaNotFoundException();

        repository.validateStatusEdit(filter);
        repository.validateStatusAprovacaoEdit(filter);

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setObservacaoAjustarTamanho(observacao);
        repository.saveAndFlush(reserva);
    }

    /**
     * Replaces the client. A missing reserva and a missing client raise the same
     * ModelNotFoundException.
     */
    public void alterarCliente(final int id, final int idCliente) {
        final ReservaFilter filter = new ReservaFilter(id);
        final ClienteFilter clienteFilter = new ClienteFilter(idCliente);

        if (repository.notExists(filter) || clienteRepository.notExists(clienteFilter)) {
            throw new ModelNotFoundException("Reserva ou Cliente", Genero.M);
        }

        repository.validateStatusEdit(filter);
        repository.validateStatusAprovacaoEdit(filter);

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setCliente(clienteRepository.findOneOrElseThrow(clienteFilter));
        repository.saveAndFlush(reserva);
    }

    /**
     * Replaces the representative by id, with the same shared not-found error and edit checks as
     * alterarCliente; no regional is recomputed here.
     */
    public void alterarRepresentante(final int id, final int idRepresentante) {
        final ReservaFilter filter = new ReservaFilter(id);
        final RepresentanteFilter representanteFilter = new RepresentanteFilter(idRepresentante);

        if (repository.notExists(filter) || representanteRepository.notExists(representanteFilter)) {
            throw new ModelNotFoundException("Reserva ou Representante", Genero.M);
        }

        repository.validateStatusEdit(filter);
        repository.validateStatusAprovacaoEdit(filter);

        final Reserva reserva = repository.findOneOrElseThrow(filter);
        reserva.setRepresentante(representanteRepository.findOneOrElseThrow(representanteFilter));
        repository.saveAndFlush(reserva);
    }

    /**
     * Updates from a DTO. The target row is the one with the DTO's id, and the full validated
     * update path is taken.
     */
    public Reserva atualizar(final ReservaModelDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComValidacao(new ReservaFilter(dto.id()), dto.toEntity());
    }

    /**
     * No validation on this path: associations are loaded and the reserva is copied onto the row
     * matched by its own filter.
     */
    public Reserva atualizar(Reserva reserva) {
        return atualizar(reserva.toFilter(), reserva);
    }

    /**
     * Validated update of the row with the given id; null is logged and returns null.
     */
    public Reserva atualizar(final int id, Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizarComValidacao(new ReservaFilter(id), reserva);
    }

    /**
     * Validated update, in this order: stock check, association loading, representative choice,
     * regional choice, then copying onto the stored row. validarRegional relies on the
     * representative chosen just before it.
     */
    public Reserva atualizarComValidacao(ReservaFilter filtro, Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return null;
        }

        validarEstoque(reserva);
        carregarVinculos(reserva);
        validarRepresentante(reserva);
        validarRegional(reserva);

        return atualizar(filtro, reserva);
    }

    public void atualizarSemValidarEstoque(final int id, Reserva reserva) {
        atualizarSemValidarEstoque(new ReservaFilter(id), reserva);
    }

    /**
     * Update that skips the stock check and marks the reserva as not synced with Totvs through
     * setSyncTotvs(false).
     */
    public void atualizarSemValidarEstoque(final ReservaFilter filtro, Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return;
        }
        reserva.setSyncTotvs(false);
        atualizar(filtro, reserva);
    }

    /**
     * BeanUtils.copyProperties copies every matching property of reserva onto the stored entity,
     * null values and the id included, so fields left null in reserva clear the stored ones.
     * buscarUnico throws NoSuchElementException when no row matches.
     */
    public Reserva atualizar(final ReservaFilter filtro, Reserva reserva) {
        carregarVinculos(reserva);
        Reserva entity = buscarUnico(filtro);
        BeanUtils.copyProperties(reserva, entity);
        return repository.save(entity);
    }

    /**
     * Saves a reserva coming from the Protheus side: it is marked synced and INTEGRADO, then its
     * pre-reserva is consumed. The pre-reserva balance drops by quantidadeOriginal. When the
     * balance reaches exactly 0, for example a balance of 10 and a quantity of 10, the pre-reserva
     * is flagged deleted with approval status DELETADO.
     */
    public Reserva salvarProtheus(Reserva reserva) {
        if (reserva == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(reserva);
        reserva.setSyncTotvs(true);
        reserva.setStatusAprovacao(StatusAprovacaoType.INTEGRADO);
        reserva = repository.save(reserva);

        if (reserva.getPreReserva() != null) {
            final PreReserva preReserva = reserva.getPreReserva();
            preReserva.diminuirSaldo(reserva.getQuantidadeOriginal());

            if (preReserva.getQuantidadeSaldo() == 0) {
                preReserva.setDeletado(true);
                preReserva.setStatusAprovacao(StatusAprovacaoType.DELETADO);
            }
            preReservaRepository.update(preReserva.toFilter(), preReserva);
        }
        return reserva;
    }

    /**
     * Enviar reserva para aprovação
     */
    public void concluir(final int id) {
        // Runs first, so a failing integration parameter stops the submission before anything is
        // loaded.
        parametroRepository.validateIntegrarPedidoTotvs();

        final ReservaFilter filtro = new ReservaFilter(id);
        final Reserva reserva = carregarFetch(filtro);

        // Submission proceeds only from NOVO, SEM_SALDO, REPROVADA or no approval status; any
        // other status returns without change or error.
        if (StatusAprovacaoType.NOVO.equals(reserva.getStatusAprovacao()) ||
                StatusAprovacaoType.SEM_SALDO.equals(reserva.getStatusAprovacao()) ||
                StatusAprovacaoType.REPROVADA.equals(reserva.getStatusAprovacao()) ||
                reserva.getStatusAprovacao() == null
        ) {
            // A missing representative or user id is logged only; submission continues.
            if (reserva.getRepresentante() == null || reserva.getRepresentante().getIdUsuario() == null) {
                LogUtil.reportNull();
            }

            reserva.setStatus(ReservaStatusType.ANALISE);
            reserva.setStatusAprovacao(StatusAprovacaoType.ANALISE);
            // Saved as ANALISE on both status fields through the validated update path, so the
            // stock check can still stop submission before the RESERVA approval request is
            // generated.
            atualizar(id, reserva);
            solicitacaoService.gerarComTipo(id, AprovadorSolicitacaoType.RESERVA);
        }
    }

    public ReservaCadastroModelDto cadastroModel(final ReservaFilter filter) {
        return repository.cadastroModel(filter);
    }

    /**
     * Reloads with all associations fetched; a null reserva returns null.
     */
    public Reserva carregarFetch(final Reserva reserva) {
        if (reserva == null) return null;
        return carregarFetch(reserva.getId());
    }

    public Reserva carregarFetch(final int id) {
        return carregarFetch(new ReservaFilter(id));
    }

    /**
     * A null filter becomes an empty one; fetchAll is set and the filter goes to buscarUnico,
     * which throws NoSuchElementException when nothing matches.
     */
    public Reserva carregarFetch(ReservaFilter filtro) {
        if (filtro == null) {
            filtro = new ReservaFilter();
        }
        filtro.setFetchAll(true);
        return buscarUnico(filtro);
    }

    /**
     * Looks up by the SC0010 id; an absent result throws NoSuchElementException.
     */
    public Reserva buscarPorId_SC0010(final int id) {
        return repository.filtrarIdSC0010(id).orElseThrow();
    }

    /**
     * Without an id the filter stays empty, so the result is whatever findOne returns for an
     * unrestricted filter.
     */
    public Reserva buscarUnico(final Reserva reserva) {
        final ReservaFilter filtro = new ReservaFilter();
        if (reserva.getId() != null)
            filtro.setId(reserva.getId());
        return buscarUnico(filtro);
    }

    public Reserva buscarUnico(final ReservaFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        return repository.findOne(filtro).orElseThrow();
    }

    public Reserva buscarPorId(final int id) {
        return repository.findById(id).orElseThrow();
    }

    /**
     * Looks up by the SC0010 code; an absent result throws NoSuchElementException.
     */
    public Reserva buscarPorCodigo(final String codigo) {
        return repository.filtrarCodigoSC0010(codigo).orElseThrow();
    }

    /**
     * Moves each reserva of the origin representative to the destination. Equal ids are rejected
     * with IllegalArgumentException. The origin must have at least one reserva per validateExists,
     * and a missing destination raises RepresentanteNotFoundException. All reservas are saved in
     * one call with no status check.
     */
    public void migrarRepresentante(int idRepOrigem, int idRepDest) {
        if (idRepOrigem == idRepDest) {
            throw new IllegalArgumentException("A migração de representantes é apenas para representantes de origem e destino diferentes!");
        }
        final ReservaFilter filter = new ReservaFilter();

        filter.carregarRepresentante(idRepOrigem);

        repository.validateExists(filter);

        RepresentanteFilter repDestFilter = new RepresentanteFilter(idRepDest);

        if (representanteRepository.notExists(repDestFilter)) {
            throw new RepresentanteNotFoundException();
        }

        Representante representante = representanteRepository.findOneOrElseThrow(repDestFilter);
        Set<Reserva> reservas = repository.findAllSet(filter);
        reservas.forEach(reserva -> reserva.setRepresentante(representante));

        repository.saveAllAndFlush(reservas);
    }

    public boolean isNotRegistered(final ReservaFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ReservaFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * Chooses the representative for a validated update. A missing or manager representative is
     * replaced by the client's representative when a client is set; without a client the field
     * stays null. Associations are reloaded afterwards because the representative may have
     * changed.
     */
    private void validarRepresentante(Reserva reserva) {
        if (reserva == null) return;

        Representante representante = reserva.getRepresentante();

        if (representante == null || representante.isGerente()) {
            reserva.setRepresentante(null);
        }

        if (reserva.getRepresentante() == null && reserva.getCliente() != null) {
            final Cliente cliente = reserva.getCliente();
            final Representante representanteCliente = cliente.getRepresentante();

            reserva.setRepresentante(representanteCliente);
        }
        carregarVinculos(reserva);
    }

    /**
     * Chooses the regional from the representative. If the representative's regional has
     * vendaParaRegionalCliente TRUE, the reserva takes the client's regional, loading the client
     * with its regional when it lacks one. Otherwise the representative's own regional is used.
     * With no representative, or a TRUE flag but no client, the regional is left unchanged.
     */
    private void validarRegional(Reserva reserva) {
        if (reserva.getRepresentante() == null) return;

        Representante representante = reserva.getRepresentante();

        // A representative without a loaded regional is reloaded by user id before the flag is
        // read.
        if (representante.getRegionalRepresentante() == null) {
            final RepresentanteFilter filtro = new RepresentanteFilter();
            filtro.setIdUsuario(representante.getIdUsuario());
            representante = representanteRepository.findOneOrElseThrow(filtro);
        }
        final Regional regionalRepresentante = representante.getRegionalRepresentante();

        if (Boolean.TRUE.equals(regionalRepresentante.getVendaParaRegionalCliente())) {
            if (reserva.getCliente() != null) {
                final Cliente cliente = reserva.getCliente();
                if (cliente.getRegional() == null) {
                    final ClienteFilter filtro = new ClienteFilter(reserva.getCliente().getId());
                    filtro.setRegional(new RegionalFilter());
                    reserva.setCliente(clienteRepository.findOneOrElseThrow(filtro));
                }
                reserva.setRegional(reserva.getCliente().getRegional());
            }
        } else {
            reserva.setRegional(regionalRepresentante);
        }
    }

    /**
     * Replaces each of the six associations with the value its repository's load returns for it,
     * so later checks and saves use those values rather than the objects passed in.
     */
    private void carregarVinculos(Reserva reserva) {
        reserva.setUsuario(usuarioRepository.load(reserva.getUsuario()));
        reserva.setProduto(produtoRepository.load(reserva.getProduto()));
        reserva.setRepresentante(representanteRepository.load(reserva.getRepresentante()));
        reserva.setPreReserva(preReservaRepository.load(reserva.getPreReserva()));
        reserva.setCliente(clienteRepository.load(reserva.getCliente()));
        reserva.setRegional(regionalRepository.load(reserva.getRegional()));
    }

    /**
     * Verifique se a quantidade reservada não deve ser maior
     * do que a quantidade disponível em estoque.
     */
    private void validarEstoque(Reserva reserva) {
        // With no product there is no check: the null is logged and the save continues.
        if (reserva == null || reserva.getProduto() == null) {
            LogUtil.reportNull();
            return;
        }
        // A null quantity also skips the check.
        if (reserva.getQuantidadeOriginal() == null) return;

        // Stock comes from estoqueInterno cast to int, and a product with no id counts as 0 stock,
        // so quantity 5 fails and 0 passes. A quantity equal to the stock is accepted: with stock
        // 20, quantity 20 passes and 21 fails.
        final int estoque = reserva.getProduto().getId() == null ? 0 : (int) produtoRepository.estoqueInterno(reserva.getProduto().getId());

        if (reserva.getQuantidadeOriginal() > estoque) {
            throw new ReservaQuantidadeMaiorEstoqueException();
        }
    }
}
