package com.talmevel.plataforma.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Totals of a quote before and after its vouchers, built by OrcamentoRepositoryImpl.totaisVoucher
 * in this component order. Null totals arrive as zero.
 */
public record OrcamentoTotaisVoucherDto(
        BigDecimal valorTotalOriginal,
        BigDecimal valorTotal,
        BigDecimal valorTotalVoucher,
        BigDecimal valorTotalFatura,
        BigDecimal valorTotalFaturaOriginal
) implements Serializable {
}
