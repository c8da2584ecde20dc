/*
 * Applies client segment DTOs from Protheus through ClienteSegmentoService, choosing update or
 * insert by whether a matching segment is already registered, and removes segments by their ZSG010
 * id.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ClienteSegmentoProtheusDTO;
import com.talmevel.plataforma.entity.ClienteSegmento;
import com.talmevel.plataforma.filter.ClienteSegmentoFilter;
import com.talmevel.plataforma.service.ClienteSegmentoService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClienteSegmentoProtheusService {

    private final ClienteSegmentoService service;

    @Autowired
    public ClienteSegmentoProtheusService(ClienteSegmentoService service) {
        this.service = service;
    }

    public ClienteSegmento salvarOuAtualizar(ClienteSegmentoProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }

        ClienteSegmento entity = dto.toEntity();
        ClienteSegmentoFilter filtro = entity.toFilter();

        // The filter is built from the converted entity. A registered segment is updated through
        // atualizarProtheus using its id_ZSG010, and anything else is inserted with salvar, so a
        // second delivery of the same record becomes an update.
        if(service.isRegistered(filtro)) {
            return service.atualizarProtheus(entity.getId_ZSG010(), entity);
        }

        return service.salvar(entity);
    }

    /**
     * The int goes directly to removerPorId_ZSG010, so it must be the ZSG010 id.
     */
    public void remover(final int id) {
        service.removerPorId_ZSG010(id);
    }

}
