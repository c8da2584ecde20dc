/*
 * Serializable record for one listing row with number, optional idOrcamento, model enum, client
 * and representative names, fiscal message and two totals.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.PedidoModeloType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * idOrcamento is boxed, so it can hold null, unlike the primitive id.
 */
public record PedidoFiscalListDTO(
        int id,
        String numero_SC5010,
        Integer idOrcamento,
        LocalDateTime dataCadastro,
        PedidoModeloType modelo,

        String nomeFantasiaCliente,
        String razaoSocialCliente,
        String nomeRepresentante,
        String descricaoCondicaoPagamento,
        String mensagemFiscal,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura
) implements Serializable {
}
