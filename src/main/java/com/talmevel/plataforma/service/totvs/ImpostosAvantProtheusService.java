/*
 * Thin adapter between Protheus tax data and ImpostosAvantService. A non-null DTO is converted and
 * saved through salvarOuAtualizarProtheus; a null one is reported and answered with null.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ImpostosAvantProtheusDTO;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.service.ImpostosAvantService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpostosAvantProtheusService {

    private final ImpostosAvantService service;

    @Autowired
    public ImpostosAvantProtheusService(ImpostosAvantService service) {
        this.service = service;
    }

    public ImpostosAvant salvarOuAtualizar(final ImpostosAvantProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarOuAtualizarProtheus(dto.toEntity());
    }

    /**
     * Pure pass-through; the idRecno check is done entirely by ImpostosAvantService.
     */
    public boolean isProdutoRegistered(final int idRecno) {
        return service.isProdutoRegistered(idRecno);
    }

}
