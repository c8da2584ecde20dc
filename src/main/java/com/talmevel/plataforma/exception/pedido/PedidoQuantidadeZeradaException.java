/*
 * Unchecked exception for an order with a zero-quantity item. The generic message covers sale,
 * bonus and marketing items, and the other message names the order.
 */
package com.talmevel.plataforma.exception.pedido;

public final class PedidoQuantidadeZeradaException extends IllegalArgumentException
{
  private static final long serialVersionUID = -7180259507402183563L;

  public PedidoQuantidadeZeradaException()
  {
    super("Pedido possui algum item na venda, bonificação ou marketing com quantidade zerada");
  }

  /**
   * The id is formatted with %d as an int, so 42 gives "O pedido número: 42 possui algum item com
   * quantidade zerada".
   */
  public PedidoQuantidadeZeradaException(final int id)
  {
    super(String.format("O pedido número: %d possui algum item com quantidade zerada", id));
  }

}
