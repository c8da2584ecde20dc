/*
 * Unchecked IllegalArgumentException saying the client is a pessoa física blocked for quotes,
 * orders and bonificação.
 */
package com.talmevel.plataforma.exception.cliente;

public final class ClienteVendaPessoaFisicaBloqueadaException extends IllegalArgumentException {

    private static final long serialVersionUID = 895770913082727341L;

    public ClienteVendaPessoaFisicaBloqueadaException() {
        super("Cliente é Pessoa Física e está Bloqueado para Orçamentos / Pedidos / Bonificação");
    }

}
