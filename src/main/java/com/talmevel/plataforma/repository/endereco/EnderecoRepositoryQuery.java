package com.talmevel.plataforma.repository.endereco;

import com.talmevel.plataforma.dto.lite.EnderecoModelLiteDto;
import com.talmevel.plataforma.entity.Endereco;
import com.talmevel.plataforma.exception.endereco.EnderecoCepValidoException;
import com.talmevel.plataforma.exception.endereco.EnderecoFoundException;
import com.talmevel.plataforma.filter.ClienteFilter;
import com.talmevel.plataforma.filter.EnderecoFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

/**
 * Custom query contract for Endereco, keyed by Integer and filtered by EnderecoFilter.
 */
public interface EnderecoRepositoryQuery extends RepositoryCustom<Endereco, Integer, EnderecoFilter> {

    /**
     * Projects one address into EnderecoModelLiteDto; gives null when no row or several rows
     * match.
     */
    EnderecoModelLiteDto findOneLite(final EnderecoFilter filter);

    /**
     * The main address of the matching client, or null when there is none.
     */
    default Endereco loadByClientePrincipal(final ClienteFilter filter) {
        // A null client filter gives null without running a query.
        return filter == null ? null : findOneOrElseNull(new EnderecoFilter(filter));
    }

    /**
     * Throws EnderecoFoundException when an address already matches the filter.
     */
    default void validateNotExists(final EnderecoFilter filter) {
        if (exists(filter)) {
            throw new EnderecoFoundException();
        }
    }

    /**
     * Throws EnderecoCepValidoException when the matching address has a valid CEP. The cepValido
     * criterion is cleared again afterwards, so the caller's filter is left as it was given.
     */
    default void validateCepValido(final EnderecoFilter filter) {
        // The caller's filter is changed in place, and a null filter throws here. If exists
        // throws, the clearing below is skipped and cepValido stays set.
        filter.setCepValido(true);
        final boolean cepValido = exists(filter);
        // Cleared before the throw below, so the filter is restored whether or not a valid CEP is
        // found.
        filter.limparCepValido();

        if (cepValido) {
            throw new EnderecoCepValidoException();
        }
    }

}
