/*
 * Declares the custom query contract that TransportadoraRepositoryImpl implements, on top of the
 * generic RepositoryCustom operations. Its default methods look up a carrier through a related
 * orçamento, pedido or pré-nota by wrapping that filter in a TransportadoraFilter. They then run
 * the lookup through lite or findOneOrElseNull.
 */
package com.talmevel.plataforma.repository.transportadora;

import com.talmevel.plataforma.dto.list.TransportadoraListDto;
import com.talmevel.plataforma.dto.lite.TransportadoraLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.Transportadora;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.TransportadoraFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface TransportadoraRepositoryQuery
	extends
	RepositoryCustom<Transportadora, Integer, TransportadoraFilter> {

	Optional<Transportadora> findByIdSA4010(final Integer idSa4010);

	Optional<Transportadora> findByCodigoSA4010(final String codigoSa4010);

	List<ItemDto> listarItens(final TransportadoraFilter filtro);

	Page<TransportadoraListDto> filtrarList(final TransportadoraFilter filtro, final Pageable pageable);

	/**
	 * Requires the orçamento filter to be non-null and to have at least one field set; an empty
	 * filter returns null without querying. The other loaders below only reject null.
	 */
	default TransportadoraLiteDto loadLiteByOrcamento(final OrcamentoFilter filter) {
		return filter != null && !filter.isAllFieldsNull() ?
			lite(new TransportadoraFilter(filter)) :
			null;
	}

	/**
	 * Returns a projection of one carrier, or null when no single row matches.
	 */
	TransportadoraLiteDto lite(final TransportadoraFilter filter);

	/**
	 * The pedido filter is wrapped in a TransportadoraFilter, and the lookup yields null instead
	 * of an empty Optional when nothing matches.
	 */
	default Transportadora loadByPedido(final PedidoFilter filter) {
		return filter == null ?
			null :
			findOneOrElseNull(new TransportadoraFilter(filter));
	}

	default Transportadora loadByOrcamento(final OrcamentoFilter filter) {
		return filter == null ?
			null :
			findOneOrElseNull(new TransportadoraFilter(filter));
	}

	default Transportadora loadByPreNota(final PreNotaFilter filter) {
		return filter == null ?
			null :
			findOneOrElseNull(new TransportadoraFilter(filter));
	}
}
