/*
 * Unchecked IllegalArgumentException for a client with sales-blocked products, listing them in the
 * message when descriptions are supplied.
 */
package com.talmevel.plataforma.exception.clienteproduto;

import java.util.List;

public final class ClienteProdutoBloqueioVendasException extends IllegalArgumentException {

    public ClienteProdutoBloqueioVendasException() {
        super("Cliente possui produto(s) com bloqueio de vendas!");
    }

    public ClienteProdutoBloqueioVendasException(List<String> produtosBloqueados) {
        super(formatarMensagem(produtosBloqueados));
    }
    
    /**
     * Static so it can run inside the super call; a null or empty list gives the same message as
     * the no-arg constructor.
     */
    private static String formatarMensagem(List<String> lista) {
        if (lista == null || lista.isEmpty()) {
            return "Cliente possui produto(s) com bloqueio de vendas!";
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("Cliente possui os seguintes produtos com bloqueio de vendas:");
        for (String desc : lista) {
            // Each entry goes on its own line, so [Mesa, Cadeira] yields the header, a newline,
            // Mesa, a newline, then Cadeira.
            sb.append("\n").append(desc);
        }
        return sb.toString();
    }
}
