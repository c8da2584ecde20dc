/*
 * Immutable record summarising one laudo: status, total, approved and rejected quantities and
 * values, linked pre-nota id and model, client CNPJ, name and two flags, romaneio id, supplier
 * invoice number and due date. The pre-nota and romaneio ids may be null; the client flags cannot.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.LaudoStatusType;
import com.talmevel.plataforma.entity.type.PreNotaModeloType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public record LaudoListDto(
        int id,
        LaudoStatusType status,
        int quantidadeTotal,
        int quantidadeAprovada,
        int quantidadeReprovada,
        BigDecimal valorTotal,
        BigDecimal valorAprovado,
        BigDecimal valorReprovado,

        Integer idPreNota,
        PreNotaModeloType modeloPreNota,

        String cnpj,
        String nomeCliente,
        boolean trocaPorTituloFinanceiro,
        boolean clienteLaudoValorTotal,

        Integer idRomaneio,
        String numeroNfFornecedor,

        LocalDate dataVencimento
) implements Serializable {
}
