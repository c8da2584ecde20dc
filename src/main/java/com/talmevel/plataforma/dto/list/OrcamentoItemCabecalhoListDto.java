/*
 * Immutable, serializable record carrying one item row together with the fields of its product and
 * its reservation, flattened into a single list entry. JSON deserialization skips unknown
 * properties. Four monetary components carry @NotNull for Bean Validation, and the other reference
 * components have no constraint.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public record OrcamentoItemCabecalhoListDto(
        // Item do orçamento
        int id,
        Integer item,
        Integer sequencial,
        String numeroPedidoCompra,
        String itemPedidoCompra,
        int quantidade,
        Integer quantidadePedido,

        BigDecimal acrescimoDescontoPorcento,
        BigDecimal descontoPagamentoAntecipadoPorcento,
        BigDecimal comissaoPorcento,
        @NotNull BigDecimal valorTotal,
        @NotNull BigDecimal valorTotalFatura,
        @NotNull BigDecimal precoLista,
        @NotNull BigDecimal precoVenda,
        BigDecimal precoVendaUltimoPraticado,

        LocalDate dataEmissaoNotaUltimoPraticado,
        BigDecimal cubagem,
        Boolean bloqueioMargem,
        Boolean gerarPedido,
        Boolean pedidoParcial,

        BigDecimal impostoAliquotaIPI,
        BigDecimal impostoValorIPI,
        BigDecimal impostoValorTotalSuframa,

        // Produto do item
        int produtoId,
        String produtoCodigo_SB1010,
        String produtoCodigoNCM,
        String produtoDescricao,
        Integer produtoMultiplo,

        // Reserva do item
        String reservaCodigo_SC0010,
        Double estoque,
        Boolean promocional,
        Boolean produtoPromocional,

        BigDecimal precoVendaOriginal,
        BigDecimal valorTotalOriginal,
        BigDecimal valorTotalFaturaOriginal
) implements Serializable {
}
