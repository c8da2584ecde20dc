/*
 * Wraps six pre-nota jobs around PreNotaService. Five run on cron triggers in São Paulo time, and
 * recalcular has no trigger of its own. Each method follows the same sequence: start log,
 * ScheduleUser.criarUsuarioSchedule, the service call timed with System.nanoTime, then an end log
 * given both readings on success. On an Exception, the end log is given nulls and the exception is
 * rethrown. Each job is submitted to its own named executor, so triggers that coincide, such as
 * the 5, 10, 15, 30 and 60 minute ones at the top of the hour, are dispatched independently.
 * Nothing is registered unless the schedules-on profile is active.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.PreNotaService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class PreNotaSchedule {
    private final PreNotaService service;

    @Autowired
    public PreNotaSchedule(PreNotaService service) {
        this.service = service;
    }

    /**
     * Fires at minutes 0 and 30 of each hour.
     */
    @Scheduled(cron = "0 0/30 * * * *", zone = "America/Sao_Paulo") //A cada 30min
    @Async("thread-pre-nota-processando")
    public void retornarProcessandoParaSincronismo() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.retornarProcessandoParaSincronismo();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            // The end log is still written, with null in place of both readings, before the
            // exception goes back up.
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires every ten minutes, at minutes 0, 10, …, 50.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo") //A cada 10min
    @Async("thread-pre-nota-workflow-reprovacao")
    public void workflowReprovacao() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.workflowReprovacao();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    @Async("thread-pre-nota-recalcular")
    public void recalcular() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.recalcularErroProtheus();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires every five minutes. It shares its :00 run with every other triggered job in this
     * class.
     */
    @Scheduled(cron = "0 0/5 * * * *", zone = "America/Sao_Paulo") //A cada 5min
    @Async("thread-pre-nota-workflow-solicitar-coleta")
    public void workflowSolicitarColeta() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.workflowSolicitarColeta();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires at second 0 of minute 0 of every hour, e.g. 00:00, 01:00, …, 23:00.
     */
    @Scheduled(cron = "0 0 0/1 * * *", zone = "America/Sao_Paulo") //A cada 1h
    @Async("thread-pre-nota-carta-correcao-consulta")
    public void cartaCorrecao() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.consultarCartaCorrecao();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires at minutes 0, 15, 30 and 45.
     */
    @Scheduled(cron = "0 0/15 * * * *", zone = "America/Sao_Paulo") //A cada 15min
    @Async("thread-pre-nota-consulta-danfe")
    public void consultarDanfe() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.consultarDanfe();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

}
