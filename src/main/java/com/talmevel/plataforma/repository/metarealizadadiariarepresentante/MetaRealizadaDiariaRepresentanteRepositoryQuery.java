/*
 * Declares the custom query contract for MetaRealizadaDiariaRepresentante with Integer ids. It
 * adds nothing beyond the filter-based operations inherited from RepositoryCustom.
 */
package com.talmevel.plataforma.repository.metarealizadadiariarepresentante;

import com.talmevel.plataforma.entity.MetaRealizadaDiariaRepresentante;
import com.talmevel.plataforma.filter.MetaRealizadaDiariaRepresentanteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface MetaRealizadaDiariaRepresentanteRepositoryQuery
    extends RepositoryCustom<MetaRealizadaDiariaRepresentante, Integer,
        MetaRealizadaDiariaRepresentanteFilter> {
}
