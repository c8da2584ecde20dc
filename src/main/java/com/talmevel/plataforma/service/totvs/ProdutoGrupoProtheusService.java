/*
 * Adapts incoming group DTOs to the group service: each write converts the DTO to an entity and
 * delegates, and removal passes the id straight through. A null DTO is reported through LogUtil
 * and yields null rather than an exception, so callers must handle a null result.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ProdutoGrupoProtheusDTO;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.service.ProdutoGrupoService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProdutoGrupoProtheusService {

    private final ProdutoGrupoService service;

    @Autowired
    public ProdutoGrupoProtheusService(ProdutoGrupoService service) {
        this.service = service;
    }

    public ProdutoGrupo salvar(ProdutoGrupoProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvar(dto.toEntity());
    }

    public ProdutoGrupo atualizar(final int id, ProdutoGrupoProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // Updates go through atualizarProtheus, keyed by the given id rather than by anything
        // inside the DTO.
        return service.atualizarProtheus(id, dto.toEntity());
    }

    public void remover(final int id) {
        service.removerPorId_SBM010(id);
    }

}
