/*
 * Declares the custom queries for FiltroUsuario, keyed by the composite FiltroUsuarioKey: the
 * generic filter queries, plus a value update, a value read returned as a DTO, and a paged listing
 * of list DTOs.
 */
package com.talmevel.plataforma.repository.filtrousuario;

import com.talmevel.plataforma.dto.list.FiltroUsuarioListDto;
import com.talmevel.plataforma.dto.model.FiltroUsuarioValorDto;
import com.talmevel.plataforma.entity.FiltroUsuario;
import com.talmevel.plataforma.entity.key.FiltroUsuarioKey;
import com.talmevel.plataforma.filter.FiltroUsuarioFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface FiltroUsuarioRepositoryQuery extends RepositoryCustom<FiltroUsuario, FiltroUsuarioKey, FiltroUsuarioFilter> {

    /**
     * The new value arrives as a plain String, separate from the filter that selects the target
     * rows.
     */
    void updateValor(FiltroUsuarioFilter filtro, String valor);

    FiltroUsuarioValorDto getValor(FiltroUsuarioFilter filtro);

    Page<FiltroUsuarioListDto> listarFiltrosDoUsuario(FiltroUsuarioFilter filtro, Pageable pageable);

}
