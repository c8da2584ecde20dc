/*
 * Custom query contract that the Impl class implements and the Spring Data repository inherits. It
 * adds a lookup by id_DA1010 and a paged DTO listing to RepositoryCustom's generic filter
 * operations.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemtotvsedi;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemTotvsEdiListDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemTotvsEdi;
import com.talmevel.plataforma.filter.TabelaPrecoItemTotvsEdiFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface TabelaPrecoItemTotvsEdiRepositoryQuery extends RepositoryCustom<TabelaPrecoItemTotvsEdi, Integer, TabelaPrecoItemTotvsEdiFilter> {

    /**
     * Returns empty when the key is null or no row matches.
     */
    Optional<TabelaPrecoItemTotvsEdi> findByIdDA1010(Integer id_DA1010);

    Page<TabelaPrecoItemTotvsEdiListDto> findAllDto(TabelaPrecoItemTotvsEdiFilter filter, Pageable pageable);

}
