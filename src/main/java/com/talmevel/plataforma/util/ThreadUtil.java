package com.talmevel.plataforma.util;

import java.time.Duration;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * Interruption is rethrown unchecked after the interrupt flag has been restored in
     * delayInDuration.
     */
    public static void delayInSeconds(final int sec) {
        try {
            delayInDuration(Duration.ofSeconds(sec));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void delayInMillis(final long millis) {
        try {
            delayInDuration(Duration.ofMillis(millis));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Suspende a execucao da thread atual por uma duracao especificada.
     *
     * @param duration Duracao para suspender a thread.
     * @throws NullPointerException     Se a duracao for nula.
     * @throws IllegalArgumentException Se a duracao for negativa.
     * @throws InterruptedException     Se a thread atual for interrompida durante a suspensao.
     */
    private static void delayInDuration(@NotNull final Duration duration) throws InterruptedException {
        Objects.requireNonNull(duration, "Duration <UNK> null");

        if (duration.isNegative()) {
            throw new IllegalArgumentException("Duração não pode ser negativa: " + duration);
        }

        try {
            // The interrupt flag is set again before rethrowing so code further up the stack can
            // still see the interruption.
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw e;
        }
    }

}
