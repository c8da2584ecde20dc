/*
 * Record that carries a file between the Arquivo entity and JSON keyed NOME, FORMATO, DATA and
 * UPDATE, with the file bytes held as a Base64 string. The origem component has no annotation and
 * travels under its own name. Unknown properties are ignored on input.
 */
package com.talmevel.plataforma.dto.totvs;

import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.entity.type.ArquivoOrigemType;
import com.talmevel.plataforma.util.Base64Util;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ArquivoProtheusDto(ArquivoOrigemType origem, @JsonProperty("NOME") String nome, @JsonProperty("FORMATO") String formato, @JsonProperty("DATA") String data, @JsonProperty("UPDATE") Boolean update) implements Serializable {

    /**
     * Name and format are trimmed, or set to null when blank; origem and update are left null.
     */
    public ArquivoProtheusDto(final Arquivo arquivo) {
        this(null,
                StringUtils.isNotBlank(arquivo.getNome()) ? arquivo.getNome().trim() : null,
                StringUtils.isNotBlank(arquivo.getFormato()) ? arquivo.getFormato().trim() : null,
                Base64Util.encodeToString(arquivo.getData()),
                null
        );
    }

    /**
     * Returns null instead of an entity when no file content arrived, so callers must handle a
     * null result. The origem argument is passed on, not the record's own field.
     */
    public Arquivo toEntity(final ArquivoOrigemType origem) {
        if (StringUtils.isBlank(data))
            return null;

        return new Arquivo(this, origem);
    }

    @JsonProperty("NOME")
    public String nome() {
        return nome;
    }

    @JsonProperty("FORMATO")
    public String formato() {
        return formato;
    }

    @JsonProperty("DATA")
    public String data() {
        return data;
    }

    @JsonProperty("UPDATE")
    public Boolean update() {
        return update;
    }
}
