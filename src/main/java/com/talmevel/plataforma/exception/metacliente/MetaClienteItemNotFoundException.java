/*
 * Not-found error for a missing item of a client meta, based on the unchecked
 * EntityNotFoundException.
 */
package com.talmevel.plataforma.exception.metacliente;

import jakarta.persistence.EntityNotFoundException;

public class MetaClienteItemNotFoundException extends EntityNotFoundException {

    public MetaClienteItemNotFoundException() {
        super("Item da Meta do Cliente não localizado para executar a operação!");
    }

}
