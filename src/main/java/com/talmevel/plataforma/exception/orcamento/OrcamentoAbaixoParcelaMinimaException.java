/*
 * Argument error for an orçamento whose installment is below the permitted minimum, with optional
 * amounts in the message.
 */
package com.talmevel.plataforma.exception.orcamento;

public final class OrcamentoAbaixoParcelaMinimaException extends IllegalArgumentException {

    private static final long serialVersionUID = 1822002086334510147L;

    public OrcamentoAbaixoParcelaMinimaException() {
        super("Orçamento abaixo da parcela minima permitida!");
    }

    public OrcamentoAbaixoParcelaMinimaException(final String parcelaMinima) {
        super(String.format("Orçamento abaixo da parcela minima permitida de %s!", parcelaMinima));
    }

    /**
     * The format takes parcela first: with parcelaMinima "500,00" and parcela "320,00" it prints
     * Parcela: R$ 320,00, then Parcela Mínima: R$ 500,00.
     */
    public OrcamentoAbaixoParcelaMinimaException(final String parcelaMinima, final String parcela) {
        super(String.format("Orçamento abaixo da parcela minima permitida! %n Parcela: R$ %s %n Parcela Mínima: R$ %s.", parcela, parcelaMinima));
    }
}
