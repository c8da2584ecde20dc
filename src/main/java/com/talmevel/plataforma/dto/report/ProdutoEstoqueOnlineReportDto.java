/*
 * Serializable report row with a product's code, status, group and family names, description,
 * price, multiple and stock balance.
 */
package com.talmevel.plataforma.dto.report;

import com.talmevel.plataforma.entity.type.ProdutoStatusType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The component name keeps its underscore, so the generated accessor is codigo_SB1010().
 */
public record ProdutoEstoqueOnlineReportDto(String codigo_SB1010,

                                            ProdutoStatusType status,

                                            String nomeGrupo,

                                            String nomeFamilia,

                                            String descricao,

                                            BigDecimal preco,

                                            Integer multiplo,

                                            Double saldo) implements Serializable {

}
