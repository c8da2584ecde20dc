/*
 * Calls SintegraService.alertarPoucasConsultasPorEmail twice a day, using the same start-log,
 * schedule-user, timed-call and end-log pattern as the other schedule classes. A failure logs null
 * timings and rethrows. It is active only under the schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.SintegraService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.annotation.Schedules;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class WorkflowSchedule {
    private final SintegraService sintegraService;

    @Autowired
    public WorkflowSchedule(SintegraService sintegraService) {
        this.sintegraService = sintegraService;
    }

    @Schedules({
            @Scheduled(cron = "0 0 13 * * *", zone = "America/Sao_Paulo"), // 13h da tarde
            @Scheduled(cron = "0 0 8 * * *", zone = "America/Sao_Paulo")//8h da manha
    })
    @Async
    public void alertaSintegraConsultas() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            // This is the only call between the two nanoTime readings, so the logged span covers
            // just this service method.
            sintegraService.alertarPoucasConsultasPorEmail();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }


}
