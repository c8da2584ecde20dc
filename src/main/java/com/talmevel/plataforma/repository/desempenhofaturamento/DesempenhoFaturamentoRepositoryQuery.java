/*
 * Declares the custom filter-based query methods for DesempenhoFaturamento with Integer ids, typed
 * through RepositoryCustom and implemented by DesempenhoFaturamentoRepositoryImpl.
 */
package com.talmevel.plataforma.repository.desempenhofaturamento;

import com.talmevel.plataforma.entity.DesempenhoFaturamento;
import com.talmevel.plataforma.filter.DesempenhoFaturamentoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.jspecify.annotations.NullMarked;

@NullMarked
public interface DesempenhoFaturamentoRepositoryQuery extends RepositoryCustom<DesempenhoFaturamento, Integer, DesempenhoFaturamentoFilter> {

}
