/*
 * Read-only getter view of a B2B price table joined with its customer's type, margin profile and
 * margin value, with status and customer type returned as enums.
 */
package com.talmevel.plataforma.entity.projection.tabelaprecob2b;

import com.talmevel.plataforma.entity.type.AjusteMargemType;
import com.talmevel.plataforma.entity.type.ClienteType;
import com.talmevel.plataforma.entity.type.TabelaPrecoB2bStatusType;

import java.math.BigDecimal;
import java.time.LocalDate;

public interface TabelaPrecoB2bLiteProjection {

    Integer getId();

    String getDescricao();

    TabelaPrecoB2bStatusType getStatus();

    LocalDate getDataAprovacao();

    ClienteType getClienteTipo();

    AjusteMargemType getClienteTipoAjusteMargem();

    BigDecimal getClienteAjusteMargem();

    /**
     * Declared as primitive boolean, so callers get true or false and never null.
     */
    boolean getClienteContribuinte();

    boolean getClienteOptanteSimplesNacional();

}
