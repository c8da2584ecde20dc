/*
 * Thin adapter for product families coming from Protheus: each call converts the DTO to a
 * ProdutoFamilia entity and delegates to ProdutoFamiliaService. A null DTO is logged and answered
 * with null rather than an exception.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ProdutoFamiliaProtheusDTO;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.service.ProdutoFamiliaService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProdutoFamiliaProtheusService {

    private final ProdutoFamiliaService service;

    @Autowired
    public ProdutoFamiliaProtheusService(ProdutoFamiliaService service){
        this.service = service;
    }

    public ProdutoFamilia salvar(ProdutoFamiliaProtheusDTO dto){
        if(dto == null) { LogUtil.reportNull(); return null; }
        return service.salvar(dto.toEntity());
    }

    /**
     * The id is passed unchanged to atualizarProtheus together with the converted entity.
     */
    public ProdutoFamilia atualizar(final int id, ProdutoFamiliaProtheusDTO dto){
        if(dto == null) { LogUtil.reportNull(); return null; }
        final ProdutoFamilia familia = dto.toEntity();
        return service.atualizarProtheus(id, familia);
    }
    public void remover(final int id){ service.removerPorId_ZZF010(id); }

}
