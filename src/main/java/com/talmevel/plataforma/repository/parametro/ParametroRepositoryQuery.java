package com.talmevel.plataforma.repository.parametro;

import com.talmevel.plataforma.constants.entity.ParametroConst;
import com.talmevel.plataforma.entity.Parametro;
import com.talmevel.plataforma.exception.parametro.ParametroGerarBonificacaoException;
import com.talmevel.plataforma.exception.parametro.ParametroIntegrarPedidoException;
import com.talmevel.plataforma.filter.ParametroFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.util.CalculadoraBD;

import java.math.BigDecimal;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Custom query contract for Parametro, keyed by Integer and filtered by ParametroFilter.
 */
public interface ParametroRepositoryQuery extends RepositoryCustom<Parametro, Integer, ParametroFilter> {

    /**
     * The stored text of the parameter with this exact name, or null when it is missing.
     */
    private String valor(final String nome) {
        // Only the name is set, so the lookup is the case-insensitive exact match on nome.
        final var filter = new ParametroFilter();
        filter.setNome(nome);

        final Parametro parametro = findOneOrElseNull(filter);
        return parametro == null ? null : parametro.getValor();
    }

    /**
     * A missing, blank or non-numeric value gives zero.
     */
    default BigDecimal valorToBigDecimal(final String nome) {
        return CalculadoraBD.convertStringToBigDecimal(valor(nome));
    }

    /**
     * Only a value of true (or yes, on, y, t) counts as switched on; a missing parameter is off.
     */
    private boolean valorToBoolean(final String nome) {
        return BooleanUtils.toBoolean(valor(nome));
    }

    /**
     * Throws unless the INTEGRAR_PEDIDO parameter is switched on.
     */
    default void validateIntegrarPedidoTotvs() {
        if (!valorToBoolean(ParametroConst.INTEGRAR_PEDIDO)) {
            throw new ParametroIntegrarPedidoException();
        }
    }

    /**
     * Throws unless the GERAR_BONIFICACAO parameter is switched on.
     */
    default void validateGerarBonificacao() {
        if (!valorToBoolean(ParametroConst.GERAR_BONIFICACAO)) {
            throw new ParametroGerarBonificacaoException();
        }
    }

}
