/*
 * Declares the custom ClienteSellOut queries that ClienteSellOutRepositoryImpl implements, on top
 * of the filter-based operations inherited from RepositoryCustom, including exists and notExists.
 * It also provides a default guard that checks for matching rows before the sell-out Excel report
 * is built.
 */
package com.talmevel.plataforma.repository.clientesellout;

import com.talmevel.plataforma.dto.list.ClienteSellOutCadastroListDTO;
import com.talmevel.plataforma.dto.list.ClienteSellOutConsultaListDTO;
import com.talmevel.plataforma.dto.report.ClienteSellOutReportDto;
import com.talmevel.plataforma.entity.ClienteSellOut;
import com.talmevel.plataforma.exception.excel.ExcelVazioException;
import com.talmevel.plataforma.filter.ClienteSellOutFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;
import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ClienteSellOutRepositoryQuery extends RepositoryCustom<ClienteSellOut, Integer, ClienteSellOutFilter> {

    Page<ClienteSellOutCadastroListDTO> filtrarCadastro(ClienteSellOutFilter filtro, Pageable pageable);

    Page<ClienteSellOutConsultaListDTO> filtrarConsulta(ClienteSellOutFilter filtro, Pageable pageable);

    List<ClienteSellOutReportDto> reportConsulta(ClienteSellOutFilter filtro);

    /**
     * Throws NullPointerException for a null filter and ExcelVazioException when no sell-out row
     * matches, so an empty export can be stopped before reportConsulta runs.
     */
    default void validateHaveSellOutReportExcel(ClienteSellOutFilter filter) {
        Objects.requireNonNull(filter);
        if (notExists(filter)) {
            throw new ExcelVazioException();
        }
    }

}
