/*
 * Declares the custom Solicitacao query contract on top of the generic RepositoryCustom. It
 * re-declares the id lookups and adds two helpers that wrap a related filter in a new
 * SolicitacaoFilter. Each helper refuses to query when the related filter is null or has every
 * field null.
 */
package com.talmevel.plataforma.repository.solicitacao;

import com.talmevel.plataforma.entity.Solicitacao;
import com.talmevel.plataforma.filter.AlcadaAprovacaoFilter;
import com.talmevel.plataforma.filter.PedidoFilter;
import com.talmevel.plataforma.filter.SolicitacaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Collections;
import java.util.List;

public interface SolicitacaoRepositoryQuery extends RepositoryCustom<Solicitacao, Integer, SolicitacaoFilter> {

    @Override
    Integer findOneId(final SolicitacaoFilter filter);

    @Override
    List<Integer> findAllIds(final SolicitacaoFilter filter);

    default List<Solicitacao> filtrarByPedido(final PedidoFilter filter) {
        // A null or all-null PedidoFilter gives an empty list instead of a query. That keeps an
        // empty filter from matching every solicitação.
        return filter == null || filter.isAllFieldsNull() ? Collections.emptyList() : findAll(new SolicitacaoFilter(filter));
    }

    default Solicitacao loadByAprovacao(final AlcadaAprovacaoFilter filter) {
        // A null or all-null approval filter gives null without querying. Otherwise the
        // first-or-null lookup from RepositoryCustom decides the result.
        return filter == null || filter.isAllFieldsNull() ? null : findOneOrElseNull(new SolicitacaoFilter(filter));
    }

}
