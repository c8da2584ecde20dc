/*
 * Declares the custom queries for TabelaPrecoTotvsEdi. It takes the generic filter contract from
 * RepositoryCustom with Integer ids and adds exact lookups by DA0010 code or id, plus a boxed
 * count.
 */
package com.talmevel.plataforma.repository.tabelaprecototvsedi;

import com.talmevel.plataforma.entity.TabelaPrecoTotvsEdi;
import com.talmevel.plataforma.filter.TabelaPrecoTotvsEdiFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Optional;

public interface TabelaPrecoTotvsEdiRepositoryQuery extends RepositoryCustom<TabelaPrecoTotvsEdi, Integer, TabelaPrecoTotvsEdiFilter> {

	Optional<TabelaPrecoTotvsEdi> findByCodigoDA0010(String codigo_DA0010);

	Optional<TabelaPrecoTotvsEdi> findByIdDA0010(Integer id_DA0010);

	Long filtrarCont(TabelaPrecoTotvsEdiFilter filtro);
}
