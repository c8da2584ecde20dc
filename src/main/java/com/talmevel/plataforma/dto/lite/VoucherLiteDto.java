/*
 * Holds an immutable, serializable voucher snapshot: code, type, status, value, MotivoType reason,
 * notes, contract number, tipoPremio and due date.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.MotivoType;
import com.talmevel.plataforma.entity.type.VoucherStatusType;
import com.talmevel.plataforma.entity.type.VoucherType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * dataVencimento is a LocalDate with no time part. Nothing here compares it to the current date or
 * ties status to it, and valor carries no sign or range constraint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record VoucherLiteDto(int id,
                             String codigo,
                             VoucherType tipo,
                             VoucherStatusType status,
                             BigDecimal valor,
                             MotivoType motivo,
                             String observacao,
                             String numeroContrato,
                             String tipoPremio,
                             LocalDate dataVencimento) implements Serializable { }
