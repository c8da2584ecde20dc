/*
 * Exposes product operations under /produtos as REST endpoints. Each endpoint hands its arguments
 * straight to ProdutoService and wraps the result in a ResponseEntity. List endpoints take a
 * ProdutoFilter bound from query parameters plus a Pageable, and most return a PagedModel, so
 * clients get page content and page metadata together. Single-product reads take an integer id
 * from the path. The PATCH endpoints change one product and answer 204 No Content with no body. No
 * state is kept between requests beyond the injected service.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.list.ProdutoDeFamiliaListDto;
import com.talmevel.plataforma.dto.list.ProdutoSelectListDto;
import com.talmevel.plataforma.dto.lite.ProdutoLiteDto;
import com.talmevel.plataforma.dto.model.ProdutoConfigDto;
import com.talmevel.plataforma.dto.model.ProdutoEstoqueOnlineDTO;
import com.talmevel.plataforma.dto.report.ProdutoEstoqueOnlineReportDto;
import com.talmevel.plataforma.entity.Produto;
import com.talmevel.plataforma.filter.ProdutoFilter;
import com.talmevel.plataforma.service.ProdutoService;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring prefers the more specific pattern, so literal routes such as /config or /is-registered
 * win over /{id}. A non-numeric segment that matches no literal route reaches buscarPorId, fails
 * int conversion and gets a 400.
 */
@RestController
@RequestMapping("/produtos")public class ProdutoController {
	private final ProdutoService service;
	
	@Autowired
	public ProdutoController(ProdutoService service) {this.service = service;}

	/**
	 * ProdutoFilter has no annotation, so Spring binds its fields from query parameters of the
	 * same name. Pageable is filled from the page, size and sort parameters, and the same binding
	 * applies to every list endpoint below.
	 */
	@GetMapping
	public ResponseEntity<PagedModel<Produto>> pesquisar(
			ProdutoFilter filtro, Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrar(filtro, pageable));	
	}
	
	/**
	 * Unlike the paged endpoints, the export returns a plain List, so the response has no page
	 * metadata even though a Pageable is passed to the service.
	 */
	@GetMapping("/estoque-online-export")
	public ResponseEntity<List<ProdutoEstoqueOnlineReportDto>> estoqueOnlineExport(
			ProdutoFilter filtro, 
			Pageable pageable
	) {
		return ResponseEntity.ok(service.estoqueOnlineExport(filtro, pageable));		
	}

	@GetMapping("/estoque-online")
	public ResponseEntity<PagedModel<ProdutoEstoqueOnlineDTO>> estoqueOnline(
			ProdutoFilter filtro, 
			Pageable pageable
	) {
		return ResponseEntity.ok(service.estoqueOnline(filtro, pageable));		
	} 
	
	@GetMapping("/produto-de-familia")
	public ResponseEntity<PagedModel<ProdutoDeFamiliaListDto>> produtoDeFamilia(
			ProdutoFilter filtro, Pageable pageable
	) {
		return ResponseEntity.ok(service.produtoDeFamilia(filtro, pageable));	
	} 

	@GetMapping("/config")
	public ResponseEntity<PagedModel<ProdutoConfigDto>> config(
			ProdutoFilter filtro, 
			Pageable pageable
	) {
		return ResponseEntity.ok(service.config(filtro, pageable));		
	}
	
	@GetMapping("/pesquisar-com-estoque")
	public ResponseEntity<PagedModel<ProdutoSelectListDto>> pesquisarComEstoque(
			ProdutoFilter filtro, 
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrarComEstoque(filtro, pageable));	
	}

	@GetMapping("/pesquisar-com-estoque-one")
	public ResponseEntity<PagedModel<ProdutoSelectListDto>> pesquisarComEstoqueOne(
			ProdutoFilter filtro, 
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrarComEstoqueOne(filtro, pageable));	
	}	

	@GetMapping("/pesquisar-com-estoque-pro")
	public ResponseEntity<PagedModel<ProdutoSelectListDto>> pesquisarComEstoquePro(
			ProdutoFilter filtro, 
			Pageable pageable
	) {
		return ResponseEntity.ok(service.filtrarComEstoquePro(filtro, pageable));	
	}

	@GetMapping("/{id}")
	public ResponseEntity<Produto> buscarPorId(
			@PathVariable int id
	) {
		return ResponseEntity.ok(service.buscarPorId(id));		
	}
	
	/**
	 * The query is a single path segment, so a value containing a slash does not match this route.
	 */
	@GetMapping("/auto-complete/{query}")
	public ResponseEntity<List<Produto>> buscarAutoComplete(
			@PathVariable String query
	) {
		return ResponseEntity.ok(service.buscarAutoComplete(query));		
	}

	@GetMapping("/is-fora-multiplo-bonificacao-amostra/{id}")
	public ResponseEntity<Boolean> isForaMultiploBonificacaoAmostra(
			@PathVariable int id
	) {
		return ResponseEntity.ok(service.isForaMultiploBonificacaoAmostra(id));	
	}
	
	@GetMapping("/{id}/estoque")
	public ResponseEntity<Double> estoqueInterno(
			@PathVariable int id
	) {
		return ResponseEntity.ok(service.estoqueInterno(id));		
	}
	
	@GetMapping("/by-voucher/{id}")
	public ResponseEntity<ProdutoLiteDto> carregarLiteByVoucher(
			@PathVariable int id
	) {
		return ResponseEntity.ok(service.carregarLiteByVoucher(id));	
	}
	
	@GetMapping("/is-registered")
	public ResponseEntity<Boolean> isRegistered(
			ProdutoFilter filtro
	) {
		return ResponseEntity.ok(service.isRegistered(filtro));	
	}
	
	/**
	 * The product id is the whole request body, so the client sends a bare JSON number such as 42
	 * rather than an object, and success returns 204 with no body.
	 */
	@PatchMapping("/inverter-desconto-adicional-margem")
	public ResponseEntity<Void> inverterDescontoAdicionalMargem(
			@RequestBody int id
	) {
		service.inverterDescontoAdicionalMargem(id);
		return ResponseEntity.noContent().build();
	}
	
	@PatchMapping("/inverter-promocional")
	public ResponseEntity<Void> inverterPromocional(
			@RequestBody int id
	) {
		service.inverterPromocional(id);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * Here the id comes from the path and the body is a bare decimal such as 19.90. It is bound to
	 * BigDecimal, so the price keeps its exact decimal digits.
	 */
	@PatchMapping("/preco-promocional/{id}")
	public ResponseEntity<Void> adicionarPrecoPromocional(
			@PathVariable int id,
			@RequestBody BigDecimal preco
	) {
		service.adicionarPrecoPromocional(id, preco);
		return ResponseEntity.noContent().build();
	}
	
}
