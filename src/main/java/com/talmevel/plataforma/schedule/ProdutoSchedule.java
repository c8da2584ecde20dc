/*
 * Runs one daily job that calls ProdutoService.importarFamiliaVsGrupo on its own executor. The
 * call is preceded by the start log and ScheduleUser.criarUsuarioSchedule and followed by a timed
 * end log. An Exception closes the log with nulls and is rethrown. The job is active only under
 * the schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.ProdutoService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class ProdutoSchedule {
    private final ProdutoService service;

    @Autowired
    public ProdutoSchedule(ProdutoService service) {
        this.service = service;
    }

    /**
     * Fires once a day at 01:00:00 São Paulo time, regardless of the server's default zone.
     */
    @Scheduled(cron = "0 0 1 * * *", zone = "America/Sao_Paulo") //Todo dia as 1h da manha
    @Async("thread-familia-vs-grupo")
    public void cadastrarVinculacoesFamiliaVsGrupo() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.importarFamiliaVsGrupo();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }
}
