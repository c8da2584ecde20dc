/*
 * Runs four periodic order jobs, each a thin wrapper around one PedidoService call. Every method
 * writes a start log, calls ScheduleUser.criarUsuarioSchedule, times the service call with
 * System.nanoTime and writes an end log with both readings, or with nulls if an Exception escapes,
 * which is then rethrown. @Async hands each method to its own named executor, so the scheduler
 * thread is freed at once and a slow job does not hold up the next trigger. The bean, and with it
 * every trigger here, exists only when the schedules-on profile is active.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.PedidoService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class PedidoSchedule {
    private final PedidoService service;

    @Autowired
    public PedidoSchedule(PedidoService service) {
        this.service = service;
    }

    /**
     * This is a six-field Spring cron read in São Paulo time, so it fires at second 0 of minutes
     * 0, 20 and 40 of every hour, whatever the server's zone. The work done is
     * PedidoService.scheduleTimeOutProcessando.
     */
    @Scheduled(cron = "0 0/20 * * * *", zone = "America/Sao_Paulo") //A cada 20min
    @Async("thread-pedido-processando-time-out")
    public void cadastrarVinculacoesFamiliaVsGrupo() {
        LogUtil.criarLogScheduleStart();
        // The start log and this call sit outside the try, so if either throws, no end log is
        // written.
        ScheduleUser.criarUsuarioSchedule();
        try {
            // The nanoTime readings mean something only as a difference, and the pair is passed to
            // the end log as is.
            long ini = System.nanoTime();
            service.scheduleTimeOutProcessando();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires every five minutes, at minutes 0, 5, …, 55, at the same instants as
     * enviarEmailsDePendenciaFiscal. The two use different executors, so neither waits for the
     * other.
     */
    @Scheduled(cron = "0 0/5 * * * *", zone = "America/Sao_Paulo") //A cada 5min
    @Async("pedido-calculo-margem")
    public void calcularMargem() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.scheduleCalcularMargem();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires at minutes 0, 10, …, 50, which also coincide with the five- and twenty-minute jobs
     * above at :00, :20 and :40.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo") //A cada 10min
    @Async("thread-fiscal-pedido-deletar")
    public void enviarEmailsDeDeletarPedidoFiscal() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.scheduleEnviarEmailsMensagemDeletarPedidoFiscal();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    @Scheduled(cron = "0 0/5 * * * *", zone = "America/Sao_Paulo") //A cada 5min
    @Async("thread-fiscal-pendencia")
    public void enviarEmailsDePendenciaFiscal() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.scheduleEnviarEmailsMensagemFiscal();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }
}
