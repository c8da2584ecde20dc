/*
 * Unchecked IllegalArgumentException with a fixed two-line message: the client is blocked for
 * deferred-payment terms and should contact the credit department.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteBloqueadoParaCondPagPrazoException extends IllegalArgumentException {
    private static final long serialVersionUID = -3566709672855151106L;

    public ClienteBloqueadoParaCondPagPrazoException() {
        super("Cliente bloqueado para condições de pagamento a prazo!\n"
                + "Entrar em contato com o departamento de crédito para análise.\n");
    }

}
