/*
 * Immutable record with the status, approved value, note and due date of a laudo, plus the id and
 * supplier invoice number of its pre-nota.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Unknown JSON properties are ignored; status must be non-null, observacao is capped at 510
 * characters, and id may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoClienteListDto(
        Integer id,
        @NotNull
        LaudoStatusType status,
        BigDecimal valorAprovado,
        @Size(max = 510)
        String observacao,
        LocalDate dataVencimento,
        Integer preNotaId,
        String preNotaNumeroNfFornecedor
) implements Serializable {
}
