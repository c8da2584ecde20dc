/*
 * Holds optional criteria for querying the items of a price table, pointing to a parent table
 * filter and a product filter that can each nest further criteria. A filter can be built empty,
 * from an id, or from an entity. When built from an entity, the first identifier present wins and
 * the later fields are skipped. The carregar methods create nested filters on demand so callers
 * can fill them in afterwards. ignoreDeleted starts true and syncTotvs starts false.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;

public final class TabelaPrecoItemTotvsEdiFilter implements EntityFilter<Integer> {
    
    private Integer id;
    private Integer idDA1010;
    private String codigoDA1010;
    // Relacionamento
    private TabelaPrecoTotvsEdiFilter tabelaPreco;
    private ProdutoFilter produto;
    // Flags de bool
    private boolean syncTotvs = false;
    private boolean fetchAll = false;
    private boolean ignoreDeleted = true;

    public TabelaPrecoItemTotvsEdiFilter() {
    }

    public TabelaPrecoItemTotvsEdiFilter(Integer id) {
        this.id = id;
    }

    /**
     * Order matters here. With id set, only id is copied: id 7 plus id_DA1010 12 gives a filter on
     * id 7 alone. Only when both ids are null are the related table and product converted, each
     * through its own toFilter(), or left null.
     */
    public TabelaPrecoItemTotvsEdiFilter(final TabelaPrecoItemTotvsEdi entity) {
        if (entity == null) {
            return;
        }
        if (entity.getId() != null) {
            this.id = entity.getId();
            return;
        }
        if (entity.getId_DA1010() != null) {
            this.idDA1010 = entity.getId_DA1010();
            return;
        }
        this.tabelaPreco = entity.getTabelaPreco() == null ? null : entity.getTabelaPreco().toFilter();
        this.produto = entity.getProduto() == null ? null : entity.getProduto().toFilter();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_DA1010() {
        return idDA1010;
    }

    public void setId_DA1010(Integer idDA1010) {
        this.idDA1010 = idDA1010;
    }

    public String getCodigo_DA1010() {
        return codigoDA1010;
    }

    public void setCodigo_DA1010(String codigoDA1010) {
        this.codigoDA1010 = codigoDA1010;
    }

    public TabelaPrecoTotvsEdiFilter getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(TabelaPrecoTotvsEdiFilter tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }

    public ProdutoFilter getProduto() {
        return produto;
    }

    public void setProduto(ProdutoFilter produto) {
        this.produto = produto;
    }

    public boolean isSyncTotvs() {
        return syncTotvs;
    }

    public void setSyncTotvs(boolean syncTotvs) {
        this.syncTotvs = syncTotvs;
    }

    @Override
    public void setIgnoreDeleted(boolean ignoreDeleted) {
        this.ignoreDeleted = ignoreDeleted;
    }

    @Override
    public boolean isIgnoreDeleted() {
        return ignoreDeleted;
    }
    
    /**
     * Creates a blank product filter only when none exists, so repeated calls keep any criteria
     * already set on it.
     */
    public void carregarProduto() {
        if (produto == null) {
            produto = new ProdutoFilter();
        }
    }
    
    /**
     * Unlike the no-argument form, this always replaces the current table filter and drops any
     * criteria set on it before.
     */
    public void carregarTabelaPreco(Integer id) {
        tabelaPreco = new TabelaPrecoTotvsEdiFilter(id);
    }
    
    public void carregarTabelaPreco() {
        if (tabelaPreco == null) {
            tabelaPreco = new TabelaPrecoTotvsEdiFilter();
        }
    }

}
