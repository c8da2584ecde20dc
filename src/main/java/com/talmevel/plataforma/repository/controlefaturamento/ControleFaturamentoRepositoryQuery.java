/*
 * Declares the custom filter-based query methods for ControleFaturamento with Integer ids, typed
 * through RepositoryCustom and implemented by ControleFaturamentoRepositoryImpl.
 */
package com.talmevel.plataforma.repository.controlefaturamento;

import com.talmevel.plataforma.entity.ControleFaturamento;
import com.talmevel.plataforma.filter.ControleFaturamentoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import org.jspecify.annotations.NullMarked;

@NullMarked
public interface ControleFaturamentoRepositoryQuery extends RepositoryCustom<ControleFaturamento, Integer, ControleFaturamentoFilter> {

}
