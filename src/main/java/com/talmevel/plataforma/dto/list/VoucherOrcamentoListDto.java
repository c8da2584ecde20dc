/*
 * Immutable serializable record for a voucher attached to a budget, with its code, type, value,
 * note and optional product data.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * produtoId is a boxed Integer and can be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record VoucherOrcamentoListDto(
        // 🔸 Dados principais do voucher
        int id,
        String codigo,
        VoucherType tipo,
        BigDecimal valor,
        String observacao,

        Integer produtoId,
        String produtoCodigo,
        String produtoDescricao
) implements Serializable {}
