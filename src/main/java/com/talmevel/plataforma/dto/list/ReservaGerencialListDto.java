/*
 * Serializable record for one reserva management row. It holds the registration time, reserva and
 * approval statuses, original and remaining quantities, note and use flags. It also carries the
 * codes and names of the linked product, client, representative, pre-reserva and regional, plus
 * optional orcamento and pedido ids.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * usada and usadaTotvs are boxed Booleans and orcamentoId and pedidoId are boxed Integers, so each
 * may be null, and null is distinct from false or 0. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaGerencialListDto(
        int id,
        LocalDateTime dataCadastro,
        ReservaStatusType status,
        StatusAprovacaoType statusAprovacao,
        int quantidadeOriginal,
        int quantidadeSaldo,
        String observacao,
        Boolean usada,
        Boolean usadaTotvs,
        // Reserva
        String codigo_SC0010,

        // Produto Reserva
        String produtoCodigo_SB1010,
        String produtoDescricao,

        // Cliente Reserva
        String clienteCnpj,
        String clienteNomeFantasia,
        String clienteRazaoSocial,

        // Representante Reserva
        String representanteNome,

        // PreReserva Reserva
        String preReservaCodigo_ZZR010,

        // Regional Reserva
        String regionalSigla,

        // Orcamento Reserva
        Integer orcamentoId,

        // Pedido Reserva
        Integer pedidoId
) implements Serializable {
}
