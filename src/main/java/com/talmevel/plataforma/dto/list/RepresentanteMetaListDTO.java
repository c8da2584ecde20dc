package com.talmevel.plataforma.dto.list;

import java.io.Serializable;

/**
 * Sales-rep row of the goal listing, built by RepresentanteRepositoryImpl.filtrarMeta in this
 * component order.
 */
public record RepresentanteMetaListDTO(
    int idUsuario,
    String nome,
    String cnpj
) implements Serializable {}
