/*
 * Keys of configurable parameters covering margins, maximum cubage, voucher caps, minimum
 * installment, and the switches for order integration, bonus generation and bank guarantee checks.
 * Each string is spelled exactly like its constant's name.
 */
package com.talmevel.plataforma.constants.entity;

public final class ParametroConst {

    private ParametroConst() {
    }

    public static final String MARGEM_ITEM_PEDIDO = "MARGEM_ITEM_PEDIDO";
    public static final String CUBAGEM_MAXIMA = "CUBAGEM_MAXIMA";
    public static final String MARGEM_ADICIONAL = "MARGEM_ADICIONAL";
    public static final String VOUCHER_MAXIMO = "VOUCHER_MAXIMO";
    public static final String PARCELA_MINIMA = "PARCELA_MINIMA";
    public static final String VOUCHER_MAXIMO_ITEM = "VOUCHER_MAXIMO_ITEM";
    public static final String INTEGRAR_PEDIDO = "INTEGRAR_PEDIDO";
    public static final String GERAR_BONIFICACAO = "GERAR_BONIFICACAO";
    public static final String VALIDATE_GARANTIA_BANCO = "VALIDATE_GARANTIA_BANCO";

}
