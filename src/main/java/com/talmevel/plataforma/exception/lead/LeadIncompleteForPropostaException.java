/*
 * Argument error raised when a lead is incomplete for a proposal, with a fixed message.
 */
package com.talmevel.plataforma.exception.lead;

public class LeadIncompleteForPropostaException extends IllegalArgumentException {

    private static final long serialVersionUID = 2005329154609650306L;

    public LeadIncompleteForPropostaException() {
        super("Lead incompleto para proposta!");
    }
}
