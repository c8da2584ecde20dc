/*
 * Declares the custom PreNotaItem queries on top of the generic RepositoryCustom contract, keyed
 * by an Integer id and a PreNotaItemFilter. Every method takes that filter. Paged methods return
 * Spring Data pages whose total covers all matches, list methods return every match, and total
 * returns the match count.
 */
package com.talmevel.plataforma.repository.prenotaitem;

import com.talmevel.plataforma.dto.common.PreNotaItensEspelhoPdfDto;
import com.talmevel.plataforma.dto.list.PreNotaItemAprovadorListDTO;
import com.talmevel.plataforma.dto.list.PreNotaItemListDTO;
import com.talmevel.plataforma.dto.report.PreNotaItemReportDto;
import com.talmevel.plataforma.dto.totvs.PreNotaItemProtheusDTO;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.repository.RepositoryCustom;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PreNotaItemRepositoryQuery extends RepositoryCustom<PreNotaItem, Integer, PreNotaItemFilter> {

	Page<PreNotaItemListDTO> filtrarCabecalhoTrocas(PreNotaItemFilter filtro, Pageable pageable);

	Page<PreNotaItemAprovadorListDTO> filtrarItensCabecalhoAprovador(PreNotaItemFilter filtro, Pageable pageable);

	List<PreNotaItem> filtrarSimplesParaOrdenacao(PreNotaItemFilter filtro);

	List<PreNotaItemProtheusDTO> filtrarSimplesProtheusComOrdenacao(PreNotaItemFilter filtro);

	List<PreNotaItemReportDto> filtrarSimplesParaExportacao(PreNotaItemFilter filtro);

	List<PreNotaItensEspelhoPdfDto> filtrarItensEspelhoPdf(PreNotaItemFilter filtro);

	/**
	 * Number of items that match the filter, with no paging applied.
	 */
	long total(PreNotaItemFilter filtro);

}
