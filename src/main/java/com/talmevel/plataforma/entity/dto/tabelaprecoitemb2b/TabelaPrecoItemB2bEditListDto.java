package com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Editable B2B price table item row; the component order matches the query in
 * TabelaPrecoItemB2bRepositoryImpl.findAllEditListDto and TabelaPrecoItemB2bMapperImpl.toDto.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoItemB2bEditListDto(
        int id,
        int numero,
        BigDecimal precoVendaProduto,
        BigDecimal precoVendaProdutoAprovado,
        BigDecimal precoVenda,
        BigDecimal precoVendaAprovado,
        BigDecimal precoVendaPorcentagem,
        BigDecimal precoVendaPorcentagemAprovado,
        BigDecimal desconto,
        BigDecimal descontoAprovado,
        boolean changed,
        int produtoId,
        String produtoCodigo_SB1010,
        String produtoDescricao
) implements Serializable {}
