/*
 * Imports IBGE locality data once a day by calling salvarIbgeAPI on five services in a fixed
 * order: region, UF, mesoregion, microregion, municipality. All five run one after another on a
 * single "thread-ibge" invocation inside one timed block, so the reported duration covers the
 * whole chain. The services are constructor-injected into final fields, and the bean exists only
 * under "schedules-on".
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.MesorregiaoService;
import com.talmevel.plataforma.service.MicrorregiaoService;
import com.talmevel.plataforma.service.MunicipioService;
import com.talmevel.plataforma.service.RegiaoService;
import com.talmevel.plataforma.service.UfService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class IbgeSchedule {

    private final RegiaoService regiaoService;
    private final UfService ufService;
    private final MesorregiaoService mesorregiaoService;
    private final MicrorregiaoService microrregiaoService;
    private final MunicipioService municipioService;

    @Autowired
    public IbgeSchedule(
            RegiaoService regiaoService,
            UfService ufService,
            MesorregiaoService mesorregiaoService,
            MicrorregiaoService microrregiaoService,
            MunicipioService municipioService
    ) {
        this.regiaoService = regiaoService;
        this.ufService = ufService;
        this.mesorregiaoService = mesorregiaoService;
        this.microrregiaoService = microrregiaoService;
        this.municipioService = municipioService;
    }

    /**
     * Second 0, minute 0, hour 23 every day in America/Sao_Paulo time.
     */
    @Scheduled(cron = "0 0 23 * * *", zone = "America/Sao_Paulo") //todo 23 diario
    @Async("thread-ibge")
    public void cadastrarLocalidadesPeloIbgeViaAPI() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            // Calls are strictly sequential: if, say, the mesoregion call throws, the microregion
            // and municipality calls are skipped for that run and control goes to the catch; the
            // next day's trigger starts again from regions.
            long ini = System.nanoTime();
            this.regiaoService.salvarIbgeAPI();
            this.ufService.salvarIbgeAPI();
            this.mesorregiaoService.salvarIbgeAPI();
            this.microrregiaoService.salvarIbgeAPI();
            this.municipioService.salvarIbgeAPI();
            // Read after the fifth call, so fin − ini includes every service; a 40_000_000_000
            // difference would be 40 seconds for the whole import.
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            // Nulls replace the readings on failure, and the exception is rethrown.
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

    @Override
    public String toString() {
        // Concatenates each service's own toString, ordered alphabetically by field name rather
        // than in constructor or call order.
        return "IbgeSchedule{" +
                "mesorregiaoService=" + mesorregiaoService +
                ", microrregiaoService=" + microrregiaoService +
                ", municipioService=" + municipioService +
                ", regiaoService=" + regiaoService +
                ", ufService=" + ufService +
                '}';
    }
}
