/*
 * Not-found error for a missing lead, extending Jakarta Persistence's unchecked
 * EntityNotFoundException with a fixed message.
 */
package com.talmevel.plataforma.exception.lead;

import jakarta.persistence.EntityNotFoundException;

public final class LeadNotFoundException extends EntityNotFoundException {

    private static final long serialVersionUID = -4968580928169117808L;

    public LeadNotFoundException() {
        super("Lead não localizado para executar a operação!");
    }
}
