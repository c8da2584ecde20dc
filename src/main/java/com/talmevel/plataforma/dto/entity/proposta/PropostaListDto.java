/*
 * Holds a proposal's id, status, invoice total, prospect name and CNPJ, payment condition
 * description and regional code in an immutable record.
 */
package com.talmevel.plataforma.dto.entity.proposta;

import com.talmevel.plataforma.entity.type.PropostaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unknown JSON properties are ignored on deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PropostaListDto(
    int id,
    PropostaStatusType status,
    BigDecimal valorTotalFatura,
    String prospectNome,
    String prospectCnpj,
    String condicaoPagamentoDescricao,
    String regionalSigla
) implements Serializable {
}
