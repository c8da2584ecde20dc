/*
 * Holds query criteria for ProdutoFamiliaCliente records, keyed by a composite
 * ProdutoFamiliaClienteKey of a product family id and a client id. The key constructors and the
 * entity constructor call loadIds, which copies both parts of the key into separate Integer
 * criteria. The other criteria and the nested client and family filters are set only through
 * setters.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey;

/**
 * @see com.talmevel.plataforma.entity.ProdutoFamiliaCliente
 */
public final class ProdutoFamiliaClienteFilter implements EntityFilter<ProdutoFamiliaClienteKey> {

    /**
     * Composite key; when it is set through a constructor, its parts are mirrored into
     * idProdutoFamilia and idCliente.
     */
    private ProdutoFamiliaClienteKey id;

    private Integer idProdutoFamilia;
    private Integer idCliente;
    /**
     * These NotEquals values and bloqueado are set only through setters.
     */
    private Integer idClienteNotEquals;
    private Boolean bloqueado;
    private Boolean bloqueadoNotEquals;

    private ClienteFilter cliente;

    private ProdutoFamiliaFilter produtoFamilia;

    private boolean ignoreDeleted = true;

    public ProdutoFamiliaClienteFilter() {
    }

    /**
     * Builds the composite key from two primitive ints, so neither part can be null on this path.
     */
    public ProdutoFamiliaClienteFilter(final int idProdutoFamilia, final int idCliente) {
        this(new ProdutoFamiliaClienteKey(idProdutoFamilia, idCliente));
    }

    /**
     * A null key is stored as given and leaves both separate id fields null.
     */
    public ProdutoFamiliaClienteFilter(final ProdutoFamiliaClienteKey id) {
        this.id = id;
        loadIds();
    }

    /**
     * Only ignoreDeleted and the key are copied from the entity; an entity without a key gives a
     * filter with no id criteria.
     */
    public ProdutoFamiliaClienteFilter(final ProdutoFamiliaCliente entity) {
        if (entity == null) {
            return;
        }

        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            loadIds();
        }
    }

    @Override
    public ProdutoFamiliaClienteKey getId() {
        return id;
    }

    /**
     * Stores only the key and does not call loadIds, so idProdutoFamilia and idCliente keep their
     * earlier values. Set them separately when the key changes.
     */
    @Override
    public void setId(final ProdutoFamiliaClienteKey id) {
        this.id = id;
    }

    public Integer getIdProdutoFamilia() {
        return idProdutoFamilia;
    }

    public void setIdProdutoFamilia(Integer idProdutoFamilia) {
        this.idProdutoFamilia = idProdutoFamilia;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdClienteNotEquals() {
        return idClienteNotEquals;
    }

    public void setIdClienteNotEquals(Integer idClienteNotEquals) {
        this.idClienteNotEquals = idClienteNotEquals;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(final Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Boolean getBloqueadoNotEquals() {
        return bloqueadoNotEquals;
    }

    public void setBloqueadoNotEquals(Boolean bloqueadoNotEquals) {
        this.bloqueadoNotEquals = bloqueadoNotEquals;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(final ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public ProdutoFamiliaFilter getProdutoFamilia() {
        return produtoFamilia;
    }

    public void setProdutoFamilia(final ProdutoFamiliaFilter produtoFamilia) {
        this.produtoFamilia = produtoFamilia;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /**
     * Copies both key parts into the separate fields, so key (4, 9) gives idProdutoFamilia 4 and
     * idCliente 9. A null key changes nothing.
     */
    private void loadIds() {
        if (this.id != null) {
            this.idProdutoFamilia = id.getIdProdutoFamilia();
            this.idCliente = id.getIdCliente();
        }
    }

}
