/*
 * Stores links between a client and its partners (ClienteLigSocio, keyed by ClienteLigSocioKey).
 * salvarVariosComCliente walks each partner, saving it first when it has no id, then points each
 * of its links at the given client and partner and upserts the link. Saving goes through
 * carregarVinculos, which replaces the cliente and socio references with repository-loaded ones.
 * Updates copy fields onto the stored link but never change its id, cliente or socio. Lookups use
 * filters derived from the link and throw on a miss, except carregarOuLimpar, which returns null.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Cliente;
import com.talmevel.plataforma.entity.ClienteLigSocio;
import com.talmevel.plataforma.entity.ClienteSocio;
import com.talmevel.plataforma.entity.key.ClienteLigSocioKey;
import com.talmevel.plataforma.filter.ClienteLigSocioFilter;
import com.talmevel.plataforma.repository.cliente.ClienteRepository;
import com.talmevel.plataforma.repository.clienteligsocio.ClienteLigSocioRepository;
import com.talmevel.plataforma.repository.clientesocio.ClienteSocioRepository;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ClienteLigSocioService {

    private final ClienteLigSocioRepository repository;

    private final ClienteRepository clienteRepository;
    private final ClienteSocioRepository socioRepository;

    @Autowired
    public ClienteLigSocioService(ClienteLigSocioRepository repository, ClienteRepository clienteRepository, ClienteSocioRepository socioRepository) {
        this.repository = repository;
        this.clienteRepository = clienteRepository;
        this.socioRepository = socioRepository;
    }

    public Set<ClienteLigSocio> filtrarSimples(final ClienteLigSocioFilter filtro) {
        if (filtro == null) {
            LogUtil.reportNull();
            // A null filter yields an immutable empty set instead of an unfiltered query.
            return Collections.emptySet();
        }

        return repository.findAllSet(filtro);
    }

    // $SAVE
    public Set<ClienteLigSocio> salvarVariosComCliente(final int idCliente, final Collection<ClienteSocio> socios) {
        if (EmptyUtil.isEmpty(socios)) {
            // Null or empty input returns an immutable empty set, so callers must not add to the
            // result in that case.
            return Collections.emptySet();
        }

        // An expected size of 1 only sets the starting capacity; the set grows as links are added.
        Set<ClienteLigSocio> ligs = HashSet.newHashSet(1);

        for (ClienteSocio s : socios) {
            try {
                Integer idSocio = s.getId();

                // A partner without an id is saved, or matched to an existing row, through
                // saveOrFind, so the links below always have a partner id to reference.
                if (idSocio == null) {
                    ClienteSocio sBanco = socioRepository.saveOrFind(s);
                    idSocio = sBanco.getId();
                }

                Set<ClienteLigSocio> clienteLigs = s.getClienteLig();

                if (EmptyUtil.isNotEmpty(clienteLigs)) {
                    for (ClienteLigSocio l : clienteLigs) {
                        ClienteLigSocioKey id = l.getId();

                        // A missing composite key is replaced by an empty one, so setId never
                        // stores null.
                        if (id == null) {
                            id = new ClienteLigSocioKey();
                        }

                        l.setId(id);
                        // Whatever client and partner the link carried are overwritten with
                        // id-only references. For example, idCliente 7 and a partner id of 3 tie
                        // every link of this partner to client 7 and partner 3.
                        l.setCliente(new Cliente(idCliente));
                        l.setSocio(new ClienteSocio(idSocio));

                        // Results are collected in a Set, so links that are equal as
                        // ClienteLigSocio objects are counted once.
                        ligs.add(salvarOuAtualizar(l));
                    }
                }

            } catch (Exception e) {
                // A failure skips the rest of this partner's links, while links already saved stay
                // saved and the loop moves on to the next partner.
                LogUtil.consoleError(e);
            }
        }

        return ligs;
    }

    // $FILTER
    public Page<ClienteLigSocio> filtrar(final ClienteLigSocioFilter filtro, final Pageable pageable) {
        return repository.findAll(filtro, pageable);
    }

    // $SALVAR OU BUSCAR
    public ClienteLigSocio salvarOuBuscar(ClienteLigSocio lig) {
        if (lig == null) {
            return null;
        }

        ClienteLigSocioFilter filtro = lig.toFilter();

        if (isRegistered(filtro)) {
            // An existing match is returned unchanged; the incoming link's fields are not applied.
            return buscarUnico(filtro);
        }

        return salvar(lig);
    }

    // $SALVAR OU ATUALIZAR
    public ClienteLigSocio salvarOuAtualizar(ClienteLigSocio lig) {
        if (lig == null) {
            return null;
        }

        ClienteLigSocioFilter filtro = lig.toFilter();

        if (isRegistered(filtro)) {
            return atualizar(lig);
        }

        return salvar(lig);
    }

    // $SAVE
    public ClienteLigSocio salvar(ClienteLigSocio lig) {
        if (lig == null) {
            return null;
        }

        // The references are replaced by repository-loaded ones before the insert.
        carregarVinculos(lig);

        return repository.save(lig);
    }

    // $ATUALIZAR
    public ClienteLigSocio atualizar(ClienteLigSocio lig, String... ignoreProp) {
        // lig must be non-null, since toFilter is called before the overload's null check runs.
        return atualizar(lig.toFilter(), lig, ignoreProp);

    }

    // $ATUALIZAR
    public ClienteLigSocio atualizar(ClienteLigSocioFilter filtro, ClienteLigSocio lig, String... ignoreProp) {
        if (filtro != null && lig != null) {
            ClienteLigSocio ligBanco = buscarUnico(filtro);

            // id, cliente and socio are added to the skip list, so an update can change a link's
            // other fields but never which client or partner it joins.
            BeanUtils.copyProperties(lig, ligBanco, ArrayUtils.addAll(ignoreProp, "id", "cliente", "socio"));

            return repository.save(ligBanco);
        }

        LogUtil.reportNull();
        return null;
    }

    // $BUSCAR
    public ClienteLigSocio buscarUnico(ClienteLigSocioFilter filtro) {
        return repository.findOne(filtro).orElseThrow();
    }

    // $CARREGAR
    public ClienteLigSocio carregarOuLimpar(ClienteLigSocio entity) {
        if (entity != null) {
            try {
                return repository.findOne(entity.toFilter()).orElseThrow();
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
                return null;
            }
        }

        return null;
    }

    // $UTIL
    public boolean isNotRegistered(ClienteLigSocio lig) {
        return isNotRegistered(lig.toFilter());
    }

    public boolean isNotRegistered(ClienteLigSocioFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(ClienteLigSocio lig) {
        return isRegistered(lig.toFilter());
    }

    public boolean isRegistered(ClienteLigSocioFilter filtro) {
        return repository.exists(filtro);
    }

    // $CARREGAR VINCULOS
    private void carregarVinculos(ClienteLigSocio lig) {
        // Each reference is passed to its repository's load, and the result replaces it on the
        // link.
        lig.setCliente(clienteRepository.load(lig.getCliente()));
        lig.setSocio(socioRepository.load(lig.getSocio()));
    }

    @Override
    public String toString() {
        return "ClienteLigSocioService{" +
                "clienteRepository=" + clienteRepository +
                ", repository=" + repository +
                ", socioRepository=" + socioRepository +
                '}';
    }

}
