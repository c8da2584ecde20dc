/*
 * Serializable record for one listing row pairing a pre-nota's model, status, emission date,
 * quantity, weight and value with its client, carrier and optional romaneio.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;
import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * idRomaneio and statusRomaneio may both be null. laudoPrioritario is a boxed Boolean, so null is
 * distinct from false.
 */
public record PreNotaControleGarantiaListDto(
        int id,
        PreNotaModeloType modelo,
        PreNotaStatusType status,
        LocalDate dataEmissao,

        Integer quantidade,
        BigDecimal pesoBruto,
        BigDecimal valorBruto,
        Boolean laudoPrioritario,

        String cnpjCliente,
        String nomeCliente,

        String nomeTransportadora,

        Integer idRomaneio,
        RomaneioGarantiaStatusType statusRomaneio
) implements Serializable {
}
