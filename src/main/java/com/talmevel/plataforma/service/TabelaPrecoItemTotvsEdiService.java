/*
 * Stores price-table items (TabelaPrecoItemTotvsEdi) from two sources: local edits, which set
 * syncTotvs to false, and Protheus imports (the methods ending in Protheus), which set it to true.
 * Saves are upserts keyed by product id plus price-table id, and the filter built from those two
 * ids decides between updating the matching row and inserting a new one. Most save and update
 * paths first call carregarVinculos to swap the item's table and product for what their
 * repositories' load returns. They then copy the incoming fields onto the stored row, except id.
 * Local removal is a soft delete through atualizar, while Protheus removal deletes the row found
 * by id_DA1010.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemTotvsEdiListDto;
import com.talmevel.plataforma.dto.model.TabelaPrecoItemModelDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.repository.produto.ProdutoRepository;
import com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi.TabelaPrecoItemTotvsEdiRepository;
import com.talmevel.plataforma.repository.tabelaprecototvsedi.TabelaPrecoTotvsEdiRepository;
import com.talmevel.plataforma.util.LogUtil;

import jakarta.validation.Valid;

import java.math.BigDecimal;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.stereotype.Service;

@Service
public class TabelaPrecoItemTotvsEdiService {

    private final TabelaPrecoItemTotvsEdiRepository tabelaPrecoItemTotvsEdiRepository;

    private final ProdutoRepository produtoRepository;

    private final TabelaPrecoTotvsEdiRepository tabelaPrecoTotvsEdiRepository;

    public TabelaPrecoItemTotvsEdiService(TabelaPrecoItemTotvsEdiRepository tabelaPrecoItemTotvsEdiRepository,
                                          ProdutoRepository produtoRepository,
                                          TabelaPrecoTotvsEdiRepository tabelaPrecoTotvsEdiRepository) {
        this.tabelaPrecoItemTotvsEdiRepository = tabelaPrecoItemTotvsEdiRepository;
        this.produtoRepository = produtoRepository;
        this.tabelaPrecoTotvsEdiRepository = tabelaPrecoTotvsEdiRepository;
    }

    /**
     * Goes through atualizar(id, entity) rather than saving directly, so the deleted row is also
     * flagged syncTotvs=false and its links are reloaded; the fetched item is copied onto the row
     * fetched again by the same id.
     */
    public void remover(final Integer id) {
        // Exclusão lógica: apenas marca o item como removido
        final TabelaPrecoItemTotvsEdi tabelaPrecoItemTotvsEdi = buscarPorId(id);
        tabelaPrecoItemTotvsEdi.setDeleted(true);
        atualizar(id, tabelaPrecoItemTotvsEdi);
    }

    /**
     * Removes the row physically: the Protheus key id_DA1010 only locates the item, and deleteById
     * uses its local id. An unknown id_DA1010 throws NoSuchElementException from
     * buscarPorId_DA1010.
     */
    public void removerProtheus(final Integer id_DA1010) {
        final TabelaPrecoItemTotvsEdi tabelaPrecoItemTotvsEdi = buscarPorId_DA1010(id_DA1010);
        tabelaPrecoItemTotvsEdiRepository.deleteById(tabelaPrecoItemTotvsEdi.getId());
    }

    public PagedModel<TabelaPrecoItemTotvsEdi> filtrar(final TabelaPrecoItemTotvsEdiFilter filtro,
                                                       final Pageable pageable) {
        // Wraps the repository's page for the filter in a PagedModel without checking the filter
        // first.
        return new PagedModel<>(tabelaPrecoItemTotvsEdiRepository.findAll(filtro, pageable));
    }

    public PagedModel<TabelaPrecoItemTotvsEdiListDto> listarItensCabecalho(final TabelaPrecoItemTotvsEdiFilter tabelaPrecoItemTotvsEdiFilter,
                                                                           final Pageable pageable) {
        // Items are listed only under a known header: without a filter carrying tabelaPreco.id, an
        // empty page with the caller's pageable is returned and the repository is not queried.
        if (tabelaPrecoItemTotvsEdiFilter != null && tabelaPrecoItemTotvsEdiFilter.getTabelaPreco() != null && tabelaPrecoItemTotvsEdiFilter.getTabelaPreco().getId() != null) {
            return new PagedModel<>(tabelaPrecoItemTotvsEdiRepository.findAllDto(tabelaPrecoItemTotvsEdiFilter, pageable));
        } else {
            return new PagedModel<>(Page.empty(pageable));
        }
    }

    public TabelaPrecoItemTotvsEdi salvarOuAtualizar(final TabelaPrecoItemModelDto tabelaPrecoItem) {
        return salvarOuAtualizar(tabelaPrecoItem.toEntity());
    }

    /**
     * Upsert for local edits, where the stored row is chosen by product and table id rather than
     * by the incoming id. For an item with produto 10 and tabela 3 that matches stored row 55, row
     * 55 receives the new values and keeps id 55; without a match a new row is inserted.
     */
    public TabelaPrecoItemTotvsEdi salvarOuAtualizar(TabelaPrecoItemTotvsEdi tabelaPrecoItemTotvsEdi) {
        if (tabelaPrecoItemTotvsEdi == null) {
            LogUtil.reportNull();
            return null;
        }
        // Marked as not synced, so the change counts as pending for Protheus; atualizar sets the
        // same flag again on the update branch.
        tabelaPrecoItemTotvsEdi.setSyncTotvs(false);
        carregarVinculos(tabelaPrecoItemTotvsEdi);
        final TabelaPrecoItemTotvsEdiFilter tabelaPrecoItemTotvsEdiFilter = new TabelaPrecoItemTotvsEdiFilter();
        final ProdutoFilter produtoFilter = new ProdutoFilter();
        final TabelaPrecoTotvsEdiFilter tabelaPrecoTotvsEdiFilter = new TabelaPrecoTotvsEdiFilter();
        // Both getProduto() and getTabelaPreco() are dereferenced here, so after carregarVinculos
        // the item must have a product and a table.
        produtoFilter.setId(tabelaPrecoItemTotvsEdi.getProduto().getId());
        tabelaPrecoTotvsEdiFilter.setId(tabelaPrecoItemTotvsEdi.getTabelaPreco().getId());
        tabelaPrecoItemTotvsEdiFilter.setProduto(produtoFilter);
        tabelaPrecoItemTotvsEdiFilter.setTabelaPreco(tabelaPrecoTotvsEdiFilter);
        if (tabelaPrecoItemTotvsEdiRepository.exists(tabelaPrecoItemTotvsEdiFilter)) {
            // The same filter that exists just matched is handed to atualizar, which uses findOne
            // on it and repeats setSyncTotvs(false) and carregarVinculos.
            tabelaPrecoItemTotvsEdi = atualizar(tabelaPrecoItemTotvsEdiFilter, tabelaPrecoItemTotvsEdi);
        } else {
            tabelaPrecoItemTotvsEdi = tabelaPrecoItemTotvsEdiRepository.saveAndFlush(tabelaPrecoItemTotvsEdi);
        }
        return tabelaPrecoItemTotvsEdi;
    }

    /**
     * Upsert for data coming from Protheus. syncTotvs is true so the record is not treated as
     * pending. A missing product or table skips the lookup, so the item is saved as a new row.
     */
    public TabelaPrecoItemTotvsEdi salvarProtheus(TabelaPrecoItemTotvsEdi tabelaPrecoItemTotvsEdi) {
        if (tabelaPrecoItemTotvsEdi == null) {
            LogUtil.reportNull();
            return null;
        }
        tabelaPrecoItemTotvsEdi.setSyncTotvs(true);
        carregarVinculos(tabelaPrecoItemTotvsEdi);
        final TabelaPrecoItemTotvsEdiFilter tabelaPrecoItemTotvsEdiFilter = new TabelaPrecoItemTotvsEdiFilter();
        if (tabelaPrecoItemTotvsEdi.getProduto() != null) {
            // The nested product and table filters are set only when the item has that link, so an
            // absent link adds no condition to the filter.
            tabelaPrecoItemTotvsEdiFilter.carregarProduto();
            tabelaPrecoItemTotvsEdiFilter.getProduto().setId(tabelaPrecoItemTotvsEdi.getProduto().getId());
        }
        if (tabelaPrecoItemTotvsEdi.getTabelaPreco() != null) {
            tabelaPrecoItemTotvsEdiFilter.carregarTabelaPreco();
            tabelaPrecoItemTotvsEdiFilter.getTabelaPreco().setId(tabelaPrecoItemTotvsEdi.getTabelaPreco().getId());
        }
        // The filter is only used when both product and table are resolved, so it cannot match an unrelated item.
        final boolean vinculosCompletos = tabelaPrecoItemTotvsEdi.getProduto() != null
                && tabelaPrecoItemTotvsEdi.getProduto().getId() != null
                && tabelaPrecoItemTotvsEdi.getTabelaPreco() != null
                && tabelaPrecoItemTotvsEdi.getTabelaPreco().getId() != null;
        if (vinculosCompletos && tabelaPrecoItemTotvsEdiRepository.exists(tabelaPrecoItemTotvsEdiFilter)) {
            tabelaPrecoItemTotvsEdi = atualizarProtheus(tabelaPrecoItemTotvsEdiFilter, tabelaPrecoItemTotvsEdi);
        } else {
            tabelaPrecoItemTotvsEdi = tabelaPrecoItemTotvsEdiRepository.saveAndFlush(tabelaPrecoItemTotvsEdi);
        }
        return tabelaPrecoItemTotvsEdi;
    }

    /**
     * Updates the single row matching the filter, and findOne(...).orElseThrow() throws
     * NoSuchElementException when none matches. BeanUtils.copyProperties copies every readable
     * property except id, nulls included. A field left null in the incoming item therefore clears
     * the stored value, and deleted and syncTotvs are carried over as well.
     */
    public TabelaPrecoItemTotvsEdi atualizar(final TabelaPrecoItemTotvsEdiFilter filtro, @Valid final TabelaPrecoItemTotvsEdi newTabelaPrecoItemTotvsEdi) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        newTabelaPrecoItemTotvsEdi.setSyncTotvs(false);
        carregarVinculos(newTabelaPrecoItemTotvsEdi);
        TabelaPrecoItemTotvsEdi savedTabelaPrecoItemTotvsEdi = tabelaPrecoItemTotvsEdiRepository.findOne(filtro).orElseThrow();
        BeanUtils.copyProperties(newTabelaPrecoItemTotvsEdi, savedTabelaPrecoItemTotvsEdi, "id");
        return tabelaPrecoItemTotvsEdiRepository.saveAndFlush(savedTabelaPrecoItemTotvsEdi);
    }

    /**
     * Works like the filter-based atualizar, but the copied item carries syncTotvs=true, so the
     * stored row ends up marked as synced.
     */
    public TabelaPrecoItemTotvsEdi atualizarProtheus(final TabelaPrecoItemTotvsEdiFilter filtro, @Valid final TabelaPrecoItemTotvsEdi newTabelaPrecoItemTotvsEdi) {
        if (filtro == null) {
            LogUtil.reportNull();
            return null;
        }
        newTabelaPrecoItemTotvsEdi.setSyncTotvs(true);
        carregarVinculos(newTabelaPrecoItemTotvsEdi);
        TabelaPrecoItemTotvsEdi savedTabelaPrecoItemTotvsEdi = tabelaPrecoItemTotvsEdiRepository.findOne(filtro).orElseThrow();
        BeanUtils.copyProperties(newTabelaPrecoItemTotvsEdi, savedTabelaPrecoItemTotvsEdi, "id");
        return tabelaPrecoItemTotvsEdiRepository.saveAndFlush(savedTabelaPrecoItemTotvsEdi);
    }

    public TabelaPrecoItemTotvsEdi atualizar(final Integer id, final TabelaPrecoItemModelDto newTabelaPrecoItem) {
        return atualizar(id, newTabelaPrecoItem.toEntity());
    }

    /**
     * Changes only precoVenda and the sync flag and leaves every other stored field as it was,
     * unlike atualizar, which overwrites all fields. validateExists is called on the same id
     * filter before the read, and findOneOrElseThrow still throws if no row is found.
     */
    public void atualizarPrecoVenda(int id, BigDecimal precoVenda) {
        final TabelaPrecoItemTotvsEdiFilter filter = new TabelaPrecoItemTotvsEdiFilter(id);
        tabelaPrecoItemTotvsEdiRepository.validateExists(filter);
        final TabelaPrecoItemTotvsEdi tabelaPrecoItemTotvsEdi = tabelaPrecoItemTotvsEdiRepository.findOneOrElseThrow(filter);
        tabelaPrecoItemTotvsEdi.setPrecoVenda(precoVenda);
        tabelaPrecoItemTotvsEdi.setSyncTotvs(false);
        tabelaPrecoItemTotvsEdiRepository.saveAndFlush(tabelaPrecoItemTotvsEdi);
    }

    /**
     * Updates by local id: the row from buscarPorId keeps its id even if the incoming item carries
     * another, and all other properties are copied over it, nulls included. A missing id throws
     * NoSuchElementException from findById(...).orElseThrow().
     */
    public TabelaPrecoItemTotvsEdi atualizar(final Integer id, TabelaPrecoItemTotvsEdi newTabelaPrecoItemTotvsEdi) {
        if (newTabelaPrecoItemTotvsEdi == null) {
            LogUtil.reportNull();
            return null;
        }
        newTabelaPrecoItemTotvsEdi.setSyncTotvs(false);
        carregarVinculos(newTabelaPrecoItemTotvsEdi);
        TabelaPrecoItemTotvsEdi savedTabelaPrecoItemTotvsEdi = buscarPorId(id);
        BeanUtils.copyProperties(newTabelaPrecoItemTotvsEdi, savedTabelaPrecoItemTotvsEdi, "id");
        return tabelaPrecoItemTotvsEdiRepository.saveAndFlush(savedTabelaPrecoItemTotvsEdi);
    }

    /**
     * Protheus update located by id_DA1010; the stored row keeps its local id and ends up with
     * syncTotvs true.
     */
    public TabelaPrecoItemTotvsEdi atualizarProtheus(int id_DA1010, TabelaPrecoItemTotvsEdi newTabelaPrecoItemTotvsEdi) {
        if (newTabelaPrecoItemTotvsEdi == null) {
            LogUtil.reportNull();
            return null;
        }
        newTabelaPrecoItemTotvsEdi.setSyncTotvs(true);
        carregarVinculos(newTabelaPrecoItemTotvsEdi);
        TabelaPrecoItemTotvsEdi savedTabelaPrecoItemTotvsEdi = buscarPorId_DA1010(id_DA1010);
        BeanUtils.copyProperties(newTabelaPrecoItemTotvsEdi, savedTabelaPrecoItemTotvsEdi, "id");
        return tabelaPrecoItemTotvsEdiRepository.saveAndFlush(savedTabelaPrecoItemTotvsEdi);
    }

    public TabelaPrecoItemTotvsEdi buscarPorId_DA1010(final Integer id_DA1010) {
        // A null key returns null after reporting; a key with no row throws
        // NoSuchElementException.
        if (id_DA1010 == null) {
            LogUtil.reportNull();
            return null;
        }
        return tabelaPrecoItemTotvsEdiRepository.findByIdDA1010(id_DA1010).orElseThrow();
    }

    public boolean isNotRegistered(TabelaPrecoItemTotvsEdiFilter tabelaPrecoItemTotvsEdiFilter) {
        return tabelaPrecoItemTotvsEdiRepository.notExists(tabelaPrecoItemTotvsEdiFilter);
    }

    public boolean isRegistered(TabelaPrecoItemTotvsEdiFilter tabelaPrecoItemTotvsEdiFilter) {
        return tabelaPrecoItemTotvsEdiRepository.exists(tabelaPrecoItemTotvsEdiFilter);
    }

    /**
     * Private lookup used by remover and atualizar, with the same null and missing-row rules as
     * buscarPorId_DA1010.
     */
    private TabelaPrecoItemTotvsEdi buscarPorId(final Integer id) {
        if (id == null) {
            LogUtil.reportNull();
            return null;
        }
        return tabelaPrecoItemTotvsEdiRepository.findById(id).orElseThrow();
    }

    /**
     * Replaces the item's price table and product with what each repository's load returns for the
     * current references. It runs before the copy, so the stored row receives those loaded
     * references.
     */
    private void carregarVinculos(TabelaPrecoItemTotvsEdi entity) {
        entity.setTabelaPreco(tabelaPrecoTotvsEdiRepository.load(entity.getTabelaPreco()));
        entity.setProduto(produtoRepository.load(entity.getProduto()));
    }

}
