/*
 * Immutable serializable record for one reservation listing row. It combines quantity and balance
 * with flattened product, client and representative text, approval and usage flags, and optional
 * links to a budget, an order and parent reservations.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The boxed Boolean and Integer components can hold null when a flag or link is absent, while the
 * int components cannot.
 */
public record ReservaListDto(
        //Auxiliar
        int id,
        int quantidade,
        int saldo,
        LocalDateTime data,

        //Produto
        String codigoProduto,
        String descricaoProduto,

        //Cliente
        String codigo,
        String cnpjCliente,
        String razaoCliente,
        String nomeCliente,

        //Representante
        String nomeRepresentante,
        String regional,

        StatusAprovacaoType statusAprovacao,
        String observacao,
        String codigoPreReserva,
        Boolean usada,
        Boolean usadaTotvs,

        Integer idOrcamento,
        Integer idPedido,

        ReservaStatusType status,
        Integer reservaPaiDivisaoId,
        Integer reservaPaiJuncaoId
) implements Serializable {}
