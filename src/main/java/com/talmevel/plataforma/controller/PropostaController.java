/*
 * Handles proposals and their items under /propostas, turning each HTTP call into one
 * PropostaService call. Creation endpoints answer 201 Created with the new integer id as the body.
 * Item updates, the promotional toggle and the payment-condition change answer 200 with no body,
 * while import, annotation updates and item deletion answer 204. Reads return paged DTO lists
 * filtered by query parameters, one lite DTO, or a boolean. Several PATCH endpoints take a single
 * bare JSON value as the whole body.
 */
package com.talmevel.plataforma.controller;

import com.talmevel.plataforma.dto.entity.proposta.PropostaFormDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaListDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaLiteDto;
import com.talmevel.plataforma.dto.entity.proposta.PropostaPageDto;
import com.talmevel.plataforma.dto.form.PropostaItemFormDto;
import com.talmevel.plataforma.dto.list.PropostaItemFormListDto;
import com.talmevel.plataforma.filter.PropostaFilter;
import com.talmevel.plataforma.filter.PropostaItemFilter;
import com.talmevel.plataforma.service.PropostaService;

import java.io.IOException;
import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/propostas")
public class PropostaController {
	private final PropostaService service;

	@Autowired
	public PropostaController(PropostaService service) {
		this.service = service;
	}

	/**
	 * 201 is sent with the id in the body but with no Location header, so clients must read the id
	 * from the body.
	 */
	@PostMapping
	public ResponseEntity<Integer> criar(
			@RequestBody PropostaFormDto formDto
	) {
		final int id = service.addProposta(formDto);
		return ResponseEntity.status(HttpStatus.CREATED).body(id);
	}
	
	/**
	 * The body is a bare proposal id such as 7, and the int the service returns is sent back with
	 * 201.
	 */
	@PostMapping("/to-orcamento")
	public ResponseEntity<Integer> toOrcamento(@RequestBody int propostaId) {
		final int id = service.toOrcamento(propostaId); 
		return ResponseEntity.status(HttpStatus.CREATED).body(id);
	}

	@PostMapping("/itens")
	public ResponseEntity<Integer> criarItem(
			@RequestBody PropostaItemFormDto formDto
	) {
		final int id = service.addItem(formDto);
		return ResponseEntity.status(HttpStatus.CREATED).body(id);
	}


	/**
	 * Item updates take the item id from the path and one bare value as the body, such as 3 for
	 * quantity or 12.5 for a percentage. A body that cannot be read as the expected number fails
	 * with 400.
	 */
	@PatchMapping("/itens/{id}/quantidade")
	public ResponseEntity<Void> atualizarItemQuantidade(
			@PathVariable int id,
			@RequestBody int qnt
	) {			
		service.atualizarItemQuantidade(id, qnt);
		return ResponseEntity.ok().build();
	}	
	
	@PatchMapping("/itens/{id}/acre-desc-porcentagem")
	public ResponseEntity<Void> atualizarItemAcreDescPorcentagem(
			@PathVariable int id,
			@RequestBody BigDecimal acreDescPorcentagem
	) {			
		service.atualizarItemAcreDescPorcentagem(id, acreDescPorcentagem);
		return ResponseEntity.ok().build();
	}	
	
	@PatchMapping("/itens/{id}/desc-ante-porcentagem")
	public ResponseEntity<Void> atualizarItemDescAntPorcentagem(
			@PathVariable int id,
			@RequestBody BigDecimal descPorcentagem
	) {			
		service.atualizarItemDescAntPorcentagem(id, descPorcentagem);
		return ResponseEntity.ok().build();
	}	
	
	@PatchMapping("/itens/{id}/preco-venda")
	public ResponseEntity<Void> atualizarItemPrecoVenda(
			@PathVariable int id,
			@RequestBody BigDecimal precoVenda
	) {			
		service.atualizarItemPrecoVenda(id, precoVenda);
		return ResponseEntity.ok().build();
	}			
	
	/**
	 * Unlike the product endpoint of the same name, this one takes the item id in the body and
	 * returns 200 rather than 204.
	 */
	@PatchMapping("/itens/inverter-promocional")
	public ResponseEntity<Void> inverterPromocional(
			@RequestBody int propostaItemId
	) {			
		service.inverterPromocional(propostaItemId);
		return ResponseEntity.ok().build();
	}		
	
	@PatchMapping("/{id}/cond-pag")
	public ResponseEntity<Void> atualizarCondicaoPagamento(
			@PathVariable int id,
			@RequestBody int condPagId
	) {			
		service.atualizarCondicaoPagamento(id, condPagId);
		return ResponseEntity.ok().build();
	}
	
	/**
	 * The upload must be a multipart request with a part named file. Its stream goes to the
	 * service, and an IOException from opening it propagates out of the handler.
	 */
	@PostMapping("/{propostaId}/import")
	public ResponseEntity<Void> importExcel(
			@PathVariable int propostaId, 
			@RequestParam("file") MultipartFile file
	) throws IOException {
		service.importExcel(propostaId, file.getInputStream());
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * Because required is false, a request without a body is accepted, and the service then
	 * receives null for anotacoes.
	 */
	@PatchMapping("/{propostaId}/anotacoes")
	public ResponseEntity<Void> atualizarAnotacoes(
			@PathVariable int propostaId, 
			@RequestBody(required = false) String anotacoes
	) {
		service.atualizarAnotacoes(propostaId, anotacoes);
		return ResponseEntity.noContent().build();
	}
	
	@DeleteMapping("/itens/{id}")
	public ResponseEntity<Void> deleteItem(
			@PathVariable int id
	) {
		service.deletarItem(id);
		return ResponseEntity.noContent().build();
	}
	
	/**
	 * The two paged listings share PropostaFilter but return different DTO shapes: /page gives
	 * PropostaPageDto and the root path gives PropostaListDto.
	 */
	@GetMapping("/page")
	public ResponseEntity<PagedModel<PropostaPageDto>> findAllPagedDto(
			PropostaFilter filter, Pageable pageable
	) {	
		return ResponseEntity.ok(service.findAllPagedDto(filter, pageable));		
	}
	
	@GetMapping
	public ResponseEntity<PagedModel<PropostaListDto>> findAllDto(
			PropostaFilter filter, Pageable pageable
	) {	
		return ResponseEntity.ok(service.findAllDto(filter, pageable));		
	}
	
	@GetMapping("/itens/form")
	public ResponseEntity<PagedModel<PropostaItemFormListDto>> findAllFormDto(
			PropostaItemFilter filter, Pageable pageable
	) {	
		return ResponseEntity.ok(service.findAllFormDto(filter, pageable));		
	}
	

	
	/**
	 * The proposal is chosen by filter fields from query parameters instead of a path id, and the
	 * service's single result is returned with 200.
	 */
	@GetMapping("/lite")
	public ResponseEntity<PropostaLiteDto> findOneLite(
			PropostaFilter filter 
	) {			
		return ResponseEntity.ok(service.findOneLite(filter));		
	}
	
	@GetMapping("/{id}/bloqueada-edicao")
	public ResponseEntity<Boolean> bloqueadaParaEdicao(
			@PathVariable int id
	) {			
		return ResponseEntity.ok(service.bloqueadaParaEdicao(id));		
	}
	
}
