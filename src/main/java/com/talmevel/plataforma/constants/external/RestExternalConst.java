package com.talmevel.plataforma.constants.external;

/**
 * Nomes Rest da aplicacao.
 */
public final class RestExternalConst {

    /**
     * Bean da conexao com Protheus REST.
     */
    public static final String PROTHEUS_REST_CLIENT_BEAN = "protheusRestClientBean";

    /**
     * Bean da conexao com Qive REST.
     */
    public static final String QIVE_REST_CLIENT_BEAN = "qiveRestClientBean";

    /**
     * Bean names that the REST client beans are registered and injected under; renaming one here
     * means the lookup has to match.
     */
    private RestExternalConst() {
        super();
    }

}
