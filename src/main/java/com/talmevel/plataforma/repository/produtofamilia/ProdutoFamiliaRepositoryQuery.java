/*
 * Declares the family-specific queries that ProdutoFamiliaRepositoryImpl implements. findOne, both
 * findAll variants and count(filter, distinct) are inherited through RepositoryCustom, keyed by
 * Integer ids and filtered by ProdutoFamiliaFilter.
 */
package com.talmevel.plataforma.repository.produtofamilia;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaListDto;
import com.talmevel.plataforma.dto.lite.ProdutoFamiliaLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProdutoFamiliaRepositoryQuery extends RepositoryCustom<ProdutoFamilia, Integer, ProdutoFamiliaFilter> {

    /**
     * Exact-code lookup, unlike the filter's case-insensitive pattern match on the same column.
     */
    Optional<ProdutoFamilia> findByCodigoZZF010(String codigo_ZZF010);

    Optional<ProdutoFamilia> findByIdZZF010(Integer id_ZZF010);

    List<ItemDto> listarItens(ProdutoFamiliaFilter filtro);

    /**
     * As implemented, returns null rather than throwing when no single row matches.
     */
    ProdutoFamiliaLiteDto filtrarUnicoLite(ProdutoFamiliaFilter filtro);

    Page<ProdutoFamiliaListDto> pesquisar(ProdutoFamiliaFilter filtro, Pageable pageable);

}
