/*
 * Wraps ClienteCanalRepository with filter queries, paging, lookups by several keys and an upsert.
 * salvarOuAtualizar turns the entity into a filter and asks the repository whether a matching row
 * exists. If one does, atualizar copies the incoming fields onto the stored row; if not, the
 * entity is saved as new. The buscar methods return null and report through LogUtil when the key
 * is null or blank, but throw NoSuchElementException when a real key finds nothing.
 * carregarOuLimpar is the lookup that turns a miss into null instead.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.filter.ClienteCanalFilter;
import com.talmevel.plataforma.repository.clientecanal.ClienteCanalRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteCanalService {

    private final ClienteCanalRepository repository;

    @Autowired
    public ClienteCanalService(ClienteCanalRepository repository) {
        this.repository = repository;
    }

    // $FILTER
    public PagedModel<ClienteCanal> filtrar(ClienteCanalFilter filtro, Pageable pageable) {
        // The repository's Page is wrapped in a PagedModel, so callers receive content plus paging
        // metadata.
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    // $FILTER SIMPLES
    public List<ClienteCanal> filtrarSimples(ClienteCanalFilter filtro) {
        return repository.findAll(filtro);
    }

    // $FILTER ITENS
    public List<ItemDto> findAllItens(ClienteCanalFilter filtro) {
        // A null filter becomes an empty one, so the only condition applied is the blocked flag
        // set below.
        if (filtro == null) {
            filtro = new ClienteCanalFilter();
        }
        // This overwrites any bloqueado value the caller set, and it changes the caller's own
        // filter object, so only unblocked channels are ever listed as items.
        filtro.setBloqueado(false);

        return repository.findAllItens(filtro);
    }

    // $SALVAR OU ATUALIZAR
    public ClienteCanal salvarOuAtualizar(ClienteCanal canal) {
        if (canal == null) {
            LogUtil.reportNull();
            return null;
        }

        // The same derived filter drives both the existence check and the findOne inside
        // atualizar; they are two separate queries.
        ClienteCanalFilter filtro = canal.toFilter();

        if (isRegistered(filtro)) {
            return atualizar(filtro, canal);
        }

        return repository.save(canal);
    }

    // $ATUALIZAR
    public ClienteCanal atualizar(ClienteCanalFilter filtro, ClienteCanal canal, String... ignoreProp) {
        if (filtro != null && canal != null) {
            // orElseThrow raises NoSuchElementException if the filter matches nothing at this
            // point, even though isRegistered may have found a row a moment earlier.
            ClienteCanal canalBanco =
                    this.repository.findOne(filtro).orElseThrow();

            // "id" is appended to the caller's skip list, so the stored row keeps its own key.
            // With no extra names only id is skipped, and null properties in the source overwrite
            // stored values.
            BeanUtils.copyProperties(canal, canalBanco, ArrayUtils.add(ignoreProp, "id"));

            return this.repository.save(canalBanco);
        }

        LogUtil.reportNull();
        return null;
    }

    // $REMOVER ZSN010
    public void removerPorId_ZSN010(final int id) {
        // The int is boxed and so never null, meaning the lookup either finds the row or throws.
        // The delete then uses the row's local id, not the ZSN010 id it was found by.
        ClienteCanal canal = buscarPorId_ZSN010(id);
        this.repository.deleteById(canal.getId());
    }

    // $CARREGAR
    public ClienteCanal carregarOuLimpar(ClienteCanal entity) {
        if (entity != null) {
            try {
                // Any failure, whether from toFilter or a miss in orElseThrow, is logged at info
                // level and returned as null.
                return this.repository.findOne(entity.toFilter()).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleInfo(e);
                return null;
            }
        }

        return null;
    }

    // $BUSCAR ZSN010
    public ClienteCanal buscarPorCodigo_ZSN010(final String codigo) {
        // Blank covers null, empty and whitespace-only codes, and all of them return null without
        // querying.
        if (StringUtils.isBlank(codigo)) {
            LogUtil.reportNull();
            return null;
        }

        return this.repository.findByCodigoZSN010(codigo).orElseThrow();
    }

    // $BUSCAR ZSN010
    public ClienteCanal buscarPorId_ZSN010(Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findByIdZSN010(id).orElseThrow();
    }

    // $BUSCAR ID
    public ClienteCanal buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }

        return repository.findById(id).orElseThrow();
    }

    // $UTIL
    public boolean isNotRegistered(final ClienteCanal entity) {
        // The entity must be non-null, because toFilter is called on it directly.
        return isNotRegistered(entity.toFilter());
    }

    public boolean isNotRegistered(final ClienteCanalFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final ClienteCanal entity) {
        return isRegistered(entity.toFilter());
    }

    public boolean isRegistered(final ClienteCanalFilter filtro) {
        return repository.exists(filtro);
    }

    @Override
    public String toString() {
        return "ClienteCanalService{" +
                "repository=" + repository +
                '}';
    }

}
