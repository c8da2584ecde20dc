package com.talmevel.plataforma.repository.queue;

import com.talmevel.plataforma.entity.Queue;
import com.talmevel.plataforma.entity.type.QueueProcessType;
import com.talmevel.plataforma.entity.type.QueueStatusType;
import com.talmevel.plataforma.filter.QueueFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.UUID;

/**
 * Custom query contract for Queue, keyed by UUID and filtered by QueueFilter.
 */
public interface QueueRepositoryQuery extends RepositoryCustom<Queue, UUID, QueueFilter> {

    /**
     * The oldest entry of the process that is still waiting to be sent (queued or to be retried),
     * or null when there is none.
     */
    Queue findNext(final QueueFilter filter);

    /**
     * The oldest RESERVA_DIVISAO entry in QUEUED or RETRY status, or null.
     */
    default Queue getNextReservaDivisao() {
        return findNext(filterNext(QueueProcessType.RESERVA_DIVISAO));
    }

    /**
     * The same lookup for RESERVA_JUNCAO.
     */
    default Queue getNextReservaJuncao() {
        return findNext(filterNext(QueueProcessType.RESERVA_JUNCAO));
    }

    /**
     * A new filter is built on every call. The status values match through IN, and together with
     * the process they are ANDed.
     */
    private static QueueFilter filterNext(final QueueProcessType process) {
        final var filter = new QueueFilter();
        filter.addProcess(process);
        filter.addStatus(QueueStatusType.QUEUED, QueueStatusType.RETRY);
        return filter;
    }

}
