/*
 * Carries a proposal's status, per-tax rates and amounts, totals, margins, representative
 * commission, notes, and Excel export and import counters with their timestamps, all in a flat
 * immutable record. Rates and amounts come in matching groups of one rate and one amount per tax
 * name. The amounts then add Suframa and overall tax totals.
 */
package com.talmevel.plataforma.dto.entity.proposta;

import com.talmevel.plataforma.entity.type.PropostaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * The canonical constructor takes the components by position, so inserting or reordering one
 * shifts every argument after it. The counters are primitive ints, but the timestamps are objects
 * that can be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PropostaLiteDto(
        int id,
        PropostaStatusType status,

        BigDecimal impostoAliquotaST,
        BigDecimal impostoAliquotaIPI,
        BigDecimal impostoAliquotaICC,
        BigDecimal impostoAliquotaDifal,
        BigDecimal impostoAliquotaICMS,
        BigDecimal impostoAliquotaPIS,
        BigDecimal impostoAliquotaCOFINS,
        BigDecimal impostoAliquotaZFC,
        BigDecimal impostoAliquotaZFP,
        BigDecimal impostoAliquotaComplementarFECP,
        BigDecimal impostoAliquotaFECPdoST,
        BigDecimal impostoAliquotaProprioFECP,

        BigDecimal impostoValorST,
        BigDecimal impostoValorIPI,
        BigDecimal impostoValorICC,
        BigDecimal impostoValorDifal,
        BigDecimal impostoValorICMS,
        BigDecimal impostoValorPIS,
        BigDecimal impostoValorCOFINS,
        BigDecimal impostoValorZFC,
        BigDecimal impostoValorZFP,
        BigDecimal impostoValorComplementarFECP,
        BigDecimal impostoValorFECPdoST,
        BigDecimal impostoValorProprioFECP,
        BigDecimal impostoValorTotalSuframa,
        BigDecimal impostoValorTotalImposto,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,

        BigDecimal margem,
        BigDecimal margemGross,
        BigDecimal comissaoRepresentante,

        String anotacoes,

        int excelExports,
        LocalDateTime excelExportAt,
        int excelImports,
        LocalDateTime excelImportAt
) implements Serializable {
}
