package com.talmevel.plataforma.constants.external.totvs;

/**
 * URI do TOTVS para chamada de REST.
 */
public final class RequestUriTotvsConst {

    /**
     * Cliente.
     */
    public static final String CLIENTE = "clientes";

    /**
     * Condicao de pagamento.
     */
    public static final String CONDICAO_PAGAMENTO = "condicaoPagamentos";

    /**
     * Meta representante.
     */
    public static final String META_REPRESENTANTE = "metas";

    /**
     * Pedido.
     */
    public static final String PEDIDO = "pedidos";

    /**
     * Representante.
     */
    public static final String REPRESENTANTE = "representantes";

    /**
     * Pré Reserva.
     */
    public static final String PRE_RESERVA = "pre_reservas";

    /**
     * Reserva.
     */
    public static final String RESERVA = "reservas";

    /**
     * Tabela de preço item.
     */
    public static final String TABELA_PRECO_ITEM = "tabelaprecoitens";

    /**
     * Tabela de preço.
     */
    public static final String TABELA_PRECO = "tabelaspreco";

    /**
     * Transportadora.
     */
    public static final String TRANSPORTADORA = "transportadoras";

    /**
     * Usuario.
     */
    public static final String USUARIO = "usuarios";

    /**
     * Resource path segments appended to the REST base address. The spelling is not uniform across
     * them, including pre_reservas with an underscore and tabelaspreco joined together, so each is
     * kept exactly as written.
     */
    private RequestUriTotvsConst() {
        super();
    }

}
