/*
 * Flat record for a reservation listing, with product and client details spread into prefixed
 * fields instead of nested DTOs. All ids and quantities are primitive int, so none of them can be
 * null, and the record has no entity conversion.
 */
package com.talmevel.plataforma.dto.model;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaCadastroModelDto(
        int id,
        ReservaStatusType status,
        StatusAprovacaoType statusAprovacao,
        int quantidadeOriginal,
        int quantidadeSaldo,
        String codigo_SC0010,
        String observacao,
        int produtoId,
        String produtoCodigo_SB1010,
        String produtoDescricao,
        int produtoMultiplo,
        int clienteId,
        String clienteLoja,
        String clienteCodigo_SA1010,
        String clienteNomeFantasia,
        String clienteRazaoSocial
) implements Serializable {
}
