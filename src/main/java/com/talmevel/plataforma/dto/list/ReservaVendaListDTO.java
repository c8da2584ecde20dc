/*
 * Immutable serializable record holding a reservation's id, product and representative ids,
 * quantity, and product code and description.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;

public record ReservaVendaListDTO(
        int id,
        int produtoId,
        int representanteId,
        int quantidade,
        String codigo,
        String codigoProduto,
        String descricaoProduto
) implements Serializable {}
