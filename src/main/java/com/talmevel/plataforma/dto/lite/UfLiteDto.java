/*
 * Holds an immutable, serializable UF entry: id_IBGE, sigla, name, discounts, freight rate,
 * minimum values, DIFAL and FECP rates, and sync and in-state flags.
 */
package com.talmevel.plataforma.dto.lite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * id and id_IBGE are primitives and default to 0 when missing from JSON; every monetary rate and
 * minimum stays null instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record UfLiteDto(int id,
                        int id_IBGE,
                        String sigla,
                        String nome,
                        BigDecimal descontoEstado,
                        BigDecimal descontoFrete,
                        BigDecimal taxaFrete,
                        BigDecimal valorMinimoTroca,
                        Boolean syncIbge,
                        Boolean dentroEstado,
                        BigDecimal aliquotaDifal,
                        BigDecimal aliquotaProprioFECP,
                        BigDecimal valorMinimoVenda,
                        BigDecimal valorMinimoFrete) implements Serializable { }
