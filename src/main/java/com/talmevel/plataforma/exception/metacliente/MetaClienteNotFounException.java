/*
 * Not-found error for a missing client meta, extending EntityNotFoundException with a fixed
 * message.
 */
package com.talmevel.plataforma.exception.metacliente;

import jakarta.persistence.EntityNotFoundException;

public class MetaClienteNotFounException  extends EntityNotFoundException {

    public MetaClienteNotFounException() {
        super("Meta do Cliente não localizado para executar a operação!");
    }
}
