/*
 * Runs three SolicitacaoService jobs on cron triggers in São Paulo time, each on its own named
 * executor. Every job writes a start log, calls ScheduleUser.criarUsuarioSchedule, times its
 * single service call with System.nanoTime and writes an end log. If an Exception escapes the
 * call, the end log receives nulls and the exception is rethrown. The jobs do not share state;
 * they only share trigger instants at the top of the hour. The class is active only with the
 * schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.SolicitacaoService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class SolicitacaoSchedule {
    private final SolicitacaoService service;

    @Autowired
    public SolicitacaoSchedule(SolicitacaoService service) {
        this.service = service;
    }

    /**
     * Fires at minutes 0 and 30 of each hour.
     */
    @Scheduled(cron = "0 0/30 * * * *", zone = "America/Sao_Paulo") //A cada 30min
    @Async("thread-solicitacao-pre-reserva-aprovar")
    public void aprovarPreReservas() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.aprovarPreReservas();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires every ten minutes. Its :00 and :30 runs coincide with aprovarPreReservas, on a
     * different executor.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo") //A cada 10min
    @Async("thread-solicitacao-workflow-reprovacao")
    public void enviarEmailsReprovacao() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.enviarEmailsReprovacao();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires at the top of every hour. At :00 all three jobs in this class are dispatched together,
     * each to its own executor.
     */
    @Scheduled(cron = "0 0 0/1 * * *", zone = "America/Sao_Paulo") //A cada 1h
    @Async("thread-solicitacao-verificacao")
    public void verificarSolicitacoesParaAprovacao() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            // The work done is verificarEmAnaliseParaAprovado on the service.
            service.verificarEmAnaliseParaAprovado();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }
}
