/*
 * Binds RepositoryCustom to AlcadaAprovacao entities with Integer ids and AlcadaAprovacaoFilter,
 * and declares a level query plus paged listings, each projected to its own DTO type. The single
 * default method builds on the inherited count and findAll.
 */
package com.talmevel.plataforma.repository.alcadaaprovacao;

import com.talmevel.plataforma.dto.list.AlcadaAprovacaoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoClienteAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoLaudoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoOrcamentoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPedidoAprovadorListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPreNotaAprovadorListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoPreReservaAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoProdutoAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoReservaAprovadorListDTO;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoTabelaPrecoB2bListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoVoucherListDto;
import com.talmevel.plataforma.dto.list.AlcadaAprovacaoVoucherLogisticaListDto;
import com.talmevel.plataforma.entity.AlcadaAprovacao;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Collections;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface AlcadaAprovacaoRepositoryQuery extends RepositoryCustom<AlcadaAprovacao, Integer, AlcadaAprovacaoFilter> {

    /**
     * Returns a boxed Short, so an implementation can return null, and unboxing a null result
     * throws NullPointerException.
     */
    Short nivel(AlcadaAprovacaoFilter filter);

    /**
     * Each listing takes the same filter plus a Pageable, which sets page index, size and sort,
     * and returns one Page of its DTO type.
     */
    Page<AlcadaAprovacaoAprovadorListDTO> listarParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoOrcamentoAprovadorListDTO> listarOrcamentoParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoPedidoAprovadorListDto> findAllPedidosParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoPreReservaAprovadorListDTO> listarPreReservaParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoReservaAprovadorListDTO> listarReservaParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoPreNotaAprovadorListDto> listarPreNotaParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoLaudoAprovadorListDTO> listarLaudoParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoClienteAprovadorListDTO> listarClienteParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoProdutoAprovadorListDTO> listarProdutoParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoVoucherListDto> listarVoucherParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoVoucherLogisticaListDto> listarVoucherLogisticaParaAprovador(AlcadaAprovacaoFilter filter, Pageable pageable);

    Page<AlcadaAprovacaoTabelaPrecoB2bListDto> findAllTabelaPreco(AlcadaAprovacaoFilter filter, Pageable pageable);

    /**
     * Returns an empty, unmodifiable list for a null or all-null request filter without querying.
     * Otherwise it wraps the request filter in an AlcadaAprovacaoFilter and runs a count before
     * the list query, so a zero count skips findAll.
     */
    default List<AlcadaAprovacao> loadListBySolicitacao(SolicitacaoFilter solicitacaoFilter) {
        if (solicitacaoFilter == null || solicitacaoFilter.isAllFieldsNull()) return Collections.emptyList();

        AlcadaAprovacaoFilter filter = new AlcadaAprovacaoFilter(solicitacaoFilter);
        return notExists(filter) ? Collections.emptyList() : findAll(filter);
    }
}
