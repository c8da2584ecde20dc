/*
 * Manages client–product rows keyed by ClienteProdutoKey, including a sale-block flag that can be
 * toggled. create is idempotent: if the derived filter already matches a row, that row's key is
 * returned and nothing is written. Otherwise it resolves the client and product references through
 * carregarVinculos and persists with saveOrUpdate. The toggle loads the row by key, inverts the
 * flag on the entity and flushes.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.form.ClienteProdutoFormDto;
import com.talmevel.plataforma.dto.list.ClienteProdutoBloqueioVendaListDto;
import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteProduto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.entity.key.ClienteProdutoKey;
import com.talmevel.plataforma.filter.ClienteProdutoFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteproduto.ClienteProdutoRepository;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteProdutoService {

    private final ClienteProdutoRepository clienteProdutoRepository;
    private final ClienteRepository clienteRepository;
    private final ProdutoRepository produtoRepository;

    @Autowired
    public ClienteProdutoService(ClienteProdutoRepository clienteProdutoRepository, ClienteRepository clienteRepository, ProdutoRepository produtoRepository) {
        this.clienteProdutoRepository = clienteProdutoRepository;
        this.clienteRepository = clienteRepository;
        this.produtoRepository = produtoRepository;
    }

    // $FILTER
    public Page<ClienteProduto> filtrar(ClienteProdutoFilter filter, Pageable pageable) {
        return clienteProdutoRepository.findAll(filter, pageable);
    }

    // $FILTER SIMPLES
    public Set<ClienteProduto> filtrarSimples(ClienteProdutoFilter filter) {
        if (filter == null) {
            // A null filter returns an immutable empty set rather than every row.
            return Collections.emptySet();
        }

        return clienteProdutoRepository.findAllSet(filter);
    }

    // $LIST
    public PagedModel<ClienteProdutoBloqueioVendaListDto> findAllBloqueioVenda(ClienteProdutoFilter filter, Pageable pageable) {
        return new PagedModel<>(clienteProdutoRepository.findAllBloqueioVenda(filter, pageable));
    }

    // $INVERTER
    public void inverterProdutoBloqueioVenda(final ClienteProdutoKey key) {
        ClienteProdutoFilter filter = new ClienteProdutoFilter(key);

        // Existence is checked first, then the row is loaded by the same filter, which also throws
        // if nothing matches.
        clienteProdutoRepository.validateExists(filter);

        ClienteProduto entity = clienteProdutoRepository.findOneOrElseThrow(filter);
        // The inversion itself happens inside the entity; saveAndFlush then writes it immediately.
        entity.inverterProdutoBloqueioVenda();

        clienteProdutoRepository.saveAndFlush(entity);
    }

    // $CREATE
    public ClienteProdutoKey create(final ClienteProdutoFormDto dto) {
        // The form is converted to an entity and sent through the same existence check and save
        // path.
        return create(dto.toEntity());
    }

    // $CREATE
    public ClienteProdutoKey create(ClienteProduto clienteProduto) {
        ClienteProdutoFilter filter = clienteProduto.toFilter();

        if (clienteProdutoRepository.exists(filter)) {
            // An existing match returns its key without applying any of the incoming data.
            return clienteProdutoRepository.findOneId(filter);
        }

        carregarVinculos(clienteProduto);

        ClienteProduto entity = clienteProdutoRepository.saveOrUpdate(clienteProduto);
        return entity.getId();
    }

    // $CARREGAR VINCULOS
    private void carregarVinculos(@NotNull ClienteProduto clienteProduto) {
        // A positive key part wins over the set reference. For example, clienteId 5 gives new
        // Cliente(5), while a null key or a clienteId of 0 or less falls back to getCliente().
        Cliente cliente = clienteProduto.getId() != null && clienteProduto.getId().getClienteId() > 0 ? new Cliente(clienteProduto.getId().getClienteId()) : clienteProduto.getCliente();
        Produto produto = clienteProduto.getId() != null && clienteProduto.getId().getProdutoId() > 0 ? new Produto(clienteProduto.getId().getProdutoId()) : clienteProduto.getProduto();

        // Both resolved references are then passed through their repositories' load before being
        // set on the entity.
        clienteProduto.setCliente(clienteRepository.load(cliente));
        clienteProduto.setProduto(produtoRepository.load(produto));
    }

}
