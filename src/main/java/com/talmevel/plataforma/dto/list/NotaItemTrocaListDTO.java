/*
 * Immutable record for one invoice item offered for exchange, with product data, invoice number,
 * quantity, saldo and the chosen exchange quantity. The canonical constructor runs the five text
 * fields through ModelUtil.validarStringBranco, a copy constructor swaps in a new quantidadeTroca,
 * and natural ordering sorts by invoice number, descending.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public record NotaItemTrocaListDTO(
        int id,
        int item,
        int produtoId,
        String produtoCodigo,
        String produtoDescricao,
        String produtoCodigoNCM,
        String produtoCodigoBarras,
        String notaNumero,
        int quantidade,
        int saldo,
        int quantidadeTroca) implements Serializable, Comparable<NotaItemTrocaListDTO> {
    public NotaItemTrocaListDTO(int id, int item, int produtoId, String produtoCodigo, String produtoDescricao, String produtoCodigoNCM, String produtoCodigoBarras, String notaNumero, int quantidade, int saldo, int quantidadeTroca) {
        this.id = id;
        this.item = item;
        this.produtoId = produtoId;
        this.produtoCodigo = ModelUtil.validarStringBranco(produtoCodigo);
        this.produtoDescricao = ModelUtil.validarStringBranco(produtoDescricao);
        this.produtoCodigoNCM = ModelUtil.validarStringBranco(produtoCodigoNCM);
        this.produtoCodigoBarras = ModelUtil.validarStringBranco(produtoCodigoBarras);
        this.notaNumero = ModelUtil.validarStringBranco(notaNumero);
        this.quantidade = quantidade;
        this.saldo = saldo;
        this.quantidadeTroca = quantidadeTroca;
    }

    /**
     * Copies every field of dto except quantidadeTroca; because it delegates to the canonical
     * constructor, the text fields pass through validarStringBranco again.
     */
    public NotaItemTrocaListDTO(@NotNull NotaItemTrocaListDTO dto, int quantidadeTroca) {
        this(dto.id,
                dto.item,
                dto.produtoId,
                dto.produtoCodigo,
                dto.produtoDescricao,
                dto.produtoCodigoNCM,
                dto.produtoCodigoBarras,
                dto.notaNumero,
                dto.quantidade,
                dto.saldo,
                quantidadeTroca);
    }

    // Orders by notaNumero in descending order
    @Override
    public int compareTo(final NotaItemTrocaListDTO o) {
        // A null argument compares as equal instead of throwing.
        if (o == null) {
            return 0;
        }
        // Arguments are swapped to sort descending; StringUtils.compare ranks null lowest and
        // compares text character by character, so a null notaNumero sorts last and "9" sorts
        // before "10".
        return StringUtils.compare(o.notaNumero, this.notaNumero);
    }
}
