/*
 * Holds optional criteria for querying price tables: identifiers, two code fields, a
 * representative filter, an item filter and a set of accepted statuses. Building from an entity
 * follows the same precedence as the item filter: id first, then id_DA0010, and otherwise the code
 * and representative. This class holds an item filter whose own class holds a table filter of this
 * type. The carregar methods create nested filters lazily, and addStatusTypes grows the status set
 * one value at a time.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.entity.type.TabelaPrecoTotvsEdiStatusType;
import com.talmevel.plataforma.util.ModelUtil;

import java.util.HashSet;
import java.util.Set;

public final class TabelaPrecoTotvsEdiFilter implements EntityFilter<Integer> {
    
    private Integer id;
    private Integer idDA0010;
    private String codigoDA0010;
    /**
     * Kept separate from codigoDA0010. The entity constructor fills only codigoDA0010, so this
     * field is set only through its setter.
     */
    private String codigoDA0010Equals;
    // Relacionamento
    private RepresentanteFilter representante;
    private TabelaPrecoItemTotvsEdiFilter item;
    // Set de status
    private Set<TabelaPrecoTotvsEdiStatusType> statusTypes = HashSet.newHashSet(1);
    // Flags de bool
    private boolean itemSyncTotvs = false;
    private boolean syncTotvs = false;
    private boolean fetchAll = false;

    public TabelaPrecoTotvsEdiFilter() {
    }

    public TabelaPrecoTotvsEdiFilter(Integer id) {
        this.id = id;
    }

    public TabelaPrecoTotvsEdiFilter(final TabelaPrecoTotvsEdi entity) {
        if (entity == null) {
            return;
        }
        // With id set, nothing else is copied: id 3 plus a code present gives a filter on id 3
        // only.
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        if (entity.getId_DA0010() != null) {
            this.idDA0010 = entity.getId_DA0010();
            return;
        }
        // Reached only when both ids are null. The code passes through ModelUtil.validarString
        // before it is stored.
        this.codigoDA0010 = ModelUtil.validarString(entity.getCodigo_DA0010());
        this.representante = entity.getRepresentante() == null ? null : entity.getRepresentante().toFilter();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_DA0010() {
        return idDA0010;
    }

    public void setId_DA0010(Integer id_DA0010) {
        this.idDA0010 = id_DA0010;
    }

    public String getCodigo_DA0010() {
        return codigoDA0010;
    }

    public void setCodigo_DA0010(String codigo_DA0010) {
        this.codigoDA0010 = codigo_DA0010;
    }

    public String getCodigo_DA0010Equals() {
        return codigoDA0010Equals;
    }

    public void setCodigo_DA0010Equals(String codigo_DA0010Equals) {
        this.codigoDA0010Equals = codigo_DA0010Equals;
    }

    public RepresentanteFilter getRepresentante() {
        return representante;
    }

    public void setRepresentante(RepresentanteFilter representante) {
        this.representante = representante;
    }

    public TabelaPrecoItemTotvsEdiFilter getItem() {
        return item;
    }

    public void setItem(TabelaPrecoItemTotvsEdiFilter item) {
        this.item = item;
    }

    public Set<TabelaPrecoTotvsEdiStatusType> getStatusTypes() {
        return statusTypes;
    }

    public void setStatusTypes(Set<TabelaPrecoTotvsEdiStatusType> statusTypes) {
        this.statusTypes = statusTypes;
    }

    public boolean isItemSyncTotvs() {
        return itemSyncTotvs;
    }

    public void setItemSyncTotvs(boolean itemSyncTotvs) {
        this.itemSyncTotvs = itemSyncTotvs;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    /**
     * Adds to the current set instance, which starts as an empty HashSet sized for one entry. A
     * null status is ignored and duplicates collapse. After setStatusTypes, it is the caller's set
     * that this method mutates.
     */
    public void addStatusTypes(TabelaPrecoTotvsEdiStatusType status) {
        if (status != null) {
            statusTypes.add(status);
        }
    }
    
    /**
     * The id is unboxed with intValue, so a null argument throws NullPointerException. Any
     * existing representative filter is replaced.
     */
    public void carregarRepresentante(Integer id) {
        this.representante = new RepresentanteFilter(id.intValue());
    }
    
    /**
     * Keeps an existing representative filter and creates one only when none is present.
     */
    public void carregarRepresentante() {
        if (representante == null) {
            representante = new RepresentanteFilter();
        }
    }
    
    /**
     * Creates the item filter the same lazy way, so criteria already set on it survive.
     */
    public void carregarItem() {
        if (item == null) {
            item = new TabelaPrecoItemTotvsEdiFilter();
        }
    }

}
