/*
 * States of a queued send, each with a description. QUEUED is the default for new records. getNext
 * returns a copy of the states whose descriptions say a send is still to come.
 */
package com.talmevel.plataforma.entity.type;

import java.util.EnumSet;
import java.util.Set;

public enum QueueStatusType {

    QUEUED("O registro está na fila, aguardando para ser enviado."),
    SENDING("O registro está no processo de envio."),
    SENT("O registro foi enviado com sucesso."),
    FAILED("Ocorreu um erro durante o envio do registro."),
    RETRY("O envio falhou, mas será tentado novamente."),
    COMPLETED("O envio foi concluído e não são necessárias mais ações."),
    CANCELLED("O envio foi cancelado e não será mais tentado.");

    /**
     * Holds QUEUED and RETRY, the two states whose descriptions describe a send that will still be
     * attempted.
     */
    private static final Set<QueueStatusType> NEXT = EnumSet.of(QUEUED, RETRY);

    private final String description;

    /**
     * The parameter is named descricao but is stored as description, which is what getDescription
     * returns.
     */
    QueueStatusType(String descricao) {

        this.description = descricao;

    }

    public static QueueStatusType getDefault() {

        return QUEUED;

    }

    public static Set<QueueStatusType> getNext() {

        return EnumSet.copyOf(NEXT);

    }

    public String getDescription() {

        return description;

    }

}
