/*
 * Unchecked exception with a fixed message saying that sending orders is temporarily switched off.
 */
package com.talmevel.plataforma.exception.parametro;

public class ParametroIntegrarPedidoException extends IllegalArgumentException{

  public ParametroIntegrarPedidoException() {
    super("Envio de pedido desativado temporariamente.");
  }
}
