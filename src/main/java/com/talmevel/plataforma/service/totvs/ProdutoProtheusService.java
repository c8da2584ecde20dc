/*
 * Converts an incoming product DTO to an entity, flags it as synced, and hands it to the product
 * service's save-or-update, returning the stored product as a DTO; removal delegates by id_SB1010.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ProdutoProtheusDTO;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.service.ProdutoService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProdutoProtheusService {

    private final ProdutoService service;

    @Autowired
    public ProdutoProtheusService(ProdutoService service) {
        this.service = service;
    }

    public ProdutoProtheusDTO salvarOuAtualizar(ProdutoProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        Produto entity = dto.toEntity();
        // Set before the save so that the stored product is already flagged as in sync.
        entity.setSyncTotvs(true);
        return service.salvarOuAtualizar(entity, "descontoAdicionalMargem", "promocional", "precoPromocional").toProtheusDTO();
    }

    public void remover(int id_SB1010) {
        service.removerPorId_SB1010(id_SB1010);
    }

}
