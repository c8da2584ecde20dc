/*
 * Record for one regional row whose constructor runs sigla and descricao through
 * ModelUtil.validarStringBranco before storing them.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.util.ModelUtil;

import java.io.Serializable;

public record RegionalListDTO(int id, String sigla, String descricao) implements Serializable {

    /**
     * Replaces the canonical constructor, so every instance passes through this step.
     */
    public RegionalListDTO(int id, String sigla, String descricao) {
        this.id = id;
        this.sigla       = ModelUtil.validarStringBranco(sigla);
        this.descricao   = ModelUtil.validarStringBranco(descricao);
    }
}
