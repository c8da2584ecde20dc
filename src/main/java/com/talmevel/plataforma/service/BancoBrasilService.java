/*
 * Thin service over BancoBrasilRepository for BancoBrasil records. It offers a paged list
 * projection, the reload of a stored record from a partly filled entity, and existence checks. The
 * entity-based checks build their filter through the entity's toFilter, so they depend on that
 * filter picking out the same record the caller means.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.BancoBrasilListDTO;
import com.talmevel.plataforma.entity.BancoBrasil;
import com.talmevel.plataforma.filter.BancoBrasilFilter;
import com.talmevel.plataforma.repository.bancobrasil.BancoBrasilRepository;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class BancoBrasilService {

    /*                                                                                                         *\
     *                                                Fields                                                   *
    \*                                                                                                         */

    private final BancoBrasilRepository repository;

    /*                                                                                                         *\
     *                                            constructor/init                                             *
    \*                                                                                                         */

    @Autowired
    public BancoBrasilService(BancoBrasilRepository repository) {
        this.repository = repository;
    }

    /*                                                                                                         *\
     *                                            public-methods                                               *
    \*                                                                                                         */

    public PagedModel<BancoBrasilListDTO> filtrarLista(BancoBrasilFilter filtro, Pageable pageable) {

        // Wraps the repository's page of list DTOs in a PagedModel; the filter and paging are
        // passed through unchanged.
        return new PagedModel<>(repository.filtrarLista(filtro, pageable));
    }

    /**
     * Loads by primary key when the entity has an id, and otherwise by the filter from toFilter.
     * Null input gives null. A missing match or any repository error is caught, logged at error
     * level, and also gives null, so callers cannot tell these cases apart.
     */
    public BancoBrasil carregarOuLimpar(BancoBrasil bancoBrasil) {

        if(bancoBrasil != null) {
            try {

                if(bancoBrasil.getId() != null) {

                    return repository.findById(bancoBrasil.getId()).orElseThrow();
                }else{

                    return repository.findOne(bancoBrasil.toFilter()).orElseThrow();
                }

            } catch (Exception e) {

                LogUtil.consoleError(e);
            }
        }

        return null;
    }

    /**
     * The entity must be non-null, since toFilter is called on it directly; the filter overloads
     * pass the filter straight to the repository.
     */
    public boolean isNotRegistered(BancoBrasil entity) {

        return repository.notExists(entity.toFilter());
    }

    public boolean isNotRegistered(BancoBrasilFilter filtro) {

        return repository.notExists(filtro);
    }

    public boolean isRegistered(BancoBrasil entity) {

        return repository.exists(entity.toFilter());
    }

    public boolean isRegistered(BancoBrasilFilter filtro) {

        return repository.exists(filtro);
    }

    /*                                                                                                         *\
     *                                            Default-methods                                               *
    \*                                                                                                         */

    @Override
    public String toString() {
        return "BancoBrasilService{" +
                "repository=" + repository +
                '}';
    }
}
