/*
 * Manages client partners (socios), matching existing records by the filter each socio builds
 * through toFilter. salvarOuBuscar keeps a stored match unchanged and otherwise inserts.
 * salvarOuAtualizar updates a stored match and otherwise inserts. The two update methods load the
 * stored record and copy the incoming fields onto it. They differ in which fields are shielded
 * from overwrite. carregarOuLimpar resolves by id or by filter and returns null on any failure.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.filter.ClienteSocioFilter;
import com.talmevel.plataforma.repository.clientesocio.ClienteSocioRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ClienteSocioService {

    // ATTRIBUTES

    private final ClienteSocioRepository repository;

    // CONSTRUCTOR

    @Autowired
    public ClienteSocioService(ClienteSocioRepository repository) {
        this.repository = repository;
    }

    // METHODS

    public Set<ClienteSocio> filtrarSimples(final ClienteSocioFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            // Unlike filtrar, a null filter yields an empty set instead of reaching the
            // repository.
            return Collections.emptySet();
        }
        // Copying into a HashSet drops the repository's ordering and collapses elements that are
        // equal by equals.
        return new HashSet<>(this.repository.findAll(filtro));
    }

    public Page<ClienteSocio> filtrar(final ClienteSocioFilter filtro, final Pageable pageable) {
        return this.repository.findAll(filtro, pageable);
    }

    public ClienteSocio salvarOuBuscar(final ClienteSocio socio) {
        if (socio == null) return null;

        final ClienteSocioFilter filtro = socio.toFilter();
        // An existing match is returned as stored and the incoming socio's values are discarded.
        if (this.isRegistered(filtro)) return this.buscarUnico(filtro);

        return this.salvar(socio);
    }

    public ClienteSocio salvarOuAtualizar(final ClienteSocio socio) {
        if (socio == null) return null;
        if (this.isRegistered(socio)) return this.atualizar(socio);
        else return this.salvar(socio);
    }

    public ClienteSocio salvar(final ClienteSocio socio) {
        if (socio == null) return null;
        return this.repository.save(socio);
    }

    public ClienteSocio atualizar(final ClienteSocio socio) {
        // The socio must be non-null here, since toFilter is called on it before the two-argument
        // overload checks for null.
        return this.atualizar(socio.toFilter(), socio);
    }

    public ClienteSocio atualizar(final ClienteSocioFilter filtro, final ClienteSocio socio) {
        if (filtro == null || socio == null) {
            LogUtil.reportNull();
            return null;
        }
        // buscarUnico throws NoSuchElementException when the filter matches nothing.
        final ClienteSocio metaBanco = this.buscarUnico(filtro);
        // Keeps id, regional, representante, id_SZW010 and codigo_Z04010 from the stored row;
        // every other property, nulls included, comes from the incoming socio.
        BeanUtils.copyProperties(
                socio,
                metaBanco,
                "id",
                "regional",
                "representante",
                "id_SZW010",
                "codigo_Z04010"
        );
        return this.repository.save(metaBanco);
    }

    public ClienteSocio atualizarProtheus(final ClienteSocio socio) {
        if (socio == null) {
            LogUtil.reportNull();
            return null;
        }
        final ClienteSocio metaBanco = this.buscarUnico(socio.toFilter());
        // Protects only id, regional and representante, so unlike atualizar it also overwrites
        // id_SZW010 and codigo_Z04010 with the incoming values.
        BeanUtils.copyProperties(
                socio,
                metaBanco,
                "id",
                "regional",
                "representante"
        );
        return this.repository.save(metaBanco);
    }

    public ClienteSocio buscarUnico(final ClienteSocioFilter filtro) {
        // Throws NoSuchElementException when nothing matches.
        return this.repository.findOne(filtro).orElseThrow();
    }

    public ClienteSocio carregarOuLimpar(final ClienteSocio meta) {
        // An id present means lookup by primary key; otherwise a filter is built from the socio's
        // fields through the ClienteSocioFilter constructor.
        if (meta != null) try {
            if (meta.getId() != null)
                return this.repository.findById(meta.getId()).orElseThrow();
            else
                return this.buscarUnico(new ClienteSocioFilter(meta));
        } catch (Exception e) {
            // Failures are logged at debug level and turned into null, the same result as a null
            // input.
            LogUtil.consoleDebug(e);
            return null;
        }
        return null;
    }

    public boolean isNotRegistered(final ClienteSocio meta) {
        // The socio must be non-null, because toFilter is called on it directly.
        return this.isNotRegistered(meta.toFilter());
    }

    public boolean isNotRegistered(final ClienteSocioFilter filtro) {
        return this.repository.notExists(filtro);
    }

    public boolean isRegistered(final ClienteSocio meta) {
        return this.isRegistered(meta.toFilter());
    }

    public boolean isRegistered(final ClienteSocioFilter filtro) {
        return this.repository.exists(filtro);
    }

    // METHODS :: OVERRIDES

    @Override
    public String toString() {
        // Includes the repository's own toString in the output.
        return "ClienteSocioService{" +
                "repository=" + repository +
                '}';
    }
}
