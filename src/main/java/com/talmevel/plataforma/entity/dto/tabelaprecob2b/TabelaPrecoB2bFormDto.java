package com.talmevel.plataforma.entity.dto.tabelaprecob2b;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Form to create a B2B price table for a representative, either for one client or for a UF and
 * regional.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoB2bFormDto(
        int representanteIdUsuario,
        Integer clienteId,
        Integer ufId,
        Integer regionalId
) implements Serializable {

    /**
     * Null, zero or negative clienteId all count as no client chosen.
     */
    public boolean haveCliente() {
        return clienteId != null && clienteId > 0;
    }
}
