/*
 * Immutable record for one laudo item: product identity with total, approved and rejected
 * quantities and gross values, plus an optional list of sub-item records, each carrying its own
 * lote.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoItemRowExpansionListDTO(
        int id,
        int item,
        int idProduto,
        String codigoProduto,
        String descricaoProduto,

        int quantidadeTotal,
        int quantidadeAprovada,
        int quantidadeReprovada,

        BigDecimal valorBrutoTotal,
        BigDecimal valorBrutoAprovada,
        BigDecimal valorBrutoReprovada,

        List<LaudoSubItemRowExpansionListDTO> subItens) implements Serializable {

    /**
     * Flat-column constructor that leaves subItens null; it takes Integer for product id and
     * quantities and unboxes them in the this(...) call, so a null there throws
     * NullPointerException.
     */
    public LaudoItemRowExpansionListDTO(int id, int item, Integer idProduto, String codigoProduto, String descricaoProduto,
                                        Integer quantidadeTotal, Integer quantidadeAprovada, Integer quantidadeReprovada,
                                        BigDecimal valorBrutoTotal, BigDecimal valorBrutoAprovada, BigDecimal valorBrutoReprovada) {
        this(id, item, idProduto, codigoProduto, descricaoProduto,
                quantidadeTotal, quantidadeAprovada, quantidadeReprovada,
                valorBrutoTotal, valorBrutoAprovada, valorBrutoReprovada,
                null);
    }
}
