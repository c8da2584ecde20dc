/*
 * Serves payment conditions: paged and simple queries, item lists, lite projections and discounts
 * looked up by orcamento, client or proposal, plus create, update and soft delete. The listing a
 * client gets depends on whether that client has a condition with code "149". findAllSelected and
 * listarItensCliente check for that condition first and then switch the filter to a different
 * listing mode. Updates load the stored row through a filter and copy the incoming values onto it,
 * skipping id and any property names the caller passes.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.CondicaoPagamentoListDto;
import com.talmevel.plataforma.dto.lite.CondicaoPagamentoLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.repository.condicaopagamento.CondicaoPagamentoRepository;
import com.talmevel.plataforma.util.LogUtil;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

/**
 * @see CondicaoPagamento
 */
@Service
public class CondicaoPagamentoService {

    private final CondicaoPagamentoRepository repository;

    @Autowired
    public CondicaoPagamentoService(CondicaoPagamentoRepository repository) {
        this.repository = repository;
    }

    public final PagedModel<CondicaoPagamento> filtrar(final CondicaoPagamentoFilter filtro, final Pageable pageable) {
        return new PagedModel<>(repository.findAll(filtro, pageable));
    }

    /**
     * Changes the caller's filter: both blocked flags are forced to false whatever was set, so
     * blocked conditions never appear in these items. A null filter is first replaced by an empty
     * one.
     */
    public List<ItemDto> listarItens(CondicaoPagamentoFilter filtro) {
        if (filtro == null) filtro = new CondicaoPagamentoFilter();
        filtro.setBloqueadoWeb(false);
        filtro.setBloqueado(false);
        return repository.listarItens(filtro);
    }

    public List<CondicaoPagamento> filtrarSimples(final CondicaoPagamentoFilter filtro) {
        return repository.findAll(filtro);
    }

    /**
     * Chooses one of three listing modes and changes the given filter along the way. A null
     * filter, or a client with no condition of its own, yields an empty page of the requested
     * size. Open titles are checked before the "149" code.
     */
    public PagedModel<CondicaoPagamentoListDto> findAllSelected(CondicaoPagamentoFilter filtro, Pageable pageable) {
        if (filtro == null) return new PagedModel<>(Page.empty(pageable));
        if (filtro.getCliente() != null && repository.notExists(new CondicaoPagamentoFilter(new ClienteFilter(filtro.getCliente().getId()))))
            return new PagedModel<>(Page.empty(pageable));

        if (Boolean.TRUE.equals(filtro.getTitulosEmAberto())) {
            filtro.limparCliente();
            filtro.carregarListagemDevedor();
            return new PagedModel<>(repository.filtrarDTO(filtro, pageable));
        }

        // The existence check runs while the client is still set, so it asks whether this client
        // has code "149". The client is cleared only afterwards, for the listing itself.
        filtro.addCodigo("149");
        if (repository.exists(filtro)) {
            filtro.limparCliente();
            filtro.carregarListagemNovo();
            return new PagedModel<>(repository.filtrarDTO(filtro, pageable));
        }

        // Fallback: both client and code are cleared so that the default listing is not limited by
        // the earlier check's criteria.
        filtro.limparCliente();
        filtro.limparCodigo();
        filtro.carregarListagemPadrao();
        return new PagedModel<>(repository.filtrarDTO(filtro, pageable));
    }

    /**
     * Uses the same "149" check as findAllSelected but returns items. If the client has such a
     * condition, only the new listing is returned. Otherwise the conditions that name this client
     * as special are added after the default listing.
     */
    public List<ItemDto> listarItensCliente(final int clienteId) {
        ClienteFilter clienteFilter = new ClienteFilter(clienteId);

        CondicaoPagamentoFilter filter = new CondicaoPagamentoFilter(clienteFilter);
        filter.addCodigo("149");
        if (repository.exists(filter)) {
            filter.carregarListagemNovo();
            return repository.listarItens(filter);
        }

        filter.limparCodigo();
        filter.carregarListagemPadrao();
        List<ItemDto> itens = repository.listarItens(filter);

        CondicaoPagamentoFilter especialFilter = new CondicaoPagamentoFilter();
        especialFilter.setClientesEspecial(clienteFilter);
        if (repository.exists(especialFilter))
            itens.addAll(repository.listarItens(especialFilter));
        return itens;
    }

    public CondicaoPagamentoLiteDto carregarLiteByOrcamento(final int orcamentoId) {
        return repository.lite(new CondicaoPagamentoFilter(new OrcamentoFilter(orcamentoId)));
    }

    public CondicaoPagamentoLiteDto carregarLiteByCliente(final int clienteId) {
        return repository.lite(new CondicaoPagamentoFilter(new ClienteFilter(clienteId)));
    }

    public CondicaoPagamentoLiteDto carregarLiteByProposta(final int propostaId) {
        return repository.lite(new CondicaoPagamentoFilter(new PropostaFilter(propostaId)));
    }

    public BigDecimal buscarDescontoByProposta(final int propostaId) {
        return repository.desconto(new CondicaoPagamentoFilter(new PropostaFilter(propostaId)));
    }

    public BigDecimal buscarDesconto(final CondicaoPagamentoFilter filter) {
        return repository.desconto(filter);
    }

    public void remover(final Integer id) {
        remover(new CondicaoPagamentoFilter(id));
    }

    /**
     * Soft delete: the row is marked deleted and saved through atualizar instead of being removed.
     * A missing row throws NoSuchElementException.
     */
    public void remover(final CondicaoPagamentoFilter filtro) {
        CondicaoPagamento condPag = repository.findOne(filtro).orElseThrow();
        condPag.setDeleted(true);
        atualizar(filtro, condPag);
    }

    /**
     * Whether the row exists is decided by the filter the entity builds for itself. The ignored
     * properties only apply on the update path; an insert saves the entity as given.
     */
    public CondicaoPagamento salvarOuAtualizar(CondicaoPagamento condicaoPagamento, String... ignoreProp) {
        if (condicaoPagamento == null) {
            LogUtil.reportNull();
            return null;
        }
        CondicaoPagamentoFilter filtro = condicaoPagamento.toFilter();
        if (repository.exists(filtro))
            return atualizar(filtro, condicaoPagamento, ignoreProp);

        carregarVinculos(condicaoPagamento);
        return repository.save(condicaoPagamento);
    }

    public CondicaoPagamento atualizar(CondicaoPagamento condicaoPagamento, String... ignoreProp) {
        if (condicaoPagamento == null) {
            LogUtil.reportNull();
            return null;
        }
        return atualizar(condicaoPagamento.toFilter(), condicaoPagamento, ignoreProp);
    }

    public CondicaoPagamento atualizar(final CondicaoPagamentoFilter filtro, CondicaoPagamento condicaoPagamento, String... ignoreProp) {
        if (filtro == null && condicaoPagamento == null) {
            LogUtil.reportNull();
            return null;
        }
        carregarVinculos(condicaoPagamento);
        CondicaoPagamento entity = repository.findOne(filtro).orElseThrow();
        // ArrayUtils.add appends "id" to the ignored names. With ignoreProp {"codigo"}, the copy
        // skips both codigo and id, so the stored id is kept.
        BeanUtils.copyProperties(condicaoPagamento, entity, ArrayUtils.add(ignoreProp, "id"));
        return repository.save(entity);
    }

    /**
     * Looks up the stored row by trying keys in order: id, then id_SE4010, then a non-blank
     * codigo_SE4010, then the entity's own filter. The first key present decides, even if its
     * lookup fails. Any exception, including not found, is logged and returns null.
     */
    public CondicaoPagamento carregarOuLimpar(CondicaoPagamento entity) {
        if (entity == null) return null;
        try {
            if (entity.getId() != null)
                return buscarPorId(entity.getId());

            if (entity.getId_SE4010() != null)
                return buscarPorId_SE4010(entity.getId_SE4010());

            if (StringUtils.isNotBlank(entity.getCodigo_SE4010()))
                return buscarPorCodigo_SE4010(entity.getCodigo_SE4010());

            return repository.findOne(entity.toFilter()).orElseThrow();
        } catch (Exception e) {
            LogUtil.consoleError(e);
        }
        return null;
    }

    /**
     * Null input is logged and returns null; an unknown code throws NoSuchElementException.
     */
    public CondicaoPagamento buscarPorCodigo_SE4010(String codigo_SE4010) {
        if (codigo_SE4010 == null) {
            LogUtil.reportNull();
            return null;
        }
        return repository.findByCodigoSE4010(codigo_SE4010).orElseThrow();
    }

    public CondicaoPagamento buscarPorId_SE4010(final Integer id_SE4010) {
        if (id_SE4010 == null) {
            LogUtil.reportNull();
            return null;
        }
        return repository.findByIdSE4010(id_SE4010).orElseThrow();
    }

    public CondicaoPagamento buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }
        return repository.findById(id).orElseThrow();
    }

    public boolean isNotRegistered(final CondicaoPagamentoFilter filtro) {
        return repository.notExists(filtro);
    }

    public boolean isRegistered(final CondicaoPagamentoFilter filtro) {
        return repository.exists(filtro);
    }

    /**
     * Negates the method below, so it is true only for code "149".
     */
    public boolean isCondPagComDescontoAntecipado(final String codigo) {
        return !isCondPagSemDescontoAntecipado(codigo);
    }

    /**
     * Returns false only for code "149", compared ignoring case; a blank code or any other code
     * returns true.
     */
    public boolean isCondPagSemDescontoAntecipado(final String codigo) {
        if (StringUtils.isBlank(codigo)) return true;
        return !"149".equalsIgnoreCase(codigo);
    }

    private void carregarVinculos(CondicaoPagamento condicaoPagamento) {

    }
}
