/*
 * Serializable record of an id, a name and a regional sigla; the id is primitive, so never null.
 */
package com.talmevel.plataforma.dto.model;

import java.io.Serializable;

public record GerenteRegionalDto(
   int id,
   String nome,
   String regionalSigla
) implements Serializable {
}
