/*
 * Stores occurrences sent from Protheus through OcorrenciaService: salvar goes to
 * salvarOuAtualizar and atualizar goes to atualizar. Both report a null DTO and return null.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.OcorrenciaProtheusDTO;
import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.service.OcorrenciaService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcorrenciaProtheusService {

    private final OcorrenciaService service;

    @Autowired
    public OcorrenciaProtheusService(OcorrenciaService service) {
        this.service = service;
    }

    public Ocorrencia salvar(final OcorrenciaProtheusDTO ocorrencia) {
        if (ocorrencia == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarOuAtualizar(ocorrencia.toEntity());
    }

    public Ocorrencia atualizar(final int id, final OcorrenciaProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // The path id is written into the DTO before toEntity, so it overrides any id in the body;
        // note that this changes the caller's DTO object.
        dto.setId(id);
        return service.atualizar(dto.toEntity());
    }

}
