/*
 * Serializable client row record with names, CNPJ, first representative name, the gerencial,
 * bloqueado and showroom flags, and channel and segment names.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson ignores unknown JSON properties instead of rejecting them when it reads this record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteGerencialListDTO(int id,
                             String nomeFantasia,
                             String razaoSocial,
                             String cnpj,
                             String nomeRepresentante1,
                             boolean gerencial,
                             boolean bloqueado,
                             boolean showroom,
                             String nomeCanal,
                             String nomeSegmento) implements Serializable {

}
