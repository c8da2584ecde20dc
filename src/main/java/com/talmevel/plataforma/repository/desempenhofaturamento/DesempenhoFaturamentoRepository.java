/*
 * Exposes DesempenhoFaturamento through Spring Data, joining the standard JpaRepository CRUD and
 * paging methods keyed by Integer id with the filter-based query methods.
 */
package com.talmevel.plataforma.repository.desempenhofaturamento;

import com.talmevel.plataforma.entity.DesempenhoFaturamento;

import org.jspecify.annotations.NullMarked;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@NullMarked
@Repository
public interface DesempenhoFaturamentoRepository extends 
    JpaRepository<DesempenhoFaturamento, Integer>,
    DesempenhoFaturamentoRepositoryQuery {

}
