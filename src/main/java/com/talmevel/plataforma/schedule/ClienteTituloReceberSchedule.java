/*
 * Runs two receivable-title jobs on ClienteTituloReceberService, one checking boleto status and
 * one sending form e-mails. Each uses the same pattern: start log, schedule user, a call timed
 * with System.nanoTime, and an end log. On failure, however, it calls the no-argument
 * criarLogScheduleEnd overload rather than passing nulls, then rethrows. The bean is active only
 * under "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.ClienteTituloReceberService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class ClienteTituloReceberSchedule {

    private final ClienteTituloReceberService service;

    @Autowired
    public ClienteTituloReceberSchedule(ClienteTituloReceberService service) {
        this.service = service;
    }

    /**
     * Every 10 minutes (0, 10, …, 50) on the "thread-titulo-receber-status-boleto" executor.
     */
    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo")
    @Async("thread-titulo-receber-status-boleto")
    public void syncVerificarStatusBoleto() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.syncVerificarStatusBoleto();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // No readings exist on this path, so the argument-free end-log overload is used before
            // the rethrow.
            LogUtil.criarLogScheduleEnd();
            throw e;
        }
    }

    /**
     * "0/6" gives minutes 0, 6, …, 54, and 54 + 6 = 60 keeps the gap at 6 across the hour; this
     * job shares minutes 0 and 30 with the 10-minute boleto job, since 30 is the least common
     * multiple of 6 and 10.
     */
    @Scheduled(cron = "0 0/6 * * * *", zone = "America/Sao_Paulo")
    @Async("thread-titulo-receber-workflow-formulario")
    public void syncEnviarEmailsFormulario() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.syncEnviarEmailsFormulario();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd();
            throw e;
        }
    }


}
