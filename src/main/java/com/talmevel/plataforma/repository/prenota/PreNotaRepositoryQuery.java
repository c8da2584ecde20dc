/*
 * Declares the custom query side of the PreNota repository: filter-driven lookups returning
 * entities, ids, counts, pages and several DTO projections, on top of the generic filter
 * operations of RepositoryCustom. The default methods adapt other inputs (a romaneio garantia,
 * laudo or voucher filter, or an entity) into a PreNotaFilter through constructors or toFilter.
 * They return null or an empty list without querying when the input is null, or, for the three
 * filter variants, when it has all fields null.
 */
package com.talmevel.plataforma.repository.prenota;

import com.talmevel.plataforma.dto.common.PreNotaCabecalhoEspelhoPdfDto;
import com.talmevel.plataforma.dto.list.PreNotaControleGarantiaListDto;
import com.talmevel.plataforma.dto.list.PreNotaPickListDto;
import com.talmevel.plataforma.dto.list.PreNotaPickListLoteDto;
import com.talmevel.plataforma.dto.list.PreNotaRomaneioListDTO;
import com.talmevel.plataforma.dto.list.PreNotaSharedListDTO;
import com.talmevel.plataforma.dto.list.PreNotaTransportadoraListDto;
import com.talmevel.plataforma.dto.list.PreNotaTrocasListDTO;
import com.talmevel.plataforma.dto.lite.PreNotaLiteDto;
import com.talmevel.plataforma.dto.totvs.PreNotaProtheusDTO;
import com.talmevel.plataforma.entity.PreNota;
import com.talmevel.plataforma.filter.LaudoFilter;
import com.talmevel.plataforma.filter.PreNotaFilter;
import com.talmevel.plataforma.filter.RomaneioGarantiaFilter;
import com.talmevel.plataforma.filter.VoucherFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PreNotaRepositoryQuery extends
    RepositoryCustom<PreNota, Integer, PreNotaFilter> {


  /**
   * Redeclared with PreNotaFilter as the concrete filter type for the generic id lookup.
   */
  @Override
  List<Integer> findAllIds(PreNotaFilter filter);

  Optional<PreNotaProtheusDTO> filtrarPrimeiroProtheusDTO(PreNotaFilter filter);

  Page<PreNotaTrocasListDTO> filtrarTrocas(PreNotaFilter filter, Pageable pageable);

  Page<PreNotaSharedListDTO> filtrarTrocasShared(PreNotaFilter filter, Pageable pageable);

  Page<PreNotaControleGarantiaListDto> filtrarControleGarantia(PreNotaFilter filter,
      Pageable pageable);

  default List<PreNota> listarByRomaneioGarantia(RomaneioGarantiaFilter romaneioGarantiaFilter) {
    if (romaneioGarantiaFilter == null) {
      return Collections.emptyList();
    }

    var filter = new PreNotaFilter(romaneioGarantiaFilter);
    // An all-null romaneio filter returns an empty list without querying. Otherwise notExists runs
    // first, so findAll only runs when at least one note matches.
    return romaneioGarantiaFilter.isAllFieldsNull() || notExists(filter)
        ? Collections.emptyList()
        : findAll(filter);
  }

  List<PreNotaPickListDto> filtrarPickList(@NotNull PreNotaFilter filter);

  List<PreNotaPickListLoteDto> pickListLote(@NotNull PreNotaFilter filter, Pageable pageable);

  Page<PreNotaRomaneioListDTO> filtrarPreNotaRomaneioList(@NotNull PreNotaFilter filter,
      Pageable pageable);

  List<PreNota> filtrarSimplesMaxResults(@NotNull PreNotaFilter filter);

  Page<PreNotaTransportadoraListDto> filtrarParaTransportadora(PreNotaFilter filter,
      Pageable pageable);


  PreNotaCabecalhoEspelhoPdfDto filtrarCabecalhoEspelhoPdf(final PreNotaFilter filter);

  /**
   * A null entity gives null; otherwise the lookup uses the entity's toFilter() result.
   */
  default PreNota filtrarUnicoOrElseNull(PreNota entity) {
    return entity == null
        ? null
        : findOneOrElseNull(entity.toFilter());
  }

  /**
   * A null or all-null laudo filter returns null without querying. Otherwise the filter is
   * converted through the PreNotaFilter constructor that takes a LaudoFilter.
   */
  default PreNota loadByLaudo(final LaudoFilter filter) {
    if (filter == null || filter.isAllFieldsNull()) {
      return null;
    }

    return findOneOrElseNull(new PreNotaFilter(filter));
  }

  /**
   * Uses the same guard as loadByLaudo, converting the voucher filter instead.
   */
  default PreNota loadByVoucher(final VoucherFilter filter) {
    if (filter == null || filter.isAllFieldsNull()) {
      return null;
    }

    return findOneOrElseNull(new PreNotaFilter(filter));
  }

  long total(final PreNotaFilter filter);

  PreNotaLiteDto filtrarUnicoLiteDto(final PreNotaFilter filter);

  boolean isNotUniqueChave(final int id, final String chave);
}
