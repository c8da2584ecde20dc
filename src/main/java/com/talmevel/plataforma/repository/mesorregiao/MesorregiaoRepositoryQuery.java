/*
 * Custom query contract for Mesorregiao: the generic filter-based operations from RepositoryCustom
 * plus a lookup by IBGE identifier.
 */
package com.talmevel.plataforma.repository.mesorregiao;

import com.talmevel.plataforma.entity.Mesorregiao;
import com.talmevel.plataforma.filter.MesorregiaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

public interface MesorregiaoRepositoryQuery extends RepositoryCustom<Mesorregiao, Integer, MesorregiaoFilter> {

    Optional<Mesorregiao> findByIdIbge(Integer idIbge);
}
