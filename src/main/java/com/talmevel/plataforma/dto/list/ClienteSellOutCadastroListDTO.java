/*
 * Serializable record for one sell-out entry: a venda amount on a date, plus the client's id, name
 * and CNPJ and the representative name.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * data is a LocalDate, so no time of day is kept. Jackson skips unknown JSON properties when
 * reading the record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteSellOutCadastroListDTO(int id,
                                            BigDecimal venda,
                                            LocalDate data,
                                            int idCliente,
                                            String nomeCliente,
                                            String cnpj,
                                            String nomeRepresentante) implements Serializable {

}
