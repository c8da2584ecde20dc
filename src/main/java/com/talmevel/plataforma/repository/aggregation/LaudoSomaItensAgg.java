/*
 * Holds quantity and BigDecimal value totals for total, aprovada and reprovada; only the
 * quantities get int converters, which map null to 0, and the value fields come back as stored,
 * possibly null.
 */
package com.talmevel.plataforma.repository.aggregation;

import java.math.BigDecimal;

public record LaudoSomaItensAgg(
        Long qntTotal, Long qntAprovada, Long qntReprovada,
        BigDecimal valTotal, BigDecimal valAprovada, BigDecimal valReprovada
) {

    public int qntTotalToInt() {
        return this.qntTotal == null ? 0 : this.qntTotal.intValue();
    }

    public int qntAprovadaToInt() {
        return this.qntAprovada == null ? 0 : this.qntAprovada.intValue();
    }

    public int qntReprovadaToInt() {
        return this.qntReprovada == null ? 0 : this.qntReprovada.intValue();
    }
}
