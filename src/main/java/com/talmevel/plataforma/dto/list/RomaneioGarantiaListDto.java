/*
 * Immutable serializable record for one RomaneioGarantia listing row, with two notes, a
 * registration timestamp, transport and delivery timestamps, and a status.
 */
package com.talmevel.plataforma.dto.list;

import com.talmevel.plataforma.entity.type.RomaneioGarantiaStatusType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The id is a boxed Integer, so it can be null.
 */
public record RomaneioGarantiaListDto(
        // AUXILIAR
        Integer id,
        String observacaoLogistica,
        String observacaoGarantia,
        LocalDateTime dataCadastro,

        // LOGISTICA
        LocalDateTime dataTransporte,
        LocalDateTime dataEntrega,
        RomaneioGarantiaStatusType status
) implements Serializable {}
