/*
 * Custom query contract for Banco that fixes RepositoryCustom to the Banco entity, an Integer key
 * and BancoFilter.
 */
package com.talmevel.plataforma.repository.banco;

import com.talmevel.plataforma.entity.Banco;
import com.talmevel.plataforma.filter.BancoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

public interface BancoRepositoryQuery extends RepositoryCustom<Banco, Integer, BancoFilter> {

}
