/*
 * Immutable record with a product's id, code, description, NCM, barcode and sale price; unknown
 * JSON properties are ignored.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public record NotaItemProdutoListDTO(
        int id,
        String codigo,
        String descricao,
        String codigoNCM,
        String codigoBarras,
        BigDecimal precoVenda) implements Serializable {
}
