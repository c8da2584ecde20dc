/*
 * Hands out the next queued reservation entry, one kind for division and one for junction, as a
 * JSON string, and records the handout on the queue row. Both getters read the row from
 * QueueRepository, convert its byte data to JSON, then mark the row through nextCall and flush it.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.entity.Queue;
import com.talmevel.plataforma.repository.queue.QueueRepository;
import com.talmevel.plataforma.util.JsonUtil;

import java.util.Objects;

import lombok.val;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueueService {

    private final QueueRepository queueRepository;

    @Autowired
    public QueueService(final QueueRepository queueRepository) {
        this.queueRepository = queueRepository;
    }

    /**
     * Returns null when the repository has no next entry; the JSON is built before nextCall, so
     * the returned payload is the data that was read.
     */
    public String getNextReservaDivisao() {
        val queue = queueRepository.getNextReservaDivisao();

        if (queue == null) {
            return null;
        }

        val json = JsonUtil.convertByteArrayToJsonString(queue.getData());

        nextCall(queue);

        return json;
    }

    public String getNextReservaJuncao() {
        val queue = queueRepository.getNextReservaJuncao();

        if (queue == null) {
            return null;
        }

        val json = JsonUtil.convertByteArrayToJsonString(queue.getData());

        nextCall(queue);

        return json;
    }

    /**
     * Adds one try, updates the date and marks the row sent, then flushes so the change is written
     * at once.
     */
    private void nextCall(final @NotNull Queue queue) {
        Objects.requireNonNull(queue);

        queue.addTry();
        queue.updateDate();
        queue.sent();

        queueRepository.saveAndFlush(queue);
    }

}
