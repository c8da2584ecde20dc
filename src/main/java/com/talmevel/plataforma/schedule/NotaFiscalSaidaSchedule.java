/*
 * Triggers two shipment-tracking workflows on NotaFiscalSaidaService, one for dispatch and one for
 * delivery, both every 10 minutes. Each hands off to its own named executor, so the two do not
 * queue behind each other on a shared pool. Each follows the start log, schedule user, timed call
 * and end log sequence, logging nulls and rethrowing on failure. The bean exists only under
 * "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.NotaFiscalSaidaService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class NotaFiscalSaidaSchedule {

    private final NotaFiscalSaidaService service;

    @Autowired
    public NotaFiscalSaidaSchedule(NotaFiscalSaidaService service) {
        this.service = service;
    }

    /**
     * Minutes 0, 10, …, 50 on "thread-nota-rastreamento-workflow-expedicao"; the delivery job
     * fires at the same six instants per hour.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo")
    @Async("thread-nota-rastreamento-workflow-expedicao")
    public void enviarWorkflowRastreamentoExpedicao() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.scheduleWorkflowRastreamentoExpedicao();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            // Failure is logged with nulls before being rethrown.
            throw e;
        }
    }

    /**
     * Same trigger times as the dispatch job, on a separate
     * "thread-nota-rastreamento-workflow-entrega" executor.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo")
    @Async("thread-nota-rastreamento-workflow-entrega")
    public void enviarWorkflowRastreamentoEntrega() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.scheduleWorkflowRastreamentoEntrega();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }


}
