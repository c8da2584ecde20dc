/*
 * Turns client channel DTOs from Protheus into ClienteCanal entities and passes them to
 * ClienteCanalService for insert-or-update, and removes channels by their ZSN010 id.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ClienteCanalProtheusDTO;
import com.talmevel.plataforma.entity.ClienteCanal;
import com.talmevel.plataforma.service.ClienteCanalService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClienteCanalProtheusService {

    private final ClienteCanalService service;

    @Autowired
    public ClienteCanalProtheusService(ClienteCanalService service) {
        this.service = service;
    }

    public ClienteCanal salvarOuAtualizar(ClienteCanalProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarOuAtualizar(dto.toEntity());
    }

    /**
     * The int goes straight to removerPorId_ZSN010, so callers must pass the id_ZSN010 value
     * rather than a local key; there is no null or existence check here.
     */
    public void remover(final int id) {
        service.removerPorId_ZSN010(id);
    }

}
