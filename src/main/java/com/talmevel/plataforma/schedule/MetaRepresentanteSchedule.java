/*
 * Runs two representative-target jobs: a daily realised calculation on MetaRepresentanteService
 * and an hourly sync through MetaRepresentanteProtheusService. Both services are
 * constructor-injected into final fields. Each job sets up the schedule user after the start log,
 * times its service call with System.nanoTime, and logs both readings, or nulls plus a rethrow on
 * failure. The bean is active only under "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.MetaRepresentanteService;
import com.talmevel.plataforma.service.totvs.MetaRepresentanteProtheusService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class MetaRepresentanteSchedule {

    private final MetaRepresentanteService service;
    private final MetaRepresentanteProtheusService protheusService;

    @Autowired
    public MetaRepresentanteSchedule(MetaRepresentanteService service,
                                     MetaRepresentanteProtheusService protheusService) {
        this.service = service;
        this.protheusService = protheusService;
    }

    /**
     * 04:00 daily; the hourly Protheus sync also fires at that instant, because hour 4 matches its
     * "0/1" field, each on its own executor.
     */
    @Scheduled(cron = "0 0 4 * * *", zone = "America/Sao_Paulo") //todo 4 diario
    @Async("thread-meta-representante-realizado")
    public void criarRealizadoDoAno() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.calcularRealizado();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            // Nulls in place of readings, then the exception propagates.
            throw e;
        }
    }

    /**
     * "0/1" in the hour field means every hour from 00 onward, so there are 24 runs a day, each at
     * minute 0, second 0.
     */
    @Scheduled(cron = "0 0 0/1 * * *", zone = "America/Sao_Paulo") //todo 1h
    @Async("thread-protheus-meta-representante")
    public void syncProtheus() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.protheusService.syncProtheus();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
