/*
 * Holds optional criteria for querying LaudoItem records: an id, an item number, nested filters
 * for the parent laudo, the pre-nota item and the sub-items, and a flag for deleted rows. Callers
 * fill it through setters or build it from an entity, a LaudoFilter or a LaudoSubItemFilter. Each
 * of the last two constructors sets just one relation and leaves every other field unset.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.LaudoItem;

public final class LaudoItemFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer item;
    private LaudoFilter laudo;
    private PreNotaItemFilter preNotaItem;
    private LaudoSubItemFilter laudoSubItems;
    /**
     * Starts true, so a new filter excludes deleted rows unless told otherwise; the entity
     * constructor overwrites it with the model's not-deleted state.
     */
    private boolean ignoreDeleted = true;

    public LaudoItemFilter() { }

    public LaudoItemFilter(final Integer id) {
        this.id = id;
    }

    /**
     * A null model gives an empty filter. When the model has an id, the filter matches on that id
     * alone and skips item, laudo and preNotaItem. laudoSubItems is never taken from the model.
     */
    public LaudoItemFilter(final LaudoItem model) {
        if (model == null) {
            return;
        }
        this.ignoreDeleted = model.isNotDeletado();
        if (model.getId() != null) {
            this.id = model.getId();
            return;
        }
        this.item = model.getItem();
        // Each relation is turned into a filter through its own toFilter only when present; null
        // leaves that criterion unset.
        this.laudo = (model.getLaudo() == null) ? null : model.getLaudo().toFilter();
        this.preNotaItem = (model.getPreNotaItem() == null) ? null : model.getPreNotaItem().toFilter();
    }

    public LaudoItemFilter(final LaudoFilter laudo) {
        this.laudo = laudo;
    }

    public LaudoItemFilter(final LaudoSubItemFilter filter) {
        this.laudoSubItems = filter;
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getItem() {
        return this.item;
    }

    public void setItem(final Integer item) {
        this.item = item;
    }

    public LaudoFilter getLaudo() {
        return this.laudo;
    }

    public void setLaudo(final LaudoFilter laudo) {
        this.laudo = laudo;
    }

    public PreNotaItemFilter getPreNotaItem() {
        return this.preNotaItem;
    }

    public void setPreNotaItem(final PreNotaItemFilter preNotaItem) {
        this.preNotaItem = preNotaItem;
    }

    public LaudoSubItemFilter getLaudoSubItems() {
        return this.laudoSubItems;
    }

    public void setLaudoSubItems(final LaudoSubItemFilter laudoSubItems) {
        this.laudoSubItems = laudoSubItems;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return this.ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    @Override
    public String toString() {
        return "LaudoItemFilter{" +
                ", id=" + this.id +
                ", ignoreDelete=" + this.ignoreDeleted +
                ", item=" + this.item +
                ", laudo=" + this.laudo +
                ", preNotaItem=" + this.preNotaItem +
                '}';
    }
}
