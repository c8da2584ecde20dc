/*
 * Carries search criteria for LaudoSubItem rows: id, lote, outraMarca, a parent LaudoItemFilter
 * and the deleted-row flag. It pairs with LaudoItemFilter, which can hold a LaudoSubItemFilter in
 * turn, so the item and sub-item relation can be expressed from either side.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.LaudoSubItem;
import com.talmevel.plataforma.util.ModelUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class LaudoSubItemFilter implements EntityFilter<Integer> {

    private Integer id;
    private String lote;
    private Boolean outraMarca;
    private LaudoItemFilter item;
    private boolean ignoreDeleted = true;

    public LaudoSubItemFilter() { }

    public LaudoSubItemFilter(final Integer id) {
        this.id = id;
    }

    /**
     * Returns an empty filter for null, and an id-only filter when the model has an id. Otherwise
     * lote passes through ModelUtil.validarString, outraMarca is copied as is, and the parent item
     * becomes a filter only when present.
     */
    public LaudoSubItemFilter(final LaudoSubItem model) {
        if (model == null) {
            return;
        }
        this.ignoreDeleted = model.isNotDeletado();
        if (model.getId() != null) {
            this.id = model.getId();
            return;
        }
        this.lote = ModelUtil.validarString(model.getLote());
        this.outraMarca = model.getOutraMarca();
        this.item = (model.getItem() == null) ? null : model.getItem().toFilter();
    }

    public LaudoSubItemFilter(final LaudoItemFilter item) {
        this.item = item;
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public String getLote() {
        return this.lote;
    }

    public void setLote(final String lote) {
        this.lote = lote;
    }

    public Boolean getOutraMarca() {
        return this.outraMarca;
    }

    public void setOutraMarca(final Boolean outraMarca) {
        this.outraMarca = outraMarca;
    }

    public LaudoItemFilter getItem() {
        return this.item;
    }

    public void setItem(final LaudoItemFilter item) {
        this.item = item;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return this.ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /**
     * Prints the nested item through LaudoItemFilter.toString, which does not print its
     * laudoSubItems. Two filters that point at each other therefore do not recurse here.
     */
    @Override
    @Contract(pure = true)
    public @NotNull String toString() {
        return "LaudoSubItemFilter{" +
                "id=" + this.id +
                ", lote='" + this.lote + "'" +
                ", outraMarca=" + this.outraMarca +
                ", item=" + this.item +
                ", ignoreDelete=" + this.ignoreDeleted +
                "}";
    }
}
