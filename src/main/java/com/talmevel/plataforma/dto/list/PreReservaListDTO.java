/*
 * Serializable record for one pre-reserva listing row with quantity, saldo, product, client,
 * representative, regional, approval status, note and priority.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.StatusAprovacaoType;

import java.io.Serializable;

/**
 * data and dataPrevisaoReserva are typed Object, so any value type passes and readers must check
 * the runtime type. prioridade is a boxed Character and may be null.
 */
public record PreReservaListDTO(
        int id,
        int quantidade,
        int saldo,
        String codigoProduto,
        String codigo,
        Object data,
        Object dataPrevisaoReserva,
        String descricaoProduto,
        String cnpjCliente,
        String razaoCliente,
        String nomeCliente,
        String nomeRepresentante,
        String regional,
        StatusAprovacaoType statusAprovacao,
        String observacao,
        Character prioridade
) implements Serializable {
}
