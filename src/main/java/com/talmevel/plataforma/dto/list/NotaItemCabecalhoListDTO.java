/*
 * Immutable record for one invoice item header row: item number, product id, code, description,
 * NCM, barcode, quantity and saldo. Its canonical constructor runs the four product text fields
 * through ModelUtil.validarStringBranco.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

public record NotaItemCabecalhoListDTO(
        int id,
        Integer item,
        Integer produtoId,
        String produtoCodigo,
        String produtoDescricao,
        String produtoCodigoNCM,
        String produtoCodigoBarras,
        Integer quantidade,
        Integer saldo) implements Serializable {
    /**
     * Explicit canonical constructor that must assign all nine fields; item, produtoId, quantidade
     * and saldo stay nullable Integers and are stored as given.
     */
    public NotaItemCabecalhoListDTO(int id, Integer item, Integer produtoId, String produtoCodigo, String produtoDescricao, String produtoCodigoNCM, String produtoCodigoBarras, Integer quantidade, Integer saldo) {
        this.id = id;
        this.item = item;
        this.produtoId = produtoId;
        this.produtoCodigo = ModelUtil.validarStringBranco(produtoCodigo);
        this.produtoDescricao = ModelUtil.validarStringBranco(produtoDescricao);
        this.produtoCodigoNCM = ModelUtil.validarStringBranco(produtoCodigoNCM);
        this.produtoCodigoBarras = ModelUtil.validarStringBranco(produtoCodigoBarras);
        this.quantidade = quantidade;
        this.saldo = saldo;
    }
}
