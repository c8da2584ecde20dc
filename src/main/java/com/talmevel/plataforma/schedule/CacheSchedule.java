/*
 * Evicts every cache through CachingService once a day and reports start and end through LogUtil,
 * timing the call with System.nanoTime. Unlike the other schedule classes it carries no @Profile
 * and makes no ScheduleUser call, so the bean is registered under every profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.CachingService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CacheSchedule {

    private final CachingService cachingService;

    @Autowired
    public CacheSchedule(CachingService cachingService) {
        this.cachingService = cachingService;
    }

    /**
     * Second 0, minute 0, hour 2 each day in America/Sao_Paulo time, run on the
     * "thread-cache-clear" executor.
     */
    @Scheduled(cron = "0 0 2 * * *", zone = "America/Sao_Paulo") //todo diario
    @Async("thread-cache-clear")
    public void limparTodosCaches() {
        LogUtil.criarLogScheduleStart();
        try {
            long ini = System.nanoTime();
            this.cachingService.evictAllCaches();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // A failed run passes nulls instead of the two readings, then rethrows.
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
