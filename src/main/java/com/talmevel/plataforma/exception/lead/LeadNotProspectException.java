/*
 * Argument error raised when an operation requires the lead to be a prospect.
 */
package com.talmevel.plataforma.exception.lead;

public class LeadNotProspectException extends IllegalArgumentException {

    private static final long serialVersionUID = 4432712515053493201L;

    public LeadNotProspectException() {
        super("Lead não é prospect para poder executar a operação!");
    }
}
