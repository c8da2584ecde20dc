/*
 * Stores ClienteTituloReceber records coming from Protheus. salvar converts the DTO and upserts it
 * through ClienteTituloReceberService, and deletar removes by the SE1010 id using a filter with
 * only that field set.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ClienteTituloReceberProtheusDTO;
import com.talmevel.plataforma.entity.ClienteTituloReceber;
import com.talmevel.plataforma.filter.ClienteTituloReceberFilter;
import com.talmevel.plataforma.service.ClienteTituloReceberService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClienteTituloReceberProtheusService {

    private final ClienteTituloReceberService service;

    @Autowired
    public ClienteTituloReceberProtheusService(ClienteTituloReceberService service) {
        this.service = service;
    }

    /**
     * The filter carries id_SE1010 alone, so that key is the only criterion passed to
     * service.deletar.
     */
    public void deletar(final int id_SE1010) {
        ClienteTituloReceberFilter filtro = new ClienteTituloReceberFilter();
        filtro.setId_SE1010(id_SE1010);
        service.deletar(filtro);
    }

    public ClienteTituloReceber salvar(final ClienteTituloReceberProtheusDTO dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        // A null DTO is logged and returns null. Otherwise the entity is upserted with the
        // property name quantidadeBoletosGerados passed alongside it.
        return service.salvarOuAtualizar(dto.toEntity(), "quantidadeBoletosGerados");
    }

}
