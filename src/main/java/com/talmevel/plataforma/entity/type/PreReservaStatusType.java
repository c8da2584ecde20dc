/*
 * Maps reservation balance states to their single-letter Protheus codes. Every constant has a
 * non-null code, so findByValorProtheus can resolve any of the four letters.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public enum PreReservaStatusType {

    ABERTO("Aberto", "Aberto para utilização de saldo", "A"),
    BAIXADO("Baixado", "Baixado do sistema, o saldo foi zerado", "B"),
    BAIXA_PARCIAL("Baixa Parcial", "Baixa Parcial do Sistema, existe saldo para ser abatido do estoque", "P"),
    ELIMINADO_RESIDUO("Eliminado Residuo", "Reserva Desconsiderada, o saldo restante voltou para estoque", "R");

    private final String nome;
    private final String descricao;
    private final String valorProtheus;

    PreReservaStatusType(String nome, String descricao, String valorProtheus) {

        this.nome = nome;
        this.descricao = descricao;
        this.valorProtheus = valorProtheus;

    }

    /**
     * Matches after trimming and ignoring case, for example " r " gives ELIMINADO_RESIDUO, and
     * unknown, blank or null input gives null.
     */
    public static @Nullable PreReservaStatusType findByValorProtheus(final String valor) {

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

    public boolean isEliminadoResiduo() {

        return this == ELIMINADO_RESIDUO;

    }

    /**
     * Rejects null or blank input before comparing, so a null value never reaches trim.
     */
    public boolean isValorProtheus(final String valor) {

        return valor != null &&
               !valor.isBlank() &&
               valor.trim().equalsIgnoreCase(valorProtheus);

    }

}
