/*
 * Manages ClienteGrupo records through filters built from the entities themselves.
 * salvarOuAtualizar checks for a row matching the entity's filter, then either merges into it
 * through atualizar or saves a new one. atualizar loads the single match with filtrarUnico and
 * copies every property except id onto it. carregarOuLimpar prefers a lookup by id, falls back to
 * the entity's filter, and returns null on any failure.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteGrupoService {

    private final ClienteGrupoRepository repository;

    @Autowired
    public ClienteGrupoService(ClienteGrupoRepository repository) {
        this.repository = repository;
    }

    // $REMOVER
    public void deletar(final ClienteGrupoFilter filtro) {
        // The filter is passed to the repository's deleteSoft as given; no existence check happens
        // here.
        this.repository.deleteSoft(filtro);
    }

    // $FILTRAR
    public PagedModel<ClienteGrupo> filtrar(ClienteGrupoFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    // $FILTER SIMPLES
    public List<ClienteGrupo> filtrarSimples(ClienteGrupoFilter filtro) {
        return repository.findAll(filtro);
    }

    // $SALVAR OU ATUALIZAR
    public ClienteGrupo salvarOuAtualizar(ClienteGrupo clienteGrupo) {
        if (clienteGrupo == null) {
            LogUtil.reportNull();
            return null;
        }

        ClienteGrupoFilter filtro = clienteGrupo.toFilter();

        if (isRegistered(filtro)) {
            // Merges into the stored row instead of inserting a duplicate.
            return atualizar(filtro, clienteGrupo);
        }

        return repository.save(clienteGrupo);
    }

    // $ATUALIZAR
    public ClienteGrupo atualizar(ClienteGrupo clienteGrupo, String... ignoreProp) {
        if (clienteGrupo == null) {
            LogUtil.reportNull();
            return null;
        }

        return atualizar(clienteGrupo.toFilter(), clienteGrupo, ignoreProp);
    }

    // $ATUALIZAR
    public ClienteGrupo atualizar(ClienteGrupoFilter filtro, ClienteGrupo clienteGrupo, String... ignoreProp) {
        // Unlike the one-argument overload, this one has no null guard. filtrarUnico throws
        // NoSuchElementException when the filter matches nothing.
        ClienteGrupo ClienteGrupoSalvo = filtrarUnico(filtro);

        // Skipping id keeps the stored key; every other readable property, nulls included, is
        // copied from the incoming group.
        BeanUtils.copyProperties(clienteGrupo, ClienteGrupoSalvo, ArrayUtils.add(ignoreProp, "id"));

        return this.repository.save(ClienteGrupoSalvo);
    }

    // $CARREGAR | LIMPAR
    public ClienteGrupo carregarOuLimpar(ClienteGrupo entity) {
        if (entity != null) {
            try {
                // A non-null id wins over every other field, so the filter path below runs only
                // for entities without an id.
                if (entity.getId() != null) {
                    return repository.findById(entity.getId()).orElseThrow();
                }

                return filtrarUnico(entity.toFilter());

            } catch (Exception e) {
                // Errors, including a lookup miss, are logged at debug level and become a null
                // result.
                LogUtil.consoleDebug(e);
                return null;
            }
        }

        return null;
    }

    // $FILTRAR UNICO
    public ClienteGrupo filtrarUnico(final ClienteGrupoFilter filtro) {
        return repository.findOne(filtro).orElseThrow();
    }

    // $UTIL
    public boolean isNotRegistered(final ClienteGrupo grupo) {
        return isNotRegistered(grupo.toFilter());
    }

    public boolean isNotRegistered(final ClienteGrupoFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ClienteGrupo grupo) {
        return isRegistered(grupo.toFilter());
    }

    public boolean isRegistered(final ClienteGrupoFilter filtro) {
        return repository.exists(filtro);
    }

    @Override
    public String toString() {
        return "ClienteGrupoService{" +
                "repository=" + repository +
                '}';
    }
}
