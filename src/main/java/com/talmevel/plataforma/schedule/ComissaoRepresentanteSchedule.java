/*
 * Recalculates representative commissions through ComissaoRepresentanteService, both today's
 * figure and the figure for the year. Each job brackets a nanoTime-timed service call with the
 * LogUtil start and end helpers, passing nulls and rethrowing on failure. The service is
 * field-injected, so it stays null until Spring populates the bean. The bean is created only under
 * "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.ComissaoRepresentanteService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class ComissaoRepresentanteSchedule {

    @Autowired
    private ComissaoRepresentanteService service;

    /**
     * Minutes 0, 20 and 40 of every hour, on "thread-representante-comissao-hoje".
     */
    @Scheduled(cron = "0 0/20 * * * *", zone = "America/Sao_Paulo") //todo 20 min
    @Async("thread-representante-comissao-hoje")
    public void criarRealizadoDiario() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.calcularComissaoHoje();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

    /**
     * 02:00 daily, the same instant as the CacheSchedule eviction; the two run on separate
     * executors.
     */
    @Scheduled(cron = "0 0 2 * * *", zone = "America/Sao_Paulo") //todo 2 diario
    @Async("thread-representante-comissao-ano")
    public void criarRealizadoAno() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.calcularComissaoAno();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // Nulls mark a run with no duration before the exception propagates.
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
