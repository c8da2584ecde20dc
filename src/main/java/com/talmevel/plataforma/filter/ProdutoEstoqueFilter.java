package com.talmevel.plataforma.filter;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Stock criteria of a product. A ProdutoFilter holding one, even empty, loads the stock rows
 * with the product.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public final class ProdutoEstoqueFilter implements EntityFilter<Integer> {

    /**
     * Holds only the id, so stock rows can be narrowed by id alone.
     */
    private Integer id;
}
