/*
 * Computes representatives' realised targets through MetaRealizadaDiariaRepresentanteService, both
 * a frequent current pass and a yearly pass. Each job brackets a nanoTime-timed service call with
 * LogUtil start and end calls after setting up the schedule user, and logs nulls and rethrows on
 * failure. The service is field-injected, and the bean exists only under "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.MetaRealizadaDiariaRepresentanteService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class MetaRealizadaDiariaRepresentanteSchedule {

    @Autowired
    private MetaRealizadaDiariaRepresentanteService service;

    /**
     * Minutes 0, 15, 30 and 45; it lines up with the 20-minute commission job only at minute 0,
     * since 60 is the least common multiple of 15 and 20.
     */
    @Scheduled(cron = "0 0/15 * * * *", zone = "America/Sao_Paulo") //todo 15 min
    @Async("thread-meta-representante-realizado-diario")
    public void criarRealizadoDiario() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.calcularRealizado();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

    /**
     * 03:00 daily, the same instant as ClienteSchedule's Movidesk sync, on a different executor.
     */
    @Scheduled(cron = "0 0 3 * * *", zone = "America/Sao_Paulo") //todo 3 diario
    @Async("thread-meta-representante-realizado-diario-ano")
    public void criarRealizadoAno() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.calcularRealizadoAno();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // A failed run reports nulls and rethrows the exception.
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
