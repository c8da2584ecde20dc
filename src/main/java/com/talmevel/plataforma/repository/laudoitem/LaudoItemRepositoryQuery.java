/*
 * Custom query contract for LaudoItem, implemented by LaudoItemRepositoryImpl and mixed into
 * LaudoItemRepository, with the sub-item rule derived from the remaining balance.
 */
package com.talmevel.plataforma.repository.laudoitem;

import com.talmevel.plataforma.dto.list.LaudoItemRowExpansionListDTO;
import com.talmevel.plataforma.entity.LaudoItem;
import com.talmevel.plataforma.filter.LaudoItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;
import com.talmevel.plataforma.repository.aggregation.LaudoSomaItensAgg;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LaudoItemRepositoryQuery
	extends RepositoryCustom<LaudoItem, Integer, LaudoItemFilter> {
	@Override
	Integer findOneId(LaudoItemFilter filter);
	
	Page<LaudoItemRowExpansionListDTO> listarRowExpansion(
		LaudoItemFilter filter,
		Pageable pageable
	);
	
	LaudoSomaItensAgg valoresAprRepSomados(LaudoItemFilter filter);
	
	default boolean canNotAdicionarSubItem(final LaudoItemFilter filter) {
		return !canAdicionarSubItem(
			filter
		);
	}
	
	/**
	 * A sub-item may be added only while saldoQuantidadeTotal is positive. For example, a total of
	 * 10 with 10 already held in live sub-items gives 0, so adding is refused.
	 */
	default boolean canAdicionarSubItem(final LaudoItemFilter filter) {
		return saldoQuantidadeTotal(
			filter
		) > 0;
	}
	
	/**
	 * Remaining quantity: the item's total minus the totals of its live sub-items.
	 */
	long saldoQuantidadeTotal(LaudoItemFilter filter);
}
