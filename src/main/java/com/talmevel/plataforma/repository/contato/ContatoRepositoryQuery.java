package com.talmevel.plataforma.repository.contato;

import com.talmevel.plataforma.dto.lite.ContatoLiteDto;
import com.talmevel.plataforma.entity.Contato;
import com.talmevel.plataforma.exception.contato.ContatoFoundException;
import com.talmevel.plataforma.filter.ContatoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

/**
 * Custom query contract for Contato, keyed by Integer and filtered by ContatoFilter.
 */
public interface ContatoRepositoryQuery extends RepositoryCustom<Contato, Integer, ContatoFilter> {

    /**
     * An all-null filter gives null instead of querying unrestricted.
     */
    default ContatoLiteDto findOneLiteOrElseNull(final ContatoFilter filter) {
        // Without this check an empty filter would still return a contact whenever the table holds
        // exactly one row.
        return filter == null || filter.isAllFieldsNull() ? null : lite(filter);
    }

    ContatoLiteDto lite(final ContatoFilter filter);

    String getEmail(final ContatoFilter filter);

    /**
     * Throws ContatoFoundException when a contact already matches the filter.
     */
    default void validateNotExists(final ContatoFilter filter) {
        if (exists(filter)) {
            throw new ContatoFoundException();
        }
    }

}
