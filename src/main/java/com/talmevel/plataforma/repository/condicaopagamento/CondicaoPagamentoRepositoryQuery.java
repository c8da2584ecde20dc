/*
 * Custom query operations for CondicaoPagamento, added to CondicaoPagamentoRepository and carried
 * out by CondicaoPagamentoRepositoryImpl. Its default methods look up one condition through
 * filters on related quotes, orders, clients or proposals. Each one wraps the related filter in a
 * CondicaoPagamentoFilter, so CondicaoPagamentoPredicate joins the association and applies the
 * nested rules; the result is null when nothing matches.
 */
package com.talmevel.plataforma.repository.condicaopagamento;

import com.talmevel.plataforma.dto.list.CondicaoPagamentoListDto;
import com.talmevel.plataforma.dto.lite.CondicaoPagamentoLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.CondicaoPagamento;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.CondicaoPagamentoFilter;
import com.talmevel.plataforma.filter.OrcamentoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CondicaoPagamentoRepositoryQuery
        extends
        RepositoryCustom<CondicaoPagamento, Integer, CondicaoPagamentoFilter> {

    Optional<CondicaoPagamento> findByIdSE4010(Integer id_SE4010);

    Optional<CondicaoPagamento> findByCodigoSE4010(String codigo_SE4010);

    Page<CondicaoPagamentoListDto> filtrarDTO(CondicaoPagamentoFilter filtro, Pageable pageable);

    List<ItemDto> listarItens(CondicaoPagamentoFilter filtro);

    BigDecimal desconto(CondicaoPagamentoFilter filter);

    CondicaoPagamentoLiteDto lite(CondicaoPagamentoFilter filter);

    /**
     * A null filter, or one with every field null, returns null without querying. This matters
     * because the predicate builder would skip an empty nested filter, leaving only the deleted or
     * syncTotvs restriction.
     */
    default CondicaoPagamento loadByPedido(PedidoFilter filter) {
        if (filter == null
                || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(
                new CondicaoPagamentoFilter(filter)
        );
    }

    default CondicaoPagamento loadByOrcamento(OrcamentoFilter filter) {
        if (filter == null
                || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(
                new CondicaoPagamentoFilter(filter)
        );
    }

    default CondicaoPagamento loadByCliente(ClienteFilter filter) {
        if (filter == null
                || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(
                new CondicaoPagamentoFilter(filter)
        );
    }

    /**
     * The nested filter is set directly on clientesEspecial, so the predicate builder joins that
     * association rather than the plain clientes one.
     */
    default CondicaoPagamento loadByClienteEspecial(ClienteFilter filter) {
        if (filter == null
                || filter.isAllFieldsNull()) {
            return null;
        }
        CondicaoPagamentoFilter auxFilter =
                new CondicaoPagamentoFilter();
        auxFilter.setClientesEspecial(filter);
        return this.findOneOrElseNull(auxFilter);
    }

    /**
     * Same pattern as above, but through the clientesUltimaVenda association.
     */
    default CondicaoPagamento loadByClienteUltimaVenda(ClienteFilter filter) {
        if (filter == null
                || filter.isAllFieldsNull()) {
            return null;
        }
        CondicaoPagamentoFilter auxFilter =
                new CondicaoPagamentoFilter();
        auxFilter.setClientesUltimaVenda(filter);
        return this.findOneOrElseNull(auxFilter);
    }

    default CondicaoPagamento loadByProposta(PropostaFilter filter) {
        if (filter == null
                || filter.isAllFieldsNull()) {
            return null;
        }
        return this.findOneOrElseNull(
                new CondicaoPagamentoFilter(filter)
        );
    }
}
