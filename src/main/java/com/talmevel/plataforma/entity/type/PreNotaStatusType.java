/*
 * Models the pre-nota workflow states, and each state carries a display name, a description and an
 * optional Protheus code. Only ERRO_PROTHEUS ("N") and INTEGRADO_PROTHEUS ("S") have a code; every
 * other constant keeps a null code. Each permission is checked by an instance predicate with a
 * negated twin for guard clauses. The deletable and editable groups are also exposed as sets, and
 * callers receive copies. findByValorProtheus walks the constants through isValorProtheus, so only
 * the two coded states can ever be found.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public enum PreNotaStatusType {

    NOVO("Novo", "Edição inicial da pre nota, sem itens"),
    EDICAO("Edição", "Edição geral da pre nota, com itens"),
    ANALISE_AVARIA("Análise de Avaria", "Sob análise para validação de avaria ou falta"),
    REPROVADO_AVARIA("Reprovado Avaria", "Reprovado a avaria após análise"),
    ANEXAR_NOTA("Anexar Nota", "Anexo de Nota Fiscal do Cliente"),
    IMPORTACAO_NOTA("Importação de Nota", "Importação de Nota Fiscal do Cliente"),
    ERRO_NOTA_ANEXO("Erro na Nota Anexo", "Erro na nota anexada / importada, o cliente precisa anexar uma nova nota"),
    ERRO_NOTA_IMPORTADA("Erro na Nota Importada", "Erro na nota importada, o cliente precisa importar uma nova nota"),
    APTO_ANALISE("Apto para Analise", "Apto para envio de analise"),
    ANALISE_FISCAL("Análise Fiscal", "Sob análise fiscal"),
    ANALISE_LOGISTICA("Análise Logística", "Sob análise logística"),
    SOLICITAR_COLETA("Solicitar Coleta", "Solicitado a coleta do material pela logística"),
    EM_TRANSPORTE("Em Transporte", "Em transporte pela transportadora"),
    REPROVADO_FISCAL("Reprovado Fiscal", "Reprovado após análise do fiscal"),
    REPROVADO_LOGISTICA("Reprovado Logística", "Reprovado após análise da logística"),
    SINCRONISMO("Integração ao Sistema", "Processo de integração com os sistemas internos"),
    PROCESSANDO("Processando", "Está processando dentro do sistema interno"),
    ERRO_XML("Erro de Integração XML", "Aconteceu erro na integração com os itens da XML"),
    ERRO_FILA("Erro de Integração na fila", "Aconteceu erro na integração com os itens da fila"),
    ERRO_PROTHEUS("Erro de Integração", "Aconteceu algum erro na integração com Protheus", "N"),
    INTEGRADO_PROTHEUS("Integrado", "Está já integrado no protheus", "S");

    /**
     * Holds the same ten states that canDeletar's switch accepts, so adding a deletable state
     * means updating both places.
     */
    private static final Set<PreNotaStatusType> CAN_DELETAR = EnumSet.of(
            ANEXAR_NOTA,
            APTO_ANALISE,
            EDICAO,
            ERRO_NOTA_ANEXO,
            ERRO_NOTA_IMPORTADA,
            IMPORTACAO_NOTA,
            NOVO,
            REPROVADO_AVARIA,
            REPROVADO_FISCAL,
            REPROVADO_LOGISTICA
    );

    /**
     * Matches the states accepted by canEditarItens.
     */
    private static final Set<PreNotaStatusType> CAN_EDITAR = EnumSet.of(NOVO, EDICAO);

    private final String nome;
    private final String descricao;
    private final String valorProtheus;

    /**
     * Used by every state without an integration code, leaving valorProtheus null so that
     * isValorProtheus never matches it.
     */
    PreNotaStatusType(String nome, String descricao) {

        this.nome = nome;
        this.descricao = descricao;
        this.valorProtheus = null;

    }

    PreNotaStatusType(String nome, String descricao, String valorProtheus) {

        this.nome = nome;
        this.descricao = descricao;
        this.valorProtheus = valorProtheus;

    }

    /**
     * Returns a fresh EnumSet, so callers can change their copy without affecting the shared
     * static set.
     */
    public static Set<PreNotaStatusType> getCanDeletar() {

        return EnumSet.copyOf(CAN_DELETAR);

    }

    public static Set<PreNotaStatusType> getCanEditar() {

        return EnumSet.copyOf(CAN_EDITAR);

    }

    /**
     * Gives null when nothing matches, for example " s " gives INTEGRADO_PROTHEUS, while "X",
     * blank or null gives null.
     */
    public static @Nullable PreNotaStatusType findByValorProtheus(final String valor) {

        return Arrays.stream(values())
                .filter(e -> e.isValorProtheus(valor))
                .findFirst()
                .orElse(null);

    }

    public String getNome() {

        return nome;

    }

    public String getDescricao() {

        return descricao;

    }

    public String getValorProtheus() {

        return valorProtheus;

    }

    public boolean canNotEnviarParaAnalise() {

        return !canEnviarParaAnalise();

    }

    public boolean canEnviarParaAnalise() {

        return this == PreNotaStatusType.APTO_ANALISE;

    }

    public boolean canNotAnexarNota() {

        return !canAnexarNota();

    }

    /**
     * Attaching is allowed again after a fiscal or logistics rejection, but not from NOVO, unlike
     * importing.
     */
    public boolean canAnexarNota() {

        return this == PreNotaStatusType.ANEXAR_NOTA ||
               this == PreNotaStatusType.ERRO_NOTA_ANEXO ||
               this == PreNotaStatusType.REPROVADO_FISCAL ||
               this == PreNotaStatusType.REPROVADO_LOGISTICA;

    }

    public boolean canNotEditarItens() {

        return !canEditarItens();

    }

    public boolean canEditarItens() {

        return this == PreNotaStatusType.NOVO ||
               this == PreNotaStatusType.EDICAO;

    }

    public boolean canNotImportarNota() {

        return !canImportarNota();

    }

    /**
     * NOVO is included here, so a new pre nota can start by importing a note but not by attaching
     * one.
     */
    public boolean canImportarNota() {

        return this == PreNotaStatusType.NOVO ||
               this == PreNotaStatusType.IMPORTACAO_NOTA ||
               this == PreNotaStatusType.ERRO_NOTA_IMPORTADA;

    }

    public boolean canNotDeletar() {

        return !canDeletar();

    }

    /**
     * Any state not listed, such as the analysis, transport or integration states, cannot be
     * deleted.
     */
    public boolean canDeletar() {

        return switch (this) {
            case NOVO, EDICAO, REPROVADO_AVARIA, ANEXAR_NOTA, IMPORTACAO_NOTA, ERRO_NOTA_ANEXO,
                 ERRO_NOTA_IMPORTADA, APTO_ANALISE, REPROVADO_FISCAL, REPROVADO_LOGISTICA -> true;
            default -> false;
        };

    }

    public boolean canNotBuscarCC() {

        return !canBuscarCC();

    }

    /**
     * Allowed from the point the pre nota is ready for analysis, during either analysis, and after
     * either rejection.
     */
    public boolean canBuscarCC() {

        return this == PreNotaStatusType.REPROVADO_FISCAL ||
               this == PreNotaStatusType.REPROVADO_LOGISTICA ||
               this == PreNotaStatusType.APTO_ANALISE ||
               this == PreNotaStatusType.ANALISE_FISCAL ||
               this == PreNotaStatusType.ANALISE_LOGISTICA;

    }

    public boolean isNotProcessando() {

        return !isProcessando();

    }

    public boolean isProcessando() {

        return this.equals(PROCESSANDO);

    }

    /**
     * Trims the input and compares it without regard to case, so "n" matches ERRO_PROTHEUS. A null
     * stored code makes equalsIgnoreCase return false.
     */
    public boolean isValorProtheus(final String valor) {

        return valor != null &&
               !valor.isBlank() &&
               valor.trim().equalsIgnoreCase(valorProtheus);

    }

}
