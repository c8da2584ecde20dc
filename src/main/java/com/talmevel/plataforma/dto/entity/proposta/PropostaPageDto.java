/*
 * Holds one proposal row: id, registration timestamp, status, invoice total, payment condition,
 * representative and lead names, and regional code. orcamentoIds is carried as a single String
 * rather than a collection.
 */
package com.talmevel.plataforma.dto.entity.proposta;

import com.talmevel.plataforma.entity.type.PropostaStatusType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Unknown JSON properties are ignored on deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PropostaPageDto(int id, LocalDateTime dataCadastro, PropostaStatusType status,
                              BigDecimal valorTotalFatura, String condicaoPagamentoDescricao, String representanteNome,
                              String leadNome, String regionalSigla,
                              String orcamentoIds) implements Serializable {

}
