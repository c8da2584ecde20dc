/*
 * Exposes product groups under /grupos through read-only endpoints backed by ProdutoGrupoService.
 * It offers a paged listing, unpaged lists of entities or ItemDto entries, and an existence check.
 * All of them are filtered by ProdutoGrupoFilter fields bound from query parameters.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.shared.ItemDto;
import com.talmevel.plataforma.entity.ProdutoGrupo;
import com.talmevel.plataforma.filter.ProdutoGrupoFilter;
import com.talmevel.plataforma.service.ProdutoGrupoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/grupos")
public class ProdutoGrupoController {
	private final ProdutoGrupoService service;
	
	@Autowired
	public ProdutoGrupoController(ProdutoGrupoService service) {this.service = service;}
	
	@GetMapping
	public ResponseEntity<PagedModel<ProdutoGrupo>> pesquisar(
			ProdutoGrupoFilter filtro,
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrar(filtro, pageable));
	}

	/**
	 * This route and /listar-itens take no Pageable, so the whole filtered set comes back in one
	 * response.
	 */
	@GetMapping("/listar")
	public ResponseEntity<List<ProdutoGrupo>> listar(ProdutoGrupoFilter filtro) {
		return ResponseEntity.ok(service.filtrarSimples(filtro));
	}

	@GetMapping("/listar-itens")
	public ResponseEntity<List<ItemDto>> listarItens(ProdutoGrupoFilter filtro) {
		return ResponseEntity.ok(service.listarItens(filtro));
	}

	/**
	 * Answers 200 with a bare true or false body, computed by the service from the same filter
	 * fields.
	 */
	@GetMapping("/is-registered")
	public ResponseEntity<Boolean> isRegistered(
			ProdutoGrupoFilter filtro
	) {
		return ResponseEntity.ok(service.isRegistered(filtro));
	}
}
