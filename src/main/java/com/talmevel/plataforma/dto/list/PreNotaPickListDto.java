/*
 * Serializable record for one pre-nota pick list row: supplier invoice number, emission date,
 * client, quantity, gross weight and gross value.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public record PreNotaPickListDto(
        int id,
        String numeroNfFornecedor,
        LocalDate dataEmissao,

        String cnpjCliente,
        String razaoSocialCliente,
        Integer quantidade,
        BigDecimal pesoBruto,
        BigDecimal valorBruto
) implements Serializable {
}
