/*
 * Custom query contract for ProdutoFamiliaCliente: RepositoryCustom typed by entity, key and
 * filter, plus a paged DTO listing, implemented by ProdutoFamiliaClienteRepositoryImpl.
 */
package com.talmevel.plataforma.repository.produtofamiliacliente;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaClienteListDto;
import com.talmevel.plataforma.entity.ProdutoFamiliaCliente;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaClienteKey;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProdutoFamiliaClienteRepositoryQuery extends RepositoryCustom<ProdutoFamiliaCliente, ProdutoFamiliaClienteKey, ProdutoFamiliaClienteFilter>{

    /**
     * Paged projection of matching rows with client display fields.
     */
    Page<ProdutoFamiliaClienteListDto> filtrarList(ProdutoFamiliaClienteFilter filter, Pageable pageable);

}
