/*
 * Serializable record for one tracking row: client CNPJ, invoice number, totals, cargo situation
 * enum, and expected and actual delivery dates.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.SituacaoCargaType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Both delivery dates are LocalDate, carrying no time, and either may be null.
 */
public record PedidoRastreamentoListDto(
        int id,
        String cnpjCliente,
        String numeroNota,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,
        SituacaoCargaType situacaoCarga,
        LocalDate dataPrevisaoEntrega,
        LocalDate dataEntrega
) implements Serializable {
}
