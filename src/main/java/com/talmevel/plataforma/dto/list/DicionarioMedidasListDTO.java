/*
 * Serializable record whose nome must be non-blank and fatorConversao non-null. These rules are
 * enforced only when a Bean Validation validator checks the instance, not at construction.
 */
package com.talmevel.plataforma.dto.list;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

public record DicionarioMedidasListDTO(int id, @NotBlank String nome,
                                       @NotNull Integer fatorConversao) implements Serializable {

}
