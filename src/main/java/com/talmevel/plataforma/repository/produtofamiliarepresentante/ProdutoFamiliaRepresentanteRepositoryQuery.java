/*
 * Custom query contract for ProdutoFamiliaRepresentante: RepositoryCustom typed by entity, key and
 * filter, plus a paged DTO listing implemented by ProdutoFamiliaRepresentanteRepositoryImpl.
 */
package com.talmevel.plataforma.repository.produtofamiliarepresentante;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaRepresentanteListDto;
import com.talmevel.plataforma.entity.ProdutoFamiliaRepresentante;
import com.talmevel.plataforma.entity.key.ProdutoFamiliaRepresentanteKey;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProdutoFamiliaRepresentanteRepositoryQuery extends RepositoryCustom<ProdutoFamiliaRepresentante,
                                    ProdutoFamiliaRepresentanteKey, ProdutoFamiliaRepresentanteFilter>{

    /**
     * Paged projection of matching rows with the representative's display fields and blocked
     * flags.
     */
    Page<ProdutoFamiliaRepresentanteListDto> filtrarList(final ProdutoFamiliaRepresentanteFilter filter, final Pageable pageable);

}
