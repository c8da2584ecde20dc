/*
 * Customer margin profiles, each carrying a display name, a description and a signed margin stored
 * as text. getValorMargem parses that text into a new BigDecimal on every call, and a static
 * initializer finds the largest margin once.
 */
package com.talmevel.plataforma.entity.type;

import java.math.BigDecimal;
import java.util.Arrays;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Enumeração para Tipo de Ajuste de Margem que esta relacionado ao clientes.
 */
@Getter
@RequiredArgsConstructor
public enum AjusteMargemType {

    NEW("New", "Perfil de margem para novos clientes", "-10"),
    BSC("Basic", "Perfil de margem para clientes padrão", "-5"),
    VIP("Vip", "Perfil de margem para clientes vip", "0"),
    FOC("Foco", "Perfil de margem para clientes foco", "5");

    private static final BigDecimal MAIOR_VALOR;

    static {
        // Parses every constant's value and keeps the maximum, so -10, -5, 0 and 5 give 5.
        // orElseThrow would only fire if the enum had no constants.
        MAIOR_VALOR = Arrays.stream(values())
                            .map(AjusteMargemType::getValor)
                            .map(BigDecimal::new)
                            .max(BigDecimal::compareTo)
                            .orElseThrow();
    }

    private final String nome;
    private final String descricao;
    private final String valor;

    public static BigDecimal getMaiorValor() {
        return MAIOR_VALOR;
    }

    /**
     * NEW, the -10 profile, is the fallback.
     */
    public static AjusteMargemType getDefault() {
        return NEW;
    }

    @Contract(value = " -> new", pure = true)
    public @NotNull BigDecimal getValorMargem() {
        return new BigDecimal(valor);
    }

    public boolean isVip() {
        return VIP.equals(this);
    }

}
