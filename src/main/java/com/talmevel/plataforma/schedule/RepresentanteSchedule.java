/*
 * Triggers RepresentanteService.enviarEmailBoasVindas once a day on a dedicated executor. It uses
 * the same start-log, schedule-user, timed-call and end-log pattern as the other schedule classes,
 * and a failure logs nulls and is rethrown. It is registered only under the schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.RepresentanteService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class RepresentanteSchedule {
    private final RepresentanteService service;

    @Autowired
    public RepresentanteSchedule(RepresentanteService service) {
        this.service = service;
    }

    /**
     * Uses the same 01:00 daily trigger as ProdutoSchedule's job. Each has its own executor, so
     * both are dispatched at that instant without one waiting for the other.
     */
    @Scheduled(cron = "0 0 1 * * *", zone = "America/Sao_Paulo") //Todo dia as 1h da manha
    @Async("thread-representante-workflow-boas-vindas")
    public void enviarEmailBoasVindasRepresentante() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.enviarEmailBoasVindas();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            // On failure the end log gets nulls instead of the timings, and the exception leaves
            // through Spring's async handling.
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }
}
