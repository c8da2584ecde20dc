/*
 * Declares the custom price-table item queries: lookups by filter, DTO pages, product ids, an
 * ordered full list and aggregate values. TabelaPrecoItemB2bRepository extends this interface, and
 * TabelaPrecoItemB2bRepositoryImpl implements it; the methods from RepositoryCustom are added
 * through that supertype.
 */
package com.talmevel.plataforma.repository.tabelaprecoitemb2b;

import com.talmevel.plataforma.dto.list.TabelaPrecoItemB2bAprovadorDto;
import com.talmevel.plataforma.entity.TabelaPrecoItemB2b;
import com.talmevel.plataforma.entity.dto.tabelaprecoitemb2b.TabelaPrecoItemB2bEditListDto;
import com.talmevel.plataforma.filter.TabelaPrecoItemB2bFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;

import org.jspecify.annotations.NullMarked;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

@NullMarked
public interface TabelaPrecoItemB2bRepositoryQuery extends RepositoryCustom<TabelaPrecoItemB2b, Integer, TabelaPrecoItemB2bFilter> {

    /**
     * Items of one price table that is not deleted and has an editable status, whose product and
     * the item itself are not deleted.
     */
    List<TabelaPrecoItemB2b> findAllForRecalculo(int tabelaId);

    /**
     * Each product id once for the items the filter matches.
     */
    List<Integer> findAllProdutoIds(TabelaPrecoItemB2bFilter filter);

    /**
     * Page of approval rows sorted by exceeded-margin percentage, family and product description.
     */
    Page<TabelaPrecoItemB2bAprovadorDto> findAllAprovadorDto(TabelaPrecoItemB2bFilter filter, Pageable pageable);

    /**
     * Page of edit rows sorted by numero.
     */
    Page<TabelaPrecoItemB2bEditListDto> findAllEditListDto(TabelaPrecoItemB2bFilter filter, Pageable pageable);

    /**
     * Filter matches sorted by the filter's sorts, or by descending id by default. A filter with
     * every field null returns an empty list.
     */
    List<TabelaPrecoItemB2b> findAllOrderUnique(TabelaPrecoItemB2bFilter filter);

    /**
     * Sum of exceeded margin for the table; null when no items match.
     */
    BigDecimal getSumMargemUltrapassadaTotal(int tabelaPrecoB2bId);

    /**
     * Expects exactly one matching item and throws otherwise.
     */
    BigDecimal getPrecoVendaMinimoAprovado(TabelaPrecoItemB2bFilter filter);

}
