/*
 * Holds an immutable, serializable B2B price-table summary: status, approval date, client
 * attributes (type, margin-adjustment mode and value, contribuinte and Simples Nacional flags) and
 * exceeded-margin totals.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * dataAprovacao and the BigDecimal margins are nullable. id and the two client flags are
 * primitives, so omitting them from JSON yields 0 and false rather than null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoB2bLiteDto(int id,
                                    String descricao,
                                    TabelaPrecoB2bStatusType status,
                                    LocalDate dataAprovacao,
                                    ClienteType clienteTipo,
                                    AjusteMargemType clienteTipoAjusteMargem,
                                    BigDecimal clienteAjusteMargem,
                                    BigDecimal margemUltrapassadaTotal,
                                    BigDecimal margemUltrapassadaTotalAprovado,
                                    boolean clienteContribuinte,
                                    boolean clienteOptanteSimplesNacional) implements Serializable { }
