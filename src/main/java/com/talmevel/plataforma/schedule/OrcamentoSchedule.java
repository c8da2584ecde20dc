/*
 * Drives two budget jobs on OrcamentoService: scheduleAprovados every 10 minutes and
 * scheduleCalcularMargem every 5 minutes. Each sets up the schedule user after the start log,
 * times its call with System.nanoTime, and reports the readings, or nulls plus a rethrow on
 * failure. Active only under "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.OrcamentoService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class OrcamentoSchedule {

    private final OrcamentoService service;

    @Autowired
    public OrcamentoSchedule(OrcamentoService service) {
        this.service = service;
    }

    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo")
    @Async("orcamento-aprovacao")
    public void gerarPedidosDeAprovados() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.scheduleAprovados();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            // Nulls replace the readings, then the exception is rethrown.
            throw e;
        }
    }

    /**
     * Every 5 minutes, so all six hourly approval runs (minutes 0, 10, …, 50) coincide with a
     * margin run, on the separate "orcamento-calculo-margem" executor.
     */
    @Scheduled(cron = "0 0/5 * * * *", zone = "America/Sao_Paulo")
    @Async("orcamento-calculo-margem")
    public void calcularMargem() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.scheduleCalcularMargem();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
