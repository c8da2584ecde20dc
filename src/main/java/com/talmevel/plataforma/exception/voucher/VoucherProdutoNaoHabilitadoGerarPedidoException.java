/*
 * IllegalArgumentException that uses %s to name the product code linked to a voucher whose product
 * is disabled for generating pedidos; a null code prints "null".
 */
package com.talmevel.plataforma.exception.voucher;

public class VoucherProdutoNaoHabilitadoGerarPedidoException extends IllegalArgumentException {

    public VoucherProdutoNaoHabilitadoGerarPedidoException(String codigoProduto) {
        super(String.format(
            "Não foi possível prosseguir, o produto %s vinculado ao voucher está desabilitado para geração de pedidos.",
            codigoProduto));
    }
}
