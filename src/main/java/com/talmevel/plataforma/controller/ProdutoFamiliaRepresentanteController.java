/*
 * Serves the links between product families and representatives under /familias/representantes
 * through ProdutoFamiliaRepresentanteService. It lists links page by page using filters taken from
 * query parameters. It applies inverterBloqueado to one link named by its two ids, and it creates
 * a link from a key DTO in the request body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.embed.ProdutoFamiliaRepresentanteKeyDto;
import com.talmevel.plataforma.dto.list.ProdutoFamiliaRepresentanteListDto;
import com.talmevel.plataforma.filter.ProdutoFamiliaRepresentanteFilter;
import com.talmevel.plataforma.service.ProdutoFamiliaRepresentanteService;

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
@RequestMapping("/familias/representantes")
public class ProdutoFamiliaRepresentanteController {
	
	private final ProdutoFamiliaRepresentanteService service;
	
	public ProdutoFamiliaRepresentanteController(ProdutoFamiliaRepresentanteService service) {
		this.service = service;
	}
	
	@GetMapping
	public ResponseEntity<PagedModel<ProdutoFamiliaRepresentanteListDto>> filtrarList(
			ProdutoFamiliaRepresentanteFilter filtro,
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrarList(filtro, pageable));
	}
	
	/**
	 * The family id comes first and the representative id second, both as int path segments; the
	 * call returns 204 with no body.
	 */
	@PatchMapping("/inverter-bloqueado/{idProdutoFamilia}/{idRepresentante}")
	public ResponseEntity<Void> inverterBloqueado(
			@PathVariable int idProdutoFamilia,
			@PathVariable int idRepresentante 
	) {
		service.inverterBloqueado(idProdutoFamilia, idRepresentante);
		return ResponseEntity.noContent().build();
	}

	/**
	 * Creation answers 204 with an empty body, so the client gets nothing back to identify the new
	 * link.
	 */
	@PostMapping
	public ResponseEntity<Void> criar(
			@RequestBody ProdutoFamiliaRepresentanteKeyDto dto
	) {
		service.salvar(dto);
		return ResponseEntity.noContent().build();
	}
}
