/*
 * Immutable record for one representative's MetaType-typed line: twelve monthly BigDecimal values,
 * representative name and regional sigla. Unlike MetaClienteListDto, ano is a LocalDate, so it
 * carries a month and day as well as the year.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.MetaType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public record MetaRepresentanteListDto(
        int id,
        LocalDate ano,
        MetaType tipo,

        BigDecimal mes01,
        BigDecimal mes02,
        BigDecimal mes03,
        BigDecimal mes04,
        BigDecimal mes05,
        BigDecimal mes06,
        BigDecimal mes07,
        BigDecimal mes08,
        BigDecimal mes09,
        BigDecimal mes10,
        BigDecimal mes11,
        BigDecimal mes12,

        String nomeRepresentante,
        String siglaRegional)
        implements Serializable {
}
