/*
 * Synchronises customer data from two sources: ClienteProtheusService every minute during working
 * hours, and PessoaMovideskService once a day. Both jobs follow the same sequence: start log,
 * schedule user, timed service call, then the end log with both nanoTime readings, or with nulls
 * and a rethrow on failure. The bean exists only under the "schedules-on" profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.movidesk.PessoaMovideskService;
import com.talmevel.plataforma.service.totvs.ClienteProtheusService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class ClienteSchedule {

    private final ClienteProtheusService service;
    private final PessoaMovideskService movideskService;

    @Autowired
    public ClienteSchedule(ClienteProtheusService service, PessoaMovideskService movideskService) {
        this.service = service;
        this.movideskService = movideskService;
    }

    /**
     * Second 0 of every minute from 08:00 through 22:59, Monday to Saturday; "?" leaves
     * day-of-month unspecified, so only the weekday field limits the days and Sunday has no runs.
     */
    @Scheduled(cron = "0 0/1 8-22 ? * MON-SAT", zone = "America/Sao_Paulo")
    @Async("thread-protheus-cliente")
    public void syncProtheusCliente() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            // nanoTime values mean something only as a difference: fin − ini of 2_500_000_000 is a
            // 2.5-second sync.
            long ini = System.nanoTime();
            this.service.syncProtheus();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }


    /**
     * Once a day at 03:00 on its own "thread-movidesk-cliente" executor, apart from the per-minute
     * Protheus job.
     */
    @Scheduled(cron = "0 0 3 * * *", zone = "America/Sao_Paulo") //todo aa 3 diario
    @Async("thread-movidesk-cliente")
    public void syncMovideskCliente() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.movideskService.syncMovidesk();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // Nulls stand in for the readings on failure before the exception is rethrown.
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }


}
