/*
 * Describes criteria for LaudoSubItemDefeito rows, whose identity is a composite
 * LaudoSubItemDefeitoKey made of a sub-item id and a defeito id. The key's two parts are also kept
 * as plain Integer fields. loadIds fills them whenever a constructor receives a key, so each half
 * can be read without unpacking the key. Nested LaudoSubItemFilter and LaudoDefeitoFilter criteria
 * can be passed in, or created empty by the carregar methods and then filled through the getters.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;

public final class LaudoSubItemDefeitoFilter implements EntityFilter<LaudoSubItemDefeitoKey> {

    private LaudoSubItemDefeitoKey id;
    private Integer idLaudoSubItem;
    private Integer idLaudoDefeito;
    private Integer quantidade;
    private LaudoSubItemFilter subItem;
    private LaudoDefeitoFilter defeito;
    private boolean ignoreDeleted = true;

    public LaudoSubItemDefeitoFilter() { }

    public LaudoSubItemDefeitoFilter(final LaudoSubItemDefeitoKey id) {
        this.id = id;
        // Copies the key's parts into idLaudoSubItem and idLaudoDefeito; a null key leaves both
        // null.
        this.loadIds();
    }

    /**
     * A null entity gives an empty filter. An entity with a key gives a key-only filter with both
     * id parts filled. Otherwise only quantidade and the deleted flag are taken, and subItem and
     * defeito stay null.
     */
    public LaudoSubItemDefeitoFilter(final LaudoSubItemDefeito entity) {
        if (entity == null) {
            return;
        }
        this.ignoreDeleted = entity.isNotDeletado();
        if (entity.getId() != null) {
            this.id = entity.getId();
            this.loadIds();
            return;
        }
        this.quantidade = entity.getQuantidade();
    }

    public LaudoSubItemDefeitoFilter(final LaudoSubItemFilter subItem) {
        this.subItem = subItem;
    }

    public LaudoSubItemDefeitoFilter(final LaudoDefeitoFilter defeito) {
        this.defeito = defeito;
    }

    @Override
    public LaudoSubItemDefeitoKey getId() {
        return this.id;
    }

    @Override
    public void setId(final LaudoSubItemDefeitoKey id) {
        this.id = id;
    }

    public Integer getIdLaudoSubItem() {
        return this.idLaudoSubItem;
    }

    public void setIdLaudoSubItem(final Integer idLaudoSubItem) {
        this.idLaudoSubItem = idLaudoSubItem;
    }

    public Integer getIdLaudoDefeito() {
        return this.idLaudoDefeito;
    }

    public void setIdLaudoDefeito(final Integer idLaudoDefeito) {
        this.idLaudoDefeito = idLaudoDefeito;
    }

    public Integer getQuantidade() {
        return this.quantidade;
    }

    public void setQuantidade(final Integer quantidade) {
        this.quantidade = quantidade;
    }

    public LaudoSubItemFilter getSubItem() {
        return this.subItem;
    }

    public void setSubItem(final LaudoSubItemFilter subItem) {
        this.subItem = subItem;
    }

    public LaudoDefeitoFilter getDefeito() {
        return this.defeito;
    }

    public void setDefeito(final LaudoDefeitoFilter defeito) {
        this.defeito = defeito;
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
     * Creates an empty sub-item filter only if none is set, keeping any existing criteria. Callers
     * can then fill it through getSubItem without a null check; carregarDefeito works the same way
     * for defeito.
     */
    public void carregarSubItem() {
        if (this.subItem == null) {
            this.subItem = new LaudoSubItemFilter();
        }
    }

    public void carregarDefeito() {
        if (this.defeito == null) {
            this.defeito = new LaudoDefeitoFilter();
        }
    }

    private void loadIds() {
        if (this.id != null) {
            this.idLaudoSubItem = this.id.getIdLaudoSubItem();
            this.idLaudoDefeito = this.id.getIdLaudoDefeito();
        }
    }
}
