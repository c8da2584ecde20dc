/*
 * Unchecked exception with a fixed message saying that bonus generation is switched off.
 */
package com.talmevel.plataforma.exception.parametro;

public class ParametroGerarBonificacaoException extends IllegalArgumentException {

    public ParametroGerarBonificacaoException() {
        super("Gerar bonificação está desativado.");
    }

}
