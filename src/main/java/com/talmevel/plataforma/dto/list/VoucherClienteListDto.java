/*
 * Immutable serializable record for a voucher in a client listing, with its code, type, status,
 * value and note.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The id is a boxed Integer and can be null. Unknown JSON fields are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record VoucherClienteListDto(
        // ✅ 🔸 Dados principais do voucher
        Integer id,
        String codigo,
        VoucherType tipo,
        VoucherStatusType status,
        BigDecimal valor,
        String observacao
) implements Serializable {}
