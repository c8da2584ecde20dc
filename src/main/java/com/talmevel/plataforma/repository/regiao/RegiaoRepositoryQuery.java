package com.talmevel.plataforma.repository.regiao;

import com.talmevel.plataforma.entity.Regiao;
import com.talmevel.plataforma.filter.RegiaoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

/**
 * Custom query contract for Regiao, keyed by Integer and filtered by RegiaoFilter.
 */
public interface RegiaoRepositoryQuery extends RepositoryCustom<Regiao, Integer, RegiaoFilter> {

    /**
     * Looks up by idIbge rather than the Integer key; empty when no row matches.
     */
    Optional<Regiao> findByIdIbge(final Integer idIbge);

}
