/*
 * Models the edit-and-approval states of a price table, each with a name, a description and a
 * one-character valorProtheus. findByValorProtheus resolves a code to its state through a map
 * built once at class load, and getDefault returns EDICAO.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public enum TabelaPrecoTotvsEdiStatusType {
    EDICAO("Edição", "Processo de edição pelo representante", 'E'),
    CONCLUIDO("Concluído", "Concluída com sucesso, aguardando a aprovação ou reprovação", 'C'),
    APROVADO("Aprovado", "Foi aprovado pelo gerente", 'A'),
    REPROVADO("Reprovado", "Foi reprovado pelo gerente", 'R');


    /**
     * Keys compare by exact character, so lookup is case-sensitive: 'A' finds APROVADO but 'a'
     * finds nothing.
     */
    private static final Map<Character, TabelaPrecoTotvsEdiStatusType> LOOKUP = Arrays.stream(values())
            .collect(Collectors.toMap(TabelaPrecoTotvsEdiStatusType::getValorProtheus, Function.identity()));

    private final String nome;
    private final String descricao;
    private final char valorProtheus;


    TabelaPrecoTotvsEdiStatusType(String nome, String descricao, char valorProtheus) {
        this.nome = nome;
        this.descricao = descricao;
        this.valorProtheus = valorProtheus;
    }

    public static @Nullable TabelaPrecoTotvsEdiStatusType findByValorProtheus(final Character valor) {
        // Returns null when the code has no matching state.
        return LOOKUP.get(valor);
    }

    public static TabelaPrecoTotvsEdiStatusType getDefault() {
        return EDICAO;
    }


    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public char getValorProtheus() {
        return valorProtheus;
    }
}
