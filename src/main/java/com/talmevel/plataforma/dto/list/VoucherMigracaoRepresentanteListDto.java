/*
 * Immutable serializable record listing a voucher for representative migration, with its code,
 * type, status and value plus flattened client, representative and regional text.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unknown JSON fields are ignored when this record is deserialized.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record VoucherMigracaoRepresentanteListDto(
        int id,
        String codigo,
        VoucherType tipo,
        VoucherStatusType status,
        BigDecimal valor,

        // ✅ Cliente
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,

        // ✅ Representante
        String representanteNome,

        // ✅ Regional
        String regionalSigla
) implements Serializable {}
