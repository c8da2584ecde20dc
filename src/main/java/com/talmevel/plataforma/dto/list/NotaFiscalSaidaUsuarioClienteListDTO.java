package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Invoice row for a client user. It uses java.util.Date, unlike the LocalDate in
 * NotaFiscalSaidaListDTO.
 */
public record NotaFiscalSaidaUsuarioClienteListDTO(
        int id,
        String numero,
        String chave,
        Date dataEmissao,
        String clienteRazao,
        String clienteCNPJ,
        String ufSigla,
        BigDecimal valorSemImposto,
        BigDecimal valorComImposto) implements Serializable {
}
