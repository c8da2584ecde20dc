/*
 * Immutable record for one parent row of a reservation junction list. It holds the reservation's
 * own fields, then flattened product, client, representative and regional columns, so a listing
 * needs no nested objects.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Unknown JSON fields are ignored on read. The int ids become 0 when absent, unlike the String
 * fields, which can stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaJuncaoPaiListDto(
        int id,
        ReservaStatusType status,
        int quantidadeJuncao,
        String codigo_SC0010,
        LocalDateTime dataCadastro,
        String observacao,

        // ✅ Produto
        int produtoId,
        String produtoCodigo_SB1010,
        String produtoDescricao,

        // ✅ Cliente
        int clienteId,
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,

        // ✅ Representante
        int representanteIdUsuario,
        String representanteNome,

        // ✅ Regional
        String regionalSigla

) implements Serializable {}
