/*
 * Exposes pre-nota items under /pre-nota-itens, delegating every request to PreNotaService, the
 * same service behind the /pre-notas endpoints. Filters bind from query parameters; the two list
 * endpoints page with Pageable, while the export returns the complete filtered list. Changes
 * address a single item by its id and return the updated PreNotaItem, except deletion, which
 * answers 204.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.PreNotaItemAprovadorListDTO;
import com.talmevel.plataforma.dto.list.PreNotaItemListDTO;
import com.talmevel.plataforma.dto.report.PreNotaItemReportDto;
import com.talmevel.plataforma.entity.PreNotaItem;
import com.talmevel.plataforma.filter.PreNotaItemFilter;
import com.talmevel.plataforma.service.PreNotaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pre-nota-itens")
public class PreNotaItemController {

	private final PreNotaService service;

	@Autowired
	public PreNotaItemController(PreNotaService service) {
		this.service = service;
	}
	
	@GetMapping("/filtrar-cabecalho-trocas")
	public ResponseEntity<PagedModel<PreNotaItemListDTO>> filtrarTrocasItem(PreNotaItemFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.filtrarTrocasItem(filtro, pageable));
	}
	
	/**
	 * Same filter type as the trocas header list, but the service projects it to the approver DTO.
	 */
	@GetMapping("/filtrar-cabecalho-aprovador")
	public ResponseEntity<PagedModel<PreNotaItemAprovadorListDTO>> filtrarItensCabecalhoAprovador(PreNotaItemFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(this.service.filtrarItensCabecalhoAprovadorItem(filtro, pageable));
	}
	
	/**
	 * No Pageable: every item matching the filter is returned in one response, so the response
	 * size grows with how broad the filter is.
	 */
	@GetMapping("/exportar-trocas")
	public ResponseEntity<List<PreNotaItemReportDto>> exportarTrocas(PreNotaItemFilter filtro) {
		return ResponseEntity.ok(this.service.exportarTrocasItem(filtro));
	}
	
	/**
	 * The filter is bound from query parameters and the matching origin item is returned as an
	 * entity, not a DTO.
	 */
	@GetMapping("/validar-item-nota-origem")
	public ResponseEntity<PreNotaItem> validarItemNotaOrigem(PreNotaItemFilter filter) {
		return ResponseEntity.ok(this.service.validarItemNotaOrigem(filter));
	}
	
	/**
	 * Although it is a GET, the item is built by the service from the filter's query parameters
	 * and returned as it comes back.
	 */
	@GetMapping("/criar-item")
	public ResponseEntity<PreNotaItem> criarItem(PreNotaItemFilter filter) {
		return ResponseEntity.ok(this.service.criarItem(filter));
	}

	/**
	 * The CFOP is the raw body text, not a JSON object.
	 */
	@PatchMapping("/alterar-cfop/{id}")
	public ResponseEntity<PreNotaItem> alterarCfop(@PathVariable int id, @RequestBody String cfop) {
		return ResponseEntity.ok(this.service.alterarCfopItem(id, cfop));
	}

	/**
	 * The new quantity is sent as a bare JSON number.
	 */
	@PatchMapping("/alterar-quantidade/{id}")
	public ResponseEntity<PreNotaItem> alterarQuantidade(@PathVariable int id, @RequestBody int qnt) {
		return ResponseEntity.ok(this.service.alterarQuantidadeItem(id, qnt));
	}

	@DeleteMapping("/{id}")
	public ResponseEntity<Void> deletar(@PathVariable int id) {
		this.service.deletarItem(id);
		return ResponseEntity.noContent().build();
	}

}
