package com.talmevel.plataforma.service;

import com.talmevel.plataforma.util.LogUtil;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * The page shown at the root address: a welcome line and what the program sees of the caller
 * (address, agent, protocol).
 */
@Service
public class HomeService {

    public String buildHomePage(final HttpServletRequest request) {
        // Built on each request, so it describes the current caller.
        return "<h1>API Plataforma</h1><p>Bem-vindo!</p>" + LogUtil.criarClientRequestString(request, true);
    }
}
