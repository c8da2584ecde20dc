/*
 * Serializable record for one family-to-representative link row.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * representanteBloqueado and bloqueado are two separate primitive flags, and neither is derived
 * from the other here. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ProdutoFamiliaRepresentanteListDto(
        int idProdutoFamilia,
        int idRepresentante,
        int representanteIdUsuario,
        String representanteCodigo_SA3010,
        String representanteNome,
        boolean representanteBloqueado,
        boolean bloqueado
) implements Serializable {
}
