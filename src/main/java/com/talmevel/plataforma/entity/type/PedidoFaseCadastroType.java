package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.Nullable;

/**
 * Fases do cadastro de um pedido. As fases com valorProtheus vêm do STATUS do pedido no Protheus.
 */
@Getter
@AllArgsConstructor
public enum PedidoFaseCadastroType {
    /**
     * Phases with a null valorProtheus exist only in the platform, and findByValorProtheus never
     * returns them.
     */
    EM_CONSTRUCAO("Em Construção", null),
    EDICAO("Edição", null),
    ANALISE("Análise", null),
    AGUARDANDO_APROVACAO("Aguardando Aprovação", null),
    AGUARDANDO_BONIFICA("Aguardando Bonificação", null),
    REPROVADO("Reprovado", null),
    SINCRONISMO("Sincronismo", null),
    PROCESSANDO("Processando", null),
    ERRO_INTEGRACAO("Erro de Integração", null),
    /**
     * valorProtheus is matched ignoring case and surrounding spaces, so " ajuste_fiscal " finds
     * AJUSTE_FISCAL.
     */
    AJUSTE_FISCAL("Ajuste Fiscal", "AJUSTE_FISCAL"),
    IMPORTADO_PROTHEUS("Importado Protheus", "IMPORTADO"),
    CREDITO("Crédito", "CREDITO"),
    FINANCEIRO("Financeiro", "FINANCEIRO"),
    FISCAL("Fiscal", "FISCAL"),
    LOGISTICA("Logística", "LOGISTICA"),
    AGUARDANDO_FATURAMENTO("Aguardando Faturamento", "AGUARDANDO_FATURAMENTO"),
    FATURADO("Faturado", "FATURADO"),
    FINALIZADO("Finalizado", "FINALIZADO"),
    CANCELADO("Cancelado", "CANCELADO");

    // fases em que o pedido ainda pode ser editado na plataforma.
    private static final Set<PedidoFaseCadastroType> STATUS_EDICAO = EnumSet.of(EM_CONSTRUCAO, EDICAO, REPROVADO, ERRO_INTEGRACAO);

    // fases em que o pedido já foi liberado para o Protheus ou já está nele.
    private static final Set<PedidoFaseCadastroType> STATUS_INTEGRADO = EnumSet.of(SINCRONISMO, PROCESSANDO, AJUSTE_FISCAL,
            IMPORTADO_PROTHEUS, CREDITO, FINANCEIRO, FISCAL, LOGISTICA, AGUARDANDO_FATURAMENTO, FATURADO, FINALIZADO, CANCELADO);

    // fases em que o pedido não pode ser apagado.
    private static final Set<PedidoFaseCadastroType> STATUS_CANNOT_DELETE = EnumSet.of(PROCESSANDO, AJUSTE_FISCAL, IMPORTADO_PROTHEUS,
            CREDITO, FINANCEIRO, FISCAL, LOGISTICA, AGUARDANDO_FATURAMENTO, FATURADO, FINALIZADO, CANCELADO);

    // fases a partir das quais o pedido pode ser enviado ao Protheus.
    private static final Set<PedidoFaseCadastroType> STATUS_INTEGRAR = EnumSet.of(EM_CONSTRUCAO, EDICAO, REPROVADO, ERRO_INTEGRACAO);

    // fases em que ajustes pedidos pelo aprovador ainda podem ser integrados.
    private static final Set<PedidoFaseCadastroType> STATUS_AJUSTES_APROVADOR = EnumSet.of(ANALISE, AGUARDANDO_APROVACAO, AGUARDANDO_BONIFICA);

    private final String nome;
    /**
     * Null for phases that exist only in the platform.
     */
    private final String valorProtheus;

    /**
     * Returns the first phase whose valorProtheus matches. Null, blank or unknown input gives
     * null. IMPORTADO_PROTHEUS is found by "IMPORTADO", not by its own name.
     */
    public static @Nullable PedidoFaseCadastroType findByValorProtheus(final String valor) {
        for (final var e : values()) if (e.isValorProtheus(valor)) return e;
        return null;
    }

    /**
     * Copies, so callers cannot change the shared sets.
     */
    public static Set<PedidoFaseCadastroType> getStatusCannotDelete() {
        return EnumSet.copyOf(STATUS_CANNOT_DELETE);
    }

    public static Set<PedidoFaseCadastroType> getStatusEdicao() {
        return EnumSet.copyOf(STATUS_EDICAO);
    }

    /**
     * Blank input never matches, and phases with a null valorProtheus never match anything.
     */
    public boolean isValorProtheus(final String valor) {
        return valor != null && !valor.isBlank() && valorProtheus != null && valor.trim().equalsIgnoreCase(valorProtheus);
    }

    /**
     * SINCRONISMO counts as integrated but is not in this set, so an order in that phase can still
     * be deleted.
     */
    public boolean isIncompativelParaDelete() {
        return STATUS_CANNOT_DELETE.contains(this);
    }

    /**
     * Holds the same phases as STATUS_EDICAO, kept as a separate set.
     */
    public boolean canIntegrar() {
        return STATUS_INTEGRAR.contains(this);
    }

    public boolean canNotIntegrar() {
        return !canIntegrar();
    }

    /**
     * True only while the order waits on analysis or approval: ANALISE, AGUARDANDO_APROVACAO or
     * AGUARDANDO_BONIFICA.
     */
    public boolean haveAjustesParaIntegrarAprovador() {
        return STATUS_AJUSTES_APROVADOR.contains(this);
    }

    /**
     * The editing phases, ANALISE and both AGUARDANDO_APROVACAO and AGUARDANDO_BONIFICA are not
     * integrated.
     */
    public boolean isIntegrado() {
        return STATUS_INTEGRADO.contains(this);
    }

    public boolean isFaturado() {
        return FATURADO.equals(this);
    }
}
