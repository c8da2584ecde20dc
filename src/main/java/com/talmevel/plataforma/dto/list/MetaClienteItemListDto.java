/*
 * Immutable record holding one MetaType-typed line for a client: twelve monthly BigDecimal values
 * mes01 to mes12, plus the client's trade name, legal name and CNPJ.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.MetaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unknown JSON properties are ignored, and any monthly field may be null since none carries a
 * constraint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record MetaClienteItemListDto(
        int id,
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

        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj
) implements Serializable {
}
