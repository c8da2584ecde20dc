/*
 * Length limits for budget text fields, such as notes, margin notes, invoice message, card e-mail,
 * purchase order number and item, and division description.
 */
package com.talmevel.plataforma.constants.entity;

public final class OrcamentoConst {

    private OrcamentoConst() {
    }

    public static final int OBSERVACAO_LENGTH = 250;
    public static final int OBSERVACAO_MARGEM_LENGTH = 200;
    public static final int MENSAGEM_NOTA_LENGTH = 250;
    public static final int EMAIL_CARTAO_CREDITO_LENGTH = 100;
    public static final int NUMERO_PEDIDO_COMPRA_LENGTH = 15;
    public static final int ITEM_PEDIDO_COMPRA_LENGTH = 6;
    public static final int DESCRICAO_DIVISAO_LENGTH = 255;
}
