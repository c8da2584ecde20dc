/*
 * Holds query criteria for ProdutoCliente records: an id, EAN and code strings, nested client and
 * product filters, and flags. The entity constructor copies only the id when one exists, and
 * otherwise the EAN, code and related filters. The carregar methods create empty nested filters on
 * demand.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.ProdutoCliente;
import com.talmevel.plataforma.util.ModelUtil;

/**
 * @see com.talmevel.plataforma.entity.ProdutoCliente
 */
public final class ProdutoClienteFilter implements EntityFilter<Integer> {

    private Integer id;
    private String ean;
    private String codigo;

    private ClienteFilter cliente;

    private ProdutoFilter produto;

    /**
     * Defaults to false and changes only through its setter.
     */
    private boolean produtoPorCodigoOuEam = false;
    private boolean fetchAll = false;
    private boolean ignoreDeleted = true;

    public ProdutoClienteFilter() {
    }

    public ProdutoClienteFilter(final Integer id) {
        this.id = id;
    }

    /**
     * A null entity keeps the defaults. ignoreDeleted comes from the entity before the id check,
     * and an entity with an id yields a filter keyed by that id alone.
     */
    public ProdutoClienteFilter(final ProdutoCliente entity) {
        if (entity == null) {
            return;
        }

        this.ignoreDeleted = entity.isNotDeletado();

        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }

        // Both strings pass through ModelUtil.validarString before being stored.
        this.ean = ModelUtil.validarString(entity.getEan());
        this.codigo = ModelUtil.validarString(entity.getCodigo());
        // Each relation is converted with its own toFilter; a null relation leaves that criterion
        // null.
        this.cliente = entity.getCliente() == null ? null : entity.getCliente().toFilter();
        this.produto = entity.getProduto() == null ? null : entity.getProduto().toFilter();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(final String ean) {
        this.ean = ean;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(final String codigo) {
        this.codigo = codigo;
    }

    public ClienteFilter getCliente() {
        return cliente;
    }

    public void setCliente(final ClienteFilter cliente) {
        this.cliente = cliente;
    }

    public ProdutoFilter getProduto() {
        return produto;
    }

    public void setProduto(final ProdutoFilter produto) {
        this.produto = produto;
    }

    public boolean isProdutoPorCodigoOuEam() {
        return produtoPorCodigoOuEam;
    }

    public void setProdutoPorCodigoOuEam(boolean produtoPorCodigoOuEam) {
        this.produtoPorCodigoOuEam = produtoPorCodigoOuEam;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }

    @Override
    public void setIgnoreDeleted(final boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    /* :: Functional  Methods  :: */

    public void carregarCliente() {
        // Keeps an existing client filter and its criteria; carregarProduto below does the same
        // for the product filter.
        if (cliente == null) {
            cliente = new ClienteFilter();
        }
    }

    public void carregarProduto() {
        if (produto == null) {
            produto = new ProdutoFilter();
        }
    }

}
