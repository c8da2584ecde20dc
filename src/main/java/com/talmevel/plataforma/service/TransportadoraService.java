/*
 * Manages carrier records and the contact and address linked to each one, on top of three
 * repositories. Removal is a soft delete: it sets the delete flag and goes through the same update
 * path as edits. Both update paths look the record up with a filter built from the entity, and
 * before the row is written, that update path saves the linked address and contact. The insert
 * path and the saveOrUpdate path instead replace the links with what the repositories load for
 * them. The remaining methods are read-only queries and existence checks that build filters and
 * hand them to the repositories.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.TransportadoraListDto;
import com.talmevel.plataforma.dto.lite.TransportadoraLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.repository.contato.ContatoRepository;
import com.talmevel.plataforma.repository.endereco.EnderecoRepository;
import com.talmevel.plataforma.repository.transportadora.TransportadoraRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class TransportadoraService {

    /**
     * Owns carrier reads and writes; the other two repositories persist and load the linked
     * contact and address.
     */
    private final TransportadoraRepository repository;
    private final ContatoRepository contatoRepository;
    private final EnderecoRepository enderecoRepository;


    @Autowired
    public TransportadoraService(TransportadoraRepository repository, ContatoRepository contatoRepository, EnderecoRepository enderecoRepository) {
        this.repository = repository;
        this.contatoRepository = contatoRepository;
        this.enderecoRepository = enderecoRepository;
    }

    /**
     * Finds the carrier by its Protheus id instead of its own id; buscarUnico throws when nothing
     * matches, so an unknown id never reaches the soft delete.
     */
    public void removerProtheus(final int id_SA4010) {
        TransportadoraFilter filtro = new TransportadoraFilter();
        filtro.setId_SA4010(id_SA4010);
        remover( buscarUnico(filtro) );
    }

    public void remover(final int id) {
        remover( buscarUnico( new TransportadoraFilter(id) ) );
    }

    /**
     * Nothing is physically deleted: the flag is written through atualizar, which returns null
     * without writing when the entity's filter matches no stored row.
     */
    public void remover(Transportadora transportadora) {
        if (transportadora == null) { return; }
        transportadora.setDeletar(true);
        atualizar(transportadora);
    }

    public PagedModel<Transportadora> filtrar(TransportadoraFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    public PagedModel<TransportadoraListDto> filtrarList(TransportadoraFilter filtro, Pageable pageable) {
        return new PagedModel<>(repository.filtrarList(filtro, pageable));
    }

    /**
     * Only carriers whose blocked flag is false are offered as selectable items.
     */
    public List<ItemDto> listarItens() {
        TransportadoraFilter filtro = new TransportadoraFilter();
        filtro.setBloqueado(false);
        return repository.listarItens(filtro);
    }

    public List<Transportadora> listarSimples(final TransportadoraFilter filtro) {
        // A null filter yields an empty list rather than an unfiltered query.
        if (filtro == null) { return Collections.emptyList(); }
        return repository.findAll(filtro);
    }

    /**
     * The joins are saved first and then replaced with what the repositories load for them, so the
     * carrier is written pointing at those loaded versions.
     */
    public Transportadora saveOrUpdate(final Transportadora transportadora) {
        if (transportadora == null) { return null; }
        updateTransportadoraJoins(transportadora);
        carregarVinculos(transportadora);
        return repository.saveOrUpdate(transportadora);
    }

    /**
     * Saves the contact and address as given, without the all-fields-null check that
     * salvarVinculos applies.
     */
    public void updateTransportadoraJoins(final Transportadora transportadora) {
        if (transportadora == null) { return; }
        if (transportadora.getContato() != null) {
            contatoRepository.saveOrUpdate(transportadora.getContato());
        }
        if (transportadora.getEndereco() != null) {
            enderecoRepository.saveOrUpdate(transportadora.getEndereco());
        }
    }

    /**
     * Chooses between an update and an insert according to whether any stored row matches the
     * filter built from the entity.
     */
    public Transportadora salvarOuAtualizar(Transportadora transportadora) {
        if (transportadora == null) { LogUtil.reportNull(); return null; }
        TransportadoraFilter filtro = transportadora.toFilter();
        return repository.exists(filtro) ? atualizar(filtro, transportadora) : salvar(transportadora);
    }

    public Transportadora salvar(Transportadora transportadora) {
        carregarVinculos(transportadora);
        return repository.save(transportadora);
    }

    public Transportadora atualizar(final int id, Transportadora transportadora, String... ignoreProp) {
        if (transportadora == null) { LogUtil.reportNull(); return null; }
        return this.atualizar(new TransportadoraFilter(id), transportadora, ignoreProp);
    }

    public Transportadora atualizar(Transportadora transportadora, String... ignoreProp) {
        return this.atualizar(transportadora.toFilter(), transportadora, ignoreProp);
    }

    public Transportadora atualizar(TransportadoraFilter filtro, Transportadora transportadora, String... ignoreProp) {
        // An unknown filter match is reported the same way as a null entity, and the method
        // returns null without touching the linked records.
        if (transportadora == null || isNotRegistered(filtro)) { LogUtil.reportNull(); return null; }
        // Links must be saved before the update so that the carrier row refers to the persisted
        // address and contact.
        salvarVinculos(transportadora);
        return repository.update(filtro, transportadora, ignoreProp);
    }

    /**
     * Loads the stored entity by id, then Protheus id, then Protheus code, then filter;
     * returns null when nothing is found.
     */
    public Transportadora carregarOuLimpar(Transportadora entity) {
        if (entity != null ) {
            // Each lookup uses orElseThrow, so a miss throws and lands in the catch below, which
            // turns it into the null return. The first key that is set decides the lookup: a set
            // id that matches nothing returns null without trying the Protheus keys.
            try {
                if ( entity.getId() != null ) { return repository.findById(entity.getId()).orElseThrow(); }
                if ( entity.getId_SA4010() != null ) { return repository.findByIdSA4010(entity.getId_SA4010()).orElseThrow(); }
                if ( StringUtils.isNotBlank(entity.getCodigo_SA4010()) ) { return repository.findByCodigoSA4010(entity.getCodigo_SA4010()).orElseThrow(); }
                return buscarUnico(entity.toFilter());
            } catch (Exception e) {
                LogUtil.consoleDebug(e);
            }
        }

        return null;
    }

    public Transportadora carregarByPreNota(final int id) {
        return repository.loadByPreNota(new PreNotaFilter(id));
    }

    public TransportadoraLiteDto carregarByOrcamentoLite(final int orcamentoId) {
        return repository.loadLiteByOrcamento(new OrcamentoFilter(orcamentoId));
    }

    public TransportadoraLiteDto carregarLiteByProposta(final int propostaId) {
        // The proposal filter is nested inside a carrier filter, so the lite result is the carrier
        // linked to that proposal.
        return repository.lite(new TransportadoraFilter(new PropostaFilter(propostaId)));
    }

    public Transportadora buscarUnico(final Transportadora transportadora) {
        return buscarUnico(transportadora.toFilter());
    }

    public Transportadora buscarUnico(final TransportadoraFilter filtro) {
        // Throws instead of returning null when no row matches, unlike carregarOuLimpar.
        return repository.findOne(filtro).orElseThrow();
    }

    public boolean isNotRegistered(final Transportadora transportadora) {
        return isNotRegistered(transportadora.toFilter());
    }

    public boolean isNotRegistered(final TransportadoraFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final Transportadora transportadora) {
        return isRegistered(transportadora.toFilter());
    }

    public boolean isRegistered(final TransportadoraFilter filtro) {
        return repository.exists(filtro);
    }

    @Override
    public String toString() {
        return "TransportadoraService{" +
                "contatoRepository=" + contatoRepository +
                ", enderecoRepository=" + enderecoRepository +
                ", repository=" + repository +
                '}';
    }

    /**
     * An address or contact is saved only when its own filter has at least one non-null field, so
     * an all-empty link object is left as it is instead of being stored as a blank record. The
     * saved result then replaces the reference on the carrier.
     */
    private void salvarVinculos(Transportadora transportadora) {
        if (transportadora == null) { return; }
        if (transportadora.getEndereco() != null) {
            EnderecoFilter endFilter = transportadora.getEndereco().toFilter();
            if (endFilter.isNotAllFieldsNull()) {
                transportadora.setEndereco(enderecoRepository.saveOrUpdate(transportadora.getEndereco()));
            }
        }
        if (transportadora.getContato() != null) {
            ContatoFilter conFilter = transportadora.getContato().toFilter();
            if (conFilter.isNotAllFieldsNull()) {
                transportadora.setContato(contatoRepository.saveOrUpdate(transportadora.getContato()));
            }
        }
    }

    /**
     * The links are overwritten with whatever the repositories load for them. This runs before
     * both save paths, and it also runs when a link is null.
     */
    private void carregarVinculos(Transportadora transportadora) {
        if (transportadora == null) { return; }
        transportadora.setEndereco(enderecoRepository.load(transportadora.getEndereco()));
        transportadora.setContato(contatoRepository.load(transportadora.getContato()));
    }

}
