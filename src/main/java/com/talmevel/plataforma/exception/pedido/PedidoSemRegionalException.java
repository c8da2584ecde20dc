/*
 * Unchecked exception with a fixed message for an order that has no regional.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoSemRegionalException extends IllegalArgumentException
{

  private static final long serialVersionUID = 8060601256193900357L;

  public PedidoSemRegionalException()
  {
    super("Pedido Sem Regional para executar a operação!");
  }

}
