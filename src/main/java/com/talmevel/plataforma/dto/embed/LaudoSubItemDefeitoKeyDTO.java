/*
 * Holds the two Integer ids of a composite key and turns them into a LaudoSubItemDefeitoKey.
 */
package com.talmevel.plataforma.dto.embed;

import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;

import java.io.Serializable;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public record LaudoSubItemDefeitoKeyDTO(
        Integer idLaudoSubItem,
        Integer idLaudoDefeito
) implements Serializable {

    @Contract(value = " -> new", pure = true)
    public @NotNull LaudoSubItemDefeitoKey toKey () {
        // Ids go across in sub-item then defect order; null Integers pass through as they are.
        return new LaudoSubItemDefeitoKey(idLaudoSubItem, idLaudoDefeito);
    }
}
