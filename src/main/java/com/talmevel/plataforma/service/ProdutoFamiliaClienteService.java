/*
 * Maintains the link between a product family and a client, keyed by both ids. Every save overload
 * ends in the repository's saveOrUpdate. Links can be toggled between blocked and unblocked and
 * listed as paged DTOs by filter.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.embed.ProdutoFamiliaClienteKeyDto;
import com.talmevel.plataforma.dto.list.ProdutoFamiliaClienteListDto;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.exception.produto.ProdutoFamiliaClienteNotFoundException;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
import com.talmevel.plataforma.repository.produtofamiliacliente.ProdutoFamiliaClienteRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ProdutoFamiliaClienteService {

    private final ProdutoFamiliaClienteRepository repository;

    @Autowired
    public ProdutoFamiliaClienteService(ProdutoFamiliaClienteRepository repository) {
        this.repository = repository;
    }

    /**
     * A null DTO is ignored silently; otherwise the key it produces builds the entity that is
     * saved.
     */
    public void salvar(final ProdutoFamiliaClienteKeyDto dto) {
        if (dto == null) {
            return;
        }

        salvar(new ProdutoFamiliaCliente(dto.toKey()));
    }

    public void salvar(final int idProdutoFamilia, final int idCliente) {
        salvar(new ProdutoFamiliaCliente(idProdutoFamilia, idCliente));
    }

    public void salvar(ProdutoFamiliaCliente entity) {
        repository.saveOrUpdate(entity);
    }

    /**
     * Flips the blocked state of an existing pair and flushes at once. It throws
     * ProdutoFamiliaClienteNotFoundException when the family and client pair has no link.
     */
    public void inverterBloqueado(final int idProdutoFamilia, final int idCliente) {
        ProdutoFamiliaClienteFilter filter = new ProdutoFamiliaClienteFilter(idProdutoFamilia, idCliente);

        if (repository.notExists(filter)) {
            throw new ProdutoFamiliaClienteNotFoundException();
        }

        ProdutoFamiliaCliente entity = repository.findOneOrElseThrow(filter);
        entity.inverterBloqueado();
        repository.saveAndFlush(entity);
    }

    /**
     * Pages list DTOs straight from the repository, passing the filter through unchanged.
     */
    public PagedModel<ProdutoFamiliaClienteListDto> filtrarList(ProdutoFamiliaClienteFilter filter, Pageable pageable) {
        return new PagedModel<>(repository.filtrarList(filter, pageable));
    }

}
