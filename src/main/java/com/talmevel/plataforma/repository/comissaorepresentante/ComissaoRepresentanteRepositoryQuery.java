/*
 * Custom query contract for ComissaoRepresentante with Integer ids: it inherits the filter-based
 * findOne, findAll and count from RepositoryCustom and adds nothing.
 */
package com.talmevel.plataforma.repository.comissaorepresentante;

import com.talmevel.plataforma.entity.ComissaoRepresentante;
import com.talmevel.plataforma.filter.ComissaoRepresentanteFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface ComissaoRepresentanteRepositoryQuery extends RepositoryCustom<ComissaoRepresentante, Integer, ComissaoRepresentanteFilter> {
}
