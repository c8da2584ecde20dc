/*
 * Argument error raised when a lead already exists, carrying a fixed message.
 */
package com.talmevel.plataforma.exception.lead;

public final class LeadExistsException extends IllegalArgumentException {

    private static final long serialVersionUID = -1058937489026015403L;

    public LeadExistsException() {
        super("Lead já existe!");
    }
}
