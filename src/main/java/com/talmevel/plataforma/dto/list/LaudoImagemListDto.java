/*
 * Immutable record tying a file, identified by UUID, to a laudo, with title, description,
 * registration timestamp and a client-visibility flag.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.UUID;

public record LaudoImagemListDto(
        int idLaudo,
        UUID idArquivo,

        String titulo,

        String descricao,

        LocalDateTime dataCadastro,

        Boolean exibirParaCliente
) implements Serializable {
}
