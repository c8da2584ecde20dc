/*
 * Holds optional search criteria for links between a product family and a representative, as a
 * mutable bean of nullable fields plus nested filters for the representative and the product
 * family. Each constructor that receives a composite key copies its two parts into the
 * idProdutoFamilia and idRepresentante fields through loadIds. The entity constructor also takes
 * the deleted flag from the entity.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey;

public final class ProdutoFamiliaRepresentanteFilter implements EntityFilter<ProdutoFamiliaRepresentanteKey> {

    private ProdutoFamiliaRepresentanteKey id;
    private Integer idProdutoFamilia;
    private Integer idRepresentante;
    private Integer idRepresentanteNotEquals;
    private Boolean bloqueado;
    private Boolean bloqueadoNotEquals;
    private RepresentanteFilter representante;
    private ProdutoFamiliaFilter produtoFamilia;
    /**
     * Starts as true. The entity constructor overwrites it with entity.isNotDeletado(), so a
     * deleted entity yields false and a live one yields true.
     */
    private boolean ignoreDeleted = true;

    public ProdutoFamiliaRepresentanteFilter() {
    }

    /**
     * Delegates to the key constructor, so both scalar id fields are filled. For example, (3, 7)
     * sets idProdutoFamilia=3 and idRepresentante=7.
     */
    public ProdutoFamiliaRepresentanteFilter(final int idProdutoFamilia, final int idRepresentante){
        this(new ProdutoFamiliaRepresentanteKey(idProdutoFamilia,idRepresentante));
    }

    public ProdutoFamiliaRepresentanteFilter(ProdutoFamiliaRepresentanteKey id) {
        this.id = id;
        loadIds();
    }

    public ProdutoFamiliaRepresentanteFilter(final ProdutoFamiliaRepresentante entity) {
        // A null entity leaves every field at its default: id and the criteria are null, and
        // ignoreDeleted is true.
        if (entity == null) return;

        this.ignoreDeleted = entity.isNotDeletado();

        // An entity without a key contributes only its deleted flag.
        if (entity.getId() != null) {
            this.id = entity.getId();
            loadIds();
        }
    }

    @Override
    public ProdutoFamiliaRepresentanteKey getId() {
        return id;
    }

    @Override
    public void setId(ProdutoFamiliaRepresentanteKey id) {
        this.id = id;
    }

    public Integer getIdProdutoFamilia() {
        return idProdutoFamilia;
    }

    public void setIdProdutoFamilia(Integer idProdutoFamilia) {
        this.idProdutoFamilia = idProdutoFamilia;
    }

    public Integer getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Integer idRepresentante) {
        this.idRepresentante = idRepresentante;
    }

    public Integer getIdRepresentanteNotEquals() {
        return idRepresentanteNotEquals;
    }

    public void setIdRepresentanteNotEquals(Integer idRepresentanteNotEquals) {
        this.idRepresentanteNotEquals = idRepresentanteNotEquals;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Boolean getBloqueadoNotEquals() {
        return bloqueadoNotEquals;
    }

    public void setBloqueadoNotEquals(Boolean bloqueadoNotEquals) {
        this.bloqueadoNotEquals = bloqueadoNotEquals;
    }

    public RepresentanteFilter getRepresentante() {
        return representante;
    }

    public void setRepresentante(RepresentanteFilter representante) {
        this.representante = representante;
    }

    public ProdutoFamiliaFilter getProdutoFamilia() {
        return produtoFamilia;
    }

    public void setProdutoFamilia(ProdutoFamiliaFilter produtoFamilia) {
        this.produtoFamilia = produtoFamilia;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return this.ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /**
     * Creates an empty nested representative filter only when none exists, so criteria already set
     * on it are kept. Call this before reading getRepresentante() if you need a non-null value.
     */
    public void carregarRepresentante() {
        if (this.representante == null) this.representante = new RepresentanteFilter();
    }

    private void loadIds() {
        // With a null key, the scalar id fields stay unchanged.
        if (this.id != null) {
            this.idProdutoFamilia = this.id.getIdProdutoFamilia();
            this.idRepresentante = this.id.getIdRepresentante();
        }
    }

    @Override
    public String toString() {
        return "ProdutoFamiliaRepresentanteFilter{" +
                "id=" + id +
                ", idProdutoFamilia=" + idProdutoFamilia +
                ", idRepresentante=" + idRepresentante +
                ", idRepresentanteNotEquals=" + idRepresentanteNotEquals +
                ", bloqueado=" + bloqueado +
                ", bloqueadoNotEquals=" + bloqueadoNotEquals +
                ", representante=" + representante +
                ", produtoFamilia=" + produtoFamilia +
                ", ignoreDelete=" + ignoreDeleted +
                '}';
    }
}
