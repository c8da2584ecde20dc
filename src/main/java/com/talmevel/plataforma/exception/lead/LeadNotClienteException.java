/*
 * Argument error raised when an operation requires the lead to be a client.
 */
package com.talmevel.plataforma.exception.lead;

public class LeadNotClienteException extends IllegalArgumentException {

    public LeadNotClienteException() {
        super("Lead não é cliente para poder executar a operação!");
    }

}
