/*
 * Holds optional criteria for ImpostosAvant records, built empty, by id, from an entity, or from
 * state and product criteria. carregarExport prepares the nested state and product filters for an
 * export query by creating them on demand through loadUf and loadProduto, then adding product
 * restrictions. Both loaders return the existing nested object when there is one, so repeated
 * calls keep configuring the same instance. ufsStringify is never set by a constructor.
 */
package com.talmevel.plataforma.filter;

import com.talmevel.plataforma.constants.entity.ProdutoConst;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.type.FilialType;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;

public final class ImpostosAvantFilter implements EntityFilter<Integer> {

    private Integer id;
    private Integer id_ZIA010;
    private String ufsStringify;
    private ImpostosAvantType tipo;
    private FilialType filial;
    private ProdutoFilter produto;
    private UfFilter uf;

    public ImpostosAvantFilter() {
    }

    public ImpostosAvantFilter(Integer id) {
        this.id = id;
    }

    public ImpostosAvantFilter(final ImpostosAvant ia) {
        if (ia == null) return;

        // An entity id or id_ZIA010 returns early, so the type, branch, product and state criteria
        // are copied only when neither identifier is set.
        if (ia.getId() != null) {
            this.id = ia.getId();

            return;
        }

        if (ia.getId_ZIA010() != null) {
            this.id_ZIA010 = ia.getId_ZIA010();

            return;
        }

        this.tipo = ia.getTipo();
        this.filial = ia.getFilial();
        // Nested entities are converted into their own filters, and a missing product or state
        // stays null.
        this.produto = ia.getProduto() == null ? null : ia.getProduto().toFilter();
        this.uf =  ia.getUf() == null ? null : ia.getUf().toFilter();
    }

    public ImpostosAvantFilter(UfFilter ufFilter, com.talmevel.plataforma.filter.ProdutoFilter produtoFilter) {
        this.uf = ufFilter;
        this.produto = produtoFilter;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_ZIA010() {
        return id_ZIA010;
    }

    public void setId_ZIA010(Integer id_ZIA010) {
        this.id_ZIA010 = id_ZIA010;
    }

    public String getUfsStringify() {
        return ufsStringify;
    }

    public void setUfsStringify(String ufsStringify) {
        this.ufsStringify = ufsStringify;
    }

    public ImpostosAvantType getTipo() {
        return tipo;
    }

    public void setTipo(ImpostosAvantType tipo) {
        this.tipo = tipo;
    }

    public FilialType getFilial() {
        return filial;
    }

    public void setFilial(FilialType filial) {
        this.filial = filial;
    }

    public ProdutoFilter getProduto() {
        return produto;
    }

    public void setProduto(ProdutoFilter produto) {
        this.produto = produto;
    }

    public UfFilter getUf() {
        return uf;
    }

    public void setUf(UfFilter uf) {
        this.uf = uf;
    }

    public void carregarExport() {
        // Called only so the nested state filter exists; no state criterion is set on it here.
        loadUf();

        // Each loadProduto call returns the same ProdutoFilter, so these four lines add settings
        // to one nested filter instead of replacing it.
        loadProduto().carregarCanalVendasCanVenda();
        loadProduto().setStatusVendaELancamentoOrOutletComSaldo(true);
        // Excludes the family and group whose ids are held in ProdutoConst.
        loadProduto().loadFamilia().setIdNotEquals(ProdutoConst.ID_FAMILIA_FORA_LINHA);
        loadProduto().loadGrupo().setIdNotEquals(ProdutoConst.ID_GRUPO_SEM_COMERCIALIZACAO);
    }

    public UfFilter loadUf() {
        if (uf == null) {
            uf = new UfFilter();
        }

        return uf;
    }

    public ProdutoFilter loadProduto() {
        if (produto == null) {
            produto = new ProdutoFilter();
        }

        return produto;
    }

}
