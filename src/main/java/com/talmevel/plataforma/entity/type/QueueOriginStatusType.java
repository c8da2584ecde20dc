/*
 * Lifecycle of an origin record, from creation through validation and retry or error, then to
 * being sent to the queue table and finally to success.
 */
package com.talmevel.plataforma.entity.type;

public enum QueueOriginStatusType {

    PENDING("O registro foi criado e está aguardando processamento."),
    VALIDATED("O registro foi validado e está pronto para ser movido para a fila."),
    RETRY("Ocorreu um erro e o registro vai ser validado novamente."),
    ERROR("Ocorreu um erro durante a validação do registro."),
    SENT_TO_QUEUE("O registro foi enviado para a tabela de fila."),
    SUCCESS("O registro foi processado com sucesso.");

    private final String description;

    QueueOriginStatusType(String description) {

        this.description = description;

    }

    public String getDescription() {

        return description;

    }

}
