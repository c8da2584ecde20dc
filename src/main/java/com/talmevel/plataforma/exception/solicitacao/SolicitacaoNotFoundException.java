/*
 * Unchecked EntityNotFoundException with a fixed message that the solicitação was not found; the
 * class is not final, so subclasses can extend it.
 */
package com.talmevel.plataforma.exception.solicitacao;

import jakarta.persistence.EntityNotFoundException;
import java.io.Serial;

public class SolicitacaoNotFoundException extends EntityNotFoundException {

    @Serial
    private static final long serialVersionUID = -6053308822049394935L;

    public SolicitacaoNotFoundException() {
        super("Solicitação não localizada para executar a operação!");
    }
}
