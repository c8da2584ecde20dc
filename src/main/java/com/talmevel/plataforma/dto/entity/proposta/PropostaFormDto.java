/*
 * Pairs a representative id with a lead id in an immutable record.
 */
package com.talmevel.plataforma.dto.entity.proposta;

public record PropostaFormDto(int representanteId, int leadId) {
}
