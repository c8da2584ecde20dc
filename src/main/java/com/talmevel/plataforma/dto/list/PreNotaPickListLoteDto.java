/*
 * Serializable record for one batch pick list row, with an entry date added.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * check is a primitive boolean and can never be null.
 */
public record PreNotaPickListLoteDto(
        int id,
        String numeroNfFornecedor,
        LocalDate dataEmissao,
        LocalDate dataEntrada,

        String cnpjCliente,
        String razaoSocialCliente,
        Integer quantidade,
        BigDecimal pesoBruto,
        BigDecimal valorBruto,
        boolean check
) implements Serializable {
}
