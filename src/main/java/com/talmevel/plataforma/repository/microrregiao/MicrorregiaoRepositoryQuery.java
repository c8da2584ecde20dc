/*
 * Query operations for Microrregiao beyond the generic RepositoryCustom ones, adding a lookup by
 * IBGE id, implemented in MicrorregiaoRepositoryImpl.
 */
package com.talmevel.plataforma.repository.microrregiao;

import com.talmevel.plataforma.entity.Microrregiao;
import com.talmevel.plataforma.filter.MicrorregiaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

public interface MicrorregiaoRepositoryQuery extends RepositoryCustom<Microrregiao, Integer, MicrorregiaoFilter> {

    Optional<Microrregiao> findByIdIbge(Integer idIbge);

}
