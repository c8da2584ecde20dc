/*
 * EntityNotFoundException with a fixed message that the Uf/Estado was not found for the operation.
 */
package com.talmevel.plataforma.exception.uf;

import jakarta.persistence.EntityNotFoundException;

public class UfNotFoundException extends EntityNotFoundException {

    public UfNotFoundException() {
        super("Uf/Estado não localizado para executar a operação!");
    }
}
