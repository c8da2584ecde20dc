/*
 * Serializable record for one listing row combining order number, source orcamento, client,
 * representative, payment, invoice and regional labels, phase enum and totals.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.PedidoFaseCadastroType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * idOrcamento, idBonificacao, idMarketing and isOrcamentoDeletado are boxed, so each may be null.
 * Reading isOrcamentoDeletado into a primitive boolean throws NullPointerException when it is
 * null.
 */
public record PedidoRepresentanteListDTO(
        int id,
        String numero_SC5010,
        Integer idOrcamento,
        LocalDateTime dataCadastro,
        String nomeFantasiaCliente,
        String razaoSocialCliente,
        String nomeRepresentante,
        String descricaoCondicaoPagamento,
        String numeroNotaFiscal,
        String siglaRegional,
        PedidoFaseCadastroType faseCadastro,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,
        Integer idBonificacao,
        Integer idMarketing,
        Boolean isOrcamentoDeletado
) implements Serializable {
}
