/*
 * Cargo situations keyed by one Protheus character. A static map built from all constants resolves
 * codes, and any miss falls back to EMPTY.
 */
package com.talmevel.plataforma.entity.type;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@ToString
@AllArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public enum SituacaoCargaType {

    /**
     * Uses a space as its code, so both ' ' and any unknown character resolve to EMPTY.
     */
    EMPTY("Vazio", ' '),
    DIGITADO("Digitado", '1'),
    BLOQUEADO("Bloqueado", '2'),
    LIBERADO("Liberado", '3'),
    EMBARCADO("Embarcado", '4'),
    ENTREGUE("Entregue", '5'),
    RETORNADO("Retornado", '6'),
    CANCELADO("Cancelado", '7'),
    SINISTRADO("Sinistrado", '8');

    private static final Map<Character, SituacaoCargaType> LOOKUP;

    static {

        // Each character code must be unique, otherwise toMap throws during class initialization.
        LOOKUP = Arrays.stream(values())
                .collect(Collectors.toMap(SituacaoCargaType::getValorProtheus, Function.identity()));

    }

    public static SituacaoCargaType findByValorProtheus(char valor) {

        return LOOKUP.getOrDefault(valor, getDefault());

    }

    public static SituacaoCargaType getDefault() {

        return EMPTY;

    }

    /**
     * The field order must match the constant arguments, because the Lombok constructor follows
     * it.
     */
    String nome;
    char valorProtheus;

}
