/*
 * Maximum and minimum discount pair for a state; the no-argument constructor sets both to zero.
 */
package com.talmevel.plataforma.dto.shared;

import java.io.Serializable;
import java.math.BigDecimal;

public record DescontosEstadoDto(
        BigDecimal descMax,
        BigDecimal descMin
) implements Serializable {
    public DescontosEstadoDto() {
        this(BigDecimal.ZERO, BigDecimal.ZERO);
    }
}
