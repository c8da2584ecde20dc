/*
 * Immutable record linking one laudo sub-item to one defect with its quantity, built from or
 * converted back to the LaudoSubItemDefeito entity and its composite key.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.LaudoSubItemDefeito;
import com.talmevel.plataforma.entity.key.LaudoSubItemDefeitoKey;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public record LaudoSubItemDefeitoRowExpansionListDTO(int idSubItem, int idDefeito, String nomeDefeito, Integer quantidade, Boolean reprovarQuantidade) implements Serializable {

    /**
     * Reads the sub-item id through entity.getSubItem() and the defect's id, name and flag through
     * entity.getDefeito(), so both must be non-null.
     */
    public LaudoSubItemDefeitoRowExpansionListDTO(@NotNull LaudoSubItemDefeito entity) {
        this(entity.getSubItem().getId(),
                entity.getDefeito().getId(),
                entity.getDefeito().getNome(),
                entity.getQuantidade(),
                entity.getDefeito().isReprovarQuantidade());
    }

    public LaudoSubItemDefeito toEntity() {
        return new LaudoSubItemDefeito(this);
    }
    /**
     * Builds the composite key from idSubItem and idDefeito, in that order.
     */
    public LaudoSubItemDefeitoKey toKey() {
        return new LaudoSubItemDefeitoKey(idSubItem, idDefeito);
    }
}
