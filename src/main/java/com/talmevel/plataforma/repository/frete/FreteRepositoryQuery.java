/*
 * Adds to the generic filter queries two single-row lookups, one by id_C09010 and one by exact
 * codigo_C09010, each returning an Optional.
 */
package com.talmevel.plataforma.repository.frete;

import com.talmevel.plataforma.entity.Frete;
import com.talmevel.plataforma.filter.FreteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

public interface FreteRepositoryQuery extends RepositoryCustom<Frete, Integer, FreteFilter> {

	Optional<Frete> findByIdC09010(Integer id_C09010);
	
	Optional<Frete> findByCodigoC09010(String codigo_C09010);

}
