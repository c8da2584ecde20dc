package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Fases do cadastro de um orçamento.
 */
@Getter
@AllArgsConstructor
public enum OrcamentoFaseCadastroType {
    EDICAO("Edição"),
    VOUCHER("Voucher"),
    ANALISE("Análise"),
    REPROVADO("Reprovado"),
    SEM_ESTOQUE("Sem Estoque"),
    TRAVADO("Travado"),
    SINCRONISMO("Sincronismo"),
    PARCIAL("Parcial"),
    FINALIZADO("Finalizado");

    // fases em que o orçamento pode ser editado e enviado para análise.
    private static final Set<OrcamentoFaseCadastroType> PERMITIDO_EDICAO = EnumSet.of(EDICAO, VOUCHER, REPROVADO, SEM_ESTOQUE);

    // fases em que a margem não é mais recalculada.
    private static final Set<OrcamentoFaseCadastroType> FASE_NAO_CALCULAR_MARGEM = EnumSet.of(ANALISE, TRAVADO, SINCRONISMO, PARCIAL, FINALIZADO);

    // fases em que o orçamento segura estoque empenhado.
    private static final Set<OrcamentoFaseCadastroType> FASE_EMPENHO = EnumSet.of(ANALISE, TRAVADO);

    private final String nome;

    /**
     * Returns a copy, so callers may change it without touching the shared set.
     */
    public static Set<OrcamentoFaseCadastroType> getPermitidoEdicao() {
        return EnumSet.copyOf(PERMITIDO_EDICAO);
    }

    public static Set<OrcamentoFaseCadastroType> getFaseNaoCalcularMargem() {
        return EnumSet.copyOf(FASE_NAO_CALCULAR_MARGEM);
    }

    /**
     * Compared by identity of the constant, so a null receiver cannot reach here.
     */
    public boolean isVoucher() {
        return VOUCHER.equals(this);
    }

    public boolean isFinalizado() {
        return FINALIZADO.equals(this);
    }

    /**
     * True for every phase outside PERMITIDO_EDICAO, for example ANALISE, TRAVADO or FINALIZADO.
     */
    public boolean isFaseCadastroIncompativelParaIntegrarParaAnaliseException() {
        return !PERMITIDO_EDICAO.contains(this);
    }

    /**
     * Only ANALISE and TRAVADO hold reserved stock, so only they can release it.
     */
    public boolean canLiberarEmpenho() {
        return FASE_EMPENHO.contains(this);
    }
}
