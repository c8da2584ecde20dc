/*
 * Sales channels with the single character Protheus expects for each. A static map keyed by that
 * character resolves codes, and unknown codes fall back to ALL.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.jspecify.annotations.NullMarked;

/**
 * Enum para Canal de Vendas, para o protheus é necessário o caractere definido no "valorProtheus"
 */
@NullMarked
@Getter
@ToString
@RequiredArgsConstructor
public enum CanalVendasType {

    ALL("All", "All (Todos ou Ambos)", '3'),
    B2B("B2B", "Business To Business", '1'),
    B2C("B2C", "Business To Customer", '2');

    private final String nome;
    private final String descricao;
    private final char valorProtheus;

    /**
     * Built from the constants when the class loads. toMap throws on a repeated key, so each
     * constant needs a distinct character.
     */
    private static final Map<Character, CanalVendasType> LOOKUP = Arrays.stream(CanalVendasType.values())
                                                                         .collect(Collectors.toMap(CanalVendasType::getValorProtheus,
                                                                                                   Function.identity()));

    /**
     * An unmapped character such as '9' returns ALL rather than null.
     */
    public static CanalVendasType findByValorProtheus(Character valor) {
        return LOOKUP.getOrDefault(valor, getDefault());
    }

    public static CanalVendasType getDefault() {
        return ALL;
    }

    /**
     * Returns a new copy of the B2B and ALL set, so callers can change it without touching the
     * shared field.
     */
    public static EnumSet<CanalVendasType> getCanVenda() {
        return EnumSet.copyOf(CAN_VENDA);
    }

    private static final EnumSet<CanalVendasType> CAN_VENDA = EnumSet.of(CanalVendasType.B2B, CanalVendasType.ALL);

}
