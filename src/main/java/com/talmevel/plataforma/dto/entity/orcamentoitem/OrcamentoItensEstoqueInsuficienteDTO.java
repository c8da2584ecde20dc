/*
 * Compares an OrcamentoItem's ordered quantity with its stock and carries the product's
 * description and code. The entity constructor derives every value and then delegates to the
 * canonical constructor, which normalizes the two product strings. equalsId matches a summary to
 * an item by id.
 */
package com.talmevel.plataforma.dto.entity.orcamentoitem;

import com.talmevel.plataforma.entity.OrcamentoItem;
import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

public record OrcamentoItensEstoqueInsuficienteDTO(int id, int sequencial, int quantidade, int estoque,
                                                   String descricaoProduto, String codigoProduto,
                                                   boolean pedidoParcialPermitido) implements Serializable {

    /**
     * A null product yields empty strings for description and code. pedidoParcialPermitido is true
     * whenever stock is above zero, regardless of the quantity: quantity 10 with stock 3 gives
     * true, and stock 0 gives false.
     */
    public OrcamentoItensEstoqueInsuficienteDTO(OrcamentoItem item) {
        this(item.getId(),
                item.getSequencial(),
                item.getQuantidade(),
                item.getQuantidadeEstoque(),
                item.getProduto() == null ? "" : item.getProduto().getDescricao(),
                item.getProduto() == null ? "" : item.getProduto().getCodigo_SB1010(),
                item.getQuantidadeEstoque() > 0
        );
    }

    public OrcamentoItensEstoqueInsuficienteDTO(int id, int sequencial, int quantidade, int estoque,
                                                String descricaoProduto, String codigoProduto,
                                                boolean pedidoParcialPermitido) {
        this.id = id;
        this.sequencial = sequencial;
        this.quantidade = quantidade;
        this.estoque = estoque;
        // The product strings pass through ModelUtil.validarStringBranco, including the empty
        // strings from the entity constructor.
        this.descricaoProduto = ModelUtil.validarStringBranco(descricaoProduto);
        this.codigoProduto = ModelUtil.validarStringBranco(codigoProduto);
        this.pedidoParcialPermitido = pedidoParcialPermitido;
    }


    /**
     * Compares only id, unlike the generated equals, which compares all seven components.
     */
    public boolean equalsId(final int id) {
        return this.id == id;
    }
}
