/*
 * Declares the monthly sales report query and a count of a user's sales over twelve months, and
 * builds default checks on that count. validateHaveCarteiraVendas throws
 * VendasUltimoDozeMesesException when countVendasUltimosDozeMeses is not above zero.
 */
package com.talmevel.plataforma.repository.report;

import com.talmevel.plataforma.dto.report.VendasMesesReportDto;
import com.talmevel.plataforma.exception.excel.VendasUltimoDozeMesesException;

import java.util.List;

public interface ReportRepository {

    List<VendasMesesReportDto> vendasMesesRepresentante(int idUsuario);

    /**
     * Acts as a guard for the user id. The exception is built with its no-argument constructor, so
     * it carries no message or cause from here.
     */
    default void validateHaveCarteiraVendas(final int idUsuario) {
        if (notExistsVendasUltimosDozeMeses(idUsuario)) {
            throw new VendasUltimoDozeMesesException();
        }
    }

    default boolean notExistsVendasUltimosDozeMeses(final int idUsuario) {
        return !existsVendasUltimosDozeMeses(idUsuario);
    }

    default boolean existsVendasUltimosDozeMeses(final int idUsuario) {
        return countVendasUltimosDozeMeses(idUsuario) > 0L;
    }

    /**
     * Implemented by ReportRepositoryImpl. The annotation only silences IDE inspections.
     */
    @SuppressWarnings({"JpaQueryApiInspection", "SpringDataRepositoryMethodReturnTypeInspection"})
    long countVendasUltimosDozeMeses(final int idUsuario);

}
