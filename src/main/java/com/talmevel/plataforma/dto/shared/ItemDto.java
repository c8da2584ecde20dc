/*
 * Immutable pair of an integer id and a description.
 */
package com.talmevel.plataforma.dto.shared;

import java.io.Serializable;

public record ItemDto(int id, String descricao) implements Serializable {
}
