/*
 * Smaller defect record with only id, name, description and reprovarQuantidade.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;

public record LaudoDefeitoSharedListDTO(
        int id,
        String nome,
        String descricao,
        Boolean reprovarQuantidade) implements Serializable {
}
