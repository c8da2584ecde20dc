package com.talmevel.plataforma.dto.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item row of the pre-note mirror PDF, built by PreNotaItemRepositoryImpl.filtrarItensEspelhoPdf
 * in this component order. numero is the number of the original invoice; the product columns are
 * null when the item has no product.
 */
public record PreNotaItensEspelhoPdfDto(
        String numero,
        String codigoProduto,
        String descricao,
        String codigoNcm,
        String cfop,
        String unidadeMedida,
        Integer quantidade,
        BigDecimal precoVenda,
        BigDecimal icmsValor,
        BigDecimal icmsAliquota,
        BigDecimal ipiValor,
        BigDecimal ipiAliquota,
        BigDecimal stValor,
        BigDecimal stBase,
        BigDecimal precoTotal,
        BigDecimal descontoValor
) implements Serializable {
}
