/*
 * Serializable record for one pre-nota row in a romaneio listing, with invoice, client, quantity,
 * weight, value and delivery flag.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * romaneioEntregue is boxed and may be null.
 */
public record PreNotaRomaneioListDTO(
        int id,
        String numeroNfFornecedor,
        LocalDate dataEmissao,

        String cnpjCliente,
        String razaoSocialCliente,
        Integer quantidade,
        BigDecimal pesoBruto,
        BigDecimal valorBruto,
        Boolean romaneioEntregue

) implements Serializable {
}
