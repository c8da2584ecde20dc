/*
 * Stores freight records coming from Protheus through FreteService. salvar converts the DTO and
 * calls salvarOuAtualizar, and atualizar calls atualizar with the converted entity. A null DTO is
 * reported through LogUtil and returns null in both methods.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.FreteProtheusDTO;
import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.service.FreteService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FreteProtheusService {

    private final FreteService service;

    @Autowired
    public FreteProtheusService(FreteService service) {
        this.service = service;
    }

    public Frete salvar(final FreteProtheusDTO frete) {
        if (frete == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarOuAtualizar(frete.toEntity());
    }

    public Frete atualizar(final FreteProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // Unlike the other update paths, no path id is applied here, so the entity carries only
        // what the DTO holds.
        return service.atualizar(dto.toEntity());
    }

}
