package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Unknown JSON properties are ignored. dataPrevisaoReserva is a LocalDate while dataCadastro is a
 * LocalDateTime. prioridade is a boxed Character and may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PreReservaGerencialListDto(
        int id,
        LocalDateTime dataCadastro,
        String codigo_ZZR010,
        int quantidadeOriginal,
        int quantidadeSaldo,
        StatusAprovacaoType statusAprovacao,
        String observacao,
        LocalDate dataPrevisaoReserva,
        Character prioridade,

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
