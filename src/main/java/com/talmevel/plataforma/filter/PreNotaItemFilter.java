/*
 * Holds query criteria for matching PreNotaItem records and implements EntityFilter with an
 * Integer key. The constructors fill it from an id, an entity or a Protheus DTO, with a strict
 * precedence. A primary id wins outright, then the idSD1010 value, and only when both are absent
 * are the item number and the nested filters copied. Nested PreNotaFilter, ProdutoFilter and
 * NotaFiscalSaidaItemFilter objects carry criteria on related records. The carregar methods create
 * empty nested filters on demand, so callers can set fields on them without null checks.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.dto.totvs.PreNotaItemProtheusDTO;
import com.talmevel.plataforma.entity.PreNotaItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @see com.talmevel.plataforma.entity.PreNotaItem
 */
public final class PreNotaItemFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer idSD1010;
    private Integer item;
    private Integer idUsuario;

    private PreNotaFilter preNota;

    private ProdutoFilter produto;

    private NotaFiscalSaidaItemFilter itemOriginal;
    /**
     * Set only through its setter; no constructor fills it.
     */
    private NotaFiscalSaidaItemFilter itemOriginalNegate;

    /**
     * Both flags keep these defaults unless a setter or the entity constructor changes them; the
     * DTO constructor leaves ignoreDeleted true.
     */
    private boolean fetchAll = false;
    private boolean ignoreDeleted = true;

    public PreNotaItemFilter() {
    }

    public PreNotaItemFilter(final Integer id) {
        this.id = id;
    }

    public PreNotaItemFilter(final PreNotaFilter filter) {
        this.preNota = filter;
    }

    /**
     * A null entity yields the all-default filter. If the entity has an id, only id and
     * ignoreDeleted are set: for an entity with id 7 and item 3, item stays null. ignoreProp names
     * fields to leave out of the copy.
     */
    public PreNotaItemFilter(final PreNotaItem entity, final String... ignoreProp) {
        if (entity == null) {
            return;
        }

        // An explicit null array passed as ignoreProp is treated like no names at all.
        final List<String> ignoreList = ignoreProp == null ? Collections.<String>emptyList() : Arrays.asList(ignoreProp);

        // Copied before either early return, so it applies whichever key the filter ends up using.
        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        if (entity.getIdSD1010() != null) {
            this.idSD1010 = entity.getIdSD1010();

            return;
        }

        // Only the names item, preNota, produto and itemOriginal are checked; any other name in
        // ignoreProp has no effect.
        this.item = ignoreList.contains("item") ? null : entity.getItem();

        // Related entities become nested filters through their own toFilter, and a missing
        // relation leaves that criterion null.
        this.preNota = ignoreList.contains("preNota") || entity.getPreNota() == null ? null : entity.getPreNota().toFilter();
        this.produto = ignoreList.contains("produto") || entity.getProduto() == null ? null : entity.getProduto().toFilter();
        this.itemOriginal = ignoreList.contains("itemOriginal") || entity.getItemOriginal() == null ? null
                : entity.getItemOriginal().toFilter();
    }

    /**
     * Precedence mirrors the entity constructor: idPlataforma becomes id, otherwise the DTO's own
     * id becomes idSD1010, otherwise only item is parsed.
     */
    public PreNotaItemFilter(final PreNotaItemProtheusDTO dto) {
        if (dto == null) {
            return;
        }

        if (dto.getIdPlataforma() != null) {
            this.id = dto.getIdPlataforma();
            return;
        }

        if (dto.getId() != null) {
            this.idSD1010 = dto.getId();
            return;
        }

        // A null or blank item gives null; otherwise Integer.valueOf parses it, so "0010" becomes
        // 10, and text with letters or surrounding spaces throws NumberFormatException.
        this.item = StringUtils.isBlank(dto.getItem()) ? null : Integer.valueOf(dto.getItem());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getIdSD1010() {
        return idSD1010;
    }

    public void setIdSD1010(final Integer idSD1010) {
        this.idSD1010 = idSD1010;
    }

    public Integer getItem() {
        return item;
    }

    public void setItem(final Integer item) {
        this.item = item;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(final Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public PreNotaFilter getPreNota() {
        return preNota;
    }

    public void setPreNota(final PreNotaFilter preNota) {
        this.preNota = preNota;
    }

    public ProdutoFilter getProduto() {
        return produto;
    }

    public void setProduto(final ProdutoFilter produto) {
        this.produto = produto;
    }

    public NotaFiscalSaidaItemFilter getItemOriginal() {
        return itemOriginal;
    }

    public void setItemOriginal(final NotaFiscalSaidaItemFilter itemOriginal) {
        this.itemOriginal = itemOriginal;
    }

    public NotaFiscalSaidaItemFilter getItemOriginalNegate() {
        return itemOriginalNegate;
    }

    public void setItemOriginalNegate(final NotaFiscalSaidaItemFilter itemOriginalNegate) {
        this.itemOriginalNegate = itemOriginalNegate;
    }

    @Override
    public boolean isFetchAll() {
        return fetchAll;
    }

    @Override
    public void setFetchAll(final boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /* :: Functional  Methods  :: */

    public void carregarPreNota(final Integer id) {
        // Always replaces any existing pre-note filter and discards its criteria, unlike the
        // no-argument overload.
        this.preNota = new PreNotaFilter(id);
    }

    /**
     * Creates the nested filter only when absent, so criteria already set on it survive repeated
     * calls.
     */
    public void carregarPreNota() {
        if (preNota == null) {
            preNota = new PreNotaFilter();
        }
    }

    public void carregarProduto() {
        if (this.produto == null) {
            this.produto = new ProdutoFilter();
        }
    }

    public void carregarItemOriginal() {
        if (this.itemOriginal == null) {
            this.itemOriginal = new NotaFiscalSaidaItemFilter();
        }
    }

}
