/*
 * Holds an account's id, ContaType and balance as an immutable, serializable record; saldo is a
 * BigDecimal, so amounts stay exact decimals rather than binary floating point.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.ContaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ContaLiteDto(int id,
                           ContaType tipo,
                           BigDecimal saldo) implements Serializable { }
