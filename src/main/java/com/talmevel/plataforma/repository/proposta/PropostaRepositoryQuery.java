/*
 * Declares the custom Proposta queries plus an edit guard: validateCanEdit adds the
 * addStatusEdicao criterion to the filter, throws PropostaEditConflictException when notExists
 * reports no match, then calls limparStatus.
 */
package com.talmevel.plataforma.repository.proposta;

import com.talmevel.plataforma.dto.entity.proposta.PropostaListDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaLiteDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaPageDto;
import com.talmevel.plataforma.entity.Proposta;
import com.talmevel.plataforma.exception.proposta.PropostaEditConflictException;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.lang.NonNull;

public interface PropostaRepositoryQuery extends RepositoryCustom<Proposta, Integer, PropostaFilter> {

    /**
     * Wraps an item filter in a PropostaFilter and runs the same check; a null filter fails with
     * NullPointerException.
     */
    default void validateCanEdit(@NonNull PropostaItemFilter filter) {
        Objects.requireNonNull(filter);
        this.validateCanEdit(new PropostaFilter(filter));
    }

    default void validateCanEdit(@NonNull PropostaFilter filter) {
        Objects.requireNonNull(filter);
        // The filter is changed in place; when the exception is thrown, limparStatus is skipped
        // and the caller's filter keeps the added status.
        filter.addStatusEdicao();
        if (notExists(filter)) {
            throw new PropostaEditConflictException();
        }
        filter.limparStatus();
    }

    @Override
    Integer findOneId(final PropostaFilter filter);

    Page<PropostaPageDto> findAllPageDto(PropostaFilter filter, Pageable pageable);

    Page<PropostaListDto> findAllDto(PropostaFilter filter, Pageable pageable);

    PropostaLiteDto findOneLite(PropostaFilter filter);
}
