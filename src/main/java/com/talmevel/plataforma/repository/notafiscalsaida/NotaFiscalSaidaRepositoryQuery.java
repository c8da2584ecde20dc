/*
 * Declares the custom query contract that NotaFiscalSaidaRepositoryImpl implements, on top of the
 * generic filter-based RepositoryCustom methods. It adds two paged DTO list queries and a lookup
 * of a note through its order's filter.
 */
package com.talmevel.plataforma.repository.notafiscalsaida;

import static java.util.Objects.isNull;

import com.talmevel.plataforma.dto.list.NotaFiscalSaidaListDTO;
import com.talmevel.plataforma.dto.list.NotaFiscalSaidaUsuarioClienteListDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaida;
import com.talmevel.plataforma.filter.NotaFiscalSaidaFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface NotaFiscalSaidaRepositoryQuery extends RepositoryCustom<NotaFiscalSaida, Integer, NotaFiscalSaidaFilter> {

    /**
     * The implementation inner-joins cliente and uf and fixes the order to emission date then
     * numero, both descending.
     */
    Page<NotaFiscalSaidaUsuarioClienteListDTO> filtrarListaUsuarioCliente(final NotaFiscalSaidaFilter filtro, final Pageable pageable);
    
    Page<NotaFiscalSaidaListDTO> filtrarLista(final NotaFiscalSaidaFilter filtro, final Pageable pageable);
    
    /**
     * Wraps the order filter in a NotaFiscalSaidaFilter through its constructor and returns
     * findOneOrElseNull's result. A null filter returns null without querying.
     */
    default NotaFiscalSaida loadByPedido(final PedidoFilter filter) {
        if (isNull(filter)) {
            return null;
        }
        return findOneOrElseNull(new NotaFiscalSaidaFilter(filter));
    }
}
