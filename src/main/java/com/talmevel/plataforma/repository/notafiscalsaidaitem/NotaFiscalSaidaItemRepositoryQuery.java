/*
 * Declares the item queries beyond the generic ones of RepositoryCustom.
 * NotaFiscalSaidaItemRepositoryImpl implements them, and NotaFiscalSaidaItemRepository extends
 * this interface, so callers reach them through the repository.
 */
package com.talmevel.plataforma.repository.notafiscalsaidaitem;

import com.talmevel.plataforma.dto.list.NotaItemCabecalhoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemProdutoListDTO;
import com.talmevel.plataforma.dto.list.NotaItemTrocaListDTO;
import com.talmevel.plataforma.entity.NotaFiscalSaidaItem;
import com.talmevel.plataforma.filter.NotaFiscalSaidaItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface NotaFiscalSaidaItemRepositoryQuery
    extends RepositoryCustom<NotaFiscalSaidaItem, Integer, NotaFiscalSaidaItemFilter> {

  @Override
  List<Integer> findAllIds(final NotaFiscalSaidaItemFilter filtro);

  /**
   * Most recent matching item that has a note, or empty.
   */
  Optional<NotaFiscalSaidaItem> buscarParaPreNota(final NotaFiscalSaidaItemFilter filtro);

  /**
   * Lowest sale price among matching items, or ZERO_SCALE_DEFAULT on a query error.
   */
  BigDecimal menorPrecoVenda(final NotaFiscalSaidaItemFilter filtro);

  Page<NotaItemCabecalhoListDTO> filtrarComCabecalho(final NotaFiscalSaidaItemFilter filtro,
      final Pageable pageable);

  Page<NotaItemProdutoListDTO> filtrarProdutos(final NotaFiscalSaidaItemFilter filtro,
      final Pageable pageable);

  /**
   * Unpaged list ordered by price, then note number descending.
   */
  List<NotaItemTrocaListDTO> listarTrocas(final NotaFiscalSaidaItemFilter filtro);
}
