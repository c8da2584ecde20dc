/*
 * Keeps ClienteGrupoTributario rows, which carry both a local id and a ZZG010 id and code. remover
 * only marks a row by setting deletar and clearing syncTotvs, then saves it through atualizar.
 * removerProtheus, by contrast, deletes the row physically after finding it by its ZZG010 id.
 * Saves go through saveAndFlush, so changes are written when the call returns. carregarOuLimpar
 * tries keys in a fixed order and returns null on any failure.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.ClienteGrupoTributario;
import com.talmevel.plataforma.filter.ClienteGrupoTributarioFilter;
import com.talmevel.plataforma.repository.clientegrupotributario.ClienteGrupoTributarioRepository;
import com.talmevel.plataforma.util.LogUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteGrupoTributarioService {

    private final ClienteGrupoTributarioRepository repository;

    @Autowired
    public ClienteGrupoTributarioService(ClienteGrupoTributarioRepository repository) {
        this.repository = repository;
    }

    public void remover(final Integer id) {
        // The id must be non-null and exist: buscarPorId throws on a miss, and on a null id it
        // returns null, which the next line then dereferences.
        var clienteGrupoTributario = buscarPorId(id);

        clienteGrupoTributario.setDeletar(true);
        clienteGrupoTributario.setSyncTotvs(false);

        // The flags set above reach the database by being copied, with id skipped, onto the row
        // that atualizar loads by the same id.
        this.atualizar(new ClienteGrupoTributarioFilter(id), clienteGrupoTributario);
    }

    public void removerProtheus(final Integer id_ZZG010) {
        var clienteGrupoTributario = buscarPorId_ZZG010(id_ZZG010);

        // The row is found by its ZZG010 id, but deleted by its local id.
        repository.deleteById(clienteGrupoTributario.getId());
    }

    public PagedModel<ClienteGrupoTributario> filtrar(ClienteGrupoTributarioFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public ClienteGrupoTributario salvar(ClienteGrupoTributario clienteGrupoTributario) {
        if (clienteGrupoTributario == null) {
            LogUtil.reportNull();
            return null;
        }

        // saveAndFlush pushes the insert to the database immediately rather than waiting for the
        // transaction to end.
        return repository.saveAndFlush(clienteGrupoTributario);
    }

    public ClienteGrupoTributario atualizar(ClienteGrupoTributarioFilter filtro, ClienteGrupoTributario clienteGrupoTributario, String... ignoreProp) {
        if (clienteGrupoTributario == null) {
            LogUtil.reportNull();
            return null;
        }

        // A null filter is not guarded here; a filter that matches nothing makes orElseThrow raise
        // NoSuchElementException.
        ClienteGrupoTributario entity = repository.findOne(filtro).orElseThrow();

        // id is always skipped, so the stored key survives the copy; the caller's ignoreProp names
        // are skipped as well.
        BeanUtils.copyProperties(clienteGrupoTributario, entity, ArrayUtils.add(ignoreProp, "id"));

        return repository.saveAndFlush(entity);
    }

    public ClienteGrupoTributario carregarOuLimpar(final ClienteGrupoTributario entity) {
        if (entity != null) {
            try {
                // Keys are tried in order: local id, then id_ZZG010, then a non-blank
                // codigo_ZZG010, and finally the full filter. The first key that is present
                // decides the lookup even if it misses.
                if (entity.getId() != null) {
                    return buscarPorId(entity.getId());
                }

                if (entity.getId_ZZG010() != null) {
                    return buscarPorId_ZZG010(entity.getId_ZZG010());
                }

                if (StringUtils.isNotBlank(entity.getCodigo_ZZG010())) {
                    return buscarPorCodigo_ZZG010(entity.getCodigo_ZZG010());
                }

                return filtrarUnico(entity.toFilter());
            } catch (Exception e) {
                // Here a miss is logged at error level before returning null, unlike the debug or
                // info level used by the sibling services.
                LogUtil.consoleError(e);
                return null;
            }
        }

        return null;
    }

    public ClienteGrupoTributario buscarPorCodigo_ZZG010(String codigo_ZZG010) {
        if (StringUtils.isBlank(codigo_ZZG010)) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findByCodigoZZG010(codigo_ZZG010).orElseThrow();
    }

    public ClienteGrupoTributario buscarPorId_ZZG010(final Integer id_ZZG010) {
        if (id_ZZG010 == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findByIdZZG010(id_ZZG010).orElseThrow();
    }

    public ClienteGrupoTributario buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findById(id).orElseThrow();
    }

    public ClienteGrupoTributario filtrarUnico(final ClienteGrupoTributarioFilter filtro) {
        return repository.findOne(filtro).orElseThrow();
    }

    public boolean isNotRegistered(final ClienteGrupoTributarioFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ClienteGrupoTributarioFilter filtro) {
        return repository.exists(filtro);
    }

}
