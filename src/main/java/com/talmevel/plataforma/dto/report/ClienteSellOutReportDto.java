/*
 * Serializable report row naming a client by name and CNPJ, followed by six numbered pairs of
 * venda and sellOut amounts.
 */
package com.talmevel.plataforma.dto.report;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Components are positional, so the canonical constructor takes them in declared order; each
 * vendaN sits directly before sellOutN, and inserting a pair shifts every later argument.
 */
public record ClienteSellOutReportDto(String nomeCliente,
                                      String cnpjCliente,
                                      BigDecimal venda1,
                                      BigDecimal sellOut1,
                                      BigDecimal venda2,
                                      BigDecimal sellOut2,
                                      BigDecimal venda3,
                                      BigDecimal sellOut3,
                                      BigDecimal venda4,
                                      BigDecimal sellOut4,
                                      BigDecimal venda5,
                                      BigDecimal sellOut5,
                                      BigDecimal venda6,
                                      BigDecimal sellOut6) implements Serializable {
}
