/*
 * Immutable serializable record listing a carrier's id, names, code and CNPJ.
 */
package com.talmevel.plataforma.dto.list;

import java.io.Serializable;

public record TransportadoraListDto(
        int id,
        String nome,
        String nomeReduzido,
        String codigo_SA4010,
        String cnpj
) implements Serializable {}
