/*
 * Declares the custom Lead queries that LeadRepositoryImpl implements and adds default validation
 * helpers on top of them. The type helpers add a LeadType to the caller's filter, call exists or
 * notExists and then remove the type, so the filter is changed in place during the call. Failed
 * checks are raised as the not-cliente, not-prospect and incomplete-for-proposta lead exceptions.
 */
package com.talmevel.plataforma.repository.lead;

import com.talmevel.plataforma.dto.entity.lead.LeadLiteDto;
import com.talmevel.plataforma.dto.list.LeadACListDto;
import com.talmevel.plataforma.dto.list.LeadListDto;
import com.talmevel.plataforma.dto.list.LeadSelectedListDto;
import com.talmevel.plataforma.dto.shared.DescontosEstadoDto;
import com.talmevel.plataforma.entity.Lead;
import com.talmevel.plataforma.entity.type.LeadType;
import com.talmevel.plataforma.exception.lead.LeadIncompleteForPropostaException;
import com.talmevel.plataforma.exception.lead.LeadNotClienteException;
import com.talmevel.plataforma.exception.lead.LeadNotProspectException;
import com.talmevel.plataforma.filter.LeadFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.lang.NonNull;

public interface LeadRepositoryQuery extends RepositoryCustom<Lead, Integer, LeadFilter> {

  /**
   * Order matters: validateExists runs first, so a filter that matches no lead is dealt with there
   * before the prospect check.
   */
  default void validateCanEdit(@NonNull final LeadFilter filter) {
    this.validateExists(filter);
    this.validateTipoProspect(filter);
  }

  default void validateTipoCliente(@NonNull final LeadFilter filter) {
    Objects.requireNonNull(filter);

    if (isNotTipoCliente(filter)) {
      throw new LeadNotClienteException();
    }
  }

  /**
   * PROSPECT is added only for this check; when LeadNotProspectException is thrown the removal is
   * skipped and the filter still carries PROSPECT.
   */
  default void validateTipoProspect(@NonNull final LeadFilter filter) {
    Objects.requireNonNull(filter);

    filter.addTipos(LeadType.PROSPECT);

    if (this.notExists(filter)) {
      throw new LeadNotProspectException();
    }

    filter.removeTipos(LeadType.PROSPECT);
  }

  /**
   * Throws when isIncompleteForProposta returns true for this id.
   */
  default void validateIncompleteForProposta(@NonNull final int id) {
    if (this.isIncompleteForProposta(id)) {
      throw new LeadIncompleteForPropostaException();
    }
  }

  default boolean isNotTipoCliente(@NonNull final LeadFilter filter) {
    return !isTipoCliente(filter);
  }

  /**
   * Checks for a matching lead with CLIENTE added to the filter's tipos, and removes CLIENTE again
   * before returning the result.
   */
  default boolean isTipoCliente(@NonNull final LeadFilter filter) {
    Objects.requireNonNull(filter);

    filter.addTipos(LeadType.CLIENTE);

    boolean result = this.exists(filter);

    filter.removeTipos(LeadType.CLIENTE);

    return result;
  }

  DescontosEstadoDto getDescontosEstadoDto(final LeadFilter filter);

  @Override
  Integer findOneId(final LeadFilter filtro);

  BigDecimal getDescontoEstado(final LeadFilter filtro);

  BigDecimal getPrecoLista(final int produtoId, final int leadId);

  BigDecimal getDescontoEstado(final int leadId);

  Page<LeadListDto> findAllDto(final LeadFilter filter, final Pageable pageable);

  Page<LeadSelectedListDto>  findAllSelectedDto(final LeadFilter filter, final Pageable pageable);

  List<LeadACListDto> findAllACDto(final LeadFilter filter);

  LeadLiteDto findOneLite(final LeadFilter filter);

  boolean isIncompleteForProposta(final int leadId);

  /**
   * Wraps the id in a new LeadFilter and delegates to haveCliente(LeadFilter).
   */
  default boolean haveCliente(int leadId) {
    LeadFilter leadFilter = new LeadFilter(leadId);
    return this.haveCliente(leadFilter);
  }

  boolean haveCliente(LeadFilter filter);
}
