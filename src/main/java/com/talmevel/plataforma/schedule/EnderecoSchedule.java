/*
 * Refreshes stored addresses through EnderecoService at two cadences, a daily pass and a monthly
 * pass. Each calls the start log and ScheduleUser, times the service call with System.nanoTime,
 * and reports both readings or, on failure, nulls before rethrowing. The service is field-injected
 * and the bean exists only under "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.EnderecoService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class EnderecoSchedule {

    @Autowired
    private EnderecoService service;

    /**
     * Second 0, minute 0, hour 1 every day, on the "thread-cep-ws-diario" executor.
     */
    @Scheduled(cron = "0 0 1 * * *", zone = "America/Sao_Paulo")
    @Async("thread-cep-ws-diario")
    public void syncEnderecosCepDiario() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.atualizarEnderecosPorWSDiario();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

    /**
     * Day-of-month 15 at 02:00 gives twelve runs a year; that day it fires alongside the daily
     * 02:00 jobs elsewhere, on its own executor.
     */
    @Scheduled(cron = "0 0 2 15 * *", zone = "America/Sao_Paulo") //todo 15 dia de cada mes 2h
    @Async("thread-cep-ws-mensal")
    public void syncEnderecosCepMensal() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.atualizarEnderecosPorWSMensal();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // The failure path logs nulls and rethrows, so the monthly pass is not retried until
            // the next 15th.
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
