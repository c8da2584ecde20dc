/*
 * Declares the custom query operations that ImpostosAvantRepositoryImpl implements on top of the
 * generic RepositoryCustom. It also adds default methods built from them: a tax lookup by UF and
 * product with a fallback of tax type, and an existence check run before the price list Excel
 * export.
 */
package com.talmevel.plataforma.repository.impostosavant;

import com.talmevel.plataforma.dto.report.ImpostosPrecoListaReportDto;
import com.talmevel.plataforma.entity.ImpostosAvant;
import com.talmevel.plataforma.entity.embed.Imposto;
import com.talmevel.plataforma.entity.type.ImpostosAvantType;
import com.talmevel.plataforma.exception.excel.ExcelVazioException;
import com.talmevel.plataforma.filter.ImpostosAvantFilter;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.filter.UfFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface ImpostosAvantRepositoryQuery extends RepositoryCustom<ImpostosAvant, Integer, ImpostosAvantFilter> {

  Optional<ImpostosAvant> findById_ZIA010(Integer id_ZIA010);

  List<ImpostosPrecoListaReportDto> precoListaExport(ImpostosAvantFilter filter);

  default Imposto getImposto(final boolean haveSimplesNacionalOrSuframa, final UfFilter ufFilter, final ProdutoFilter produtoFilter) {
    // Only the tipo on this filter changes below; the UF and product criteria stay fixed for every
    // query.
    final ImpostosAvantFilter impostosAvantFiltro = new ImpostosAvantFilter(ufFilter, produtoFilter);

    // SN falls back to NORMAL when no SN entry exists
    if (haveSimplesNacionalOrSuframa) {
      impostosAvantFiltro.setTipo(ImpostosAvantType.SN);
      if (notExists(impostosAvantFiltro)) {
        impostosAvantFiltro.setTipo(ImpostosAvantType.NORMAL);
      }
    } else {
      impostosAvantFiltro.setTipo(ImpostosAvantType.NORMAL);
    }

    // Up to three queries run: existence for SN, existence for NORMAL or a recheck, then the
    // fetch. When neither type matches, an empty Imposto is returned rather than an exception.
    return notExists(impostosAvantFiltro)
        ? new Imposto()
        : findOneOrElseThrow(impostosAvantFiltro).toImposto();
  }

  default void validateHaveListaPrecoReportExcel(final ImpostosAvantFilter filter){
    // A null filter fails here instead of being treated as match-all, which would make notExists
    // test the whole table.
    Objects.requireNonNull(filter);
    // The export is refused when the filter matches no ImpostosAvant row.
    if (notExists(filter)) throw new ExcelVazioException();
  }
}
