/*
 * Embeddable key for the ID_CLIENTE and ID_PRODUTO columns, held as primitive ints, with Lombok
 * generating the constructors and accessors.
 */
package com.talmevel.plataforma.entity.key;

import com.talmevel.plataforma.util.interfaces.NullCheck;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jspecify.annotations.NullMarked;

@NullMarked
@Embeddable
@NoArgsConstructor
@AllArgsConstructor
public class ClienteProdutoKey implements Serializable, NullCheck {
  private static final long serialVersionUID = 4972409220627497314L;

  @Column(name = "ID_CLIENTE")
  @Setter
  @Getter
  private int clienteId = 0;

  @Column(name = "ID_PRODUTO")
  @Setter
  @Getter
  private int produtoId = 0;

  @Override
  public boolean equals(final Object o) {
    // Pattern-matching instanceof returns false for null and accepts subclasses of this key.
    if (o instanceof final ClienteProdutoKey that) {
      return clienteId == that.clienteId && produtoId == that.produtoId;
    }

    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(clienteId, produtoId);
  }
}
