/*
 * Writes client group records from Protheus DTOs directly to ClienteGrupoRepository with no
 * service layer in between. Inserts use saveOrUpdate. Updates force the id_ACY010 key before
 * calling update. Deletion builds a filter on that same key and calls deleteSoft.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.ClienteGrupoProtheusDto;
import com.talmevel.plataforma.entity.ClienteGrupo;
import com.talmevel.plataforma.filter.ClienteGrupoFilter;
import com.talmevel.plataforma.repository.clientegrupo.ClienteGrupoRepository;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClienteGrupoProtheusService {

    private final ClienteGrupoRepository repository;

    @Autowired
    public ClienteGrupoProtheusService(ClienteGrupoRepository repository) {
        this.repository = repository;
    }

    public ClienteGrupo salvar(final ClienteGrupoProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return repository.saveOrUpdate(dto.toEntity());
    }

    /**
     * The parameter named id_SA6010 is written into id_ACY010 on the converted entity, overriding
     * any key in the DTO, so the update always targets the record named by the argument.
     */
    public ClienteGrupo atualizar(final int id_SA6010, final ClienteGrupoProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        ClienteGrupo entity = dto.toEntity();
        entity.setId_ACY010(id_SA6010);
        return repository.update(entity);
    }

    /**
     * Only id_ACY010 is set on the filter, so that key alone scopes which groups deleteSoft
     * affects.
     */
    public void deletar(int id) {
        ClienteGrupoFilter filtro = new ClienteGrupoFilter();
        filtro.setId_ACY010(id);
        repository.deleteSoft(filtro);
    }

}
