package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Invoice row for a client user.
 */
public record NotaFiscalSaidaUsuarioClienteListDTO(
        int id,
        String numero,
        String chave,
        LocalDate dataEmissao,
        String clienteRazao,
        String clienteCNPJ,
        String ufSigla,
        BigDecimal valorSemImposto,
        BigDecimal valorComImposto) implements Serializable {
}
