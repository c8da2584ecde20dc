/*
 * Serializable record for one shared pre-nota row: model enum, emission date, supplier invoice
 * number, optional romaneio, client CNPJ and CPF, name and gross value.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.PreNotaModeloType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * cnpjCliente and cpfCliente are separate components, and nothing here chooses between them.
 */
public record PreNotaSharedListDTO(
        int id,
        PreNotaModeloType modelo,
        LocalDate dataEmissao,
        String numeroNfFornecedor,
        Integer idRomaneio,
        String cnpjCliente,
        String cpfCliente,
        String razaoCliente,
        BigDecimal valorBruto
) implements Serializable {
}
