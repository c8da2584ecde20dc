/*
 * Serves the links between product families and clients under /familias/clientes and hands each
 * call to ProdutoFamiliaClienteService. A paged listing reads its filter fields from query
 * parameters. A PATCH names one link by both ids in the path. A POST creates a link from a key DTO
 * sent as the JSON body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.embed.ProdutoFamiliaClienteKeyDto;
import com.talmevel.plataforma.dto.list.ProdutoFamiliaClienteListDto;
import com.talmevel.plataforma.filter.ProdutoFamiliaClienteFilter;
import com.talmevel.plataforma.service.ProdutoFamiliaClienteService;

import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/familias/clientes")
public class ProdutoFamiliaClienteController {

	private final ProdutoFamiliaClienteService service;
	
	public ProdutoFamiliaClienteController(ProdutoFamiliaClienteService service) {
		this.service = service;
	}
	
	@GetMapping
	public ResponseEntity<PagedModel<ProdutoFamiliaClienteListDto>> filtrarList(
			ProdutoFamiliaClienteFilter filtro,
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrarList(filtro, pageable));
	}
	
	/**
	 * The link is addressed by a pair of ids, family first and client second, matching the order
	 * of the path segments; success returns 204.
	 */
	@PatchMapping("/inverter-bloqueado/{idProdutoFamilia}/{idCliente}")
	public ResponseEntity<Void> inverterBloqueado(
			@PathVariable int idProdutoFamilia,
			@PathVariable int idCliente 
	) {
		service.inverterBloqueado(idProdutoFamilia, idCliente);
		return ResponseEntity.noContent().build();
	}

	/**
	 * Creation answers 204 No Content rather than 201, so the client receives no id or location
	 * for the new link.
	 */
	@PostMapping
	public ResponseEntity<Void> criar(
			@RequestBody ProdutoFamiliaClienteKeyDto dto
	) {
		service.salvar(dto);
		return ResponseEntity.noContent().build();
	}
}
