/*
 * Spring service bean with no fields or methods, so it holds no state or behavior.
 */
package com.talmevel.plataforma.service;

import org.springframework.stereotype.Service;

@Service
public class DesempenhoFaturamentoService {
}
