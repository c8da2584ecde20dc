/*
 * Declares the ProdutoGrupo lookups beyond the shared filter contract of RepositoryCustom.
 * ProdutoGrupoRepositoryImpl implements them with the Criteria API.
 */
package com.talmevel.plataforma.repository.produtogrupo;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

public interface ProdutoGrupoRepositoryQuery extends RepositoryCustom<ProdutoGrupo, Integer, ProdutoGrupoFilter> {

    Optional<ProdutoGrupo> findByCodigoSBM010(String codigo_SBM010);

    Optional<ProdutoGrupo> findById_SBM010(Integer id_SBM010);

    /**
     * Returns id and description pairs sorted by description.
     */
    List<ItemDto> listarItens(ProdutoGrupoFilter filtro);

}
