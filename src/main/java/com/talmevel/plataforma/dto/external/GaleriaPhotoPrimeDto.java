/*
 * Describes one gallery image by its id, preview and thumbnail sources, alt text and title. It can
 * be built from a LaudoImagem or from a bare id.
 */
package com.talmevel.plataforma.dto.external;

import com.talmevel.plataforma.entity.LaudoImagem;

import java.io.Serializable;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record GaleriaPhotoPrimeDto(
        UUID id,
        String previewImageSrc,
        String thumbnailImageSrc,
        String alt,
        String title
) implements Serializable {
    /**
     * The id comes from the entity's image, and the preview URL fills both the preview and
     * thumbnail sources. descricao becomes alt and titulo becomes title.
     */
    public GaleriaPhotoPrimeDto(final @NotNull LaudoImagem entity) {
        this(
                entity.getImagem().getId(),
                entity.getUrlPreviewImage(),
                entity.getUrlPreviewImage(),
                entity.getDescricao(),
                entity.getTitulo()
        );
    }

    /**
     * Both sources are built from the id under fixed base paths, with the thumbnail under its own
     * segment. A null id throws NullPointerException.
     */
    public GaleriaPhotoPrimeDto(final UUID id, final String alt, final String title) {
        this(
                id,
                "https://files.example/arquivos/" + id.toString(),
                "https://files.example/arquivos/thumbnail/" + id,
                alt,
                title
        );
    }
}
