/*
 * Serializable record carrying one proposta item for a form. It holds discount type, paired
 * absolute and percentage discounts, taxes, commission and margins, product fields, and quantity,
 * prices, totals and stock.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.DescontoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Each discount comes as an absolute value and a percentage in separate components, and the record
 * computes neither from the other. Only the BigDecimal and enum components can be null, because
 * counts, flags and estoque are primitives. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PropostaItemFormListDto(
        int id,
        int sequencial,
        int item,
        DescontoType tipoDesconto,
        BigDecimal acrescimoDesconto,
        BigDecimal acrescimoDescontoPorcento,
        BigDecimal descontoPagamentoAntecipado,
        BigDecimal descontoPagamentoAntecipadoPorcento,
        BigDecimal descontoMaximo,
        BigDecimal descontoMaximoPorcento,
        BigDecimal impostoAliquotaIPI,
        BigDecimal impostoValorIPI,
        BigDecimal impostoValorTotalSuframa,
        BigDecimal comissaoPorcento,
        BigDecimal comissao,
        BigDecimal margem,
        BigDecimal margemGross,
        boolean promocional,

        // produto
        int produtoId,
        String produtoCodigo_SB1010,
        String produtoDescricao,
        boolean produtoPromocional,
        int produtoMultiplo,

        // reseva
        int quantidade,
        BigDecimal precoLista,
        BigDecimal precoVenda,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,
        double estoque
) implements Serializable {}
