/*
 * Runs one job every fifteen minutes that performs three steps in sequence on a single executor
 * thread. It syncs the price-table header service, then the item service, then calls
 * habilitarEdicaoAposAprovacao on the header service. The three steps are timed as one unit
 * between the start and end logs, after ScheduleUser.criarUsuarioSchedule. The bean is created
 * only under the schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.totvs.TabelaPrecoItemProtheusService;
import com.talmevel.plataforma.service.totvs.TabelaPrecoProtheusService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class TabelaPrecoSchedule {
    private final TabelaPrecoProtheusService cabecalhoService;
    private final TabelaPrecoItemProtheusService itemService;

    @Autowired
    public TabelaPrecoSchedule(TabelaPrecoProtheusService cabecalhoService,
                               TabelaPrecoItemProtheusService itemService) {
        this.cabecalhoService = cabecalhoService;
        this.itemService = itemService;
    }

    /**
     * Fires at minutes 0, 15, 30 and 45.
     */
    @Scheduled(cron = "0 0/15 * * * *", zone = "America/Sao_Paulo") //A cada 15 minutos
    @Async("thread-protheus-tabela-preco")
    public void syncProtheusTabelaPreco() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            // The steps run strictly in order. If any throws, the later ones are skipped for this
            // run and the end log gets nulls, so a failed header sync means no item sync or edit
            // step until the next trigger.
            long ini = System.nanoTime();
            cabecalhoService.syncProtheus();
            itemService.syncProtheus();
            cabecalhoService.habilitarEdicaoAposAprovacao();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }
}
