/*
 * Lets an operator list and clear the in-memory caches held by CachingService on the server
 * instance that receives the request. Both replies include that host's name, which shows which
 * instance answered.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.service.CachingService;
import com.talmevel.plataforma.util.EmptyUtil;
import com.talmevel.plataforma.util.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Gerência de caches em memória.
 */
@RestController
@RequestMapping("/caches")
public class CacheController {

    private final CachingService service;

    @Autowired
    public CacheController(CachingService service) {
        this.service = service;
    }

    /**
     * An empty or missing name collection gives a fixed message; otherwise the reply lists one
     * name per line after the host, e.g. "Servidor: h1", the header line, "produtos", then
     * "------".
     */
    @GetMapping
    public ResponseEntity<String> listar() throws UnknownHostException {
        final Collection<String> caches = service.getCacheNames();
        if (EmptyUtil.isEmpty(caches)) {
            return ResponseEntity.ok("Nâo existem caches carregados.");
        }
        final StringBuilder sb = new StringBuilder();
        // UnknownHostException from getLocalHost is not caught here and propagates out of listar.
        sb.append("Servidor: ").append(InetAddress.getLocalHost().getHostName()).append("\n")
                .append("Os seguintes caches estão carregados:").append("\n");
        caches.forEach(c -> sb.append(c).append("\n"));
        sb.append("------");
        return ResponseEntity.ok(sb.toString());
    }

    @GetMapping("/clear")
    public ResponseEntity<String> clear() {
        // Any exception is logged and turned into a 400; if eviction succeeds but the host lookup
        // fails, the caches are already cleared yet the reply is still 400.
        try {
            service.evictAllCaches();
            return ResponseEntity.ok(InetAddress.getLocalHost().getHostName() + " Todos os caches foram limpos.");
        } catch (Exception e) {
            LogUtil.consoleError(e);
            return ResponseEntity.badRequest().build();
        }
    }

    @Override
    public String toString() {
        return "CacheResource{" +
                "service=" + service +
                '}';
    }

}
