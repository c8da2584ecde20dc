/*
 * Serializable record holding one listing row: client, representative, payment condition and
 * regional labels, the registration phase enum, two totals and an optional propostaId.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.OrcamentoFaseCadastroType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * propostaId is a boxed Integer and can hold null, unlike the primitive id.
 */
public record OrcamentoListDto(
        int id,
        LocalDateTime dataCadastro,
        String nomeFantasiaCliente,
        String razaoSocialCliente,
        String nomeRepresentante,
        String descricaoCondicaoPagamento,
        String siglaRegional,
        OrcamentoFaseCadastroType nomeFaseCadastro,
        BigDecimal valorTotal,
        BigDecimal valorTotalFatura,

        Integer propostaId
) implements Serializable {
}
