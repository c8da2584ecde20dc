package com.talmevel.plataforma.repository.evidencia;

import com.talmevel.plataforma.dto.list.EvidenciaVoucherListDto;
import com.talmevel.plataforma.entity.Evidencia;
import com.talmevel.plataforma.filter.EvidenciaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Evidencia, keyed by Integer and filtered by EvidenciaFilter.
 */
public interface EvidenciaRepositoryQuery extends RepositoryCustom<Evidencia, Integer, EvidenciaFilter> {

    /**
     * The matching evidence ordered by number, then by id.
     */
    List<Evidencia> ordenacao(final EvidenciaFilter filter);

    /**
     * A page of EvidenciaVoucherListDto ordered by numero; evidence without a file has a null file
     * id, and a missing numero comes back as 0.
     */
    Page<EvidenciaVoucherListDto> pageVoucher(final EvidenciaFilter filter, final Pageable pageable);

    /**
     * The highest number among the matching evidence plus one; 1 when there is none.
     */
    int proximoNumero(final EvidenciaFilter filter);

}
