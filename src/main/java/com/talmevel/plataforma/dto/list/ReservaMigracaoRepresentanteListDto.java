/*
 * Immutable serializable record listing a reservation for representative migration. It pairs the
 * reservation's code, status, approval status and original quantity with flattened product, client
 * and representative text.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.ReservaStatusType;
import com.talmevel.plataforma.entity.type.StatusAprovacaoType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped when this record is read, so extra fields in the input do
 * not cause an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ReservaMigracaoRepresentanteListDto(
        int id,
        String codigo_SC0010,
        ReservaStatusType status,
        StatusAprovacaoType statusAprovacao,
        int quantidadeOriginal,

        // ✅ Produto
        String produtoCodigo_SB1010,
        String produtoDescricao,

        // ✅ Cliente
        String clienteNomeFantasia,
        String clienteRazaoSocial,
        String clienteCnpj,

        // ✅ Representante
        String representanteNome

) implements Serializable {}
