/*
 * Serializable record for one pre-nota row with rejection description, invoice, client, model,
 * status, total and two permission flags.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.PreNotaModeloType;
import com.talmevel.plataforma.entity.type.PreNotaStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * canNotDeletar and canEditar are primitive booleans, so neither can be null. canNotDeletar is
 * phrased negatively, unlike canEditar.
 */
public record PreNotaTrocasListDTO(
        int id,
        String descricaoReprovacao,
        LocalDate dataEmissao,
        String numeroNfFornecedor,

        String cnpjCliente,
        String razaoCliente,
        PreNotaModeloType modelo,
        PreNotaStatusType status,
        BigDecimal precoTotal,
        boolean canNotDeletar,
        boolean canEditar
) implements Serializable {
}
