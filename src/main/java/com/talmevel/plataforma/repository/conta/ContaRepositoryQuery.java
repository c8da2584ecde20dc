package com.talmevel.plataforma.repository.conta;

import com.talmevel.plataforma.dto.list.ContaListDto;
import com.talmevel.plataforma.dto.lite.ContaLiteDto;
import com.talmevel.plataforma.entity.Conta;
import com.talmevel.plataforma.exception.conta.ContaNotEqualTipoException;
import com.talmevel.plataforma.filter.ContaFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Custom query contract for Conta, keyed by Integer and filtered by ContaFilter.
 */
public interface ContaRepositoryQuery extends RepositoryCustom<Conta, Integer, ContaFilter> {

    Page<ContaListDto> list(final ContaFilter filter, final Pageable pageable);

    ContaLiteDto lite(final ContaFilter filter);

    /**
     * Both accounts must exist and be of the same type; otherwise ContaNotEqualTipoException.
     */
    default void validateTipo(final ContaFilter filterDe, final ContaFilter filterPara) {
        // Both accounts are loaded before the comparison, so a missing account fails there and not
        // as a type mismatch.
        final Conta de = findOneOrElseThrow(filterDe);
        final Conta para = findOneOrElseThrow(filterPara);

        // Objects.equals treats two null types as equal, so two accounts without a type pass.
        if (!Objects.equals(de.getTipo(), para.getTipo())) {
            throw new ContaNotEqualTipoException();
        }
    }

}
