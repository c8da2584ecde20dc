package com.talmevel.plataforma.repository.ocorrencia;

import com.talmevel.plataforma.entity.Ocorrencia;
import com.talmevel.plataforma.filter.OcorrenciaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;

/**
 * Custom query contract for Ocorrencia, keyed by Integer and filtered by OcorrenciaFilter.
 */
public interface OcorrenciaRepositoryQuery extends RepositoryCustom<Ocorrencia, Integer, OcorrenciaFilter> {

    /**
     * The matching occurrences in the order they were recorded.
     */
    List<Ocorrencia> filtrarParaRastreamento(final OcorrenciaFilter filter);

}
