/*
 * Manages client goals and their per-client items, and serves paged listings of both. Each write
 * method checks that the records it refers to exist, throwing a not-found exception when one is
 * missing, then loads the entities and writes them with saveAndFlush. The create methods return
 * quietly when a matching record already exists, so calling them twice leaves a single record. The
 * listing of goal summaries first adjusts the representative part of the filter according to the
 * calling user's groups.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.MetaClienteItemMessesFormDto;
import com.talmevel.plataforma.dto.form.MetaClienteItemNewFormDto;
import com.talmevel.plataforma.dto.list.MetaClienteItemListDto;
import com.talmevel.plataforma.dto.list.MetaClienteListDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.MetaCliente;
import com.talmevel.plataforma.entity.MetaClienteItem;
import com.talmevel.plataforma.entity.type.MetaType;
import com.talmevel.plataforma.entity.usuario.Representante;
import com.talmevel.plataforma.exception.cliente.ClienteNotFoundException;
import com.talmevel.plataforma.exception.metacliente.MetaClienteItemNotFoundException;
import com.talmevel.plataforma.exception.metacliente.MetaClienteNotFounException;
import com.talmevel.plataforma.exception.representante.RepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.MetaClienteFilter;
import com.talmevel.plataforma.filter.MetaClienteItemFilter;
import com.talmevel.plataforma.filter.RepresentanteFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.metacliente.MetaClienteRepository;
import com.talmevel.plataforma.repository.metaclienteitem.MetaClienteItemRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class MetaClienteService {

    private final MetaClienteRepository metaClienteRepository;
    private final RepresentanteRepository representanteRepository;
    private final MetaClienteItemRepository metaClienteItemRepository;
    private final ClienteRepository clienteRepository;
    private final AuthService authService;

    @Autowired
    public MetaClienteService(MetaClienteRepository metaClienteRepository, RepresentanteRepository representanteRepository, MetaClienteItemRepository metaClienteItemRepository, ClienteRepository clienteRepository, AuthService authService) {
        this.metaClienteRepository = metaClienteRepository;
        this.representanteRepository = representanteRepository;
        this.metaClienteItemRepository = metaClienteItemRepository;
        this.clienteRepository = clienteRepository;
        this.authService = authService;
    }

    /**
     * Returns an empty page that keeps the caller's pageable when no filter is given. Otherwise
     * filter.getRepresentante() must be non-null, since its user id is used to look up the user's
     * groups.
     */
    public PagedModel<MetaClienteListDto> findAllListDto(MetaClienteFilter filter, Pageable pageable) {
        if (filter == null) {
            return new PagedModel<>(Page.empty(pageable));
        }
        Set<String> userGroups = authService.getUserGroups(filter.getRepresentante().getIdUsuario());
        // Group names are compared in upper case, so "Administrador" is matched as
        // "ADMINISTRADOR". The administrator branch is checked first, so a user in both groups
        // gets the administrator change. A user in neither group keeps the filter unchanged.
        if (userGroups.contains("Administrador".toUpperCase())) {
            filter.getRepresentante().limparIdUsuario();
        } else if (userGroups.contains("GerenteComercial".toUpperCase())) {
            filter.getRepresentante().idUsuarioToOr();
        }
        return new PagedModel<>(metaClienteRepository.findAllListDto(filter, pageable));
    }

    public PagedModel<MetaCliente> findAll(MetaClienteFilter filter, Pageable pageable) {
        return new PagedModel<>(metaClienteRepository.findAll(filter, pageable));
    }

    public PagedModel<MetaClienteItemListDto> findAllListDtoItem(MetaClienteItemFilter filter, Pageable pageable) {
        return new PagedModel<>(metaClienteItemRepository.findAllListDto(filter, pageable));
    }

    /**
     * Creates at most one goal per representative for the current year. An unknown representative
     * throws RepresentanteNotFoundException, and an existing goal for this year makes the call a
     * no-op.
     */
    public void save(final int representanteId) {
        RepresentanteFilter representanteFilter = new RepresentanteFilter(representanteId);
        if (representanteRepository.notExists(representanteFilter)) {
            throw new RepresentanteNotFoundException();
        }

        MetaClienteFilter metaClienteFilter = new MetaClienteFilter(representanteFilter);
        metaClienteFilter.addAnoAtual();

        if (metaClienteRepository.exists(metaClienteFilter)) {
            return;
        }

        // The representative is loaded only after both checks pass, so a call that ends early does
        // no entity load.
        Representante representante = representanteRepository.findOneOrElseThrow(representanteFilter);
        MetaCliente metaCliente = new MetaCliente(representante);
        metaCliente.addAnoAtual();

        metaClienteRepository.saveAndFlush(metaCliente);
    }

    public void saveItem(@NotNull final MetaClienteItemNewFormDto dto) {
        // Items created from the form always get MetaType.getDefault() as their type.
        saveItem(MetaType.getDefault(), dto.metaClienteId(), dto.clienteId());
    }

    /**
     * The goal is checked before the client, so when both ids are unknown the goal's exception is
     * the one thrown.
     */
    public void saveItem(final MetaType tipo, final int metaclienteId, final int clienteId) {
        MetaClienteFilter metaClienteFilter = new MetaClienteFilter(Integer.valueOf(metaclienteId));
        if (metaClienteRepository.notExists(metaClienteFilter)) {
            throw new MetaClienteNotFounException();
        }

        ClienteFilter clienteFilter = new ClienteFilter(Integer.valueOf(clienteId));
        if (clienteRepository.notExists(clienteFilter)) {
            throw new ClienteNotFoundException();
        }

        MetaClienteItemFilter metaClienteItemFilter = new MetaClienteItemFilter(metaClienteFilter, clienteFilter);
        // The duplicate check combines goal, client and the given type. If an item already
        // matches, nothing is written and no exception is thrown.
        metaClienteItemFilter.addTipos(tipo);

        if (metaClienteItemRepository.exists(metaClienteItemFilter)) {
            return;
        }

        MetaCliente metaCliente = metaClienteRepository.findOneOrElseThrow(metaClienteFilter);
        Cliente cliente = clienteRepository.findOneOrElseThrow(clienteFilter);

        MetaClienteItem metaClienteItem = new MetaClienteItem(tipo, metaCliente, cliente);
        metaClienteItemRepository.saveAndFlush(metaClienteItem);
    }

    /**
     * A null type fails with NullPointerException before any query runs. An unknown item id throws
     * MetaClienteItemNotFoundException.
     */
    public void saveItemTipo(final int metaClienteItemId, final MetaType tipo) {
        if (tipo == null) {
            throw new NullPointerException();
        }

        MetaClienteItemFilter metaClienteItemFilter = new MetaClienteItemFilter(Integer.valueOf(metaClienteItemId));

        if (metaClienteItemRepository.notExists(metaClienteItemFilter)) {
            throw new MetaClienteItemNotFoundException();
        }

        MetaClienteItem metaClienteItem = metaClienteItemRepository.findOneOrElseThrow(metaClienteItemFilter);
        metaClienteItem.setTipo(tipo);

        metaClienteItemRepository.saveAndFlush(metaClienteItem);
    }

    /**
     * Loads the item, copies the month values from the form onto it with copyFrom, and flushes the
     * change at once.
     */
    public void saveItemMesses(final int metaClienteItemId, final MetaClienteItemMessesFormDto dto) {
        MetaClienteItemFilter metaClienteItemFilter = new MetaClienteItemFilter(Integer.valueOf(metaClienteItemId));

        if (metaClienteItemRepository.notExists(metaClienteItemFilter)) {
            throw new MetaClienteItemNotFoundException();
        }

        MetaClienteItem metaClienteItem = metaClienteItemRepository.findOneOrElseThrow(metaClienteItemFilter);
        metaClienteItem.copyFrom(dto);

        metaClienteItemRepository.saveAndFlush(metaClienteItem);
    }

}
