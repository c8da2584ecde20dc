/*
 * Extends the generic RepositoryCustom contract for Arquivo with lookups by pre-note. Each default
 * method wraps the given PreNotaFilter in a fresh ArquivoFilter, as either the xml or the danfe
 * relation, and hands it to findOneOrElseNull or lite, leaving the query itself to the
 * implementation.
 */
package com.talmevel.plataforma.repository.arquivo;

import com.talmevel.plataforma.dto.lite.ArquivoLiteDto;
import com.talmevel.plataforma.entity.Arquivo;
import com.talmevel.plataforma.filter.ArquivoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.UUID;

/**
 * Custom query contract for Arquivo, keyed by UUID and filtered by ArquivoFilter.
 */
public interface ArquivoRepositoryQuery extends RepositoryCustom<Arquivo, UUID, ArquivoFilter> {

    /**
     * The client XML of the matching pre-note, or null when there is none.
     */
    default Arquivo loadByPreNotaXml(final PreNotaFilter filter) {
        if (filter == null) return null;

        final var arquivoFilter = new ArquivoFilter();
        arquivoFilter.setXmlPreNotas(filter);
        return findOneOrElseNull(arquivoFilter);
    }

    default ArquivoLiteDto loadLiteDtoByPreNotaXml(final PreNotaFilter filter) {
        // A null pre-note filter returns null, which avoids querying with an empty ArquivoFilter
        // that would restrict nothing.
        if (filter == null) return null;

        final var arquivoFilter = new ArquivoFilter();
        arquivoFilter.setXmlPreNotas(filter);
        return lite(arquivoFilter);
    }

    default ArquivoLiteDto loadLiteDtoByPreNotaDanfe(final PreNotaFilter filter) {
        if (filter == null) return null;

        final var arquivoFilter = new ArquivoFilter();
        // The same lookup as the xml one, but through the danfe relation.
        arquivoFilter.setDanfePreNotas(filter);
        return lite(arquivoFilter);
    }

    ArquivoLiteDto lite(final ArquivoFilter filter);

}
