/*
 * Serializable client row record listing names, CNPJ, the blocked flag and the names of two
 * representatives.
 */
package com.talmevel.plataforma.dto.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips unknown JSON properties. Either representative name is a plain String and may be
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClienteMigracaoDeCarteiraListDTO(int id,
                                               String nomeFantasia,
                                               String razaoSocial,
                                               String cnpj,
                                               boolean bloqueado,
                                               String nomeRepresentante1,
                                               String nomeRepresentante2
                                               ) implements Serializable {

}
