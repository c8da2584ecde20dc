/*
 * Plain unchecked RuntimeException thrown when stock is insufficient for an operation, with a
 * fixed message.
 */
package com.talmevel.plataforma.exception.stock;

import java.io.Serial;

public final class StockException extends RuntimeException {

  @Serial
  private static final long serialVersionUID = 8892587761890598414L;

  public StockException() {
    super("Estoque insuficiente para executar a operação!");
  }
}
