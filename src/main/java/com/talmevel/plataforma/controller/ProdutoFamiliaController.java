/*
 * Exposes product families under /familias, passing each filter, page request or id to
 * ProdutoFamiliaService and returning the result with status 200. The endpoints return different
 * shapes: a paged entity listing, a paged DTO search, one lite DTO by id, unpaged lists of
 * entities or of ItemDto entries, and a boolean existence check. Filter fields are always bound
 * from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.ProdutoFamiliaListDto;
import com.talmevel.plataforma.dto.lite.ProdutoFamiliaLiteDto;
import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoFamilia;
import com.talmevel.plataforma.filter.ProdutoFamiliaFilter;
import com.talmevel.plataforma.service.ProdutoFamiliaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/familias")
public class ProdutoFamiliaController {
	private final ProdutoFamiliaService service;
	
	@Autowired
	public ProdutoFamiliaController(ProdutoFamiliaService service) {this.service = service;}
	
	@GetMapping
	public ResponseEntity<PagedModel<ProdutoFamilia>> filtrar(
			ProdutoFamiliaFilter filtro,
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrar(filtro, pageable));
	}
	
	@GetMapping("/pesquisar")
	public ResponseEntity<PagedModel<ProdutoFamiliaListDto>> pesquisar(
			ProdutoFamiliaFilter filter, Pageable pageable
	) {
		return ResponseEntity.ok(service.pesquisar(filter, pageable));
	}
	
	/**
	 * The id is a path segment converted to int, so a non-numeric value is rejected with 400
	 * before the service is called.
	 */
	@GetMapping("/lite/{id}")
	public ResponseEntity<ProdutoFamiliaLiteDto> lite(
			@PathVariable int id
	) {
		return ResponseEntity.ok(service.filtrarUnicoLite(id));
	} 	
	
	/**
	 * Returns every matching family without paging, so the response size depends only on the
	 * filter.
	 */
	@GetMapping("/listar")
	public ResponseEntity<List<ProdutoFamilia>> listar(ProdutoFamiliaFilter filtro) {
		return ResponseEntity.ok(service.filtrarSimples(filtro));
	}
	
	@GetMapping("/listar-itens")
	public ResponseEntity<List<ItemDto>> listarItensAsync(ProdutoFamiliaFilter filtro, Pageable pageable) {
		return ResponseEntity.ok(service.listarItens(filtro));
	}
	
	@GetMapping("/is-registered")
	public ResponseEntity<Boolean> isRegistered(
			ProdutoFamiliaFilter filtro
	) {
		return ResponseEntity.ok(service.isRegistered(filtro));
	}
}
