/*
 * Serializable record for one parent reserva row in a division. It flattens the reserva with its
 * product, client, representative, pre-reserva and regional, plus its orcamento and pedido item
 * links.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaDivisaoPaiListDto(
        // Reserva
        int id,
        ReservaStatusType status,
        int quantidadeSaldoDivisao,
        // Produto Reserva
        String produtoCodigo_SB1010,
        String produtoDescricao,
        // Cliente Reserva
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,
        // Representante Reserva
        String representanteNome,
        // PreReserva Reserva
        String preReservaCodigo_ZZR010,
        // Regional Reserva
        String regionalSigla,
        Boolean usadaTotvs,

        // Orcamento
        Integer orcamentoItemSequencials,
        Integer orcamentoItemOrcamentos,
        // Pedido
        Integer pedItemSequencials,
        Integer pedItemPedidos,

        @Size(max = 6) String codigo_SC0010,
        int quantidadeOriginal,
        @Size(max = 80) String observacao,
        LocalDateTime dataCadastro
) implements Serializable {

}
