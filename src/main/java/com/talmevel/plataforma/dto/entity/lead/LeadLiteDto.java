/*
 * Holds a lead's type, quality, name, tax identifiers, notes, person kind and margin adjustment in
 * an immutable record with no logic of its own.
 */
package com.talmevel.plataforma.dto.entity.lead;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.entity.type.PessoaType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unknown JSON properties are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LeadLiteDto(int id, LeadType tipo, int qualidade, String nome, String cnpj, String cpf, String anotacoes,
                          PessoaType pessoa, AjusteMargemType tipoAjusteMargem, BigDecimal ajusteMargem) implements Serializable {

}
