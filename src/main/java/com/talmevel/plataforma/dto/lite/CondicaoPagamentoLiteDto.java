/*
 * Holds an immutable, serializable view of a payment condition: its codes, instalment count, IPI,
 * day-count, surcharge and solidario settings, average term, discount and block flags.
 */
package com.talmevel.plataforma.dto.lite;

import com.talmevel.plataforma.entity.type.CondicaoPagamentoAcrescimoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoDiasDaCondicaoType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoIpiType;
import com.talmevel.plataforma.entity.type.CondicaoPagamentoSolidarioType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Primitive and boxed components act differently when Jackson reads partial JSON. A missing id,
 * prazoMedio or id_SE4010 becomes 0, and a missing bloqueado, bloqueadoWeb, syncTotvs,
 * garantiaBanco or deleted becomes false. A missing parcelas, tipo or adiantamento stays null. As
 * a result, an id of 0 cannot be told apart from an absent one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record CondicaoPagamentoLiteDto(int id,
                                       String codigo_SE4010,
                                       Character tipo,
                                       String condicao,
                                       String descricao,
                                       Integer parcelas,
                                       CondicaoPagamentoIpiType ipi,
                                       CondicaoPagamentoDiasDaCondicaoType diasDaCondicao,
                                       CondicaoPagamentoAcrescimoType acrescimo,
                                       CondicaoPagamentoSolidarioType solidario,
                                       int prazoMedio,
                                       BigDecimal desconto,
                                       Boolean adiantamento,
                                       boolean bloqueadoWeb,
                                       boolean bloqueado,
                                       int id_SE4010,
                                       boolean syncTotvs,
                                       boolean garantiaBanco,
                                       boolean deleted) implements Serializable { }
