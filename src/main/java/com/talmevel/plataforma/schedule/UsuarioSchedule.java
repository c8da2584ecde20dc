/*
 * Runs four user jobs, each on its own named executor. One calls
 * UsuarioProtheusService.syncProtheus, and three call UsuarioService methods. Each job writes a
 * start log, calls ScheduleUser.criarUsuarioSchedule, makes one service call timed with
 * System.nanoTime and writes an end log. If an Exception occurs, the end log is given nulls and
 * the exception is rethrown. The triggers use different intervals that all restart at minute 0, so
 * every job fires at the top of each hour, each on a separate executor. The class is registered
 * only under the schedules-on profile.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.UsuarioService;
import com.talmevel.plataforma.service.totvs.UsuarioProtheusService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile("schedules-on")
public class UsuarioSchedule {
    private final UsuarioProtheusService protheusService;
    private final UsuarioService service;

    @Autowired
    public UsuarioSchedule(UsuarioProtheusService protheusService, UsuarioService service) {
        this.protheusService = protheusService;
        this.service = service;
    }

    /**
     * Fires at minutes 0, 4, …, 56. Because 4 divides 60, the gap from :56 to the next :00 is also
     * four minutes, giving 15 runs an hour.
     */
    @Scheduled(cron = "0 0/4 * * * *", zone = "America/Sao_Paulo") //A cada 4 minutos
    @Async("thread-protheus-usuario")
    public void syncProtheusUsuario() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            protheusService.syncProtheus();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * 0/25 restarts each hour, so runs come at :00, :25 and :50. The gap from :50 to the next :00
     * is only ten minutes, not 25.
     */
    @Scheduled(cron = "0 0/25 * * * *", zone = "America/Sao_Paulo") //A cada 25min
    @Async("thread-usuario-cliente-criar")
    public void syncUsuariosClientes() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.criarUsuariosDeClientesSchedule();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Fires at the top of every hour, together with enviarEmailLancamentoTrocas.
     */
    @Scheduled(cron = "0 0 0/1 * * *", zone = "America/Sao_Paulo") //A cada 1h
    @Async("thread-usuario-cliente-workflow-boas-vindas")
    public void enviarEmailBoasVindasCliente() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.enviarEmailBoasVindasCliente();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

    /**
     * Same hourly trigger as the job above, but on its own executor, so a slow run of one does not
     * delay the other.
     */
    @Scheduled(cron = "0 0 0/1 * * *", zone = "America/Sao_Paulo") //A cada 1h
    @Async("thread-usuario-pre-nota-workflow-lancamento")
    public void enviarEmailLancamentoTrocas() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            service.enviarEmailLancamentoTrocas();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        }catch (Exception e){
            LogUtil.criarLogScheduleEnd(null,null);
            throw e;
        }
    }

}
