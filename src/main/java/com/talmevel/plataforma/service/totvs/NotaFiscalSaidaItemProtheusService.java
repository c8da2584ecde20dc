/*
 * Applies changes to outbound invoice items coming from Protheus. deletar builds a filter holding
 * only id_SD2010 and passes it to NotaFiscalSaidaItemService.deletar. salvarOuAtualizar converts
 * the DTO and passes the field name id_SD2010 along with it, the same key deletar filters on. A
 * null DTO is reported and returns null.
 */
package com.talmevel.plataforma.service.totvs;

import com.talmevel.plataforma.dto.totvs.NotaFiscalSaidaItemProtheusDto;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.service.NotaFiscalSaidaItemService;
import com.talmevel.plataforma.util.LogUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NotaFiscalSaidaItemProtheusService {

    private final NotaFiscalSaidaItemService service;

    @Autowired
    public NotaFiscalSaidaItemProtheusService(NotaFiscalSaidaItemService service) {
        this.service = service;
    }

    public void deletar(final int id_SD2010) {
        final var filtro = new NotaFiscalSaidaItemFilter();
        filtro.setId_SD2010(id_SD2010);
        service.deletar(filtro);
    }

    public NotaFiscalSaidaItem salvarOuAtualizar(final NotaFiscalSaidaItemProtheusDto dto) {
        if (dto == null) {
            LogUtil.reportNull();
            return null;
        }
        return service.salvarOuAtualizar(dto.toEntity(), "id_SD2010");
    }

}
