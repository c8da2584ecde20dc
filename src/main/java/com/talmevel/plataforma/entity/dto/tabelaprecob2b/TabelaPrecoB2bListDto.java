package com.talmevel.plataforma.entity.dto.tabelaprecob2b;

import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * B2B price table row with the representative's name; the component order matches the query in
 * TabelaPrecoB2bRepositoryImpl.findAllListDto.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record TabelaPrecoB2bListDto(
        Integer id,
        String descricao,
        TabelaPrecoB2bStatusType status,
        LocalDate dataAprovacao,
        String representanteNome
) implements Serializable {}
