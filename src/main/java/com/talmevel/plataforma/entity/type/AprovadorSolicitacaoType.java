/*
 * Kinds of request an approver can handle, each with a display label. Predicates group them into
 * regional approval, quotation, order-like kinds, trade budget and B2C warranty kinds, and EMPTY
 * is the default placeholder. The two EnumSet groups are static fields built after the constants,
 * so they are filled before any instance method runs.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum AprovadorSolicitacaoType {

    EMPTY("Empty"),

    BONIFICACAO("Bonificação"),
    ORCAMENTO("Orçamento"),
    PEDIDO("Pedido"),
    PEDIDO_MARKETING("Pedido Marketing"),
    AMOSTRA("Amostra"),
    RESERVA("Reserva"),
    PRE_RESERVA("Pré Venda"),
    MARGEM("Margem"),
    PRE_NOTA_AVARIA("Pre Nota Avaria ou Falta"),
    PRE_NOTA_COLETA("Pre Nota para Solicitar Coleta"),
    TROCA_FISCAL("Troca Fiscal"),
    TROCA_LOGISTICA("Troca Logística"),
    DEVOLUCAO_FISCAL("Devolução Fiscal"),
    DEVOLUCAO_LOGISTICA("Devolução Logística"),
    VOUCHER("Voucher"),
    VOUCHER_LOGISTICA("Voucher Logística"),
    CLIENTE_MARGEM("Cliente Margem"),
    PRODUTO_MARGEM("Produto Margem"),
    LAUDO("Laudo"),

    TABELA_PRECO_B2B("Tabela Preço B2B"),

    ORCAMENTO_TABELA_PRECO_B2B("Orçamento Tabela Preço B2B"),

    /* B2C */
    GARANTIA_MARKET_PLACE("Garantia Market Place"),
    GARANTIA_DISTRIBUIDORA("Garantia Distribuidora");

    private final String nome;

    /* (NOTE) É usado para saber se a funcionalidade do Aprovador é do funcionário Regional */
    private static final EnumSet<AprovadorSolicitacaoType> IS_REGIONAL =
            EnumSet.of(AMOSTRA, BONIFICACAO, PEDIDO_MARKETING, ORCAMENTO, TABELA_PRECO_B2B);

    public static AprovadorSolicitacaoType getDefault() {
        return EMPTY;
    }

    public boolean isNotAprovadorRegional() {
        return !isAprovadorRegional();
    }

    /**
     * True for AMOSTRA, BONIFICACAO, PEDIDO_MARKETING, ORCAMENTO and TABELA_PRECO_B2B.
     * ORCAMENTO_TABELA_PRECO_B2B is not in the set, so it returns false.
     */
    public boolean isAprovadorRegional() {
        return IS_REGIONAL.contains(this);
    }

    public boolean isNotAprovadorOrcamento() {
        return !isAprovadorOrcamento();
    }

    public boolean isAprovadorOrcamento() {
        return this == ORCAMENTO;
    }

    public boolean isVoucherLogistica() {
        return this == VOUCHER_LOGISTICA;
    }

    /**
     * Groups the four kinds that behave as orders. AMOSTRA and BONIFICACAO count here and also as
     * regional, while PEDIDO is order-like but not regional.
     */
    public boolean isPedido() {
        return (this == PEDIDO) || (this == PEDIDO_MARKETING) || (this == AMOSTRA) || (this == BONIFICACAO);
    }

    /**
     * True only for ORCAMENTO and VOUCHER. VOUCHER_LOGISTICA is excluded and is tested separately
     * by isVoucherLogistica.
     */
    public boolean isVerbaTrade() {
        return (this == ORCAMENTO) || (this == VOUCHER);
    }

    /* B2C */

    public boolean isGarantiaMarketPlace() {
        return this.equals(GARANTIA_MARKET_PLACE);
    }

    public boolean isGarantiaDistribuidora() {
        return this.equals(GARANTIA_DISTRIBUIDORA);
    }

    /* (NOTE) Retornará todos os tipos de Solicitações B2C que forem criados */
    private static final EnumSet<AprovadorSolicitacaoType> IS_B2C = EnumSet.of(AprovadorSolicitacaoType.GARANTIA_MARKET_PLACE,
                                                                               AprovadorSolicitacaoType.GARANTIA_DISTRIBUIDORA);

    /**
     * Membership in the set holding the two warranty kinds, so every other constant, including
     * EMPTY, gives false.
     */
    public boolean isB2c() {
        return IS_B2C.contains(this);
    }

}
