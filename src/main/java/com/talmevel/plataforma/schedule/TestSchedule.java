/*
 * Logs the current date, one method immediately and the other after a five-second Thread.sleep.
 * With no @Scheduled or @Profile, the bean always exists but runs nothing unless something calls
 * it.
 */
package com.talmevel.plataforma.schedule;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class TestSchedule {
    private static final Logger log = LogManager.getLogger(TestSchedule.class);

    public void teste() {
        log.info("Data Atual: {}", new Date());
    }

    public void teste2() throws Exception {
        try {
            log.info("Start Fast");
            Thread.sleep(5000);
            log.info("Data Atual Fast: {}", new Date());
        }catch (Exception e){
            throw e;
        }
    }
}
