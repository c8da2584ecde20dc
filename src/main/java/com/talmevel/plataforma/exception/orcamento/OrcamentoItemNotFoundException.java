/*
 * Not-found error for a missing orçamento item, extending Jakarta Persistence's unchecked
 * EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.orcamento;

import jakarta.persistence.EntityNotFoundException;

public final class OrcamentoItemNotFoundException extends EntityNotFoundException {

    private static final long serialVersionUID = -5849389773507181035L;

    public OrcamentoItemNotFoundException() {
        super("Item de orçamento não localizado para executar a operação!");
    }
}
