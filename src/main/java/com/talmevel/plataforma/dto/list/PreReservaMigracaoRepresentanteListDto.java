/*
 * Serializable record for one pre-reserva row listed with its code, approval status, original
 * quantity, product, client and representative fields.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are ignored, so a payload with more fields than this record still binds.
 * It holds quantidadeOriginal only, with no saldo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PreReservaMigracaoRepresentanteListDto(
        int id,
        String codigo_ZZR010,
        StatusAprovacaoType statusAprovacao,
        int quantidadeOriginal,

        // Produto PreReserva

        String produtoCodigo_SB1010,
        String produtoDescricao,

        // Cliente PreReserva
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,

        // Representante PreReserva
        String representanteNome

) implements Serializable {

}
