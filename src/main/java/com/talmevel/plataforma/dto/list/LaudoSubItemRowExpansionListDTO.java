/*
 * Immutable record for one lot-level sub-item of a laudo item: quantities and gross values split
 * into total, approved and rejected, plus an optional list of defect records. It converts itself
 * to a LaudoSubItem entity and checks whether approved plus rejected exceeds the total.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.LaudoSubItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoSubItemRowExpansionListDTO(
        int id,
        String lote,
        Boolean outraMarca,

        Integer quantidadeTotal,
        Integer quantidadeAprovada,
        Integer quantidadeReprovada,

        BigDecimal valorBrutoTotal,
        BigDecimal valorBrutoAprovada,
        BigDecimal valorBrutoReprovada,

        List<LaudoSubItemDefeitoRowExpansionListDTO> defeitos) implements Serializable {

    /**
     * Flat-column constructor that leaves defeitos null.
     */
    public LaudoSubItemRowExpansionListDTO(int id, String lote, Boolean outraMarca,
                                           Integer quantidadeTotal, Integer quantidadeAprovada, Integer quantidadeReprovada,
                                           BigDecimal valorBrutoTotal, BigDecimal valorBrutoAprovada, BigDecimal valorBrutoReprovada) {
        this(id, lote, outraMarca,
                quantidadeTotal, quantidadeAprovada, quantidadeReprovada,
                valorBrutoTotal, valorBrutoAprovada, valorBrutoReprovada,
                null);
    }

    public LaudoSubItem toEntity() {
        return new LaudoSubItem(this);
    }

    /**
     * True only when approved plus rejected is greater than the total; equality passes.
     */
    public boolean isQuantidadeTotalMenorSomaAprovadaReprovada() {
        // Each null quantity counts as zero: total 10, approved 7, rejected null gives sum 7 and
        // false; with rejected 4 the sum is 11 and it is true.
        int qntTot = quantidadeTotal == null ? 0 : quantidadeTotal;
        int qntApr = quantidadeAprovada == null ? 0 : quantidadeAprovada;
        int qntRep = quantidadeReprovada == null ? 0 : quantidadeReprovada;
        int soma = qntApr + qntRep;

        return qntTot < soma;
    }
}
