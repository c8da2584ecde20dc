/*
 * Serializable record for one pre-nota item row. It combines a validation flag and divergence
 * description with product, origin item, quantity, weight, CFOP, and a wide set of tax, freight
 * and price values.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Only id is primitive, and every other component may be null. This includes isXmlClienteValido, a
 * boxed Boolean where null differs from false. Tax bases, rates and values are separate BigDecimal
 * components, and the record derives none of them from the others.
 */
public record PreNotaItemListDTO(
        int id,
        Boolean isXmlClienteValido,
        String descricaoDivergenciasNota,

        Integer idProduto,
        Integer idNfOrigemItem,
        Integer item,
        Integer itemOrigem,

        String nfOrigemNumero,
        String produtoCodigo,
        String produtoDescricao,
        String produtoClienteDescricao,
        String produtoNcm,
        Integer itemOrigemQuantidade,
        Integer quantidade,
        BigDecimal pesoLiquido,
        BigDecimal pesoBruto,
        String cfop,
        BigDecimal icmsValor,
        BigDecimal ipiValor,
        BigDecimal stValor,
        BigDecimal ipiAliquota,
        BigDecimal icmAliquota,
        BigDecimal precoVenda,
        BigDecimal suframaValor,
        BigDecimal difalAliquota,
        BigDecimal difalValor,
        BigDecimal proprioFecpAliquota,
        BigDecimal proprioFecpValor,
        BigDecimal valorFrete,
        BigDecimal baseSt,
        BigDecimal icmsBase,
        BigDecimal ipiBase,
        BigDecimal precoTotal,
        BigDecimal valorBruto

) implements Serializable {
}
