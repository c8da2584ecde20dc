/*
 * Runs two independent sync jobs, each calling syncProtheus: one on ReservaProtheusService and one
 * on PreReservaProtheusService. Both fire every ten minutes at the same instants, but they are
 * separate @Async methods on separate named executors, so they are dispatched side by side. A
 * failure in one is logged with null timings and rethrown without affecting the other. Each job
 * brackets its call with the start log, ScheduleUser.criarUsuarioSchedule and a nanoTime-timed end
 * log. The bean exists only under the schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.totvs.PreReservaProtheusService;
import com.talmevel.plataforma.service.totvs.ReservaProtheusService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class ReservaSchedule {
    /**
     * Each injected service is used by exactly one of the two jobs below.
     */
    private final ReservaProtheusService reservaService;
    private final PreReservaProtheusService preReservaService;

    @Autowired
    public ReservaSchedule(ReservaProtheusService reservaService, PreReservaProtheusService preReservaService) {
        this.reservaService = reservaService;
        this.preReservaService = preReservaService;
    }

    /**
     * Fires at minutes 0, 10, …, 50, the same instants as syncPreReservas.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo") //A cada 10min
    @Async("thread-protheus-reserva")
    public void syncReservas() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            reservaService.syncProtheus();
            long fin = System.nanoTime();

            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            // The rethrown exception ends only this run. The next ten-minute trigger still fires,
            // since the scheduler thread returned as soon as the task was handed to the executor.
            throw e;
        }
    }

    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo") //A cada 10min
    @Async("thread-protheus-pre-reserva")
    public void syncPreReservas() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            preReservaService.syncProtheus();
            long fin = System.nanoTime();

            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }
}
