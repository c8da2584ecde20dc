/*
 * Pairs a BigDecimal precoVendaUltimoPraticado with a LocalDate dataEmissaoNota and has no logic.
 */
package com.talmevel.plataforma.repository.aggregation;

import java.math.BigDecimal;
import java.time.LocalDate;

public record PrecoVendaDataEmissaoNotaUltimoPraticadoAgg(
        BigDecimal precoVendaUltimoPraticado,
        LocalDate dataEmissaoNota
) {
}
