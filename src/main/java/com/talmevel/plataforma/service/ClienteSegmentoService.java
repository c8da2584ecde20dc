/*
 * Manages client segments: paged and list queries go straight to the repository, and paged results
 * are wrapped in PagedModel. salvar replaces the segment's canal with the stored one found by
 * codigo_ZSN010. It then inserts the segment, or updates it through atualizarProtheus when a
 * record with the same id_ZSG010 already exists. Lookups by id, id_ZSG010 or codigo_ZSG010 return
 * null for a missing key and throw when nothing matches. carregarOuLimpar chains those lookups and
 * turns any failure into null.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.ClienteSegmentoListDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.repository.clientecanal.ClienteCanalRepository;
import com.talmevel.plataforma.repository.clientesegmento.ClienteSegmentoRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class ClienteSegmentoService {

    // ATTRIBUTES

    private final ClienteSegmentoRepository repository;
    /**
     * Used only to swap a segment's canal for the stored canal that has the same codigo_ZSN010.
     */
    private final ClienteCanalRepository canalRepository;

    @Autowired
    public ClienteSegmentoService(ClienteSegmentoRepository repository, ClienteCanalRepository canalRepository) {
        this.repository = repository;
        this.canalRepository = canalRepository;
    }

    // METHODS

    public PagedModel<ClienteSegmento> filtrar(final ClienteSegmentoFilter filtro, final Pageable pageable) {
        // Wraps the Spring Data Page in PagedModel, which holds the content plus page metadata.
        return new PagedModel<>(this.repository.findAll(filtro, pageable));
    }

    public PagedModel<ClienteSegmentoListDto> filtrarLista(final ClienteSegmentoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(this.repository.filtrarLista(filtro, pageable));
    }

    public List<ClienteSegmento> filtrarSimples(final ClienteSegmentoFilter filtro) {
        return this.repository.findAll(filtro);
    }

    public List<ItemDto> listarItens(ClienteSegmentoFilter filtro) {
        if (filtro == null) filtro = new ClienteSegmentoFilter();
        // Overwrites whatever bloqueado the caller set, so only non-blocked segments are listed;
        // the caller's filter object is changed in place.
        filtro.setBloqueado(false);

        return this.repository.findAllItens(filtro);
    }

    public List<ItemDto> findAllItensCanal(ClienteSegmentoFilter filter) {
        if (filter == null) filter = new ClienteSegmentoFilter();
        // Same rule as listarItens: blocked segments are always excluded from the canal item list.
        filter.setBloqueado(false);
        return this.repository.findAllItensCanal(filter);
    }

    public ClienteSegmento salvar(ClienteSegmento segmento) {
        if (segmento == null) {
            LogUtil.reportNull();
            return null;
        }

        if (segmento.getCanal() == null) {
            LogUtil.reportNull();
            return null;
        }

        // orElseThrow raises NoSuchElementException when no canal has that codigo; otherwise the
        // incoming canal is replaced by the stored instance before saving.
        var canal = this.canalRepository.findByCodigoZSN010(segmento.getCanal().getCodigo_ZSN010()).orElseThrow();
        segmento.setCanal(canal);

        var filtro = new ClienteSegmentoFilter();
        filtro.setId_ZSG010(segmento.getId_ZSG010());
        // Existence is decided by id_ZSG010 alone, not by the internal id; a match sends the
        // segment down the update path instead of inserting a duplicate.
        if (this.repository.exists(filtro)) { // Se ja existe no banco
            return this.atualizarProtheus(segmento.getId_ZSG010(), segmento);
        }

        // Se nao existe no banco insere no segmento no banco
        return this.repository.save(segmento);
    }

    public ClienteSegmento atualizarProtheus(Integer id_ZSG010, ClienteSegmento segmento) {

        if (id_ZSG010 == null || segmento == null) {
            LogUtil.reportNull();
            return null;
        }

        // A canal that already carries an id is kept as given; only an id-less canal is resolved
        // by codigo_ZSN010, which throws if none is found.
        if (segmento.getCanal() != null && segmento.getCanal().getId() == null) {
            var canal = this.canalRepository.findByCodigoZSN010(segmento.getCanal().getCodigo_ZSN010()).orElseThrow();
            segmento.setCanal(canal);
        }

        // Throws NoSuchElementException if no stored segment has this id_ZSG010.
        var segmentoBanco = this.buscarPorId_ZSG010(id_ZSG010);
        // Copies every property except "id" onto the stored row, null values included, so the save
        // updates the existing primary key rather than creating a row.
        BeanUtils.copyProperties(segmento, segmentoBanco, "id");

        return this.repository.save(segmentoBanco);

    }

    public void removerPorId_ZSG010(final int id_ZSG010) {
        // Resolves the internal id first because deletion is by primary key; an unknown id_ZSG010
        // throws NoSuchElementException.
        ClienteSegmento segmento = this.buscarPorId_ZSG010(id_ZSG010);
        this.repository.deleteById(segmento.getId());
    }

    public ClienteSegmento carregarOuLimpar(final ClienteSegmento entity) {

        if (entity == null) return null;

        // Keys are tried in a fixed order: id, then id_ZSG010, then a non-blank codigo_ZSG010,
        // then the entity's own filter; for example, with id null and id_ZSG010 5 it returns
        // buscarPorId_ZSG010(5).
        try {
            if (entity.getId() != null) {
                return this.buscarPorId(entity.getId());
            }

            if (entity.getId_ZSG010() != null) {
                return this.buscarPorId_ZSG010(entity.getId_ZSG010());
            }

            if (StringUtils.isNotBlank(entity.getCodigo_ZSG010())) {
                return this.buscarPorCodigo_ZSG010(entity.getCodigo_ZSG010());
            }

            return this.repository.findOne(entity.toFilter()).orElseThrow();

        } catch (Exception e) {
            // Any exception, including the NoSuchElementException from a failed lookup, is logged
            // and becomes a null result.
            LogUtil.consoleError(e);
            return null;
        }

    }

    public ClienteSegmento buscarPorCodigo_ZSG010(final String codigo_ZSG010) {
        // A null, empty or whitespace-only code is treated as missing and returns null instead of
        // querying.
        if (StringUtils.isBlank(codigo_ZSG010)) {
            LogUtil.reportNull();
            return null;
        }
        return this.repository.findByCodigoZSG010(codigo_ZSG010).orElseThrow();
    }

    public ClienteSegmento buscarPorId_ZSG010(final Integer id_ZSG010) {
        if (id_ZSG010 == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.repository.findByIdZSG010(id_ZSG010).orElseThrow();
    }

    public ClienteSegmento buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }
        return this.repository.findById(id).orElseThrow();
    }

    /**
     * Both checks are final and only delegate to the repository's notExists and exists for the
     * same filter.
     */
    public final boolean isNotRegistered(final ClienteSegmentoFilter filtro) {
        return this.repository.notExists(filtro);
    }

    public final boolean isRegistered(final ClienteSegmentoFilter filtro) {
        return this.repository.exists(filtro);
    }
}
