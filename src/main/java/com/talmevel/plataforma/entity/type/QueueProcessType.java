/*
 * Kinds of queued reservation processes, namely splitting and joining, each with a description.
 */
package com.talmevel.plataforma.entity.type;

public enum QueueProcessType {

    RESERVA_DIVISAO("Processo de divisão de reservas"),
    RESERVA_JUNCAO("Processo de junção de reservas");

    private final String description;

    QueueProcessType(String description) {

        this.description = description;

    }

    public String getDescription() {

        return description;

    }

}
