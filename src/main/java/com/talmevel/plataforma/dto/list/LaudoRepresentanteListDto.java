/*
 * Immutable record with the same laudo fields as LaudoClienteListDto plus client name and razao,
 * representative name and regional sigla.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Unknown JSON properties are ignored and status must be non-null; unlike the client variant,
 * observacao has no length limit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoRepresentanteListDto(
        Integer id,
        @NotNull
        LaudoStatusType status,
        BigDecimal valorAprovado,
        String observacao,
        LocalDate dataVencimento,
        Integer preNotaId,
        String preNotaNumeroNfFornecedor,
        String clienteNome,
        String clienteRazao,
        String representanteNome,
        String regionalSigla
) implements Serializable {
}
