/*
 * Runs two periodic user-synchronisation jobs on AuthService, one adding users and one updating
 * them, both on the America/Sao_Paulo clock, and is created only under the "schedules-on" profile.
 * Each job calls the LogUtil start helper and ScheduleUser.criarUsuarioSchedule, then times the
 * service call with System.nanoTime. On success the two readings go to the end helper; on failure
 * it gets nulls and the exception is rethrown.
 */
package com.talmevel.plataforma.schedule;

import com.talmevel.plataforma.service.AuthService;
import com.talmevel.plataforma.util.LogUtil;
import com.talmevel.plataforma.util.security.ScheduleUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("schedules-on")
@Component
public class AuthSchedule {

    private final AuthService service;

    @Autowired
    public AuthSchedule(AuthService service) {
        this.service = service;
    }

    @Scheduled(cron = "0 0/10 * * * *", zone = "America/Sao_Paulo") //todo 10 min
    @Async("thread-auth-add-user")
    public void addUsers() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        // The start-log and schedule-user calls sit outside the try, so an exception from either
        // of them skips the end-log call entirely.
        try {
            long ini = System.nanoTime();
            this.service.syncAddUsers();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            // Rethrowing a plain Exception compiles only because the try body throws no checked
            // exception; from a void @Async method it reaches Spring's async uncaught-exception
            // handler.
            throw e;
        }
    }

    /**
     * Every 5 minutes (0, 5, …, 55), so each addUsers trigger coincides with one of these, each on
     * its own executor.
     */
    @Scheduled(cron = "0 0/5 * * * *", zone = "America/Sao_Paulo") //todo 5 min
    @Async("thread-auth-update-user")
    public void updateUsers() {
        LogUtil.criarLogScheduleStart();
        ScheduleUser.criarUsuarioSchedule();
        try {
            long ini = System.nanoTime();
            this.service.syncUpdateUsers();
            long fin = System.nanoTime();
            LogUtil.criarLogScheduleEnd(ini, fin);
        } catch (Exception e) {
            LogUtil.criarLogScheduleEnd(null, null);
            throw e;
        }
    }

}
