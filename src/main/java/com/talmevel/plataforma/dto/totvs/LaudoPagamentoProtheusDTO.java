/*
 * Immutable record read from JSON keyed by payable column names, carrying one payment's amount,
 * due date as text, and bank account and key fields.
 */
package com.talmevel.plataforma.dto.totvs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * idLaudo and idPreNota are primitive int, so a missing or null key leaves them at zero, unlike
 * the boxed components, which stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LaudoPagamentoProtheusDTO(
    @JsonProperty("E2_XLAUDO") int idLaudo,
    @JsonProperty("E2_XPEDPLT") int idPreNota,
    @JsonProperty("E2_VALOR") BigDecimal valor,
    @JsonProperty("E2_VENCTO") String vencimento,
    @JsonProperty("E2_FORBCO") String banco,
    @JsonProperty("E2_FORAGE") String agencia,
    @JsonProperty("E2_FAGEDV") Character agenciaDv,
    @JsonProperty("E2_FORCTA") String conta,
    @JsonProperty("E2_FCTADV") Character contaDv,
    @JsonProperty("E2_XCHVPIX") String chavePix
) implements Serializable {}
