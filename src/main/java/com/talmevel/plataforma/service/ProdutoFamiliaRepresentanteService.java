package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.embed.ProdutoFamiliaRepresentanteKeyDto;
import com.talmevel.plataforma.dto.list.ProdutoFamiliaRepresentanteListDto;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.exception.produto.ProdutoFamiliaRepresentanteNotFoundException;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.repository.produtofamilia.ProdutoFamiliaRepository;
import com.talmevel.plataforma.repository.produtofamiliarepresentante.ProdutoFamiliaRepresentanteRepository;
import com.talmevel.plataforma.repository.representante.RepresentanteRepository;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

/**
 * Serviço para gerenciar o relacionamento entre família de produto e representante.
 */
@Service
public class ProdutoFamiliaRepresentanteService {

    private final ProdutoFamiliaRepresentanteRepository repository;
    private final RepresentanteRepository representanteRepository;
    private final ProdutoFamiliaRepository produtoFamiliaRepository;

    @Autowired
    public ProdutoFamiliaRepresentanteService(final ProdutoFamiliaRepresentanteRepository repository
                                              , final RepresentanteRepository representanteRepository
                                              , final ProdutoFamiliaRepository produtoFamiliaRepository
    ) {
        this.repository = repository;
        this.representanteRepository = representanteRepository;
        this.produtoFamiliaRepository = produtoFamiliaRepository;
    }

    /**
     * Salvar novo relacionamento entre família de produto e representante.
     *
     * @param dto Parâmetros para construção de representante e família de produto por ID.
     */
    public void salvar(final ProdutoFamiliaRepresentanteKeyDto dto) {
        if (dto == null) {
            return;
        }

        // A null dto is ignored silently; otherwise the key it builds is passed to the entity
        // overload so links are loaded before persisting.
        salvar(new ProdutoFamiliaRepresentante(dto.toKey()));
    }

    /**
     * @param idProdutoFamilia ID da família de produto para cadastro.
     * @param idRepresentante  ID do representante para cadastro.
     */
    public void salvar(final int idProdutoFamilia, final int idRepresentante) {
        salvar(new ProdutoFamiliaRepresentante(idProdutoFamilia, idRepresentante));
    }

    /**
     * Carregar vínculos e salvar ou atualizar o relacionamento.
     *
     * @param entity Exemplo de entidade para cadastro.
     */
    public void salvar(final ProdutoFamiliaRepresentante entity) {
        // Links must be loaded before saving, so the entity references managed Representante and
        // ProdutoFamilia instances instead of the bare ids it was built with.
        carregarVinculos(entity);
        repository.saveOrUpdate(entity);
    }

    /**
     * Inverter status de bloqueio do relacionamento paramétrico.
     *
     * @param idProdutoFamilia ID da família de produto alvo para filtro.
     * @param idRepresentante  ID do representante alvo para filtro.
     */
    public void inverterBloqueado(final int idProdutoFamilia, final int idRepresentante) {
        final var filter = new ProdutoFamiliaRepresentanteFilter(idProdutoFamilia, idRepresentante);

        // The existence check runs first so a missing pair raises
        // ProdutoFamiliaRepresentanteNotFoundException rather than whatever findOneOrElseThrow
        // would throw.
        if (repository.notExists(filter)) {
            throw new ProdutoFamiliaRepresentanteNotFoundException();
        }

        final var entity = repository.findOneOrElseThrow(filter);
        entity.inverterBloqueado();
        // Flushing writes the toggled flag at once, so a second toggle in the same context starts
        // from the stored value.
        repository.saveAndFlush(entity);
    }


    /**
     * Realizar a consulta paramétrica e carregar o resultado de acordo do da paginação.
     *
     * @param filter   {@link ProdutoFamiliaRepresentanteFilter} como campos para filtro da consulta.
     * @param pageable Parâmetros para paginação a ser aplicado na consulta.
     * @return Coleção paginada do DTO resumido.
     */
    public PagedModel<ProdutoFamiliaRepresentanteListDto> filtrarList(final ProdutoFamiliaRepresentanteFilter filter
            , final Pageable pageable) {
        return new PagedModel<>(repository.filtrarList(filter, pageable));
    }

    /**
     * Replaces both references with the results of load; the entity is modified in place and must
     * not be null.
     */
    private void carregarVinculos(@NotNull final ProdutoFamiliaRepresentante entity) {
        entity.setRepresentante(representanteRepository.load(entity.getRepresentante()));
        entity.setProdutoFamilia(produtoFamiliaRepository.load(entity.getProdutoFamilia()));
    }
}
