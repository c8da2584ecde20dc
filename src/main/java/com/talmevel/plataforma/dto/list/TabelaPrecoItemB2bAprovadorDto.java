/*
 * Immutable serializable record giving an approver one B2B price table item: several prices and
 * margins next to flattened product data, including its multiple, group and family.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * BigDecimal keeps prices and margins as exact decimals, which avoids binary floating-point
 * rounding. Unknown JSON fields are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoItemB2bAprovadorDto(
        int id,
        int numero,
        BigDecimal precoVendaProduto,
        BigDecimal precoVenda,
        BigDecimal precoVendaAprovado,
        BigDecimal precoVendaMinimo,
        BigDecimal margem,
        BigDecimal margemUltrapassada,
        BigDecimal margemUltrapassadaPorcentagem,

        int produtoId,
        String produtoCodigo_SB1010,
        String produtoDescricao,
        int produtoMultiplo,
        String produtoGrupoDescricao,
        String produtoFamiliaDescricao
) implements Serializable {}
