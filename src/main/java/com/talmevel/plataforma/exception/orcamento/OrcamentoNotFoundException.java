/*
 * Not-found error for a missing orçamento, extending Jakarta Persistence's unchecked
 * EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.orcamento;

import jakarta.persistence.EntityNotFoundException;

public final class OrcamentoNotFoundException extends EntityNotFoundException {

    private static final long serialVersionUID = 3193454596050176479L;

    public OrcamentoNotFoundException() {
        super("Orçamento não localizado para executar a operação!");
    }
}
