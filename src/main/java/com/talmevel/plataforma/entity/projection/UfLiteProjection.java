/*
 * Read-only getter view of a state record: internal and IBGE ids, code, name, two Boolean flags
 * and eight BigDecimal rates and minimum amounts, all wrapper types that may be null.
 */
package com.talmevel.plataforma.entity.projection;

import java.math.BigDecimal;

public interface UfLiteProjection {

    Integer getId();

    Integer getIbgeId();

    String getSigla();

    String getNome();

    BigDecimal getDescontoEstado();

    BigDecimal getDescontoFrete();

    BigDecimal getTaxaFrete();

    BigDecimal getValorMinimoTroca();

    Boolean getSyncIbge();

    Boolean getDentroEstado();

    BigDecimal getAliquotaDifal();

    BigDecimal getAliquotaProprioFECP();

    BigDecimal getValorMinimoVenda();

    BigDecimal getValorMinimoFrete();

}
