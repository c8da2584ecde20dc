/*
 * Serializable record for one pre-nota row with a UUID idDanfe, which can turn itself into a
 * PreNotaFilter.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.filter.PreNotaFilter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;

public record PreNotaTransportadoraListDto(
        int id,
        String numeroNfFornecedor,
        LocalDate dataEmissao,

        String cnpjCliente,
        String nomeCliente,
        Integer quantidade,
        BigDecimal pesoBruto,
        BigDecimal valorBruto,
        UUID idDanfe
) implements Serializable {
    /**
     * Builds the filter by passing this whole record to the PreNotaFilter constructor, which
     * decides which components it reads.
     */
    public PreNotaFilter toFilter() {
        return new PreNotaFilter(this);
    }
}
