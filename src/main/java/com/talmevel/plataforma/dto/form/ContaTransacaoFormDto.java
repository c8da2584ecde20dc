package com.talmevel.plataforma.dto.form;

import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.entity.ContaTransacao;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Form for a manual entry on an account. The code gives the direction and description of the
 * entry (below 500 entry, 500 or above exit).
 */
public record ContaTransacaoFormDto(
        Integer contaId,
        String codigo,
        BigDecimal valor,
        String observacao
) implements Serializable {

    /**
     * Returns a new transaction without sequence number; the account holds only its id.
     */
    public ContaTransacao toEntity() {
        ContaTransacao entity = new ContaTransacao();
        // A null contaId leaves the transaction without an account, instead of holding a Conta
        // with a null id.
        entity.setConta(contaId == null ? null : new Conta(contaId));
        entity.addDescricaoTipoPeloCodigo(codigo);
        // The value is passed as received; any null or sign handling is left to addValor.
        entity.addValor(valor);
        entity.setObservacao(observacao);
        return entity;
    }
}
