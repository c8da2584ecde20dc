/*
 * Declares the item-specific queries that go beyond the generic RepositoryCustom contract for
 * PropostaItem, keyed by Integer and filtered by PropostaItemFilter; PropostaItemRepositoryImpl
 * runs them with the Criteria API.
 */
package com.talmevel.plataforma.repository.propostaitem;

import com.talmevel.plataforma.dto.list.PropostaItemFormListDto;
import com.talmevel.plataforma.dto.sum.PropostaitemSumDto;
import com.talmevel.plataforma.entity.PropostaItem;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PropostaItemRepositoryQuery extends RepositoryCustom<PropostaItem, Integer, PropostaItemFilter> {

    /**
     * The implementation returns null when the aggregate query fails, and by SQL rules the sums
     * are null when no item matches.
     */
    PropostaitemSumDto sum(final PropostaItemFilter filter);

    Page<PropostaItemFormListDto> findAllFormDto(final PropostaItemFilter filter, final Pageable pageable);

    /**
     * Items in ascending id order. The implementation returns an empty list on query errors.
     */
    List<PropostaItem> findAllOrderById(final PropostaItemFilter filtro);

    /**
     * Items in product code order, which excludes items without a product. The implementation
     * returns an empty list on query errors.
     */
    List<PropostaItem> findAllOrderByProdutoCodigo(final PropostaItemFilter filtro);
}
