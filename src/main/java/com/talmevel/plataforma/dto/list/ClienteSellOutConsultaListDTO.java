/*
 * Serializable per-client row holding the name, the CNPJ and six fixed pairs of BigDecimal values,
 * where each vendaN sits next to sellOutN for N from 1 to 6.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The pairs are separate components rather than a collection. Carrying more than six means adding
 * components and updating every positional constructor call. Any of the twelve values may be null.
 */
public record ClienteSellOutConsultaListDTO(String nomeCliente,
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
                                            BigDecimal sellOut6
) implements Serializable {

}
